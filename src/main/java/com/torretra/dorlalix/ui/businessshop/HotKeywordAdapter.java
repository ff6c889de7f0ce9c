/*
 * Adapts a list of keyword strings to a grid, one TextView per cell, and reuses recycled cells
 * through a view holder. The list is held by reference, not copied, so a caller's later changes
 * show once the adapter is notified. The item id is simply the position, and the list must not be
 * null because getCount calls size() on it.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetor.android.R;

import java.util.List;

/**
 * Hot search keywords shown as a grid of words. The search screens read the tapped keyword from
 * their own copy of the list, by position.
 */
public class HotKeywordAdapter extends BaseAdapter {
	private List<String> lists;
	private Context context;

	public HotKeywordAdapter(Context context, List<String> list) {
		this.context = context;
		this.lists = list;
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A cell is inflated and its TextView looked up only when no recycled view comes in; a
	 * recycled one already carries its holder as its tag, so findViewById is skipped.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotkeyword_grid_item, null);
			viewholder = new ViewHolder();
			viewholder.hot_text = (TextView) convertView.findViewById(R.id.hot_text);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.hot_text.setText(lists.get(position));
		return convertView;
	}

	private static class ViewHolder {
		private TextView hot_text;
	}
}
