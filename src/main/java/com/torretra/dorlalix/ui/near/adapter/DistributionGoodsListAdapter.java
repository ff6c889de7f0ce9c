/*
 * Shows NearGoodsDto items as cells with a thumbnail, a price and badge icons driven by string
 * flags. The thumbnail loads through the shared Universal Image Loader instance using one static
 * options object. Each getView also sizes the thumbnail to a square one third of the screen width
 * minus four margins, and sizes the badges to one eighth of that. Tapping a cell that has a goods
 * id opens SingleGoodsActivity for a result, so the context passed in must be an Activity. setList
 * swaps the backing list; the list view shows the new list after notifyDataSetChanged.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class DistributionGoodsListAdapter extends BaseAdapter {

	private static final String TAG = "NearGoodsListAdapter";
	/**
	 * Shared by all instances: caches images in memory and on disk, and shows the zxy drawable
	 * while an image loads and when its URI is empty.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).showImageForEmptyUri(R.drawable.zxy)					
	.showStubImage(R.drawable.zxy).cacheOnDisc(true)
	.build();
	private LayoutInflater inflater = null;
	private List<NearGoodsDto> list = null;
	public DistributionGoodsListAdapter(Context context, List<NearGoodsDto> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// photoSize is the display width minus two item margins minus three IMAGE_MARGIN gaps,
		// each converted by dip2px; for example, if dip2px gives 30 and 9 on a 1080 display, the
		// result is 1080 - 60 - 27 = 993.
		photoSize = ImageUtils.getDisplayWidth(context)- ImageUtils.dip2px(context,context.getResources().getDimension(R.dimen.near_list_item_margin)) *2
				- ImageUtils.dip2px(context, IMAGE_MARGIN) * 3;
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
		return position;
	}

	public List<NearGoodsDto> getList() {
		return list;
	}

	public void setList(List<NearGoodsDto> list) {
		// Replaces the reference only; rows already on screen keep their old data until the
		// adapter is notified.
		this.list = list;
	}

	private int photoSize;
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_nearby_goods_list_item, null);
			holder = new ViewHolder();
			holder.moneyTv = (TextView) view.findViewById(R.id.moneyTv);
			holder.imageIV = (ImageView) view.findViewById(R.id.imageIV);
			holder.imgIdentity = (ImageView) view.findViewById(R.id.iv_has_identity);
			holder.login_status = (TextView) view.findViewById(R.id.login_status);
			holder.video_marker = (ImageView) view.findViewById(R.id.video_marker);
			holder.iv_identification = (ImageView) view.findViewById(R.id.iv_identification);
			holder.iv_guarantee = (ImageView) view.findViewById(R.id.iv_guarantee); // 担保
			holder.iv_expert_status = (ImageView) view.findViewById(R.id.iv_expert_status); // 专家
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Declared final so the click listener created below can read this row's item.
		final NearGoodsDto bean = list.get(position);

		
			// An empty goods id hides the price, and the same test stops the click from opening
			// the goods page.
			if (StringUtil.isStrEmpty(bean.getGoods_id())) {
				holder.moneyTv.setVisibility(View.GONE);
			} else {
				holder.moneyTv.setVisibility(View.VISIBLE);
				holder.moneyTv.setText(IntervalUtil.getPrice(bean.getPrice()));
				
			}
			ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getDefault_image_small()), holder.imageIV,
					options);	
			// The identity badge shows only for the exact string "1"; null, empty or any other
			// value hides it.
			if (Utils.isNotEmpty(bean.getHas_identity()) && "1".equals(bean.getHas_identity())) {
				holder.imgIdentity.setVisibility(View.VISIBLE);
				} else {
					holder.imgIdentity.setVisibility(View.GONE);
				}
			if (Utils.isNotEmpty(bean.getIdentification()) && bean.getIdentification().equals("1")) {
				holder.iv_identification.setVisibility(View.VISIBLE);
				} else {
					holder.iv_identification.setVisibility(View.GONE);
				}
			// The guarantee flag is read as an integer and shown when positive, so "2" shows the
			// badge and "0" hides it.
			if (!TextUtils.isEmpty(bean.getGuarantee()) && Integer.parseInt(bean.getGuarantee()) > 0) {
				holder.iv_guarantee.setVisibility(View.VISIBLE);
			} else {
				holder.iv_guarantee.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean.getExpert_status()) && bean.getExpert_status().equals("1")) {
				holder.iv_expert_status.setVisibility(View.VISIBLE);
			} else {
				holder.iv_expert_status.setVisibility(View.GONE);
			}
			// Any non-null video URL, even an empty one, shows the video marker.
			if(bean.getVedio_url()==null){
				holder.video_marker.setVisibility(View.GONE);
			}else{
				holder.video_marker.setVisibility(View.VISIBLE);
			}
			// A new listener is set on each bind, so a recycled row always opens the item it
			// currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtil.isStrEmpty(bean.getGoods_id())) {
						Intent i = new Intent(context,SingleGoodsActivity.class);
						i.putExtra("goodsId", bean.getGoods_id());
						((Activity) context).startActivityForResult(i, 0);
					}
				}
			});
		
		

		// The screen width is read from the default display on every bind, not cached.
		Point size = new Point();
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display d=wm.getDefaultDisplay();
		d.getSize(size);
		int width=size.x;
		// The cast requires the thumbnail's parent in the layout to be a FrameLayout.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.imageIV.getLayoutParams();
		// getDimension returns pixels; with a width of 1080 and a 15 px margin, the side is (1080
		// - 60) / 3 = 340, and height gets the same value.
		lp.width=(int) ((width - 4 * context.getResources().getDimension(R.dimen.near_list_item_margin)) / 3);
		lp.height=(int) ((width - 4 * context.getResources().getDimension(R.dimen.near_list_item_margin)) / 3);
		holder.imageIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.imageIV.setLayoutParams(lp);
		// badge icons are one eighth of the image width
		LinearLayout.LayoutParams lpicon=(LinearLayout.LayoutParams) holder.iv_identification.getLayoutParams();
		// Continuing the example, 340 / 8 = 42.5, which the int cast truncates to a 42 px square
		// badge.
		lpicon.width = (int) (((width - 4 * context.getResources().getDimension(R.dimen.near_list_item_margin)) / 3)/8);
		lpicon.height=lpicon.width;
		lpicon.bottomMargin=1;
		// One LayoutParams object is shared by all three badges, so they get the same size and a 1
		// px bottom margin, and a later change to it affects all three.
		holder.iv_identification.setLayoutParams(lpicon);
		holder.iv_guarantee.setLayoutParams(lpicon);
		holder.iv_expert_status.setLayoutParams(lpicon);
		
		return view;
		
	}
	
	class ViewHolder {
		public ImageView imageIV;
		public TextView moneyTv;
		public ImageView imgIdentity;
		public TextView login_status;
		public ImageView video_marker;
		public ImageView iv_guarantee; // 担保
		public ImageView iv_identification; // 实名
		public ImageView iv_expert_status; // 专家
	}
	
	private Context context;
	 /**
	  * A gap in dp, used only in the photoSize calculation, where dip2px converts it to pixels.
	  */
	 private static int IMAGE_MARGIN = 3;
}
