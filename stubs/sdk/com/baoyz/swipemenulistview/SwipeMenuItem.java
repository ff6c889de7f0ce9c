/*
 * Working replacement for the swipe-menu list library (SwipeMenuItem), which can't be had here:
 * one button of a row's menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context context;
	String title;
	int titleColor;
	int titleSize;
	Drawable background;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int resId) {
		this.title = context.getString(resId);
	}

	public void setTitleColor(int color) {
		this.titleColor = color;
	}

	/** Size in sp. */
	public void setTitleSize(int size) {
		this.titleSize = size;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackground(int resId) {
		this.background = context.getResources().getDrawable(resId);
	}

	/** Width in px. */
	public void setWidth(int width) {
		this.width = width;
	}
}
