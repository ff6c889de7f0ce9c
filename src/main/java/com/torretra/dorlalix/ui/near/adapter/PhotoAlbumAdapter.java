/*
 * Lists an array of names as rows and highlights the one whose position equals the static
 * PhotoAlbumClassificationActivity.position, with orange text and a visible circle.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.PhotoAlbumClassificationActivity;

public class PhotoAlbumAdapter extends BaseAdapter {

	private String[] list;
	private Context context;
	private LayoutInflater inflater;
    private int num;
	/**
	 * The array is kept by reference and getCount reads its length, so it must not be null.
	 */
	public PhotoAlbumAdapter(String[] list, Context context,int num) {

		this.list = list;
		this.context = context;
		this.num = num;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so the text, colour and circle are all set on every call.
			convertView = inflater.inflate(R.layout.dengji, null);
		}

		TextView textView_name = (TextView) convertView
				.findViewById(R.id.textView_nama);
		textView_name.setText("" + list[position]);
		ImageView imageView_circle = (ImageView) convertView
				.findViewById(R.id.imageView_circle);
		for (int i = 0; i < list.length; i++) {

			// The highlight depends only on the activity's static position, so a change there
			// shows only once the list is redrawn; every other row gets black text and the circle
			// removed.
			if (PhotoAlbumClassificationActivity.position == position) {
				textView_name.setTextColor(Color.parseColor("#ffaf52"));
				imageView_circle.setVisibility(View.VISIBLE);
			} else {
				textView_name.setTextColor(Color.parseColor("#000000"));
				imageView_circle.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

}
