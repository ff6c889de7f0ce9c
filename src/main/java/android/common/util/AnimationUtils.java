/*
 * Static helpers for view effects and positions: cross-fade, shake and scale animations, a
 * string-keyed store of screen coordinates, and pixel conversion. getLocationOnScreen subtracts a
 * status bar height that stays 0 until setStatusBarHeight has run, so that call must come first
 * for the offset to apply. The coordinate store and that height are static, so they are shared by
 * every caller in the process.
 */
package android.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.util.HashMap;

public class AnimationUtils {

	/**
	 * Shared by every caller; storing under an existing key replaces the earlier point.
	 */
	private static HashMap<String, XY> coordinateMap = new HashMap<String, AnimationUtils.XY>();

	private static int statusBarHeight = 0;

	/**
	 * Empty implementation so callers override only the callbacks they need.
	 */
	public static class AnimationAdapterListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	@TargetApi(12)
	public static void crossFade(final View inView, final View outView, int fadeDuration) {
		int version = Build.VERSION.SDK_INT;
		if (version >= 12) {
			inView.setAlpha(0.0f);
			inView.setVisibility(View.VISIBLE);
			// Clearing the listener matters because a view's animator keeps its listener: if
			// inView was earlier the outView of a cross-fade, the old end callback would hide it
			// again.
			inView.animate().alpha(1.0f).setDuration(fadeDuration).setListener(null);
			outView.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					outView.setVisibility(View.GONE);
				}
			});
		} else {
			inView.setVisibility(View.VISIBLE);
			outView.setVisibility(View.GONE);
		}
	}

	@TargetApi(12)
	public static void shake(View view, int duration, Animation.AnimationListener listener) {
		// Step size is a twelfth of the width; for a 240 px view, the steps are +20, -40, +40 and
		// -20 px.
		int width = view.getWidth() / 12;
		AnimationSet animationSet = new AnimationSet(true);
		// The set pushes this duration to every child, so each of the four steps lasts duration ms
		// and the whole shake takes 4 × duration.
		animationSet.setDuration(duration);
		// Step offsets are 0, duration, 2×duration and 3×duration, so each step runs after the one
		// before it.
		Animation translateAnimationLast = new TranslateAnimation(0, width, 0, 0);
		animationSet.addAnimation(translateAnimationLast);
		Animation translateAnimationCurrent_1 = new TranslateAnimation(0, -width * 2, 0, 0);
		translateAnimationCurrent_1.setStartOffset(duration);
		animationSet.addAnimation(translateAnimationCurrent_1);
		Animation translateAnimationCurrent_2 = new TranslateAnimation(0, width * 2, 0, 0);
		translateAnimationCurrent_2.setStartOffset(duration * 2);
		animationSet.addAnimation(translateAnimationCurrent_2);
		Animation translateAnimationNext = new TranslateAnimation(0, -width, 0, 0);
		translateAnimationNext.setStartOffset(duration * 3);
		animationSet.addAnimation(translateAnimationNext);
		if (null != listener) {
			animationSet.setAnimationListener(listener);
		}
		view.startAnimation(animationSet);
	}

	@TargetApi(12)
	public static void scale(final View view, float from, final float to, int duration, final AnimatorListenerAdapter listener) {
		// Below API 12 nothing happens, and the caller's listener is never called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			view.setScaleX(from);
			view.setScaleY(from);
			view.animate().scaleX(to).scaleY(to).setDuration(duration).setListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Sets the final scale again at the end before forwarding the end event to the
					// caller's listener, if one was given.
					view.setScaleX(to);
					view.setScaleY(to);
					if (null != listener) {
						listener.onAnimationEnd(animation);
					}
				}
			});
		}
	}

	private static class XY {
		int x;
		int y;

		public XY(int x, int y) {
			this.x = x;
			this.y = y;
		}

	}

	/**
	 * xy needs at least two elements; they are copied, so later changes to the array do not touch
	 * the stored point.
	 */
	public static void setXY(String key, int[] xy) {
		coordinateMap.put(key, new XY(xy[0], xy[1]));
	}

	/**
	 * Returns a new array each time, or null for a key that was never stored.
	 */
	public static int[] getXY(String key) {
		XY xy = coordinateMap.get(key);
		if (xy == null) {
			return null;
		}
		return new int[] { xy.x, xy.y };
	}

	public static void setStatusBarHeight(Context context) {

		// Looks up the platform's status_bar_height dimen by name; an id of 0 means it was not
		// found, and the previous height is kept.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			// Retrieve the dimensions
			AnimationUtils.statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
	}

	/**
	 * Fills the caller's array, which needs length 2 or more; y is then measured from the bottom
	 * of the status bar, e.g. screen y 300 with a 75 px bar gives 225.
	 */
	public static void getLocationOnScreen(View view, int[] xy) {
		view.getLocationOnScreen(xy);
		xy[1] = (xy[1] - statusBarHeight);
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Scales by physical horizontal dpi rather than the logical density, against the 160 dpi
		// baseline; with xdpi 320, 10 dp gives 20 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}
}
