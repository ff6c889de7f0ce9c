/*
 * Shows search-result goods, one row each with price, name, image and a store name shared by all
 * rows, and opens SingleGoodsActivity for a result when a row is tapped. Views are cached in a
 * ViewHolder stored as the row's tag, and the goods list is held by reference, so callers replace
 * it with setGoodsDtos and then call refresh.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectResultAdapter extends BaseAdapter{

	List<NearGoodsDto> goodsDtos = null;
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * One name for every row; it is written only when non-empty, so otherwise rows keep the text
	 * their layout already has.
	 */
	private String storeName = "";

	public SelectResultAdapter(Context context,
			List<NearGoodsDto> goodsDtos,String storeName) {
		this.goodsDtos = goodsDtos;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.storeName = storeName;
	}
	
	@Override
	public int getCount() {
		return goodsDtos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the NearGoodsDto.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row has its views looked up once and stored as a tag; a recycled row reuses that
		// holder.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_select_result_item, null);
			holder = new ViewHolder();
			holder.price = (TextView) view.findViewById(R.id.tv_goods_price);
			holder.goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
			holder.storeName = (TextView) view.findViewById(R.id.tv_store_name);
			holder.goodsImage = (ImageView) view.findViewById(R.id.iv_image);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		final NearGoodsDto bean = goodsDtos.get(position);
		// Text is set when a value is present. Otherwise the price and name are cleared so a
		// recycled row does not keep the text it already had.
		if(Utils.isNotNull(bean.getPrice())&&holder.price!=null){
			// The price is formatted by IntervalUtil.getPrice and joined with an empty string, so
			// a non-String result is also shown.
			holder.price.setText(IntervalUtil.getPrice(bean.getPrice())+"");
		}else if(holder.price!=null){
			holder.price.setText("");
		}
		if(Utils.isNotEmpty(bean.getGoods_name())){
			holder.goodsName.setText(bean.getGoods_name());
		}else{
			holder.goodsName.setText("");
		}
		if(Utils.isNotEmpty(storeName)){
			holder.storeName.setText(storeName);
		}
		ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getDefault_image_small()), holder.goodsImage, ImageOptionsUtils.options);
		// startActivityForResult with request code 0 needs the context to be an Activity; any
		// other context makes the cast throw ClassCastException on tap.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SingleGoodsActivity.class);
				intent.putExtra("goodsId", bean.getGoods_id());
				((Activity)context).startActivityForResult(intent, 0);
			}
		});
		return view;
	}
	
	class ViewHolder {
		public TextView price;
		public TextView goodsName;
		public TextView storeName;
		public ImageView goodsImage;
	}

	public List<NearGoodsDto> getGoodsDtos() {
		return goodsDtos;
	}

	/**
	 * Does not notify the list view; call refresh afterwards.
	 */
	public void setGoodsDtos(List<NearGoodsDto> goodsDtos) {
		this.goodsDtos = goodsDtos;
	}
	
}
