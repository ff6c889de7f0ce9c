package com.torretra.dorlalix.in.srain.cube.views.ptr;

import android.view.View;
import android.widget.AbsListView;

/**
 * A PtrHandler that allows a refresh whenever the content is scrolled to its top; subclasses
 * supply onRefreshBegin.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	/**
	 * Whether the view can still scroll up, i.e. is not showing its top.
	 */
	public static boolean canChildScrollUp(View view) {
		if (view instanceof AbsListView) {
			// A list is at its top when its first item is visible and not scrolled past the padding.
			AbsListView list = (AbsListView) view;
			return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
					|| list.getChildAt(0).getTop() < list.getPaddingTop());
		}
		return view.canScrollVertically(-1);
	}

	/**
	 * The content can be pulled down when it is at its top.
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return content != null && !canChildScrollUp(content);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
