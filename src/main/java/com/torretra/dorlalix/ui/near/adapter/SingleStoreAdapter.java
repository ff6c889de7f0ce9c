/*
 * Fills a list of a store's goods rows, each showing a name, an identity badge, a square thumbnail
 * and a price that may be struck through with a discounted price beside it. The constructor
 * measures the display once to get photoSize, and getView halves it for every thumbnail. getView
 * recycles rows through a ViewHolder kept in the view's tag. On each call it reads VIP, VIP_DIS,
 * STORE_ID and the user id from shared preferences to choose how the price is drawn. Tapping a row
 * opens SingleGoodsActivity for that row's goods id.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.Constants;
import android.app.Activity;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressWarnings("deprecation")
public class SingleStoreAdapter extends BaseAdapter {
	private static final String TAG = "SingStoreAdapter";

	private LayoutInflater inflater = null;
	/**
	 * Backing goods list; getCount and getView read this field on every call, so a list passed to
	 * setList is used from the next call on.
	 */
	private List<NearGoodsDto> list = null;
	private Context context;
	/**
	 * Pixel width computed once in the constructor; each thumbnail is drawn as a square of half
	 * this width.
	 */
	private int photoSize;
	public SingleStoreAdapter(Context c,List<NearGoodsDto> list) {
		this.list = list;
		this.context = c;
		this.inflater = LayoutInflater.from(c);
		// Width left for item images: display width minus the item margin on both sides and three
		// 3dp gaps. With the margin at 30 px and 3dp at 9 px, a 1080 px display yields 1080
		// - 60 - 27 = 993.
		photoSize = ImageUtils.getDisplayWidth(c)
				- (int) c.getResources().getDimension(
						R.dimen.near_list_item_margin) * 2
				- ImageUtils.dip2px(c, 3.0F) * 3;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<NearGoodsDto> getList() {
		return list;
	}

	public void setList(List<NearGoodsDto> list) {
		this.list = list;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// the tag is reused, so every view state set below must be set again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_single_store_item,
					null);
			holder = new ViewHolder();
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_hot_goods_price);
			holder.tv_hot_goods_price_dis = (TextView) convertView
					.findViewById(R.id.tv_hot_goods_price_dis);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_hot_goods);
			holder.tv_mane = (TextView) convertView
					.findViewById(R.id.tv_hot_goods_name);
			holder.icon_identify = (ImageView) convertView
					.findViewById(R.id.icon_identify3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NearGoodsDto bean = list.get(position);
		// Preferences are read on every bind. An empty VIP or "0" means no discount; any other VIP
		// value requires VIP_DIS to parse as a double factor.
		String vip = SharedPreferencesUtils.loadPreference("VIP", "");
		String dis = SharedPreferencesUtils.loadPreference("VIP_DIS", "");
		String store_id = SharedPreferencesUtils.loadPreference("STORE_ID");
		String user_id = SharedPreferencesUtils
				.loadPreference(Constants.USER_ID);

		if (bean.getPrice() > 0.0) {
			// When the stored STORE_ID matches the stored user id, the plain price is shown with
			// no discount line.
			if (store_id.equals(user_id)) {
				holder.tv_hot_goods_price_dis.setVisibility(View.GONE);
				holder.tv_money.setText(IntervalUtil.getPrice(bean.getPrice()));
				// Clearing the paint flags removes any strikethrough left on this recycled row by
				// an earlier binding.
				holder.tv_money.getPaint().setFlags(0);
			} else {
				if (!TextUtils.isEmpty(vip) && !vip.equals("0")) {
					// The discounted price is the list price times the factor, rounded up to a
					// whole number: price 99.5 with factor 0.8 gives 79.6, which is shown as 80.
					double discount = Double.parseDouble(dis);
					holder.tv_money.setText(IntervalUtil.getPrice(bean.getPrice()));
					// 原价加删除线
					holder.tv_money.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.tv_hot_goods_price_dis.setVisibility(View.VISIBLE);
					holder.tv_hot_goods_price_dis.setText(IntervalUtil
							.getPrice((int) Math.ceil(bean.getPrice() * discount)));
				} else {
					holder.tv_hot_goods_price_dis.setVisibility(View.GONE);
					holder.tv_money.setText(IntervalUtil.getPrice(bean.getPrice()));
					holder.tv_money.getPaint().setFlags(0);
				}
			}
		} else {
			// Zero or negative prices skip every discount check and show the plain price.
			String price = IntervalUtil.getPrice(bean.getPrice());
			holder.tv_money.setText("" + price);
			holder.tv_money.getPaint().setFlags(0);
			holder.tv_hot_goods_price_dis.setVisibility(View.GONE);
		}
		// The goods name is passed through omitValue with a limit of 12.
		holder.tv_mane.setText(StringUtil.omitValue(bean.getGoods_name(), 12));
		holder.tv_mane.setTextColor(Color.BLACK);
		// The badge shows only when has_identity is exactly "1"; it is hidden otherwise so a
		// recycled row does not keep it.
		if (Utils.isNotEmpty(bean.getHas_identity())
				&& bean.getHas_identity().equals("1")) {
			holder.icon_identify.setVisibility(View.VISIBLE);
		} else {
			holder.icon_identify.setVisibility(View.GONE);
		}

		// 商品图片路径不完整，用parseImgUrl()
		ImageLoader.getInstance().displayImage(
				CommonUtils.parseImgUrl(bean.getDefault_image_small()),
				holder.iv_image);
		// The listener is replaced on every bind so it captures this row's bean. context must be
		// an Activity because of the cast used to start the detail screen for a result with
		// request code 0.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SingleGoodsActivity.class);
				intent.putExtra("goodsId", bean.getGoods_id());
				((Activity) context).startActivityForResult(intent, 0);
			}

		});
		FrameLayout.LayoutParams params =
				(FrameLayout.LayoutParams)holder.iv_image.getLayoutParams();
		// Integer division: with photoSize 993, the thumbnail becomes 496 by 496 px. The cast
		// above requires the image's layout params to be FrameLayout params.
		params.width = photoSize/2;
		params.height = photoSize/2;
		holder.iv_image.setLayoutParams(params);
		return convertView;
	}

	/**
	 * Caches a row's child views so that findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		public ImageView iv_image;// 商品图片
		public TextView tv_money;// 商品现价
		public ImageView icon_identify;// 实名验证
		public TextView tv_hot_goods_price_dis;// 商品折扣价格
		public TextView tv_mane;// 商品名称
	}
}
