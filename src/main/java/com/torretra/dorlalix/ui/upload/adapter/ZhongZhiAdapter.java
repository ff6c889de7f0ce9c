/*
 * List adapter for a two-level picker of ZhongZhi entries, where flag "one" or "two" picks the
 * level. Level one rows show getName and compare it with UploadActivity.zhongzhiName1. Level two
 * rows use getProp_value and compare it with zhongzhiName2. A match draws the row in orange with
 * the circle shown, and it uses the same row layout as TiCaiAdapter.
 */
package com.torretra.dorlalix.ui.upload.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.upload.entity.ZhongZhi;

import java.util.List;

/**
 * 种植方式的Adapter
 */
public class ZhongZhiAdapter extends BaseAdapter {

	List<ZhongZhi> list;
	Context context;
	LayoutInflater inflater;
	String flag;
	Integer loaction;

	public ZhongZhiAdapter(List<ZhongZhi> list, String flag, Context context) {
		this.list = list;
		this.flag = flag;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves list, flag and inflater unset, so getCount and getView need them assigned first.
	 */
	public ZhongZhiAdapter() {}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled through the holder tag, so each level branch resets both colour and
		// circle visibility.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zhongzhi, null);
			holder = new ViewHolder();
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_nama);
			holder.imageView_right = (ImageView) convertView
					.findViewById(R.id.imageView_right);
			holder.imageView_circle=(ImageView)convertView.findViewById(R.id.imageView_circle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Level one also makes the right-hand image visible; level two leaves it as inflated or
		// recycled.
		if (flag.equals("one")) { // 大类
			holder.textView_name.setText(list.get(position).getName());
			holder.imageView_right.setVisibility(View.VISIBLE);
			// Orange text and a visible circle mark the stored selection; other rows go black with
			// the circle set to GONE.
			if(list.get(position).getName().equals(UploadActivity.zhongzhiName1)){
				holder.textView_name.setTextColor(Color.parseColor("#ffaf52"));
				holder.imageView_circle.setVisibility(View.VISIBLE);
			}else{
				holder.textView_name.setTextColor(Color.parseColor("#000000"));
				holder.imageView_circle.setVisibility(View.GONE);
			}
			
		} else if (flag.equals("two")) {// 二级分类
			// Level two both shows and compares the property value rather than the name.
			holder.textView_name.setText(list.get(position).getProp_value());
			if(list.get(position).getProp_value().equals(UploadActivity.zhongzhiName2)){
				holder.textView_name.setTextColor(Color.parseColor("#ffaf52"));
				holder.imageView_circle.setVisibility(View.VISIBLE);
			}else{
				holder.textView_name.setTextColor(Color.parseColor("#000000"));
				holder.imageView_circle.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView textView_name;
		ImageView imageView_right;
		ImageView imageView_circle;
	}

}
