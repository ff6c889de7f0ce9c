package com.torretra.dorlalix.ui.near.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 相册目录、媒体库扫描与照片方向
 */
public class PictureUtil {

	/** The album folder under the shared Pictures folder, named like the app's SD-card folder. */
	private static final String ALBUM_NAME = "jade_box";

	/**
	 * The folder saved pictures go to (Pictures/jade_box on external storage), made when missing.
	 * Its path is what the "saved to" toasts show.
	 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), ALBUM_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Asks the media scanner to add a saved picture, so the gallery shows it. */
	@SuppressWarnings("deprecation")
	public static void galleryAddPic(Context context, String path) {
		if (context == null || path == null) {
			return;
		}
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * The turn a photo needs from its EXIF orientation: 0, 90, 180 or 270 degrees. A file without
	 * EXIF data or that cannot be read gives 0.
	 */
	public static int getBitmapDegree(String path) {
		if (path == null) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** The bitmap turned clockwise by angle degrees; angle 0 or a null bitmap gives it back as it is. */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// Too big to copy: show it unturned rather than fail.
			return bitmap;
		}
	}
}
