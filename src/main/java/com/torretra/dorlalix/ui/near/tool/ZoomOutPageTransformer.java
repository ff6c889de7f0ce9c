package com.torretra.dorlalix.ui.near.tool;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager翻页效果：离开中间的页面缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	/** Smallest scale a page shrinks to while it slides out. */
	private static final float MIN_SCALE = 0.85f;
	/** Faintest a page gets while it slides out. */
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1 || position > 1) {
			// Off screen on either side.
			view.setAlpha(0);
		} else {
			// Between -1 and 1 the page shrinks toward MIN_SCALE as it moves off the middle.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			// Pulls the shrunk page back toward the middle so the gap between pages stays small.
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			// Fades in step with the scale, from MIN_ALPHA at MIN_SCALE to fully opaque at 1.
			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}
