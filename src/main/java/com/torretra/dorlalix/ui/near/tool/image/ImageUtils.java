package com.torretra.dorlalix.ui.near.tool.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕尺寸换算与图片压缩
 */
public class ImageUtils {

	/** The screen width in pixels. */
	public static int getDisplayWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** Dips to whole pixels for the given context's screen. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The picture at filePath shrunk to fit in a size by size pixel square (e.g. a share
	 * thumbnail), keeping its proportions. It is first decoded at a reduced sample, so a large
	 * photo is never loaded whole. Null when the file cannot be decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath, int size) {
		if (filePath == null || size <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = calculateInSampleSize(options, size, size);
		options.inJustDecodeBounds = false;
		Bitmap sampled = BitmapFactory.decodeFile(filePath, options);
		if (sampled == null) {
			return null;
		}
		int width = sampled.getWidth();
		int height = sampled.getHeight();
		float scale = Math.min((float) size / width, (float) size / height);
		if (scale >= 1) {
			return sampled;
		}
		Bitmap small = Bitmap.createScaledBitmap(sampled, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
		if (small != sampled) {
			sampled.recycle();
		}
		return small;
	}

	/**
	 * Writes the bitmap to filePath as a JPEG of the given quality (0-100), replacing the file.
	 * A null bitmap leaves the file as it is.
	 */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) {
		if (bitmap == null || filePath == null) {
			return;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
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

	/** The largest power of two that keeps both sides at least the requested size. */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
