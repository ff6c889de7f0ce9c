/*
 * Lists one store's goods in pages of LIMIT, under a header card that shows the store's own
 * details. load builds the JSON request, records in replace whether the reply should replace or
 * extend the list, shows the progress dialog and runs StoreProductUseCase through ExecutorUtils.
 * The use case reports back on another thread, and onFinishUseCase and onFailedUseCase move the
 * work to the UI thread. There they close the loading indicators and either render the reply or
 * show a toast. Pulling down the ptrFrame calls load(0), and the list footer's load-more calls
 * load(goodsList.size()). The replace flag is written by the latest load and read when its reply
 * is rendered.
 */
package com.torretra.dorlalix.ui.circle.introduction;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.framework.ui.widget.MSRefreshListener;
import android.framework.ui.widget.SwipeMenuMSListView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.MyBabyListMoDel;
import com.torretra.dorlalix.ui.box.MyProductAdapter;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.StoreProductUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺产品: one store's goods (extra "storeId"), with the store's card on top, 10 at a time; pull
 * down reloads, the list foot loads more. Rows open the goods page; nothing here edits them.
 */
public class StoreProductActivity extends Activity implements UseCaseListener, PtrHandler {
	/**
	 * Used both as the page size sent to the server and as the test in showResult for whether
	 * another page may exist.
	 */
	private static final int LIMIT = 10;

	/**
	 * A single use case instance serves every page, and each load call overwrites its parameters
	 * before it runs.
	 */
	private StoreProductUseCase storeProductUseCase = new StoreProductUseCase();
	private String storeId;
	private SwipeMenuMSListView listView;
	private PtrFrameLayout ptrFrame;
	private MyProductAdapter adapter;
	/**
	 * Backs MyProductAdapter and is changed in place by showResult, which then calls
	 * notifyDataSetChanged. Its size is the offset of the next page.
	 */
	private final List<MyBabyListMoDel> goodsList = new ArrayList<MyBabyListMoDel>();
	/** The next result replaces the list instead of adding to it. */
	private boolean replace = true;

