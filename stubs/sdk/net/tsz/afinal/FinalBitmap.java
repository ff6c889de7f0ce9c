/*
 * Working replacement for afinal's FinalBitmap (net.tsz.afinal), which can't be had here: it hands
 * the loading on to Universal Image Loader, whose memory and disk caches and background threads do
 * the work. If the app has not set up the image loader yet, a default setup is made.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FinalBitmap {

	private static FinalBitmap instance;

	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	/** The one FinalBitmap of the app; sets up the image loader on first use. */
	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(instance.context));
		}
		return instance;
	}

	/** Loads the picture at url in the background into an ImageView, or as the background of any other view. */
	public void display(final View view, String url) {
		if (view instanceof ImageView) {
			ImageLoader.getInstance().displayImage(url, (ImageView) view);
			return;
		}
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View ignored, Bitmap loadedImage) {
				if (loadedImage != null) {
					view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), loadedImage));
				}
			}
		});
	}
}
