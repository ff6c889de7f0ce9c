/*
 * Working replacement for the swipe-menu list library (SwipeMenu), which can't be had here: the
 * items of one row's menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	final Context context;
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
	int viewType;

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	/** The adapter's view type of the row this menu belongs to. */
	public int getViewType() {
		return viewType;
	}
}
