/*
 * Binds a list of nearby goods DTOs to rows, each showing a thumbnail, a price, badge icons and a
 * video marker, and opening the goods detail screen on tap. getView either inflates a new row and
 * caches its child views in a ViewHolder tag, or reuses a recycled row, then sets every view's
 * state from the DTO at that position. The price shown depends on preferences read at bind time: a
 * user whose id matches the stored store id sees the plain price, and a VIP member sees the
 * struck-through price beside a discounted one. Thumbnail and badge sizes are recomputed from the
 * screen width on every bind.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.Constants;
import android.app.Activity;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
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

/**
 * 附近商品列表
 * 
 * 
 */
public class NearGoodsListAdapter extends BaseAdapter {
	private static final String TAG = "NearGoodsListAdapter";
	private LayoutInflater inflater = null;
	private List<NearGoodsDto> list = null;
	private Context context;
	private int photoSize;
	/**
	 * Built once per adapter: the zxy drawable is shown while an image loads and when the URL is
	 * empty, and loaded images are cached in memory and on disk.
	 */
	public DisplayImageOptions options;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public NearGoodsListAdapter(Context context,
			List<NearGoodsDto> goodslstDto) {
		super();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.zxy)
				.showStubImage(R.drawable.zxy).cacheOnDisc(true).build();
		this.list = goodslstDto;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Display width minus two item margins, each passed through dip2px, minus three 3dp gaps.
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
		// Returns the position itself, not the DTO; callers that need the item read it through
		// getList().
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
		// Only swaps the reference; the caller must still call notifyDataSetChanged() for visible
		// rows to redraw.
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the row is inflated and its
		// lookups are cached once in a holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_nearby_goods_list_item, null);
			holder = new ViewHolder();
			holder.moneyTv = (TextView) convertView.findViewById(R.id.moneyTv);
			holder.moneyTv_dis = (TextView) convertView
					.findViewById(R.id.moneyTv_dis);
			holder.imageIV = (ImageView) convertView.findViewById(R.id.imageIV);
			holder.imgIdentity = (ImageView) convertView
					.findViewById(R.id.iv_has_identity);
			holder.login_status = (TextView) convertView.findViewById(R.id.login_status);
			holder.video_marker = (ImageView) convertView.findViewById(R.id.video_marker);
			holder.iv_identification = (ImageView) convertView
					.findViewById(R.id.iv_identification);
			holder.iv_guarantee = (ImageView) convertView
					.findViewById(R.id.iv_guarantee);
			holder.iv_expert_status = (ImageView) convertView
					.findViewById(R.id.iv_expert_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NearGoodsDto bean = list.get(position);
		// A DTO with no goods id gets no price at all, and its row click does nothing.
		if (StringUtil.isStrEmpty(bean.getGoods_id())) {
			holder.moneyTv.setVisibility(View.GONE);
			holder.moneyTv_dis.setVisibility(View.GONE);
		} else {
			holder.moneyTv.setVisibility(View.VISIBLE);
			// Preferences are read again on every bind, so a change in VIP status or discount
			// shows on the next redraw without rebuilding the adapter.
			String vip = SharedPreferencesUtils.loadPreference("VIP", "");
			String dis = SharedPreferencesUtils.loadPreference("VIP_DIS", "");
			String store_id = SharedPreferencesUtils.loadPreference("STORE_ID");
			String user_id = SharedPreferencesUtils
					.loadPreference(Constants.USER_ID);
			// A price of zero or less skips all discount handling and is shown as is.
			if (bean.getPrice() > 0) {
				// 计算会员折扣价格
				if (store_id.equals(user_id)) {
					// When the stored store id equals the current user id, the undiscounted price
					// is shown with no strike-through.
					holder.moneyTv_dis.setVisibility(View.GONE);
					holder.moneyTv.setText(IntervalUtil.getPrice(bean.getPrice()));
					holder.moneyTv.getPaint().setFlags(0);
				} else if (!TextUtils.isEmpty(vip) && !vip.equals("0")) {
					// Whenever VIP is set and is not "0", VIP_DIS is expected to hold a number
					// that Double.parseDouble can read.
					double discount = Double.parseDouble(dis);
					holder.moneyTv.setText(IntervalUtil.getPrice(bean.getPrice()));
					holder.moneyTv.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					holder.moneyTv_dis.setVisibility(View.VISIBLE);
					// The discounted price is rounded up, e.g. price 999 with discount 0.85 gives
					// 849.15, which becomes 850.
					holder.moneyTv_dis.setText(IntervalUtil.getPrice((int)Math.ceil(bean.getPrice() * discount)));
				} else {
					holder.moneyTv_dis.setVisibility(View.GONE);
					holder.moneyTv.setText(IntervalUtil.getPrice(bean.getPrice()));
					// Resetting the paint flags clears a strike-through left over from a VIP row
					// that this recycled view showed before.
					holder.moneyTv.getPaint().setFlags(0);
				}
			} else {
				holder.moneyTv_dis.setVisibility(View.GONE);
				holder.moneyTv.setText(IntervalUtil.getPrice(bean.getPrice()));
				holder.moneyTv.getPaint().setFlags(0);
			}
		}

		// The image loader handles async loading into the reused ImageView; the holder's view is
		// rebound on every call.
		ImageLoader.getInstance().displayImage(
				CommonUtils.parseImgUrl(bean.getDefault_image_small()),
				holder.imageIV, options);
		// The badge is shown only for the exact string "1"; empty, null and any other value hide
		// it.
		if (Utils.isNotEmpty(bean.getHas_identity())) {
			//商品是否有识假码
			if ("1".equals(bean.getHas_identity())) {
				holder.imgIdentity.setVisibility(View.VISIBLE);
			} else {
				holder.imgIdentity.setVisibility(View.GONE);
			}
		} else {
			holder.imgIdentity.setVisibility(View.GONE);
		}
		//是否有视频
		if(bean.getVedio_url()!=null && !bean.getVedio_url().equals("null")){
			// The literal string "null" counts as no video, the same as a null URL.
			holder.video_marker.setVisibility(View.VISIBLE);
		}else{
			holder.video_marker.setVisibility(View.GONE);
		}
		//商品详情页跳转
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is recreated on each bind and captures this position's DTO; the
				// context must be an Activity for the cast below.
				if (!StringUtil.isStrEmpty(bean.getGoods_id())) {
					Intent intent = new Intent(context,SingleGoodsActivity.class);
					intent.putExtra("goodsId", bean.getGoods_id());	
					((Activity)context).startActivityForResult(intent,0);
				}
			}
		});
		// The thumbnail is sized as a square taking a third of the screen width after four item
		// margins.
		Point screenSize = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(screenSize);
        int width = screenSize.x;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageIV.getLayoutParams(); 
        // getDimension returns pixels, e.g. a 1080px-wide screen with a 12px margin gives (1080 -
        // 48) / 3 = 344px per side.
        params.width =(int)((width -4* context.getResources().getDimension(R.dimen.near_list_item_margin))/3);
        params.height =(int) ((width -4* context.getResources().getDimension(R.dimen.near_list_item_margin))/3);
        holder.imageIV.setScaleType(ScaleType.CENTER_CROP);
        holder.imageIV.setLayoutParams(params);
        // The cast requires iv_identification to sit inside a LinearLayout in the item layout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_identification.getLayoutParams(); 
        // The badge is an eighth of the thumbnail side, e.g. 344 / 8 = 43px square.
        lp.width=(int) ((width -4* context.getResources().getDimension(R.dimen.near_list_item_margin))/3/8);
        lp.height=lp.width;
        lp.bottomMargin = 1;
        holder.iv_identification.setLayoutParams(lp);
        
        // The same LayoutParams instance is set on all three badge icons, so they share one size
        // and bottom margin.
        holder.iv_guarantee.setLayoutParams(lp);
        holder.iv_expert_status.setLayoutParams(lp);
		return convertView;
	}
	
	/**
	 * Holds the child views found at inflation so that reused rows skip findViewById.
	 */
	class ViewHolder{
		public TextView moneyTv;
		public TextView moneyTv_dis;
		public ImageView imageIV;
		public ImageView imgIdentity;
		private TextView login_status;
		private ImageView iv_identification;
		private ImageView iv_guarantee;
		private ImageView iv_expert_status;
		private ImageView video_marker;
	}

}