	private ImageView mybaby_store_bg;
	private ImageView footerview_imageview;
	private ImageView mybaby_iv_verify;
	private ImageView mybaby_iv_flower;
	private TextView mybaby_account;
	private TextView mybaby_tv_locainfo1;
	private TextView mybaby_tv_locainfo2;
	private TextView mybaby_tv_ganggang1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_product);
		storeId = getIntent().getStringExtra("storeId");
		// This is the only use case the screen registers with, so the callbacks never look at the
		// request id.
		storeProductUseCase.setRequestId(1);
		storeProductUseCase.addListener(this);
		initView();
		// The first page starts at offset 0, so replace is true and the list starts empty.
		load(0);
	}

	private void initView() {
		ADTopBarView topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("店铺产品");

		listView = (SwipeMenuMSListView) findViewById(R.id.myProductListView);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// The list's own pull-to-refresh is off because ptrFrame handles pulling down. The list
		// keeps only its load-more footer, which showResult turns on or off after each reply.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);

		// The store's card is the list's header.
		View top = LayoutInflater.from(this).inflate(R.layout.storeproduct_item_top, null);
		mybaby_store_bg = (ImageView) top.findViewById(R.id.mybaby_store_bg);
		footerview_imageview = (ImageView) top.findViewById(R.id.footerview_imageview);
		mybaby_iv_verify = (ImageView) top.findViewById(R.id.mybaby_iv_verify);
		mybaby_iv_flower = (ImageView) top.findViewById(R.id.mybaby_iv_flower);
		mybaby_account = (TextView) top.findViewById(R.id.mybaby_account);
		mybaby_tv_locainfo1 = (TextView) top.findViewById(R.id.mybaby_tv_locainfo1);
		mybaby_tv_locainfo2 = (TextView) top.findViewById(R.id.mybaby_tv_locainfo2);
		mybaby_tv_ganggang1 = (TextView) top.findViewById(R.id.mybaby_tv_ganggang1);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(top);

		// 1: the rows hide the owner's edit controls.
		adapter = new MyProductAdapter(goodsList, this, listView, 1);
		listView.setAdapter(adapter);
		// onRefresh stays empty because the list's own pull refresh is disabled; only onLoadMore
		// is reached.
		listView.setOnRefreshListener(new MSRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The offset is the number of rows already shown. For example, after two full
				// pages the size is 20, so the next request asks for offset 20.
				load(goodsList.size());
			}
		});

		ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		AnimationHeader header = new AnimationHeader(this);
		// The refresh header takes 500 ms to close after refreshComplete.
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);
	}

	/** Asks for LIMIT goods from offset; offset 0 replaces the list. */
	private void load(int offset) {
		replace = offset == 0;
		JSONObject object = new JSONObject();
		object.put("store_id", storeId);
		object.put("limit", LIMIT);
		object.put("offset", offset);
		// The sort order is always sent as the string "0".
		object.put("sort_order", "0");
		storeProductUseCase.setParamentes(object.toString());
		// One dialog at a time (isProgressDialogShow fails before the first one).
		if (DialogUtils.gifProgressDialog == null || !DialogUtils.gifProgressDialog.isShowing()) {
			DialogUtils.showProgressDialog(this);
		}
		// The request runs off the UI thread, and its reply comes back through onFinishUseCase or
		// onFailedUseCase.
		ExecutorUtils.execute(storeProductUseCase);
	}

	/** Reply: data{store fields, goods:[...]} as for my own goods. */
	private void showResult() {
		JsonObjectWrapper result = storeProductUseCase.getData();
		try {
			// The status is compared as the string "200". A null reply or any other status shows
			// the failure toast and leaves the list as it was.
			if (result == null || !"200".equals(result.getString("status"))) {
				Toast.makeText(this, "获取店铺产品失败", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject data = JSONObject.parseObject(result.get("data").toString());
			// The store card is refreshed on every reply, appended pages included.
			showStore(data);
			if (replace) {
				// The list is cleared only after a good reply, so a refresh that fails keeps the
				// rows already shown.
				goodsList.clear();
			}
			JSONArray goods = data.getJSONArray("goods");
			// A reply without a goods array counts as an empty page.
			int count = goods == null ? 0 : goods.size();
			for (int i = 0; i < count; i++) {
				JSONObject obj = goods.getJSONObject(i);
				goodsList.add(new MyBabyListMoDel(obj.getString("has_identity"),
						obj.getString("last_update"), obj.getString("price"), obj.getString("likes"),
						obj.getString("if_show"), obj.getString("goods_id"), obj.getString("goods_name"),
						obj.getString("default_image"), obj.getString("default_image_small"),
						obj.getString("collects")));
			}
			adapter.notifyDataSetChanged();
			// A short page is the last one.
			listView.setPullLoadEnable(count >= LIMIT);
			// Only an appended page that brings nothing shows this toast. An empty first page just
			// leaves the list empty. With LIMIT 10, a page of 7 rows turns load-more off, and a
			// page of 10 keeps it on.
			if (!replace && count == 0) {
				Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "获取店铺产品失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void showStore(JSONObject data) {
		mybaby_account.setText(data.getString("store_name"));
		mybaby_tv_locainfo2.setText(CommonUtils.convertAddress(data.getString("region_name")));
		ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(data.getString("store_background")),
				mybaby_store_bg, ImageOptionsUtils.bjoptions);
		ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(data.getString("store_logo")),
				footerview_imageview, ImageOptionsUtils.options);
		// Only "1" counts as verified; any other value, null included, shows the grey icon.
		mybaby_iv_verify.setImageResource("1".equals(data.getString("identification"))
				? R.drawable.icon_verify : R.drawable.icon_verify_gray);
		String guarantee = data.getString("guarantee");
		boolean guaranteed = false;
		try {
			// For example, "500" gives the coloured flower, while null, "0", or a value like "0.5"
			// that fails to parse gives the grey one.
			guaranteed = guarantee != null && Integer.parseInt(guarantee) > 0;
		} catch (NumberFormatException e) {
		}
		mybaby_iv_flower.setImageResource(guaranteed ? R.drawable.icon_flower : R.drawable.icon_flower_gray);
		String lng = data.getString("longitude");
		String lat = data.getString("latitude");
		String distance = "未知";
		try {
			// The distance is computed only when the store sends both coordinates and the viewer's
			// position is not (0, 0), which is treated as unknown. Text that fails to parse leaves
			// the distance as "未知".
			if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)
					&& (TabHostMainActivity.myLat != 0 || TabHostMainActivity.myLng != 0)) {
				distance = IntervalUtil.getLocationInterval(TabHostMainActivity.myLng, TabHostMainActivity.myLat,
						Double.parseDouble(lng), Double.parseDouble(lat));
			}
		} catch (NumberFormatException e) {
		}
		// For example, the result is "未知  |" when the distance is unknown, or the interval text
		// followed by "以内  |" when it is known.
		mybaby_tv_locainfo1.setText("未知".equals(distance) ? "未知  |" : distance + "以内  |");
		// 活跃度: time since the last login, blank when unknown.
		String lastLogin = data.getString("last_login");
		if (Utils.isNotEmpty(lastLogin)) {
			mybaby_tv_ganggang1.setText(IntervalUtil.getTimeInterval(Utils.convertTimeStampToString(lastLogin)));
		} else {
			mybaby_tv_ganggang1.setText("");
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// A pull starts a refresh only when the list content is already at its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// A refresh reloads from offset 0, which replaces the whole list.
		load(0);
	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFinishUseCase(int requestId) {
		// finishLoading runs before showResult, so the indicators close even if rendering fails.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishLoading();
				showResult();
			}
		});
	}

	@Override
	public void onFailedUseCase(RuntimeException e, int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A network failure leaves the list untouched, and the next load sets replace
				// again.
				finishLoading();
				Toast.makeText(StoreProductActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
	}

	private void finishLoading() {
		try {
			// Any exception from dismissing is swallowed, so the two lines after it always reset
			// ptrFrame and the list footer.
			DialogUtils.dismissProgressDialog();
		} catch (Exception e) {
		}
		// Both indicators are reset, because either a pull or a load-more may have started the
		// request.
		ptrFrame.refreshComplete();
		listView.stopRefreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Closes the dialog if the screen goes away while a request is still running.
			DialogUtils.dismissProgressDialog();
		} catch (Exception e) {
		}
	}
}
