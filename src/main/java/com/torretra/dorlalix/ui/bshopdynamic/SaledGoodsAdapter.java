package com.torretra.dorlalix.ui.bshopdynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.DbnGoodsDto;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;

import java.util.List;

/**
 * 已售商品列表: picture, name and price of each goods item a shop has sold. The adapter keeps the
 * caller's list itself, so new pages show after notifyDataSetChanged.
 */
public class SaledGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<DbnGoodsDto> goods;

	public SaledGoodsAdapter(Context context, List<DbnGoodsDto> goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.saled_goods_item, null);
			holder.dbn_good_iv = (ImageView) view.findViewById(R.id.dbn_good_iv);// 宝贝图片
			holder.dbn_good_name = (TextView) view.findViewById(R.id.dbn_good_name);// 宝贝名字
			holder.dbn_good_pc = (TextView) view.findViewById(R.id.dbn_good_pc);// 售价
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DbnGoodsDto dto = goods.get(position);
		ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(dto.default_image_small),
				holder.dbn_good_iv, ImageOptionsUtils.options);
		// Set on every bind, so a recycled row never keeps the text of the row it showed before.
		holder.dbn_good_name.setText(TextUtils.isEmpty(dto.goods_name) ? "" : dto.goods_name);
		// An empty price shows as ¥0.
		holder.dbn_good_pc.setText("售价:" + IntervalUtil.getPrice(dto.price));
		return view;
	}

	class ViewHolder {
		ImageView dbn_good_iv;
		TextView dbn_good_name;
		TextView dbn_good_pc;
	}
}
