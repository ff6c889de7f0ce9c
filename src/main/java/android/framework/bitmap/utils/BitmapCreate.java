package android.framework.bitmap.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 创建 Bitmap
 */
public class BitmapCreate {

	/**
	 * 从资源解码一张不小于 reqWidth x reqHeight 的图（按2的倍数缩小采样）。
	 * A drawable that is no bitmap (a shape XML) is drawn at reqWidth x reqHeight instead.
	 */
	public static Bitmap bitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		if (options.outWidth > 0 && options.outHeight > 0) {
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
			if (bitmap != null) {
				return bitmap;
			}
		}
		Drawable drawable = res.getDrawable(resId);
		int w = reqWidth > 0 ? reqWidth : Math.max(drawable.getIntrinsicWidth(), 1);
		int h = reqHeight > 0 ? reqHeight : Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The largest power of two that keeps both sides at least the requested size.
	 */
	private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
		int sample = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}
}
