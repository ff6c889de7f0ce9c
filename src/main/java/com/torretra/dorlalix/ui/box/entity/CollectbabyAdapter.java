/*
 * Turns a list of collected-goods records into rows with an image, goods name, store name, price,
 * collect count and an identity badge. When isSendCollect is true, each row's send button packs
 * the goods into a tagged string, returns it to the hosting Activity as an OK result and finishes
 * that Activity. setData only swaps the list reference, so refresh must follow before the list
 * redraws.
 */
package com.torretra.dorlalix.ui.box.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectbabyAdapter extends BaseAdapter {
	private Activity context;
	private List<CollectbabyObject> list_collectbaby;
	private boolean isSendCollect;
	private LayoutInflater inflater = null;
	public DisplayImageOptions options;
	{
	// Same caching as the store adapter, with a different placeholder image.
	options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)//设置下载的图片是否缓存在内存中
	.showImageForEmptyUri(R.drawable.zxy)//设置图片Uri为空或是错误的时候显示的地址
	.showStubImage(R.drawable.zxy)          //设置图片在加载或显示错误时的默认占位资源
	.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
	.build();//构建完成
	}
	public CollectbabyAdapter(Activity context,List<CollectbabyObject> list_colloctgoods,boolean isSendCollect) {
		this.context=context;
		this.list_collectbaby=list_colloctgoods;
		this.isSendCollect=isSendCollect;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Does not notify the list view; call refresh afterwards, or getCount and getView read the new
	 * list while the old rows stay on screen.
	 */
	public void setData(List<CollectbabyObject> list_collectbaby){
		this.list_collectbaby=list_collectbaby;
	}
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list_collectbaby.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the record, so callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collectbaby_list_item, null);
			holder.iv_collect_header = (ImageView) convertView.findViewById(R.id.iv_collect_header);
			holder.tv_collect_goods_name = (TextView) convertView.findViewById(R.id.tv_collect_goods_name);
			holder.tv_collect_store_name = (TextView) convertView.findViewById(R.id.tv_collect_store_name);
			holder.tv_collect_price = (TextView) convertView.findViewById(R.id.tv_collect_price);
			holder.tv_collect_collects = (TextView) convertView.findViewById(R.id.tv_collect_collects);
			holder.btn_send = (Button) convertView.findViewById(R.id.btn_store_send);
			holder.icon_identify = (ImageView) convertView.findViewById(R.id.icon_identify);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CollectbabyObject cbaby_obj = list_collectbaby.get(position);
		 ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(cbaby_obj.getDefault_image()),holder.iv_collect_header,options);
		holder.tv_collect_goods_name.setText(cbaby_obj.getGoods_name());
		holder.tv_collect_store_name.setText(cbaby_obj.getStore_name());
		// The button is hidden first so a recycled row never keeps a visible button; the branch
		// below then sets the final state.
		holder.btn_send.setVisibility(View.GONE);
		if (isSendCollect) {
			holder.btn_send.setVisibility(View.VISIBLE);
			holder.btn_send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					StringBuffer sb=new StringBuffer();
					// Five pipe-separated fields: image, goods name, goods id, price and the type
					// "goods". The price is a number, so 12.5 is appended as "12.5".
					sb.append("<COL>").append(cbaby_obj.getDefault_image()).append("|").append(cbaby_obj.getGoods_name()).append("|").append(cbaby_obj.getGoods_id()).append("|").append(cbaby_obj.getPrice()).append("|").append("goods").append("</COL>");
					intent.putExtra("collect", sb.toString());
					context.setResult(Activity.RESULT_OK, intent);
					context.finish();
				}
			});
		} else {
			holder.btn_send.setVisibility(View.GONE);
		}
		//field3 price 
		if (cbaby_obj.getPrice()==0.00) {
			holder.tv_collect_price.setText("\u00a5面议");
		}else{
			// Prices are rounded up to whole units and set off by a tab, so 12.01 shows as "¥\t13"
			// and 12.0 as "¥\t12".
			holder.tv_collect_price.setText("\u00a5\t"+(int)Math.ceil(cbaby_obj.getPrice()));
		}
		//field4 collects
		holder.tv_collect_collects.setText("收藏人气: "+cbaby_obj.getCollects());
		//达人认证
		if (Utils.isNotEmpty(cbaby_obj.getHas_identity())&&cbaby_obj.getHas_identity().equals("1")) {
			holder.icon_identify.setVisibility(View.VISIBLE);
		}else{
			holder.icon_identify.setVisibility(View.GONE);
		}
		return convertView;
	}
	public  class ViewHolder {
		public ImageView iv_collect_header;
		public TextView tv_collect_goods_name;
		public TextView tv_collect_store_name;
		public TextView tv_collect_price;
		public TextView tv_collect_collects;
		public Button btn_send;
		public ImageView icon_identify;
	}
}
