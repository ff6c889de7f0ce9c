package com.torretra.dorlalix.ui.near.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;

import java.util.Arrays;

/**
 * One page of the emoji grid. Items are the drawable names of the icons (getItem gives the name,
 * which the chat screens turn into the gif to send); each cell shows the drawable of that name,
 * looked up with getIdentifier, and the emoji's name under it.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	private String[] names;
	private LayoutInflater inflater;

	public ExpressionAdapter(Context context, String[] icons, String[] names) {
		super(context, R.layout.row_expression, Arrays.asList(icons));
		this.names = names;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_expression, parent, false);
			holder = new ViewHolder();
			holder.iv_expression = (ImageView) convertView.findViewById(R.id.iv_expression);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String icon = getItem(position);
		// An unknown name gives id 0, and the cell stays empty instead of throwing.
		int resId = getContext().getResources().getIdentifier(icon, "drawable",
				getContext().getPackageName());
		if (resId != 0) {
			holder.iv_expression.setImageResource(resId);
		} else {
			holder.iv_expression.setImageDrawable(null);
		}
		// The name array may be shorter than the icon array; missing names show nothing.
		if (names != null && position < names.length) {
			holder.textViewName.setText(names[position]);
		} else {
			holder.textViewName.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_expression;
		TextView textViewName;
	}
}
