/*
 * Binds a store's goods DTOs to rows with a thumbnail, a plain price, a fake-check badge and a
 * video icon, and opens the goods detail screen on tap. getView inflates and caches a row's views
 * in a ViewHolder or reuses a recycled row, then resets every view from the DTO at that position.
 * Unlike the nearby list, no member discount is applied, and only the thumbnail is resized from
 * the screen width.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

/**
 * 附近商品列表
 * 
 * 
 */
public class NearStoreGoodsAdapter extends BaseAdapter {
	private static final String TAG = "NearGoodsListAdapter";
	private LayoutInflater inflater = null;
	private List<NearGoodsDto> list = null;
	private Context context;
	private int photoSize;
	/**
	 * Static, so every instance of this adapter shares one set of options: the zxy stub for
	 * loading and empty URLs, with memory and disk caching.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).showImageForEmptyUri(R.drawable.zxy)
			.showStubImage(R.drawable.zxy).cacheOnDisc(true).build();

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public NearStoreGoodsAdapter(Context context, List<NearGoodsDto> goodslstDto) {
		super();
		this.list = goodslstDto;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Display width minus two item margins through dip2px and three 3dp gaps.
		photoSize = ImageUtils.getDisplayWidth(context)
				- ImageUtils.dip2px(context,
						context.getResources().getDimension(
								R.dimen.near_list_item_margin)) * 2
				- ImageUtils.dip2px(context, 3.0F) * 3;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the DTO; getList() gives the items.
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
		// Replaces the reference only; notifyDataSetChanged() must follow for the rows to redraw.
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled view, the goodslist layout is inflated and its child lookups are stored
		// in the holder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goodslist, null);
			holder = new ViewHolder();
			holder.moneyTv = (TextView) convertView.findViewById(R.id.moneyTv);
			holder.imageIV = (ImageView) convertView.findViewById(R.id.imageIV);
			holder.imgIdentity = (ImageView) convertView
					.findViewById(R.id.iv_has_identity);
			holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NearGoodsDto bean = list.get(position);

		// Goods with no id show no price and ignore taps.
		if (StringUtil.isStrEmpty(bean.getGoods_id())) {
			holder.moneyTv.setVisibility(View.GONE);
		} else {
			holder.moneyTv.setVisibility(View.VISIBLE);
			// The price is always shown without a discount or strike-through here.
			holder.moneyTv.setText(IntervalUtil.getPrice(bean.getPrice()));
		}
		// Loads the small default image asynchronously into the reused ImageView.
		ImageLoader.getInstance().displayImage(
				CommonUtils.parseImgUrl(bean.getDefault_image_small()),
				holder.imageIV, options);
		
		// 加载识假码标识
		if (Utils.isNotEmpty(bean.getHas_identity())) {
			// Only the exact value "1" shows the badge; anything else, including empty, hides it.
			if ("1".equals(bean.getHas_identity())) {
				holder.imgIdentity.setVisibility(View.VISIBLE);
			} else {
				holder.imgIdentity.setVisibility(View.GONE);
			}
		} else {
			holder.imgIdentity.setVisibility(View.GONE);
		}
		// 判断是否有视频
		if (Utils.isNotEmpty(bean.getVedio_url())) {
			// An empty URL and the literal string "null" both hide the video icon.
			if (bean.getVedio_url().equals("null")) {
				holder.iv_video.setVisibility(View.GONE);
			} else {
				holder.iv_video.setVisibility(View.VISIBLE);
			}
		} else {
			holder.iv_video.setVisibility(View.GONE);
		}

		
		//商品详情页
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures this row's DTO on each bind; the context must be an
				// Activity for startActivityForResult, which uses request code 0.
				if (!StringUtil.isStrEmpty(bean.getGoods_id())) {					
					Intent intent = new Intent(context,SingleGoodsActivity.class);
					intent.putExtra("goodsId", bean.getGoods_id());
					((Activity) context).startActivityForResult(intent, 0);
				}
			}
		});
		
		// The screen width is read on every bind to size the square thumbnail.
		Point size = new Point();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageIV.getLayoutParams(); 
        // Pixels from getDimension, e.g. width 720 and margin 12 give (720 - 48) / 3 = 224px per
        // side, cropped to fill.
        params.width =(int)((width -4* context.getResources().getDimension(R.dimen.near_list_item_margin))/3);
        params.height =(int) ((width -4* context.getResources().getDimension(R.dimen.near_list_item_margin))/3);
        holder.imageIV.setScaleType(ScaleType.CENTER_CROP);
        holder.imageIV.setLayoutParams(params);
		return convertView;
	}

	/**
	 * Caches the row's child views found at inflation so reused rows avoid findViewById.
	 */
	class ViewHolder {
		public TextView moneyTv;
		public ImageView imageIV;
		public ImageView imgIdentity;
		public ImageView iv_video;
	}

}
