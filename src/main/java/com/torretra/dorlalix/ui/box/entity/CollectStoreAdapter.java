/*
 * Turns a list of collected-store records into list rows, each showing a logo, name, city,
 * distance from the user, time since last login, verification and guarantee icons, and an address.
 * The constructor copies the user's saved latitude and longitude into static fields that every
 * instance shares, and getView reads them to work out distances. When the adapter is built with
 * isSendCollect true, each row shows a button that packs its store into a tagged string, hands it
 * back to the hosting Activity as an OK result and finishes that Activity.
 */
package com.torretra.dorlalix.ui.box.entity;

import android.app.Activity;
import android.common.MyApplication;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectStoreAdapter extends BaseAdapter {
	private Activity context;
	private List<CollectStoreObject> list_store;
	private boolean isSendCollect;
	private LayoutInflater inflater = null;
	/**
	 * Static, so the last constructor to find a saved value wins for every adapter. An empty
	 * preference leaves the earlier value in place, and 0.0 on both axes counts as "no position
	 * yet".
	 */
	public static double myLat;
	public static double myLng;
	/**
	 * Each adapter builds its own options: images are cached in memory and on disk, and the same
	 * drawable shows for an empty URI and while loading.
	 */
	public DisplayImageOptions options;
	{
	options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)//设置下载的图片是否缓存在内存中
	.showImageForEmptyUri(R.drawable.ic_recently)//设置图片Uri为空或是错误的时候显示的地址
	.showStubImage(R.drawable.ic_recently)          //设置图片在加载或显示错误时的默认占位资源
	.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
	.build();//构建完成
	}
	public CollectStoreAdapter(Activity context,List<CollectStoreObject> list_store,boolean isSendCollect) {
		this.context=context;
		this.list_store=list_store;
		this.isSendCollect=isSendCollect;
		inflater = LayoutInflater.from(context);
		// Coordinates are saved as strings, so Double.valueOf below throws NumberFormatException
		// if a saved value is not numeric.
		SharedPreferences pre = MyApplication.get().locationPreferences;
		String mylatitude = pre.getString("latitude", "");
		String mylongitude = pre.getString("longitude", "");
		if (!StringUtil.isStrEmpty(mylatitude)) {
			myLat = Double.valueOf(mylatitude);
		}
		if (!StringUtil.isStrEmpty(mylongitude)) {
			myLng = Double.valueOf(mylongitude);
		}
	}

	@Override
	public int getCount() {
		return list_store.size();
	}
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list_store.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // This new holder is used only when a row is inflated; a recycled row replaces it with
		 // the holder stored in its tag.
		 ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collectstore_list_item, null);
			holder.iv_collect_header = (ImageView) convertView.findViewById(R.id.iv_collect_header);
			holder.iv_flower_gray = (ImageView) convertView.findViewById(R.id.iv_flower_gray);
			holder.iv_verify_gray = (ImageView) convertView.findViewById(R.id.iv_verify_gray);
			holder.tv_collect_store_name = (TextView) convertView.findViewById(R.id.tv_collect_store_name);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
			holder.btn_collect = (Button) convertView.findViewById(R.id.btn_collection_send);
			/**表示距离**/
			holder.tv_place=(TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_lastlogin=(TextView) convertView.findViewById(R.id.tv_lastlogin);
			// The holder rides on the view's tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CollectStoreObject store_obj = list_store.get(position);
		 ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(store_obj.getStore_logo()),holder.iv_collect_header,options);
		holder.tv_collect_store_name.setText(store_obj.getStore_name());
		//获取店铺地区
		if (Utils.isNotEmpty(store_obj.getRegion_name())) {
			// Splits on single spaces. With several segments the last one is shown, so "A B C"
			// shows "C"; a value with no space is handled by the length rules below.
			String[] region_name = store_obj.getRegion_name().split("\\ ");
			if (region_name.length == 1) {//只有一段
				String city = region_name[0];
				// A single segment of 10 or 9 characters shows only its last three characters. Any
				// other length shows the whole segment.
				if (city.length() == 10) {
					holder.tv_city.setText(city.substring(7, 10));
				}else if (city.length() == 9) {
					holder.tv_city.setText(city.substring(6,9));
				}else {
					holder.tv_city.setText(city);
				}
			}else{
				holder.tv_city.setText(region_name[region_name.length-1]);
			}
		}else{
			holder.tv_city.setText("未知");
		}
		//距离
		String place="未知";
		// Distance needs both store coordinates. The call takes longitude before latitude, store
		// first, then the user's own position. It stays unknown while that position is still 0.0.
		if (Utils.isNotEmpty(store_obj.getLatitude())&&Utils.isNotEmpty(store_obj.getLongitude())
				&& (myLat != 0 || myLng != 0)) {
			// Non-numeric store coordinates throw NumberFormatException here, since only emptiness
			// is checked above.
			double storeLat = Double.valueOf(store_obj.getLatitude());
			double storeLng = Double.valueOf(store_obj.getLongitude());
			// The returned text is shown as is; its units and format come from IntervalUtil.
			place=IntervalUtil.getLocationInterval(storeLng, storeLat,
					myLng, myLat);
		}
		holder.tv_place.setText(place);
		//最后登陆
		if (Utils.isNotEmpty(store_obj.getLast_login())) {
			// The stored timestamp is first turned into a date string, and that string is what the
			// interval helper measures from.
			String dd_time = Utils.convertTimeStampToString(store_obj.getLast_login());
			String difTime = IntervalUtil.getTimeInterval(dd_time);
			holder.tv_lastlogin.setText(difTime);
		}else{
			holder.tv_lastlogin.setText(R.string.Unknown);
		}
		//是否认证
		if (Utils.isNotEmpty(store_obj.getIdentification())&&store_obj.getIdentification().equals("1")) {
			holder.iv_verify_gray.setImageResource(R.drawable.icon_verify);
		}else {
			holder.iv_verify_gray.setImageResource(R.drawable.icon_verify_gray);
		}
		//是否担保
		if (Utils.isNotEmpty(store_obj.getGuarantee())&&Integer.parseInt(store_obj.getGuarantee()) > 0) {
			holder.iv_flower_gray.setImageResource(R.drawable.icon_flower);
		}else {
			holder.iv_flower_gray.setImageResource(R.drawable.icon_flower_gray);
		}
		
		
		//店铺地址
		if (Utils.isNotEmpty(store_obj.getAddress())) {
			holder.tv_store_address.setText(store_obj.getAddress());
		} else {
			holder.tv_store_address.setText("未知");
		}
		if (isSendCollect) {
			holder.btn_collect.setVisibility(View.VISIBLE);
			// The listener is set again on every bind and captures this row's store_obj, so a
			// recycled button always sends the store it now shows.
			holder.btn_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					StringBuffer sb=new StringBuffer();
					// Five pipe-separated fields: logo, name, store id, an empty fourth field (the
					// goods adapter puts a price there) and the type "store".
					sb.append("<COL>").append(store_obj.getStore_logo()).append("|").append(store_obj.getStore_name()).append("|").append(store_obj.getStore_id()).append("|").append("").append("|").append("store").append("</COL>");
					intent.putExtra("collect", sb.toString());
					// The result must be set before finish() so the calling Activity receives the
					// "collect" extra.
					context.setResult(Activity.RESULT_OK, intent);
					context.finish();
				}
			});
		} else {
			holder.btn_collect.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Holds one row's views so each bind reuses the lookups made at inflation.
	 */
	static class ViewHolder {
		public TextView tv_city;
		public TextView tv_collect_store_name;
		public Button btn_collect;
		public ImageView iv_collect_header;
		public ImageView iv_flower_gray;
		public ImageView iv_verify_gray;
		public TextView tv_store_address;
		/**距离**/
		public TextView tv_place;
		public TextView tv_lastlogin;
		
	}
}
