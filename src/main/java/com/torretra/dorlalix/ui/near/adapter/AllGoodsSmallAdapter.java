/*
 * Builds small goods cells, each with a square image, a name, an identity badge and a price. The
 * price follows the same store-owner and VIP discount rules as the large goods rows. Tapping a
 * cell starts SingleGoodsActivity for that goods id through startActivityForResult. Images load
 * through Universal Image Loader with the shared static options, which show default_image while
 * loading and on failure.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.Constants;
import android.app.Activity;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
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
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllGoodsSmallAdapter extends BaseAdapter {	
	List<NearGoodsDto> goodsDtos = null;
	private LayoutInflater inflater = null;
	ViewHolder holder = null;
	private Context context; //上下文
	private int photoSize;
	/**
	 * Shared by every instance; images are cached in memory and on disk, and EXIF orientation is
	 * applied when decoding.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
		.showImageOnFail(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	
	public AllGoodsSmallAdapter(Context context, List<NearGoodsDto> list) {
		this.goodsDtos = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Screen width minus two list margins and three 3dp gaps; each image takes half of this.
		// For example, 1080px with 30px margins at density 3 gives 1080 − 60 − 27 = 993, so each
		// image side is 496 after integer division.
		photoSize = ImageUtils.getDisplayWidth(context)
				- (context.getResources()
						.getDimensionPixelSize(R.dimen.near_list_item_margin) * 2)
				- (ImageUtils.dip2px(context, 3) * 3);
	}

	@Override
	public int getCount() {
		return goodsDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView price;//原价
		public TextView tv_hot_goods_price_dis;//折扣价
		public TextView goodsName;
		public ImageView goodsImage;
		public ImageView icon_identify2;
	}
	

	@Override
	public View getView(int position, View curview,
			ViewGroup parent) {
		View view = curview;
		// The recycled view is kept, but the holder is rebuilt and its views looked up again on
		// every call.
		if (curview == null) {
			view =inflater.inflate(R.layout.activity_all_goods_small_item, null);
		}
		holder = new ViewHolder();
		holder.price=(TextView)BaseViewHolder.get(view, R.id.tv_hot_goods_price);
		holder.tv_hot_goods_price_dis=(TextView)BaseViewHolder.get(view, R.id.tv_hot_goods_price_dis);
		holder.goodsName=(TextView)BaseViewHolder.get(view, R.id.tv_hot_goods_name);
		holder.goodsImage=(ImageView)BaseViewHolder.get(view, R.id.iv_hot_goods);
		holder.icon_identify2=(ImageView)BaseViewHolder.get(view, R.id.icon_identify2);
		final NearGoodsDto bean = goodsDtos.get(position);
		if (Utils.isNotNull(bean.getPrice()) && (holder.price!=null)) {
			if (bean.getPrice() > 0) {
				String isVip=SharedPreferencesUtils.loadPreference("VIP", "");
				String disStr=SharedPreferencesUtils.loadPreference("VIP_DIS", "");			
				String store_id=SharedPreferencesUtils.loadPreference("STORE_ID");
				String app_id=SharedPreferencesUtils.loadPreference(Constants.USER_ID);
				if (store_id.equals(app_id)) {
					holder.tv_hot_goods_price_dis.setVisibility(View.GONE);
					holder.price.setText(IntervalUtil.getPrice(bean.getPrice()));
					// Because rows are recycled, the flags are cleared here so that a row
					// previously struck through does not keep the line.
					holder.price.getPaint().setFlags(0);
				}else {
					if (!TextUtils.isEmpty(isVip)&&!isVip.equals("0")) {		
						
						// For example, price 100 with VIP_DIS "0.88" gives 88, and ceil leaves it
						// at 88.
						double dis=Double.parseDouble(disStr);
						holder.price.setText(IntervalUtil.getPrice(bean.getPrice()));
						holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加中间横线
						int price_dis = (int) Math.ceil(bean.getPrice()*dis);
						holder.tv_hot_goods_price_dis.setVisibility(View.VISIBLE);
						holder.tv_hot_goods_price_dis.setText(IntervalUtil.getPrice(price_dis));						
					}else {
						holder.tv_hot_goods_price_dis.setVisibility(View.GONE);
						holder.price.setText(IntervalUtil.getPrice(bean.getPrice()));
						holder.price.getPaint().setFlags(0);
					}
				}
				
			
			} else {
				// A price of zero or less is shown as is and hides any discount view left over
				// from a recycled row.
				holder.tv_hot_goods_price_dis.setVisibility(View.GONE);
				holder.price.setText(IntervalUtil.getPrice(bean.getPrice()));
				holder.price.getPaint().setFlags(0);
			}
		}
		// The name is written when non-empty and cleared otherwise, so a recycled row does not keep
		// its previous text for a goods item without a name.
		if (Utils.isNotEmpty(bean.getGoods_name())) {
			holder.goodsName.setText(bean.getGoods_name());
		} else {
			holder.goodsName.setText("");
		}
		if (Utils.isNotEmpty(bean.getHas_identity())&&bean.getHas_identity().equals("1")) {
			holder.icon_identify2.setVisibility(View.VISIBLE);
		}else {
			// The badge is hidden explicitly so a recycled row that showed it does not keep it.
			holder.icon_identify2.setVisibility(View.GONE);
		}
		
		// A new listener captures this row's bean and replaces the listener of the recycled view,
		// so taps always open the goods item now shown.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SingleGoodsActivity.class);
                intent.putExtra("goodsId", bean.getGoods_id());
                ((Activity) context).startActivityForResult(intent, 0);
			}
		});
		// The cast requires the image's parent in the item layout to be a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.goodsImage
				.getLayoutParams();
		params.width = photoSize/2;
		params.height = photoSize/2;
		holder.goodsImage.setLayoutParams(params);
		
		// The small default image URL is passed through parseImgUrl before loading; the options
		// above supply the placeholder for empty or failed URLs.
		ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getDefault_image_small()), holder.goodsImage ,options);
		return view;
	}

	public List<NearGoodsDto> getGoodsDtos() {
		return goodsDtos;
	}

	public void setGoodsDtos(List<NearGoodsDto> goodsDtos) {
		this.goodsDtos = goodsDtos;
	}
}
