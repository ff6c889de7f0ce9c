/*
 * Image display is handed to Universal Image Loader with memory and disk caching, and the loader
 * is started with its defaults if nothing has started it yet. The static config is read at each
 * display call, so its size and placeholder apply to every instance.
 */
package android.framework.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 网络图片加载：把加载交给 Universal Image Loader（内存和磁盘缓存）。
 * config 是全局的，改动对所有 MSBitmap 生效。
 */
public class MSBitmap {

	/** 全局配置 */
	public static final BitmapConfig config = new BitmapConfig();

	public static class BitmapConfig {
		/** 默认显示宽度（px），0 时按 ImageView 的大小 */
		public int width;
		/** 默认显示高度（px），0 时按 ImageView 的大小 */
		public int height;
		/** 加载中（及加载失败）显示的图，null 时不显示 */
		public Bitmap loadingBitmap;
	}

	private MSBitmap() {
	}

	public static MSBitmap create() {
		return new MSBitmap();
	}

	/**
	 * 按 config 的宽高显示图片
	 */
	public void display(ImageView imageView, String imageUrl) {
		display(imageView, imageUrl, config.width, config.height);
	}

	/**
	 * 按给定宽高（px）解码并显示图片
	 */
	public void display(ImageView imageView, String imageUrl, int width, int height) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Normally done by the application; this keeps a loader usable without it.
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		// RGB_565 uses two bytes per pixel instead of four and drops transparency.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		Bitmap loading = config.loadingBitmap;
		if (loading != null) {
			BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), loading);
			// One placeholder serves loading, a missing URL and a failed load.
			builder.showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable);
		}
		// A missing size in either direction lets the loader size the image from the view itself.
		if (width <= 0 || height <= 0) {
			loader.displayImage(imageUrl, imageView, builder.build());
			return;
		}
		final int targetWidth = width;
		final int targetHeight = height;
		// Reporting the given size as the view's makes the loader decode for that size instead of
		// the view's layout size.
		loader.displayImage(imageUrl, new ImageViewAware(imageView) {
			@Override
			public int getWidth() {
				return targetWidth;
			}

			@Override
			public int getHeight() {
				return targetHeight;
			}
		}, builder.build());
	}
}
