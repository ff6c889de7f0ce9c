/*
 * Shows one store's goods, either as a large-item list or a small-item grid, and pages through
 * them with offset and limit. Requests go to one of two use cases: a "week" or "month" type uses
 * LastGoodsUseCase, and any other type uses AllStoreGoodsUseCase, which also sends the sort type
 * and the search keyword. Results come back through the UseCaseListener callbacks, which post to
 * the UI thread. There getGoodsDtos fills the one goodsDtos list that both adapters read. The
 * isRrefresh flag decides whether that list is emptied before new items are appended, and isUpload
 * holds back sort-button reloads until a goods response or failure has come in. The keyword
 * arrives by EventBus from the search screen, and each onResume reloads the first page.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.framework.ui.widget.MSListView;
import android.framework.ui.widget.MSRefreshListener;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.de.greenrobot.event.EventBus;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.adapter.AllGoodsAdapter;
import com.torretra.dorlalix.ui.near.adapter.AllGoodsSmallAdapter;
import com.torretra.dorlalix.ui.near.bean.filter.AllStoreGoodsFilterDto;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.event.NearSerchEvent;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.view.GridViewWithHeaderAndFooter;
import com.torretra.dorlalix.usecase.AllStoreGoodsUseCase;
import com.torretra.dorlalix.usecase.GoodsCollectUseCase;
import com.torretra.dorlalix.usecase.GoodsLikeUseCase;
import com.torretra.dorlalix.usecase.LastGoodsUseCase;

import java.util.ArrayList;
import java.util.List;

public class AllGoodsActivity extends Activity implements UseCaseListener,
		View.OnClickListener, AbsListView.OnScrollListener, PtrHandler {
	private static final String TAG = "AllGoodsActivity";
	/**
	 * Set at construction, so it is ready before onCreate; it is passed to adapters, dialogs and
	 * intents.
	 */
	private Context context = this;
	// 点赞
	private GoodsLikeUseCase goodsLikeUseCase = new GoodsLikeUseCase();
	private GoodsCollectUseCase goodsCollectUseCase = new GoodsCollectUseCase();
	private String storeId;
	private String userId;
	private String store_name;
	private String store_loge;
	private String login_status;
	private String keyword;
	/**
	 * When true, getGoodsDtos clears goodsDtos before appending the new page. fillAllGoodsData
	 * sets it back to false.
	 */
	private boolean isRrefresh = false;
	/**
	 * Index of the first item to request. loadNextGoodsData moves it forward by limit, and every
	 * refresh, sort change or resume sets it back to 0.
	 */
	private int offset = 0;
	private int limit = NearByConsts.LOAD_ALL_GOODS_COUNT;
	private AllStoreGoodsUseCase allStoreGoodsUseCase = new AllStoreGoodsUseCase();
	private LastGoodsUseCase lastGoodsUseCase = new LastGoodsUseCase();
	private AllGoodsAdapter adapter = null;
	private AllGoodsSmallAdapter smallAdapter = null;
	/**
	 * XUtil
	 */
	@ViewInject(R.id.ptrFrame)
	private PtrFrameLayout ptrFrame;
	@ViewInject(R.id.layout_back)
	private RelativeLayout back;
	@ViewInject(R.id.layout_small_goods)
	private LinearLayout layout_small_goods;
	@ViewInject(R.id.lv_all_goods)
	private MSListView goodsListView;
	@ViewInject(R.id.gv_small_goods)
	private GridViewWithHeaderAndFooter goodsGridView;
	@ViewInject(R.id.ll_top_title)
	private RelativeLayout topTitleLayout;
	@ViewInject(R.id.tv_top_title)
	private TextView topTitle;
	@ViewInject(R.id.layout_store_type)
	private LinearLayout storeType;// 图片样式类别
	@ViewInject(R.id.layout_store_intro)
	private LinearLayout storeIntro;// 跳转店铺详情
	@ViewInject(R.id.layout_store_contact)
	private LinearLayout storeContact;// 点击联系店主

	@ViewInject(R.id.iv_store_type)
	private ImageView typeIv;// 图片样式类别
	@ViewInject(R.id.tv_store_type)
	private TextView typeTv;// 图片样式类别
	@ViewInject(R.id.iv_store_contact)
	private ImageView store_contact;// 日志跳转聊天界面

	@ViewInject(R.id.edt_store_goods_search)
	private EditText searchGoods;// 关键字
	@ViewInject(R.id.layout_screen)
	private LinearLayout screenLayout;// 搜索框排序按钮
	@ViewInject(R.id.ll_search)
	private LinearLayout searchLayout;// 搜索框

	@ViewInject(R.id.btn_goods_news)
	private Button btnGoodsNews;
	@ViewInject(R.id.btn_goods_price)
	private Button btnGoodsPrice;
	@ViewInject(R.id.btn_goods_hot)
	private Button btnGoodsHot;
	@ViewInject(R.id.btn_goods_recom)
	private Button btnGoodsRecom;
	@ViewInject(R.id.btn_goods_cello)
	private Button btnGoodsCello;

	/**
	 * The same list instance is handed to both adapters, so each change here must be followed by
	 * notifyDataSetChanged on the adapter being shown.
	 */
	List<NearGoodsDto> goodsDtos = new ArrayList<NearGoodsDto>();
	/**
	 * initData overwrites this with the "type" extra. If that extra is missing the value becomes
	 * null, so initView takes the title branch and loads go to the all-goods request.
	 */
	private String type = "orderByAdd";
	private int preType = 1;// 0:小图片 1：大图片
	/**
	 * Starts false and becomes true only when a goods response or failure arrives. The sort
	 * buttons reload only while it is true and clear it when they do.
	 */
	private boolean isUpload = false;
	private View moreView;
	private boolean isfirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_goods);
		// Must run before initData and initView, because both of them use the injected views.
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		// initData has to come before initView, since initView chooses its layout from the type
		// read out of the intent.
		initData();
		initView();
		DialogUtils.showProgressDialog(context);
		isfirst = false; // onResume, which follows, loads the first page
	}

	/**
	 * Wires the pull-to-refresh header to this activity's PtrHandler methods. It adds a
	 * non-selectable "more" footer to the grid and sets up both adapters over goodsDtos.
	 */
	private void initView() {
		final AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);

		moreView=LayoutInflater.from(this).inflate(R.layout.more_footer,null);
		goodsGridView.addFooterView(moreView,null,false);
		// Runs injection again against the inflated footer, so fields bound to views inside
		// more_footer get filled.
		ViewUtils.inject(this,moreView);

		// Only the default sort mode shows the search box and the sort bar, with "newest" selected
		// first. The week and month modes show a fixed title instead.
		if ("orderByAdd".equals(type)) {
			searchLayout.setVisibility(View.VISIBLE);
			topTitleLayout.setVisibility(View.GONE);
			screenLayout.setVisibility(View.VISIBLE);
			btnGoodsNews.setSelected(true);
			btnGoodsCello.setOnClickListener(screenClickListener);
			btnGoodsHot.setOnClickListener(screenClickListener);
			btnGoodsNews.setOnClickListener(screenClickListener);
			btnGoodsPrice.setOnClickListener(screenClickListener);
			btnGoodsRecom.setOnClickListener(screenClickListener);
		} else {
			topTitleLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			screenLayout.setVisibility(View.GONE);
			if ("week".equals(type)) {
				topTitle.setText("本周新货");
			}
			if ("month".equals(type)) {
				topTitle.setText("本月新货");
			}
		}
		back.setOnClickListener(this);
		searchGoods.setOnClickListener(this);
		storeType.setOnClickListener(this);
		storeIntro.setOnClickListener(this);
		storeContact.setOnClickListener(this);
		adapter = new AllGoodsAdapter(context, goodsDtos, mListener);
		goodsListView.setAdapter(adapter);
		goodsListView.setPullLoadEnable(true);
		goodsListView.setOnRefreshListener(new MSRefreshListener() {

			@Override
			public void onRefresh() {
				offset = 0;
				limit = NearByConsts.LOAD_ALL_GOODS_COUNT;
				isRrefresh = true;
				// The request runs through ExecutorUtils, so the refresh indicator is stopped here
				// without waiting for the response.
				initStoreGoodsData();
				goodsListView.stopRefreshData();
				adapter.refresh();

			}

			@Override
			public void onLoadMore() {
				isRrefresh = false;
				// The item count is taken before the next page is requested, so setSelection can
				// go back to the item that was last before loading.
				int count = goodsDtos.size();
				loadNextGoodsData();
				goodsListView.stopRefreshData();
				adapter.refresh();
				goodsListView.setSelection(count);// 跳转到刷新前的地方
			}
		});
		smallAdapter = new AllGoodsSmallAdapter(context, goodsDtos);
		goodsGridView.setAdapter(smallAdapter);
		goodsGridView.setOnScrollListener(this);
	}

	/**
	 * Moves forward by one page and then requests it. For example, with limit L the offset goes 0,
	 * then L, then 2L.
	 */
	public void loadNextGoodsData() {
		offset += limit;
		initStoreGoodsData();
	}

	private void initData() {
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		store_name = intent.getStringExtra("store_name");
		store_loge = intent.getStringExtra("store_loge");
		login_status = intent.getStringExtra("login_status");
		type = intent.getStringExtra("type");
		// The user id is read from preferences here, and again before each like or favourite,
		// because the login state may change.
		userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
	}

	@Override
	public void onClick(View v) {
		Intent intentS = null;
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.edt_store_goods_search:
			// Opens the search screen with the current keyword. The result returns through
			// onEvent, not through an activity result.
			intentS = new Intent(context, NearSerchActivity.class);
			intentS.putExtra("nearType", NearByConsts.NEARBY_ALL_GOODS_TYPE);// 2店铺搜索
			intentS.putExtra("keyword", keyword);// 关键词
			startActivity(intentS);
			break;
		case R.id.layout_store_type:
			// Switches to the other view style. If items are already loaded it only redraws them;
			// if the list is empty it requests the first page.
			if (preType == 0) {
				goodsListView.setVisibility(View.VISIBLE);
				layout_small_goods.setVisibility(View.GONE);
				typeTv.setText(context.getResources().getString(R.string.image_small));
				typeIv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.c3));
				preType = 1;
				if (goodsDtos.size() > 0) {
					adapter.notifyDataSetChanged();
					goodsListView.setPullLoadEnable(true);
					isRrefresh = false;
				} else
					initStoreGoodsData();
			} else {
				goodsListView.setVisibility(View.GONE);
				layout_small_goods.setVisibility(View.VISIBLE);
				typeTv.setText(context.getResources().getString(R.string.image_big));
				typeIv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.c4));
				preType = 0;
				if (goodsDtos.size() > 0) {
					smallAdapter.notifyDataSetChanged();
					isRrefresh = false;
				} else
					initStoreGoodsData();
			}
			break;
		case R.id.layout_store_intro:
			Intent intro = new Intent(this, StoreIntroductionActivity.class);
			intro.putExtra("id", storeId);
			startActivity(intro);
			break;
		case R.id.layout_store_contact:
			// Chat needs a login. Without one, hasLogin opens the login screen and closes this
			// activity.
			if (Constants.isLogined == 1) {// 如果已经登录，跳转到聊天页面
				Intent intent2 = new Intent(this, ChatActivity.class);
				intent2.putExtra("target_id", storeId);
				intent2.putExtra("store_name", store_name);
				intent2.putExtra("target_store_loge", store_loge);
				startActivity(intent2);
			} else {
				hasLogin();
			}
			break;
		default:
			break;
		}

	}

	private void initStoreGoodsData() {
		// Clears isfirst; see the notes on onCreate and onResume.
		isfirst = false;
		if ("week".equals(type) || "month".equals(type)) {
			initLastGoodsData();
		} else {
			initAllGoodsData();
		}
	}

	/**
	 * 搜索所有产品或筛选
	 */
	private void initAllGoodsData() {
		allStoreGoodsUseCase.setRequestId(NearByConsts.NEARBY_STORE_ALL_GOODS_REQID);
		// Registers this activity for the result, which onFinishUseCase or onFailedUseCase then
		// handles by the request id set just above.
		allStoreGoodsUseCase.addListener(this);
		AllStoreGoodsFilterDto filterDto = new AllStoreGoodsFilterDto();
		filterDto.setStore_id(storeId);
		filterDto.setType(type);
		filterDto.setKeyword(keyword);
		filterDto.setLimit(limit);
		filterDto.setOffset(offset);
		allStoreGoodsUseCase.setParamentes(filterDto);
		ExecutorUtils.execute(allStoreGoodsUseCase);
	}

	/**
	 * 本周新宝 本月新宝
	 */
	private void initLastGoodsData() {
		lastGoodsUseCase.setRequestId(NearByConsts.NEARBY_STORE_LAST_GOODS_REQID);
		lastGoodsUseCase.addListener(this);
		AllStoreGoodsFilterDto filterDto = new AllStoreGoodsFilterDto();
		filterDto.setStore_id(storeId);
		filterDto.setType(type);
		filterDto.setLimit(limit);
		// Unlike the all-goods request, this filter carries no keyword.
		filterDto.setOffset(offset);
		lastGoodsUseCase.setParamentes(filterDto);
		ExecutorUtils.execute(lastGoodsUseCase);
	}

	/**
	 * 搜索所有宝贝
	 */
	private void parseAllGoodsData() {
		JsonObjectWrapper objectWrapper = allStoreGoodsUseCase.getData();
		getGoodsDtos(objectWrapper);
	}

	/**
	 * 本周新宝 本月新宝
	 */
	private void parseLastGoodsData() {
		JsonObjectWrapper objectWrapper = lastGoodsUseCase.getData();
		getGoodsDtos(objectWrapper);
	}

	/**
	 * Parses the "data" array into NearGoodsDto objects and appends them to goodsDtos, after
	 * clearing it first on a refresh. A null wrapper changes nothing, and the progress dialog and
	 * pull header are left as they are.
	 */
	private void getGoodsDtos(JsonObjectWrapper objectWrapper) {
		List<NearGoodsDto> gDtos = new ArrayList<NearGoodsDto>();
		if (objectWrapper != null) {
			try {
				// A status other than 200 returns here, after isUpload is set, the pull header is
				// completed and the progress dialog is dismissed, leaving the list as it is.
				if (!objectWrapper.getString("status").equals("200")) {
					isUpload = true;
					ptrFrame.refreshComplete();
					DialogUtils.dismissProgressDialog();
					return;
				}
				String ret = objectWrapper.get("data").toString();
				LogUtil.i(TAG, "查看所有宝贝:" + ret);
				if (StringUtils.isNotEmpty(ret)) {
					JSONArray goodsAry = JSONArray.parseArray(ret);
					// An empty page shows the "no more data" toast, and the list is still redrawn
					// below.
					if (goodsAry.size() == 0) {
						ToastUtils.showToast(R.string.nomore_data);
					}
					for (int i = 0; i < goodsAry.size(); i++) {
						NearGoodsDto goodsDto = JSON.parseObject(goodsAry
								.get(i).toString(), NearGoodsDto.class);
						gDtos.add(goodsDto);
					}
				}
			} catch (Exception e) {
				// Items parsed before the exception stay in gDtos and are still appended. On a
				// refresh the list is cleared even then.
				LogUtil.e(TAG, "getGoodsDtos.error." + e.getMessage());
			}
			isUpload = true;
			if (isRrefresh) {
				goodsDtos.clear();// 下拉刷新，清空原有数据
			}
			ptrFrame.refreshComplete();
			if (Utils.isNotNull(gDtos)) {
				goodsDtos.addAll(gDtos);
			}
			adapter.notifyDataSetChanged();
			smallAdapter.notifyDataSetChanged();
			fillAllGoodsData();
		}
	}

	/**
	 * Hides the progress dialog and adjusts paging for the view on screen. With 5 or fewer items
	 * the grid footer is hidden and the list's pull-to-load is turned off; with 6 or more both are
	 * available. It also sets the contact icon from login_status.
	 */
	private void fillAllGoodsData() {
		DialogUtils.dismissProgressDialog();
		if (layout_small_goods.getVisibility() == View.VISIBLE) {
			smallAdapter.notifyDataSetChanged();
			isRrefresh = false;
			if (goodsDtos.size() > 5) {
				moreView.setVisibility(View.VISIBLE);
			} else {
				moreView.setVisibility(View.GONE);
			}
		} else {
			adapter.notifyDataSetChanged();
			// This is overridden at once by the size check below.
			goodsListView.setPullLoadEnable(true);
			isRrefresh = false;
			if (goodsDtos.size() <= 5) {
				goodsListView.setPullLoadEnable(false);
			} else {
				goodsListView.setPullLoadEnable(true);
			}
		}
		// Only the exact value "1" shows the active contact icon. A null or other value shows the
		// gray one.
		if (Utils.isNotEmpty(login_status) && login_status.equals("1")) {
			store_contact.setImageResource(R.drawable.icon_head);
		} else {
			store_contact.setImageResource(R.drawable.icon_head_gray);
		}
	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	/**
	 * Called off the UI thread, so the UI work is posted. Only the two goods requests reopen the
	 * sort buttons and close the pull header, but the dialog is dismissed for every failure.
	 */
	@Override
	public void onFailedUseCase(RuntimeException runtimeException,
			final int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (NearByConsts.NEARBY_STORE_ALL_GOODS_REQID == requestId || NearByConsts.NEARBY_STORE_LAST_GOODS_REQID == requestId) {
					isUpload = true;
					ptrFrame.refreshComplete();
				}
				DialogUtils.dismissProgressDialog();
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Sends each finished request to its parser by request id. The like and favourite results
		// dismiss the dialog before showing their message.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (NearByConsts.NEARBY_STORE_ALL_GOODS_REQID == requestId) {// 所有宝贝
					parseAllGoodsData();
				}
				if (NearByConsts.NEARBY_STORE_LAST_GOODS_REQID == requestId) {// 本周新宝 本月新宝
					parseLastGoodsData();
				}
				if (NearByConsts.NEARBY_GOODS_LIKE_REQID == requestId) {// 点赞
					DialogUtils.dismissProgressDialog();
					parseGoodsLikeData();
				}
				if (NearByConsts.NEARBY_GOODS_COLLETION_REQID == requestId) {// 收藏
					DialogUtils.dismissProgressDialog();
					parsegoodsCollectData();
				}
			}
		});

	}

	@Override
	public void onCanceledUseCase() {
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate, so the bus stops delivering NearSerchEvent to
		// a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(NearSerchEvent event) {
		// Type 2 matches the nearType sent by the search box in onClick; other search events are
		// ignored. The search screen closes after posting, and onResume loads with the keyword.
		if (event.isRefreshAllGoods() && NearByConsts.NEARBY_ALL_GOODS_TYPE == event.getType()) {
			keyword=event.getKeyword();
			searchGoods.setText(keyword);
		}
	}

	private AllGoodsAdapter.MyClickListener mListener = new AllGoodsAdapter.MyClickListener() {

		@Override
		public void myOnClick(String position, View v) {
			// position is "<index>,<action>"
			int num = position.indexOf(",");
			// For example, "3,2" gives num 1, po 3 and the action "2", so item 3 is added to
			// favourites. Any action other than "1" or "2" does nothing.
			int po = Integer.valueOf(position.substring(0, num));
			// This local variable hides the field type that holds the sort mode.
			String type = position.substring(num + 1, position.length());
			NearGoodsDto dto = goodsDtos.get(po);
			if ("1".equals(type)) {// 点赞
				goodsLikeAction(dto.getGoods_id());
			} else if ("2".equals(type)) {// 收藏
				goodsCollectAction(dto.getGoods_id());
			}
		}
	};

	/*** 点赞 *****************/
	private void goodsLikeAction(String goodsId) {
		if (Constants.isLogined == 1) {
			userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
			goodsLikeUseCase.setRequestId(NearByConsts.NEARBY_GOODS_LIKE_REQID);
			goodsLikeUseCase.addListener(this);
			goodsLikeUseCase.setParamentes(userId, goodsId);
			ExecutorUtils.execute(goodsLikeUseCase);
		} else {
			hasLogin();
		}
	}

	/**** 点赞 **/
	private void parseGoodsLikeData() {
		try {
			JsonObjectWrapper objectWrapper = goodsLikeUseCase.getData();
			if (objectWrapper != null) {
				objectWrapper.getString("status");
				String msg = objectWrapper
						.getString("msg");
				// Shows the server's "msg" text in an alert, whatever the status is.
				android.framework.ui.ViewInject.createAlter(this, msg);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parseGoodsLikeData.error." + e.getMessage());
		}

	}

	/**
	 * 收藏
	 * 
	 * @param goodsId
	 */
	private void goodsCollectAction(String goodsId) {
		if (Constants.isLogined == 1) {// 如果已经登录
			userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
			goodsCollectUseCase.setRequestId(NearByConsts.NEARBY_GOODS_COLLETION_REQID);
			goodsCollectUseCase.addListener(this);
			goodsCollectUseCase.setParamentes(userId, goodsId);
			ExecutorUtils.execute(goodsCollectUseCase);
		} else {
			hasLogin();
		}
	}

	/***
	 * 收藏解析
	 */
	private void parsegoodsCollectData() {
		try {
			JsonObjectWrapper objectWrapper = goodsCollectUseCase.getData();
			if (objectWrapper != null) {
				objectWrapper.getString("status");
				String msg = objectWrapper
						.getString("msg");
				android.framework.ui.ViewInject.createAlter(this, msg);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parseGoodsLikeData.error." + e.getMessage());
		}
	}

	/**
	 * Opens the login screen and closes this activity, so the user does not come back here after
	 * logging in.
	 */
	private void hasLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * Marks the tapped sort button, stores its sort type and shows the progress dialog. It reloads
	 * from offset 0, replacing the list, only if the last goods request has finished. Otherwise
	 * just the selection changes, and the dialog is dismissed when the pending response arrives,
	 * which was requested with the old sort.
	 */
	private View.OnClickListener screenClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_goods_news:
				btnGoodsPrice.setSelected(false);
				btnGoodsNews.setSelected(true);
				btnGoodsHot.setSelected(false);
				btnGoodsRecom.setSelected(false);
				btnGoodsCello.setSelected(false);
				type = "orderByAdd";
				break;
			case R.id.btn_goods_price:
				btnGoodsPrice.setSelected(true);
				btnGoodsNews.setSelected(false);
				btnGoodsHot.setSelected(false);
				btnGoodsRecom.setSelected(false);
				btnGoodsCello.setSelected(false);
				type = "orderByPrice";
				break;
			case R.id.btn_goods_hot:
				btnGoodsPrice.setSelected(false);
				btnGoodsNews.setSelected(false);
				btnGoodsHot.setSelected(true);
				btnGoodsRecom.setSelected(false);
				btnGoodsCello.setSelected(false);
				type = "hotGoods";
				break;
			case R.id.btn_goods_recom:
				btnGoodsPrice.setSelected(false);
				btnGoodsNews.setSelected(false);
				btnGoodsHot.setSelected(false);
				btnGoodsRecom.setSelected(true);
				btnGoodsCello.setSelected(false);
				type = "recomGoods";
				break;
			case R.id.btn_goods_cello:
				btnGoodsPrice.setSelected(false);
				btnGoodsNews.setSelected(false);
				btnGoodsHot.setSelected(false);
				btnGoodsRecom.setSelected(false);
				btnGoodsCello.setSelected(true);
				type = "favorGoods";
				break;
			default:
				break;
			}

			DialogUtils.showProgressDialog(context);

			if (isUpload) {
				isUpload = false;
				isRrefresh = true;
				offset = 0;
				// Goes straight to the all-goods request because the sort bar appears only in the
				// "orderByAdd" mode. The current keyword is kept.
				initAllGoodsData();
			}
		}
	};

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Same reset as the list's onRefresh. The header is closed later by refreshComplete when
		// the response or failure arrives.
		offset = 0;
		limit = NearByConsts.LOAD_ALL_GOODS_COUNT;
		isRrefresh = true;
		initStoreGoodsData();
	}

	/**
	 * Set by onScroll once the last grid item is visible, and used up by onScrollStateChanged.
	 */
	boolean isLastRow = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last adapter item, counting the footer, is on screen. For example, first
		// 10, visible 6 and total 16 gives 16 == 16. The grid is the only view with this listener.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			LogUtil.i(
					TAG,
					"onScroll---" + firstVisibleItem + "----"
							+ visibleItemCount + "-----" + totalItemCount);
			LogUtil.i(TAG, "isLastRow = true");
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState) {
		// Loads the next page only after scrolling stops at the bottom. The flag is then cleared
		// so the same stop does not load again.
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isRrefresh = false;
			loadNextGoodsData();
			isLastRow = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "-----onResume");
		// isfirst is cleared in onCreate, so this load runs on every resume, the first included.
		// Unlike a pull refresh, it empties the list at once.
		if(!isfirst){
			goodsDtos.clear();
			offset = 0;
			limit = NearByConsts.LOAD_ALL_GOODS_COUNT;
			isRrefresh = true;
			// The list and its adapter are cleared first, then refreshed the same way as a pull
			// refresh.
			initStoreGoodsData();
			goodsListView.stopRefreshData();
			adapter.refresh();
			isfirst=false;
		}
	}
}
