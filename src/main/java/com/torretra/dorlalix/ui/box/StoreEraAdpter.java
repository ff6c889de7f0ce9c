/*
 * Adapts a list of StoreEra regions for a list view, one row per region with a name, an arrow
 * image and a circle marker. The flag, fixed at construction, picks which edit screen's static
 * selected-region field each row's region id is compared with. The matching row gets the highlight
 * color and a visible circle. All others get the plain color and a hidden circle.
 */
package com.torretra.dorlalix.ui.box;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;

import java.util.List;

public class StoreEraAdpter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<StoreEra> list;
	/**
	 * Rows are filled only for "one", "two", "three" or "four". It is compared with equals, so it
	 * must not be null.
	 */
	String flag;

	public StoreEraAdpter(List<StoreEra> list,String flag ,Context context ) {
		this.list = list;
		this.context = context;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}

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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated and its children cached in a ViewHolder tag only when no recycled
		// view is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zhongzhi, null);
			holder = new ViewHolder();
			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_nama);
			holder.imageView_right = (ImageView) convertView.findViewById(R.id.imageView_right);
			holder.imageView_circle = (ImageView) convertView.findViewById(R.id.imageView_circle);
			
				convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(flag.equals("one")){
			holder.textView_name.setText(list.get(position).getRegion_name());
			holder.imageView_right.setVisibility(View.VISIBLE);
			// The selected id is read on each getView, so after regionId1 changes the list must be
			// redrawn, for example by notifyDataSetChanged, to move the highlight.
			if(list.get(position).getRegion_id().equals(EditAccountInfoActivity.regionId1)){
				holder.textView_name.setTextColor(Color.parseColor("#ffaf52"));
				holder.imageView_circle.setVisibility(View.VISIBLE);
			}else{
				holder.textView_name.setTextColor(Color.parseColor("#000000"));
				holder.imageView_circle.setVisibility(View.INVISIBLE);
			}
		}else if(flag.equals("two")){
			holder.textView_name.setText(list.get(position).getRegion_name());
			holder.imageView_right.setVisibility(View.VISIBLE);
			if(list.get(position).getRegion_id().equals(EditAccountInfoTwoActivity.regionId2)){
				holder.textView_name.setTextColor(Color.parseColor("#ffaf52"));
				holder.imageView_circle.setVisibility(View.VISIBLE);
			}else{
				holder.textView_name.setTextColor(Color.parseColor("#000000"));
				holder.imageView_circle.setVisibility(View.INVISIBLE);
			}
		}else if(flag.equals("three")){
			holder.textView_name.setText(list.get(position).getRegion_name());
			holder.imageView_right.setVisibility(View.VISIBLE);
			if(list.get(position).getRegion_id().equals(EditAccountInfoThreeActivity.regionId3)){
				holder.textView_name.setTextColor(Color.parseColor("#ffaf52"));
				holder.imageView_circle.setVisibility(View.VISIBLE);
			}else{
				holder.textView_name.setTextColor(Color.parseColor("#000000"));
				holder.imageView_circle.setVisibility(View.INVISIBLE);
			}
		}else if(flag.equals("four")){
			holder.textView_name.setText(list.get(position).getRegion_name());
			if(list.get(position).getRegion_id().equals(EditAccountInfoFourActivity.regionId4)){
				holder.textView_name.setTextColor(Color.parseColor("#ffaf52"));
				holder.imageView_circle.setVisibility(View.VISIBLE);
			}else{
				holder.textView_name.setTextColor(Color.parseColor("#000000"));
				holder.imageView_circle.setVisibility(View.INVISIBLE);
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
