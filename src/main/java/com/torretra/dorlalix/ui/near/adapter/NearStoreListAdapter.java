/*
 * Binds a list of nearby stores to rows that show the store name and region, weekly and monthly
 * new-goods counts, time since last login, verification and guarantee icons, distance from the
 * user's saved coordinates, logo and a nested grid of goods. getView does all the binding for one
 * row: it reads the NearStoreDto at that position, pads its goods to a multiple of three and hands
 * them to a fresh NearStoreGoodsAdapter. Tapping the header opens SingleStoreActivity, and tapping
 * either new-goods count opens AllGoodsActivity with a "week" or "month" type. The store list is
 * held by reference, so callers change it through setList or in place and then call refresh.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.bean.NearStoreDto;
import com.torretra.dorlalix.ui.near.activity.AllGoodsActivity;
import com.torretra.dorlalix.ui.near.activity.SingleStoreActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.view.MGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearStoreListAdapter extends BaseAdapter {
	public static SparseIntArray mGvWidth = new SparseIntArray();
	/**
	 * Shared by all instances: the ic_recently drawable stands in while loading, for an empty URI
	 * and on failure, and images are cached on disk only, with EXIF orientation applied.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_recently)
			.showImageForEmptyUri(R.drawable.ic_recently)
			.showImageOnFail(R.drawable.ic_recently).cacheInMemory(false)
			.cacheOnDisk(true).considerExifParams(true).build();
	/**
	 * Rebuilt on every getView call, so it only refers to the grid of the row bound most recently.
	 */
	private NearStoreGoodsAdapter gvAdapter;
	/**
	 * Reassigned to the current store's goods in each getView call, so it carries nothing from one
	 * row to the next.
	 */
	private List<NearGoodsDto> goodsDtos = new ArrayList<>();
	private LayoutInflater inflater = null;
	private List<NearStoreDto> list = null;
	/**
	 * Overwritten with a new ViewHolder on each getView call and never stored as a view tag.
	 */
	ViewHolder holder = null;
	private Context context;

	/**
	 * Keeps the caller's list by reference; getCount calls list.size(), so a null list fails as
	 * soon as the list view asks for its count.
	 */
	public NearStoreListAdapter(Context context, List<NearStoreDto> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Needed after setList or after the stored list is changed, since neither updates the list
	 * view by itself.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself rather than the NearStoreDto; to get the store, use
	 * getList().get(position).
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<NearStoreDto> getList() {
		return list;
	}

	/**
	 * Replaces the backing list without notifying; call refresh afterwards.
	 */
	public void setList(List<NearStoreDto> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View vi = view;

		if (view == null) {

			vi = inflater
					.inflate(R.layout.fragment_nearby_store_list_item, null);

		}
		// Views are looked up again on every bind, for fresh and recycled rows alike.
		holder = new ViewHolder();
		holder.userNameTv = BaseViewHolder.get(vi, R.id.userNameTv);
		holder.headIv = BaseViewHolder.get(vi, R.id.headIv);
		holder.placeTv = BaseViewHolder.get(vi, R.id.placeTv);
		holder.lastLoginTime = BaseViewHolder.get(vi, R.id.tv_last_login);
		holder.isVerify = BaseViewHolder.get(vi, R.id.iv_verify);
		holder.isFlower = BaseViewHolder.get(vi, R.id.iv_flower);
		holder.userLocationTv = BaseViewHolder.get(vi, R.id.userLocationTv);
		holder.nearbyImageGv = BaseViewHolder.get(vi, R.id.nearbyImageGv);
		holder.headLayout = BaseViewHolder.get(vi, R.id.layout_head);
		holder.new_goods_week = BaseViewHolder.get(vi, R.id.tv_week_news);
		holder.new_goods_month = BaseViewHolder.get(vi, R.id.tv_month_news);
		holder.numberAllTv = BaseViewHolder.get(vi, R.id.tv_number_all);

		// Final so the click listeners below capture this row's store; because the listeners are
		// set anew on each bind, a recycled row always opens the store it now shows.
		final NearStoreDto bean = list.get(position);
		holder.userNameTv.setText(bean.getStore_name());
		holder.userLocationTv.setText(CommonUtils.convertAddress(bean
				.getRegion_name()));
		// For example, 5 new goods this week gives 本周5件.
		holder.new_goods_week.setText("本周" + bean.getNew_goods_week() + "件");
		holder.new_goods_month.setText("本月" + bean.getNew_goods_month() + "件");
		holder.new_goods_week.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inAllGoodsActivity(bean, "week");
			}
		});
		holder.new_goods_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inAllGoodsActivity(bean, "month");
			}
		});

		// 设置上一次登录时间
		setLastDiffTime(holder, bean);

		// 设置认证和花朵标示
		setStoreIdentify(holder, bean);

		// 计算与商店距离
		if (!StringUtil.isStrEmpty(bean.getLatitude())) {
			// Double.parseDouble throws on a null or non-numeric value, so the saved Latitude and
			// Longitude preferences, and the store's longitude whenever its latitude is present,
			// must hold numbers.
			LatLng mylan = new LatLng(Double.parseDouble(SharedPreferencesUtils
					.loadPreference("Latitude")), Double
					.parseDouble(SharedPreferencesUtils
							.loadPreference("Longitude")));
			LatLng storelan = new LatLng(
					Double.parseDouble(bean.getLatitude()),
					Double.parseDouble(bean.getLongitude()));

			// 距离
			float distance = (int) DistanceUtil.getDistance(mylan, storelan);
			// Up to 999 is shown in metres, and anything above in kilometres.
			if (distance >= 0 && distance <= 999) {
				// The distance was cut to whole metres above, so the one-decimal rounding here
				// always ends in .0: 523.7 becomes 523 and then "523.0m".
				holder.placeTv.setText(String.valueOf(Math.round(distance * 10) / (float) 10)
						+ "m");
			} else if (distance > 999) {
				// Converted to kilometres and rounded to one decimal: 1234 m gives 1.234,
				// Math.round(12.34) is 12, and the text is "1.2km".
				distance = distance / 1000;
				holder.placeTv.setText(String.valueOf(Math.round(distance * 10) / (float) 10)
						+ "km");
			}

		} else {
			// Cleared so a recycled row does not keep the previous store's distance.
			holder.placeTv.setText("");
		}

		String logoUrl = CommonUtils.parseImgUrl(bean.getStore_logo());
		ImageLoader.getInstance().displayImage(logoUrl, holder.headIv,
				ImageOptionsUtils.options);
		goodsDtos = bean.getGoods();
		// Shows the store's own total, which need not match the number of goods in the grid.
		holder.numberAllTv.setText("共" + bean.getTotal_goods() + "件");
		int modNum = 0;
		if (goodsDtos.size() > 0) {
			// Counts the empty entries needed to reach a multiple of three: 4 goods gives 3 - 1 =
			// 2 extras for 6 cells, while 3 goods gives 3, which the check below treats as no
			// padding.
			modNum = 3 - goodsDtos.size() % 3;

			// 将商品数补齐为3的倍数，在集合最后添加空的对象
			if (modNum < 3) {
				for (int i = 0; i < modNum; i++) {
					NearGoodsDto defultGood = new NearGoodsDto();
					// Empty NearGoodsDto entries fill out the last grid row and reach the grid
					// adapter together with the real goods.
					goodsDtos.add(defultGood);
				}
			}
		}

		// A new grid adapter is made on every bind, so a recycled row never shows the previous
		// store's goods.
		gvAdapter = new NearStoreGoodsAdapter(context, goodsDtos);
		holder.nearbyImageGv.setAdapter(gvAdapter);
		holder.headLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A store without an id does not open; otherwise its id, logo, name and
				// coordinates travel as extras.
				if (!StringUtil.isStrEmpty(bean.getStore_id())) {
					Intent intent = new Intent(context,
							SingleStoreActivity.class);
					intent.putExtra("storeId", bean.getStore_id());
					intent.putExtra("store_logo", bean.getStore_logo());
					intent.putExtra("store_name", bean.getStore_name());
					intent.putExtra("store_latitude", bean.getLatitude());
					intent.putExtra("store_longitude", bean.getLongitude());
					context.startActivity(intent);
				}
			}
		});
		return vi;
	}

	/**
	 * 设置认证和花朵的标示
	 * 
	 * @param holder
	 * @param bean
	 */
	private void setStoreIdentify(ViewHolder holder, NearStoreDto bean) {
		// Only an identification of exactly "1" counts as verified; anything else, including null
		// or empty, shows the grey icon.
		if (Utils.isNotEmpty(bean.getIdentification())
				&& bean.getIdentification().equals("1")) { // 认证
			holder.isVerify.setImageResource(R.drawable.icon_verify);
		} else { // 未认证
			holder.isVerify.setImageResource(R.drawable.icon_verify_gray);
		}

		// Integer.parseInt throws NumberFormatException if a non-empty guarantee is not a whole
		// number; any value above zero shows the coloured flower.
		if (Utils.isNotEmpty(bean.getGuarantee())
				&& Integer.parseInt(bean.getGuarantee()) > 0) { // 有保证
			holder.isFlower.setImageResource(R.drawable.icon_flower);
		} else { // 无保证
			holder.isFlower.setImageResource(R.drawable.icon_flower_gray);
		}
	}

	/**
	 * 设置用户最后一次登录时间
	 * 
	 * @param holder
	 * @param bean
	 */
	private void setLastDiffTime(ViewHolder holder, NearStoreDto bean) {

		if (Utils.isNotEmpty(bean.getLast_login())) {
			// The timestamp is first turned into a date string, which IntervalUtil then turns into
			// the time-difference text.
			String lastLoginTime = Utils.convertTimeStampToString(bean.getLast_login());
			String difTime = IntervalUtil.getTimeInterval(lastLoginTime);
			holder.lastLoginTime.setText(difTime); // 显示时间差
		} else {
			holder.lastLoginTime.setText("");
		}

	}

	/**
	 * 点击商品的新增跳转到全部商品
	 * 
	 * @param bean
	 * @param type
	 */
	private void inAllGoodsActivity(NearStoreDto bean, String type) {
		// The logo goes under the key "store_loge", so whatever reads it must use that key; type
		// is "week" or "month", from the two new-goods click listeners.
		Intent intent = new Intent(context, AllGoodsActivity.class);
		intent.putExtra("storeId", bean.getStore_id());
		intent.putExtra("type", type);
		intent.putExtra("store_name", bean.getStore_name());
		intent.putExtra("store_loge", bean.getStore_logo());
		context.startActivity(intent);
	}

	/**
	 * Groups one row's views for a single bind; getView fills a fresh instance each time.
	 */
	class ViewHolder {
		public TextView userNameTv;
		public ImageView headIv;
		public TextView placeTv;
		public TextView userLocationTv;
		public MGridView nearbyImageGv;
		public TextView new_goods_week;
		public TextView new_goods_month;
		private LinearLayout headLayout;
		public TextView lastLoginTime;
		public ImageView isVerify;
		public ImageView isFlower;
		public TextView numberAllTv;
	}

}
