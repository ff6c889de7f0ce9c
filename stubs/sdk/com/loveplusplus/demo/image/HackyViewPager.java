/*
 * Working replacement for the image-viewer demo's HackyViewPager (com.loveplusplus.demo.image),
 * which can't be had here: a ViewPager that swallows the IllegalArgumentException ViewPager can
 * throw on a multi-touch event (a pointer index out of range while zooming a page), so pinching a
 * picture does not crash the pager.
 */
package com.loveplusplus.demo.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// pointer index out of range: leave the event to the page
			return false;
		}
	}
}
