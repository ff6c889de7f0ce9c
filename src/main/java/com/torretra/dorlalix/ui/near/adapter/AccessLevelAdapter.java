/*
 * Lists an array of strings as rows and highlights one of them. The row whose index equals the
 * static AccessLevelActivity.position gets orange text and a visible circle image; every other row
 * gets black text and the image hidden.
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
import com.torretra.dorlalix.ui.box.AccessLevelActivity;

public class AccessLevelAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] list;
	private Context context;
	private int num;

	public AccessLevelAdapter(String[] strPro, Context context, int num) {

		this.list = strPro;
		this.context = context;
		this.num = num;
		// 实例化
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is the array length, so the array passed to the constructor must not be
		// null.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled convertView is reused, so both colour and visibility are set in every branch
		// to clear the previous row's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dengji, null);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.textView_nama);
		// The concatenation turns the entry into text; a null entry appears as "null".
		textView.setText(list[position] + "");
		
		ImageView imageView=(ImageView) convertView.findViewById(R.id.imageView_circle);
		for (int i=0;i<list.length;i++) {
			if(AccessLevelActivity.position==position){
				textView.setTextColor(Color.parseColor("#ffaf52"));	
				imageView.setVisibility(View.VISIBLE);
				
			}else{
				textView.setTextColor(Color.parseColor("#000000"));
				imageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
