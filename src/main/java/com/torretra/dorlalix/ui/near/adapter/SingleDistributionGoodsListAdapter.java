/*
 * Shows a store's goods as square image cells sized to a third of the screen width minus margins,
 * each with a price, a verification badge and a video marker. Entries with an empty goods id act
 * as empty placeholders: their price is hidden and tapping them does nothing, while real goods
 * open SingleGoodsActivity for a result. Views are cached in a ViewHolder stored as the row's tag,
 * and the list is held by reference, so setList replaces it without notifying the list view.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SingleDistributionGoodsListAdapter extends BaseAdapter {
	private static final String TAG = "SingleDistributionGoodsListAdapter";
	/**
	 * Shared by all instances: memory and disk caching, with the zxy drawable shown while loading
	 * and for an empty URI.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.zxy).showStubImage(R.drawable.zxy).cacheOnDisc(true).build();
	private LayoutInflater inflater = null;
	private List<NearGoodsDto> list = null;
	private Context context;
	private int photoSize;

	public SingleDistributionGoodsListAdapter(Context context,
			List<NearGoodsDto> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Fixed at construction from the display width minus twice the near_list_item_margin
		// dimension and three 3dp gaps, each passed through ImageUtils.dip2px.
		photoSize = (ImageUtils.getDisplayWidth(context) - ImageUtils.dip2px(context, context.getResources().getDimension(R.dimen.near_list_item_margin))*2-ImageUtils.dip2px(context, (float)3.0)*3);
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view==null) {
			view = inflater.inflate(R.layout.fragment_nearby_goods_list_item, null);
			holder = new ViewHolder();
			holder.moneyTv = (TextView) view.findViewById(R.id.moneyTv);
			holder.imageIV = (ImageView) view.findViewById(R.id.imageIV);
			holder.imgIdentity = (ImageView)view.findViewById(R.id.iv_has_identity);
			holder.login_status = (TextView)view.findViewById(R.id.login_status);
			holder.video_marker = (ImageView)view.findViewById(R.id.video_marker);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		
		final NearGoodsDto bean = list.get(position);
		if (StringUtil.isStrEmpty(bean.getGoods_id())) { // 空的占位商品不显示价格
			holder.moneyTv.setVisibility(View.GONE);
		} else {
			holder.moneyTv.setVisibility(View.VISIBLE);
			// Real goods show the price formatted by IntervalUtil.getPrice; visibility is reset
			// both ways because rows are recycled.
			holder.moneyTv.setText(IntervalUtil.getPrice(bean.getPrice()));
		}
		ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getDefault_image_small()), holder.imageIV, options);
		
		// Only a has_identity of exactly "1" shows the badge.
		if(Utils.isNotEmpty(bean.getHas_identity()) && "1".equals(bean.getHas_identity())) {//显示认证标示
			holder.imgIdentity.setVisibility(View.VISIBLE);
		}else {
			holder.imgIdentity.setVisibility(View.GONE);
		}
		
		// Any non-null video URL shows the marker, an empty string included.
		if(bean.getVedio_url()==null){
			holder.video_marker.setVisibility(View.GONE);
		}else{
			holder.video_marker.setVisibility(View.VISIBLE);
		}
		
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Placeholder goods with no id ignore taps; for real goods the context must be an
				// Activity, or the cast throws ClassCastException.
				if(!StringUtil.isStrEmpty(bean.getGoods_id())){
					Intent intent = new Intent(context,SingleGoodsActivity.class);
					intent.putExtra("goodsId", bean.getGoods_id());
					((Activity)context).startActivityForResult(intent, 0);
				}
			}
		});
		
		
		
		// The screen size is read on every bind, so each cell follows the current display width.
		Point   size   =  new Point(); 
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getSize(size); 
		int width = size.x;
		
		// The image view's layout params must be FrameLayout params, so its parent in the layout
		// must be a FrameLayout or the cast throws.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageIV.getLayoutParams();
		// Side of a square cell: screen width minus four margins, split in three and truncated; a
		// 1080 px screen with a 15 px margin gives (1080 - 60) / 3 = 340 px, since getDimension
		// already returns pixels.
		params.width = (int) ((width-4*context.getResources().getDimension(R.dimen.near_list_item_margin))/3);
		params.height = (int) ((width-4*context.getResources().getDimension(R.dimen.near_list_item_margin))/3);
		// CENTER_CROP fills the square and crops whatever falls outside its aspect ratio.
		holder.imageIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.imageIV.setLayoutParams(params);
		
		
		return view;
	}
	class ViewHolder {
		public TextView moneyTv;
		public ImageView imageIV;
	    public	ImageView imgIdentity;
	    private TextView login_status;
	    private android.widget.ImageView video_marker;
	}
}
