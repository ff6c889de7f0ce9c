package com.torretra.dorlalix.photo;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files for the photo screens: re-encoded copies of picked pictures live in SDPATH until the
 * upload is done, then deleteDir() clears them.
 */
public class FileUtils {

	/** Folder of the saved copies, ending in "/"; a copy of "a.jpg" is SDPATH + "a.JPEG". */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/jade_box/formats/";

	/** Saves bm as SDPATH + picName + ".JPEG" (JPEG, quality 90), replacing an older copy. */
	public static void saveBitmap(Bitmap bm, String picName) {
		write(bm, new File(SDPATH, picName + ".JPEG"));
	}

	/**
	 * Same as saveBitmap, but returns the file written, or null when bm is null or the file
	 * could not be written.
	 */
	public static File saveBitmap1(Bitmap bm, String picName) {
		File f = new File(SDPATH, picName + ".JPEG");
		return write(bm, f) ? f : null;
	}

	private static boolean write(Bitmap bm, File f) {
		if (bm == null) {
			return false;
		}
		File dir = f.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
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

	/** Deletes every file in SDPATH (the folder itself stays). */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				delete(file);
			}
		}
	}

	/**
	 * Deletes a file, or a folder that is empty (a video's folder may be the phone's album, whose
	 * other pictures stay); null or missing is ignored.
	 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		file.delete();
	}
}
