package com.torretra.dorlalix.ui.near.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的视图缓存: the views of a row, looked up once and kept in the row's tag.
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> views = (SparseArray<View>) view.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			view.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = view.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
