/*
 * Holds shared Universal Image Loader display settings and a Bitmap helper that rounds corners.
 * Each static option set pairs one placeholder drawable, used while loading, for an empty URI and
 * on failure, with a memory/disk caching choice and a corner radius in pixels for
 * RoundedBitmapDisplayer. The sets are built once when the class loads and can be passed to any
 * load call. toRoundCorner works apart from them and always returns a new ARGB_8888 bitmap of the
 * source's size.
 */
package com.torretra.dorlalix.ui.near.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralvetor.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptionsUtils {
	/**
	 * Radius 0 gives square corners; cached in memory only.
	 */
	public static DisplayImageOptions opt = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.zxy)
		.showImageForEmptyUri(R.drawable.zxy)
		.showImageOnFail(R.drawable.zxy)
		.cacheInMemory(true)
		.cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(0)).build();
	/**
	 * Cached in memory and on disk, corners rounded by 5 px.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_recently)
		.showImageForEmptyUri(R.drawable.ic_recently)
		.showImageOnFail(R.drawable.ic_recently)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(5)).build();
	public static DisplayImageOptions bjoptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.store_bg_bdefault)
		.showImageForEmptyUri(R.drawable.store_bg_bdefault)
		.showImageOnFail(R.drawable.store_bg_bdefault)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(5)).build();
	/**
	 * Memory cache only; both disk flags are set false.
	 */
	public static DisplayImageOptions new_options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_recently)
		.showImageForEmptyUri(R.drawable.ic_recently)
		.showImageOnFail(R.drawable.ic_recently)
		.cacheInMemory(true).cacheOnDisc(false).cacheOnDisk(false)
		.displayer(new RoundedBitmapDisplayer(5)).build();
	/**
	 * 圆角
	 */
	public static DisplayImageOptions round_options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_recently)
		.showImageForEmptyUri(R.drawable.ic_recently)
		.showImageOnFail(R.drawable.ic_recently)
		.cacheInMemory(true).cacheOnDisc(false).cacheOnDisk(false)
		.displayer(new RoundedBitmapDisplayer(40)).build();
	/**
	 * 图片加载不缓存至内存
	 */
	public static DisplayImageOptions option =new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.ic_recently)
	.showImageForEmptyUri(R.drawable.ic_recently)
	.showImageOnFail(R.drawable.ic_recently)
	.cacheInMemory(false)
	.cacheOnDisc(false)
	.cacheOnDisk(false)
	.displayer(new RoundedBitmapDisplayer(5)).build();
	/**
	 * 图片加载不缓存至内存
	 */
	public static DisplayImageOptions vis_option = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.last_vis)
		.showImageForEmptyUri(R.drawable.last_vis)
		.showImageOnFail(R.drawable.last_vis).cacheInMemory(false)
		.cacheOnDisc(false).cacheOnDisk(false)
		.displayer(new RoundedBitmapDisplayer(5)).build();
	/**
	 * Cached nowhere, like option, but with its own placeholder drawable.
	 */
	public static DisplayImageOptions era_option = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.blackberry)
	.showImageForEmptyUri(R.drawable.blackberry)
	.showImageOnFail(R.drawable.blackberry)
	.cacheInMemory(false).cacheOnDisc(false).cacheOnDisk(false)
	.displayer(new RoundedBitmapDisplayer(5)).build();
	/**
	 * Same caching as options, with a 10 px corner radius.
	 */
	public static DisplayImageOptions options_ = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_recently)
		.showImageForEmptyUri(R.drawable.ic_recently)
		.showImageOnFail(R.drawable.ic_recently)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(10)).build();
	
	//图片圆角处理
	 public static Bitmap toRoundCorner (Bitmap bitmap, int pixels) {  
	        // Output matches the source size, so a null bitmap fails here with a
	        // NullPointerException.
	        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
	         Canvas canvas = new Canvas(output);  
	         final int color = 0xff424242;  
	         final Paint paint = new Paint();  
	         final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	         final RectF rectF = new RectF(rect);  
	         final float roundPx = pixels;  
	        paint.setAntiAlias( true);  
	        // Clears the canvas to transparent, so pixels outside the rounded shape stay
	        // see-through.
	        canvas.drawARGB( 0, 0, 0, 0);  
	        paint.setColor( color);  
	        // Draws an opaque mask; with pixels = 10 on a 100x100 bitmap each corner becomes a 10
	        // px arc.
	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
	        // SRC_IN keeps source pixels only where the mask is opaque, so the paint colour never
	        // shows in the output, only its alpha.
	        paint.setXfermode( new  PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	        // Same source and destination rect, so the image is copied 1:1 and clipped to the
	        // mask.
	        canvas.drawBitmap(bitmap, rect, rect, paint);  
	         return output;  
    	}  
}
