/*
 * Builds one large row per goods item, showing an auto-cycling square image pager, the name, an
 * identity badge and a price. The price may be struck through and paired with a VIP discounted
 * price, depending on values in shared preferences. The like and collection controls all share the
 * single MyClickListener passed in. Each control carries a tag "position,1" for like or
 * "position,2" for collection, which the listener forwards to myOnClick. Tapping a pager image
 * starts SingleGoodsActivity for that goods id through startActivityForResult, so the context must
 * be an Activity.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.Constants;
import android.app.Activity;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.framework.utils.DensityUtils;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.GoodsImageDto;
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImageAutoCycleViewPager;

import java.util.ArrayList;
import java.util.List;

public class AllGoodsAdapter extends BaseAdapter {	
	List<NearGoodsDto> goodsDtos = null;
	private LayoutInflater inflater = null;
	private String[] mris;
	private int[] imageId = { R.drawable.zxy };
	ViewHolder holder = null;
	private Context context;
	
	/**
	 * Casts the clicked view's tag to String before calling myOnClick, so it must only be attached
	 * to views whose tag is set as a string, as getView does.
	 */
	public static abstract class MyClickListener implements View.OnClickListener{
		
		public abstract void myOnClick(String position ,View v);
		@Override
		public void onClick(View v) {
			myOnClick((String) v.getTag(),v);
			
		}

}
	private MyClickListener mListener;
	public AllGoodsAdapter(Context context, List<NearGoodsDto> list,MyClickListener listener) {
		this.goodsDtos = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		mListener=listener;
	}

	

	@Override
	public int getCount() {
		return goodsDtos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the NearGoodsDto at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Redraws the list after the goods list has been changed through setGoodsDtos or getGoodsDtos.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	class ViewHolder {
		public ImageAutoCycleViewPager gallery;
		public LinearLayout ovalLayout; // 圆点容器
		public TextView price;//原价
		public TextView tv_price_dis;//折扣价
		public TextView goodsName;
		public ImageView iv_like;
		public ImageView iv_colletion;
		public ImageView icon_identify1;
		public TextView tv_like, tv_colletion;
		public LinearLayout likeLayout,colletionLayout;
	}
	

	@Override
	public View getView(int position, View vi,
			ViewGroup parent) {
		// The convert view is ignored and a new row is inflated on every call, so each row starts
		// from the layout's default state.
		View view =inflater.inflate(R.layout.activity_all_goods_big_item, null);
		holder = new ViewHolder();
		holder.gallery = (ImageAutoCycleViewPager) BaseViewHolder.get(view, R.id.adgallery);
		holder.ovalLayout = (LinearLayout) BaseViewHolder.get(view, R.id.ovalLayout);
		holder.price=(TextView)BaseViewHolder.get(view, R.id.tv_price);
		holder.tv_price_dis=(TextView)BaseViewHolder.get(view, R.id.tv_price_dis);
		holder.goodsName=(TextView)BaseViewHolder.get(view, R.id.tv_goods_name);
		holder.iv_like=(ImageView)BaseViewHolder.get(view, R.id.iv_like);
		holder.tv_like=(TextView)BaseViewHolder.get(view, R.id.tv_like);
		holder.iv_colletion=(ImageView)BaseViewHolder.get(view, R.id.iv_colletion);
		holder.tv_colletion=(TextView)BaseViewHolder.get(view, R.id.tv_colletion);
		holder.icon_identify1=(ImageView)BaseViewHolder.get(view, R.id.icon_identify1);
		holder.likeLayout=(LinearLayout)BaseViewHolder.get(view, R.id.layout_like);
		holder.colletionLayout=(LinearLayout)BaseViewHolder.get(view, R.id.layout_colletion);
		
		NearGoodsDto bean = goodsDtos.get(position);

		// The price is shown only when it is non-null and the layout has a price view.
		if (Utils.isNotNull(bean.getPrice()) && (holder.price!=null)) {
			if (bean.getPrice() > 0) {
				String isVip=SharedPreferencesUtils.loadPreference("VIP", "");
				String disStr=SharedPreferencesUtils.loadPreference("VIP_DIS", "");			
				String store_id=SharedPreferencesUtils.loadPreference("STORE_ID");
				String app_id=SharedPreferencesUtils.loadPreference(Constants.USER_ID);	
				// When the stored STORE_ID equals the current user id, the plain price is shown
				// with no discount, whatever the VIP setting.
				if (store_id.equals(app_id)) {
					holder.tv_price_dis.setVisibility(View.GONE);
					holder.price.setText(IntervalUtil.getPrice(bean.getPrice()));
					// Clearing all paint flags removes the strike-through and the anti-alias flag.
					holder.price.getPaint().setFlags(0);
					
				}else {
					// Any non-empty VIP value other than "0" counts as VIP; VIP_DIS is then parsed
					// as the multiplier.
					if (!TextUtils.isEmpty(isVip)&&!isVip.equals("0")) {	
						
						double dis=Double.parseDouble(disStr);
						holder.price.setText(IntervalUtil.getPrice(bean.getPrice()));
						holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加中间横线	
						// The discounted price is rounded up. For example, price 199 with VIP_DIS
						// "0.85" gives 169.15, which ceil turns into 170.
						int price_dis = (int) Math.ceil(bean.getPrice()*dis);
						holder.tv_price_dis.setVisibility(View.VISIBLE);
						holder.tv_price_dis.setText(IntervalUtil.getPrice(price_dis));
						
					}else {
						holder.tv_price_dis.setVisibility(View.GONE);
						holder.price.setText(IntervalUtil.getPrice(bean.getPrice()));
						holder.price.getPaint().setFlags(0);
					}
				}
			
			} else {
				// A price of zero or less is shown as is, with no discount line.
				holder.tv_price_dis.setVisibility(View.GONE);
				holder.price.setText(IntervalUtil.getPrice(bean.getPrice()));
				holder.price.getPaint().setFlags(0);
			}
		}
		if (Utils.isNotEmpty(bean.getGoods_name())) {
			holder.goodsName.setText(bean.getGoods_name());
		}
		if (Utils.isNotNull(bean)) {
			goodsGallery(bean.getImage(), holder,bean.getGoods_id());
		}
		if (Utils.isNotEmpty(bean.getHas_identity())&&bean.getHas_identity().equals("1")) {
			holder.icon_identify1.setVisibility(View.VISIBLE);
		}else {
			holder.icon_identify1.setVisibility(View.GONE);
		}
		
		// For row 3 this tag is "3,1" and the collection tag below is "3,2". The icon, the text
		// and the layout carry the same tag, so tapping any of them reports the same row and
		// action.
		String paramsLike=(position+"")+","+1;
		holder.iv_like.setOnClickListener(mListener);
		holder.iv_like.setTag(paramsLike);
		
		holder.likeLayout.setOnClickListener(mListener);
		holder.likeLayout.setTag(paramsLike);
		
		holder.tv_like.setOnClickListener(mListener);
		holder.tv_like.setTag(paramsLike);
		
		String colletion=(position+"")+","+2;
		
		holder.iv_colletion.setOnClickListener(mListener);
		holder.iv_colletion.setTag(colletion);
		
		holder.tv_colletion.setOnClickListener(mListener);
		holder.tv_colletion.setTag(colletion);
		
		holder.colletionLayout.setOnClickListener(mListener);
		holder.colletionLayout.setTag(colletion);
		
		return view;
	}

	/**
	 * Fills the pager with the goods' small image URLs and opens that goods item when an image is
	 * tapped; an empty image list returns early and leaves the pager unset.
	 */
	private void goodsGallery(List<GoodsImageDto> goodsImageDtos, ViewHolder holder,final String goodsId) {
		if (Utils.isEmpty(goodsImageDtos)) {
			return;
		}
		List<String> urls = new ArrayList<String>();
		mris = new String[goodsImageDtos.size()];
		for (int i = 0; i < goodsImageDtos.size(); i++) {
			mris[i] = CommonUtils.parseImgUrl(goodsImageDtos.get(i).getImage_url_small());
			urls.add(goodsImageDtos.get(i).getImage_url_small());
		}	
		// The pager is square and spans the screen width minus 10dp on each side. For example, on
		// a 1080px screen at density 3 this gives 1080 − 60 = 1020px per side.
		int width=DensityUtils.getScreenW(context)-DensityUtils.dip2px(context, 10) * 2;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, 
				width);
		holder.gallery.setLayoutParams(layoutParams);
		holder.gallery.setAdapter(false, urls, 
				new ImageAutoCycleViewPager.AutoOnItemClickListener() {							
					@Override
					public void onItemClick(int curIndex) {
						 // The tapped image index is not used; every image opens the same goods id
						 // captured in this call.
						 Intent intent = new Intent(context, SingleGoodsActivity.class);
                         intent.putExtra("goodsId", goodsId);
                         ((Activity) context).startActivityForResult(intent, 0);					
					}
				});				
	}

	public List<NearGoodsDto> getGoodsDtos() {
		return goodsDtos;
	}

	/**
	 * Replaces the list without redrawing; call refresh afterwards.
	 */
	public void setGoodsDtos(List<NearGoodsDto> goodsDtos) {
		this.goodsDtos = goodsDtos;
	}
}
