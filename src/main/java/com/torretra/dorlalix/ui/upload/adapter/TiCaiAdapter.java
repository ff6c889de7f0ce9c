/*
 * List adapter for a three-level category picker. The flag says which level a list shows: "one",
 * "two" or "three". Each row shows the category name and is highlighted when that name equals the
 * selection stored for its level in UploadActivity.ticaiName1, ticaiName2 or ticaiName3. It
 * inflates the same row layout as ZhongZhiAdapter.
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
import com.torretra.dorlalix.ui.upload.entity.TiCai;

import java.util.List;

/**
 * 体裁的Adapter
 */
public class TiCaiAdapter extends BaseAdapter {

	List<TiCai> list;
	/**
	 * A value other than the three level names leaves rows with only their inflated or recycled
	 * content.
	 */
	String flag;
	Context context;
	LayoutInflater inflater;

	public TiCaiAdapter(List<TiCai> list, String flag, Context context) {
		this.list = list;
		this.flag = flag;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves list, flag and inflater unset, so the fields must be assigned before the adapter is
	 * bound.
	 */
	public TiCaiAdapter() {}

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
		// Rows are recycled through the holder tag, so every branch below sets both the text
		// colour and the circle visibility to clear what an earlier row left behind.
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

		if (flag.equals("one")) { // 大类
			holder.textView_name.setText(list.get(position).getCate_name());
			// Levels one and two make the right-hand image visible; level three does not touch it.
			holder.imageView_right.setVisibility(View.VISIBLE);
			// The selected row gets orange text and a visible circle. Every other row gets black
			// text, and its circle is set to GONE so it takes no space.
			if(list.get(position).getCate_name().equals(UploadActivity.ticaiName1)){
				holder.textView_name.setTextColor(Color.parseColor("#ffaf52"));
				holder.imageView_circle.setVisibility(View.VISIBLE);
			}else{
				holder.textView_name.setTextColor(Color.parseColor("#000000"));
				holder.imageView_circle.setVisibility(View.GONE);
			}
		} else if (flag.equals("two")) {// 二级分类
			holder.textView_name.setText(list.get(position).getCate_name());
			holder.imageView_right.setVisibility(View.VISIBLE);
			// Same match, against the second-level selection.
			if(list.get(position).getCate_name().equals(UploadActivity.ticaiName2)){
				holder.textView_name.setTextColor(Color.parseColor("#ffaf52"));
				holder.imageView_circle.setVisibility(View.VISIBLE);
			}else{
				holder.textView_name.setTextColor(Color.parseColor("#000000"));
				holder.imageView_circle.setVisibility(View.GONE);
			}
		} else if (flag.equals("three")) { // 小类
			holder.textView_name.setText(list.get(position).getCate_name());
			// Level three matches against the third-level selection.
			if(list.get(position).getCate_name().equals(UploadActivity.ticaiName3)){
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
