/*
 * Sort picker for the nearby goods and store lists. onCreate injects the annotated views with
 * xUtils, reads the current sort code and list mode from the Intent, then shows the matching rows
 * and a single check mark. Tapping a row moves the check mark, stores its sort code and posts a
 * NearScreeEvent through EventBus before closing; cancel closes without posting. Store mode hides
 * the listing-time and price rows and two divider images.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.de.greenrobot.event.EventBus;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.event.NearScreeEvent;

public class NearbyScreenSortActivity extends Activity implements OnClickListener{
	@ViewInject(R.id.layout_sort_distance)
	private RelativeLayout layout_sort_distance;
	@ViewInject(R.id.layout_sort_putaway)
	private RelativeLayout layout_sort_putaway;
	@ViewInject(R.id.layout_sort_price_asc)
	private RelativeLayout layout_sort_price_asc;
	@ViewInject(R.id.layout_sort_price_desc)
	private RelativeLayout layout_sort_price_desc;
	@ViewInject(R.id.layout_sort_favour)
	private RelativeLayout layout_sort_favour;
	@ViewInject(R.id.layout_sort_collect)
	private RelativeLayout layout_sort_collect;

	@ViewInject(R.id.iv_sort_distance)
	private ImageView iv_sort_distance;
	@ViewInject(R.id.iv_sort_putaway)
	private ImageView iv_sort_putaway;
	@ViewInject(R.id.iv_sort_price_asc)
	private ImageView iv_sort_price_asc;
	@ViewInject(R.id.iv_sort_price_desc)
	private ImageView iv_sort_price_desc;
	
	@ViewInject(R.id.iv_sort_favour)
	private ImageView iv_sort_favour;
	@ViewInject(R.id.iv_sort_collect)
	private ImageView iv_sort_collect;

	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.imageview_xian)
	private ImageView imageview_xian;
	@ViewInject(R.id.imageview_xian2)
	private ImageView imageview_xian2;
	/**
	 * Sort code passed back in the event: 0 distance, 1 newest listing, 2 price high to low, 3
	 * price low to high, 4 like count, 5 collect count, as the branches and row handlers below map
	 * them.
	 */
	private int type = 0;
	/**
	 * Goods or store mode; it selects which rows show and which refresh flag eventSort sets.
	 */
	private int nearType = NearByConsts.NEARBY_GOODS_TYPE;// 0代购1店铺
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nearby_screen_sort);
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView
		// and precede initView, which uses those fields. initValue also runs before initView
		// because initView reads type and nearType.
		ViewUtils.inject(this);
		initValue();
		initView();
	}
	private void initView() {
		layout_sort_distance.setOnClickListener(this);
		layout_sort_putaway.setOnClickListener(this);
		layout_sort_price_desc.setOnClickListener(this);
		layout_sort_price_asc.setOnClickListener(this);
		layout_sort_favour.setOnClickListener(this);
		layout_sort_collect.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// In store mode only the distance, like and collect rows remain visible.
		if (nearType==NearByConsts.NEARBY_STORE_TYPE) {//更具不同类型处理不同的显示
			layout_sort_putaway.setVisibility(View.GONE);
			layout_sort_price_asc.setVisibility(View.GONE);
			layout_sort_price_desc.setVisibility(View.GONE);
			imageview_xian.setVisibility(View.GONE);
			imageview_xian2.setVisibility(View.GONE);
		}
		
		// Shows only the check mark for the current sort code; a code outside 0 to 5 matches no
		// branch and leaves the check marks as the layout defines them.
		if (type == 0) {
			iv_sort_distance.setVisibility(View.VISIBLE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.GONE);
		}else if (1 == type) {//上架时间最新
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.VISIBLE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.GONE);
		}else if (2 == type) {//价格高到低
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.VISIBLE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.GONE);
		}else if (3 == type) {//价格低到高
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.VISIBLE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.GONE);
		}else if (4 == type) {//获得赞数
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.VISIBLE);
			iv_sort_collect.setVisibility(View.GONE);
		}else if (5 == type) {//被收藏数有高到底
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.VISIBLE);
		}
	}
	private void initValue() {
		nearType = getIntent().getIntExtra("nearType", NearByConsts.NEARBY_GOODS_TYPE);
		// Missing extras default to goods mode and distance sorting.
		type = getIntent().getIntExtra("type", 0);
	}
	@Override
	public void onClick(View v) {
		// Each sort row sets its code and shows the same single check mark that initView shows for
		// that code, then sends the event. Example: tapping the price-ascending row sets type 3
		// and leaves only iv_sort_price_asc visible.
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.layout_sort_putaway:
			type=1;
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.VISIBLE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.GONE);
			eventSort();
			break;
		case R.id.layout_sort_distance://距离
			type=0;
			iv_sort_distance.setVisibility(View.VISIBLE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.GONE);
			eventSort();
			break;
		case R.id.layout_sort_price_asc:
			type=3;
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.VISIBLE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.GONE);
			eventSort();
			break;
		case R.id.layout_sort_price_desc:
			type=2;
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.VISIBLE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.GONE);
			eventSort();
			break;
		case R.id.layout_sort_favour:
			type=4;
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.VISIBLE);
			iv_sort_collect.setVisibility(View.GONE);
			eventSort();
			break;
		case R.id.layout_sort_collect:
			type=5;
			iv_sort_distance.setVisibility(View.GONE);
			iv_sort_putaway.setVisibility(View.GONE);
			iv_sort_price_desc.setVisibility(View.GONE);
			iv_sort_price_asc.setVisibility(View.GONE);
			iv_sort_favour.setVisibility(View.GONE);
			iv_sort_collect.setVisibility(View.VISIBLE);
			eventSort();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 
	 * 发送排序事件
	 */
	private void eventSort() {
		NearScreeEvent event = new NearScreeEvent();
		// Only store and goods modes set a refresh flag; any other nearType still posts the event
		// with the sort code but with neither flag. The screen then closes, so one tap yields one
		// event.
		if (nearType==NearByConsts.NEARBY_STORE_TYPE) {
			event.setRefreshStore(true);
		} else if(nearType==NearByConsts.NEARBY_GOODS_TYPE){
			event.setRefreshGodds(true);
		}
		event.setSortType(type);
		EventBus.getDefault().post(event);
		finish();
	}
}
