package android.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtils {

	/** The app's folder on the SD card, as used for photos and videos. */
	private static final String SAVE_DIR = "jade_box";

	/**
	 * Saves the bitmap as a JPEG named fileName (used as given, e.g. "jadeboxlogo.jpg") in
	 * jade_box on the SD card, replacing a file of that name. Returns the file, or null when the
	 * bitmap is null or it cannot be written.
	 */
	@SuppressWarnings("deprecation")
	public static File saveBitmap2SD(String fileName, Bitmap bitmap) {
		if (bitmap == null || fileName == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), SAVE_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return null;
			}
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
