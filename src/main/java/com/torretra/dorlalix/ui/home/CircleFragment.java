/*
 * Runs a two-tab home screen: a paged feed of shop posts with category filters, likes and
 * comments, and a paged list of visitors. Each feed load goes through InitData, which first asks
 * for the user's VIP info (request 1000). Only when that reply parses does onFinishUseCase start
 * the feed request (request 0), and resolveDynamicData adds its result to shopList or, after a
 * refresh, replaces the list with it. All use case replies land in onFinishUseCase, which moves to
 * the UI thread and passes each reply to a parse method chosen by request id. Feed paging state
 * lives in offset, limit and isRrefresh, and visitor paging state in storeOffset, storeLimit and
 * isRrefreshStore. A static Handler shows the no-more-data toast and posts the unread message
 * count request.
 */
package com.torretra.dorlalix.ui.home;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.framework.ui.fragment.BaseFragment;
import android.framework.ui.widget.MSListView;
import android.framework.ui.widget.MSRefreshListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.androidlib.json.JsonArrayWrapper;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.CircleChatInfo;
import com.torretra.dorlalix.ui.bean.CirclevisitorsInfo;
import com.torretra.dorlalix.ui.bean.DynamicDto;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicAlbumLikeModel;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObjTool;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicObj;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicObjTool;
import com.torretra.dorlalix.ui.bshopdynamic.ShopCommentModels;
import com.torretra.dorlalix.ui.bshopdynamic.ShopDynamicAdapter;
import com.torretra.dorlalix.ui.bshopdynamic.ShopDynamicModels;
import com.torretra.dorlalix.ui.bshopdynamic.ShopDynamicObj;
import com.torretra.dorlalix.ui.bshopdynamic.ShopDynamicTool;
import com.torretra.dorlalix.ui.circle.CirclevisitorsAdapter;
import com.torretra.dorlalix.ui.circle.NewMessageActivity;
import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.DynamicImageObject;
import com.torretra.dorlalix.ui.circle.entity.DynamicObject;
import com.torretra.dorlalix.ui.circle.entity.JsonToBeanUtil;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;
import com.torretra.dorlalix.ui.circle.entity.StoreObject;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.CircleChatpageUseCase;
import com.torretra.dorlalix.usecase.CirclevisitorsUseCase;
import com.torretra.dorlalix.usecase.FriendDynamicRecentlyUseCase;
import com.torretra.dorlalix.usecase.GoodsLikeUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.extra.bean.VipLV;
import com.sky.extra.usecase.GetUserVipDisInfoUseCase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleFragment extends BaseFragment implements UseCaseListener,
		AbsListView.OnScrollListener, PtrHandler, View.OnClickListener,
		ShopDynamicAdapter.RefreshData {

	private static final String TAG = "ShopDynamic";
	private static final int TO_SCAN = 99;
	/**
	 * Static, so it holds the banner of whichever instance last ran initview. circleCountData
	 * shows it with the unread count or hides it when the count is "0", and a tap on it loads
	 * recent friend posts.
	 */
	public static RelativeLayout message_lin;
	public static int RecordTheListview = 0;

	/**
	 * Shared static handler, bound to the looper of the thread that first initializes this class.
	 * A message with what 0 shows the no-more-data toast, which the parse methods send on empty or
	 * missing replies, and RefreshCircleCount posts its runnable here.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				ToastUtils.showToast("抱歉，没有更多数据了！");
			}
		}
	};
	/**
	 * Own position, read from location preferences in initview. When both values are still 0,
	 * setStoreData treats the position as unknown and computes no distance.
	 */
	public static double myLat;
	public static double myLng;
	ADTopBarView adTopBarView;
	/**
	 * Posted to handler by RefreshCircleCount and removed from it in onDestroy.
	 */
	public static Runnable runnable;
	/**
	 * Created in each InitData call to rerun a reset feed load, and removed from handler in
	 * onDestroy.
	 */
	public static Runnable refresh_rnnable;

	private ListView lv_visitors;
	private CirclevisitorsAdapter visitorsadapter;

	private View view;
	private int setposition1;
	private RelativeLayout rl_top_back;

	private CirclevisitorsUseCase visitorsusecase;
	private String userId;
	private String store_id;
	private View moreView1;
	/**
	 * True while a visitors pull refresh is pending, so parseStoresData clears storeDtos before
	 * adding the new page. The visitors scroll listener sets it to false before it loads further
	 * pages.
	 */
	private boolean isRrefreshStore = false;
	private boolean isRrefreshGoods = false;
	int count;
	/**
	 * Set by the visitors list's onScroll when the last row, footer included, is on screen. It is
	 * read and cleared when scrolling stops.
	 */
	boolean isLastRow1 = false;
	private int _start_index;
	int _end_index;
	private AnimationHeader header1;
	private PtrFrameLayout ptrFrame1;
	/**
	 * Visitor paging: storeOffset moves by storeLimit on each loadNextStoreData call, and a pull
	 * refresh resets the two to 0 and 10.
	 */
	private int storeOffset = 0;
	private int storeLimit = 30;

	/**
	 * Visitors shown by visitorsadapter, which receives this list at construction. parseStoresData
	 * changes the list in place and then notifies the adapter.
	 */
	private List<CirclevisitorsInfo> storeDtos = new ArrayList<CirclevisitorsInfo>();

	private LinearLayout ll_visitors;
	private LinearLayout top_circle_linear;
	private TextView top_tv_visitors;

	private EditText et_edittext;

	/**
	 * Feed request with request id 0. InitData configures it, but onFinishUseCase runs it only
	 * after the VIP reply arrives.
	 */
	private ShopDynamicModels circleDynamicUsecase = new ShopDynamicModels();
	private LinearLayout layout_dynamicnum;
	private View dynamic_head;
	private ScrollView scrollview_dynamic;
	private RelativeLayout ll_sendmassge;
	private ScrollView sc;
	private TextView top_tv_circle;
	private LinearLayout ll_circle;
	private GetUserVipDisInfoUseCase getUserVipDisInfoUseCase = new GetUserVipDisInfoUseCase();
	private ShopDynamicTool shopDynamicTool = new ShopDynamicTool();
	private DynamicObjTool dynamicTool = new DynamicObjTool();
	private DynamicImageObjTool imageTool = new DynamicImageObjTool();
	private View moreView;
	private ShopDynamicAdapter adapter;

	private TextView tvFooter;
	private ProgressBar pbFooter;
	/**
	 * Feed paging: offset is the index of the first item asked for and limit is the page size.
	 * Example: after the first page (offset 0, limit 5), scrolling to the end asks for (5, 5),
	 * then for (10, 5).
	 */
	private int offset = 0;
	private int limit = 5;
	/**
	 * Set to true when a page is loaded by scrolling. resolveDynamicData then hands the grown list
	 * to the existing adapter instead of building a new one.
	 */
	private Boolean FooterBL = false;
	/**
	 * Target of the comment being typed. commentOnClick sets it, and it is sent together with the
	 * comment text.
	 */
	public String goods_id = "";
	public String type = "";
	private TextView tv_sendbtn;
	private ImageView store_introduction;
	private ImageView iv_dynamic_head;
	private TextView tv_dynamic_store;
	private TextView tv_city;
	private TextView tv_last_login;
	private ImageView iv_verify;
	private ImageView iv_flower;
	private ImageView iv_userdynamic;
	private TextView tv_dynamicnum;
	private ImageView iv_dynamicrun;
	private MSListView dynamic_listview;
	private PtrFrameLayout ptrFrame;
	private TextView dynamic_place_Tv;
	/**
	 * All feed items loaded so far, in order. It is cleared only when a 200 reply arrives while
	 * isRrefresh is true.
	 */
	private List<ShopDynamicObj> shopList = new ArrayList<ShopDynamicObj>();
	List<DynamicObject> list_dynamic;
	List<DynamicImageObject> list_image;
	List<CommentObject> list_comment;
	List<LikesObject> list_likes;
	boolean isLastRow;
	/**
	 * Marks the next feed reply as a fresh first page. resolveDynamicData clears shopList before
	 * adding items and then sets this back to false.
	 */
	private boolean isRrefresh = false;
	DynamicAlbumLikeModel albumLikeModel = new DynamicAlbumLikeModel();
	GoodsLikeUseCase goodsLikeUseCase = new GoodsLikeUseCase();
	ShopCommentModels commentUsecase = new ShopCommentModels();

	/**
	 * Category sent with each feed request, "0" to "5" as listed above the category listener. Only
	 * the refresh_ methods change it.
	 */
	private String albumType = "0";
	private Button all_album;
	private Button btn_guajia;
	private Button btn_jianping;
	private Button btn_qiugou;
	private Button btn_dingzhi;
	private Button btn_huati;
	/**
	 * Last visible feed position, captured at each scroll state change. When issetlistviewposition
	 * is set, resolveDynamicData scrolls to two places above it after a reload.
	 */
	private int setposition;
	private boolean issetlistviewposition = false;
	private String chatData;
	private CircleChatInfo cmCount;
	private CircleChatpageUseCase circlechatpageUsecase;
	private TextView message_tv;
	private JSONObject obj;
	private MyApplication app;
	private FriendDynamicRecentlyUseCase friendDynamicRecentlyUseCase;
	// 分类点击事件（0所有相册 1最新挂价 2最新议价 3求购 4顶制 5话题）
	View.OnClickListener listtener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each category button resets paging and reloads the feed through its own refresh_
			// method.
			switch (v.getId()) {
			case R.id.all_album:
				refresh_all();
				break;
			case R.id.btn_guajia:
				refresh_gujia();
				break;
			case R.id.btn_jianping:
				refresh_jianping();
				break;
			case R.id.btn_qiugou:
				refresh_qiugou();
				break;
			case R.id.btn_dingzhi:
				refresh_dingzhi();
				break;
			case R.id.btn_huati:
				refresh_huati();

			default:
				break;
			}
		}
	};

	/**
	 * Inflates the layout and reads the stored store and user ids that later requests send. It
	 * also ties visitor replies to request id 5 before any visitors load can start.
	 */
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.fragment_circle, container, false);
		adTopBarView = new ADTopBarView(view);
		adTopBarView.top_back.setVisibility(View.GONE);
		store_id = SharedPreferencesUtils.loadPreference("STORE_ID");
		userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);

		visitorsusecase = new CirclevisitorsUseCase();
		// Keeps the keyboard hidden when the screen first shows.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 收起输入法
		visitorsusecase.setRequestId(5);
		visitorsusecase.addListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters here. InitView finds the top tabs before addListener uses them, initview
		// builds the feed list's header and footer, and isRrefresh is set before InitData so the
		// first reply replaces shopList.
		InitView();
		addListener();
		isRrefresh = true;
		initview();
		InitData();
	}

	/**
	 * Starts one feed load with the current offset, limit and albumType. Only the VIP request runs
	 * here, and its reply in onFinishUseCase sends the feed request. Callers set offset, limit and
	 * isRrefresh before calling. Each call also rebuilds the message count use case and
	 * refresh_rnnable.
	 */
	private void InitData() {

		getUserVipDisInfoUseCase.addListener(this);
		getUserVipDisInfoUseCase.setRequestId(1000);
		// Get Vip
		getUserVipDisInfoUseCase.setParamentes(store_id, userId);
		// The feed request configured below runs only once this VIP reply has parsed.
		ExecutorUtils.execute(getUserVipDisInfoUseCase);

		// Dynamic
		circleDynamicUsecase.setRequestId(0);
		circleDynamicUsecase.addListener(this);
		// The page size sent is limit, which is also how far offset moves on the next scroll.
		circleDynamicUsecase.setParamentes(String.valueOf(limit),
				String.valueOf(offset), userId, albumType,
				SharedPreferencesUtils.loadPreference("STORE_ID"));

		// onResume uses this object. In the fragment lifecycle onActivityCreated, which reaches
		// this line, runs before the first onResume.
		circlechatpageUsecase = new CircleChatpageUseCase();
		circlechatpageUsecase.setRequestId(89);
		circlechatpageUsecase.addListener(this);
		String userid = SharedPreferencesUtils
				.loadPreference(Constants.USER_ID);
		// The user id is set only for a logged-in user with a stored id. onResume sets it again on
		// every resume.
		if (!TextUtils.isEmpty(userid) && Constants.isLogined == 1) {
			circlechatpageUsecase.setUserId(userid);
		}

		// Same reset as a pull refresh: back to the first five items, with the list replaced.
		refresh_rnnable = new Runnable() {
			@Override
			public void run() {
				offset = 0;
				limit = 5;
				isRrefresh = true;
				//Refresh Data
				InitData();
			}
		};

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes with a logged-in user, the unread message count is
		// fetched again through handler.
		if (Constants.isLogined == 1
				&& !TextUtils.isEmpty(SharedPreferencesUtils
						.loadPreference(Constants.USER_ID))) {
			circlechatpageUsecase.setUserId(SharedPreferencesUtils
					.loadPreference(Constants.USER_ID));
			RefreshCircleCount();
		}
	}

	/**
	 * Runs request 89, and circleCountData handles the reply.
	 */
	private void doChatMessageCount() {
		ExecutorUtils.executeUseCase(circlechatpageUsecase);
	}

	private void initview() {
		// The coordinates are stored as strings. An empty one leaves the static value unchanged,
		// so a position read earlier is kept.
		SharedPreferences prefs = MyApplication.get().locationPreferences;
		String latitude = prefs.getString("latitude", "");
		String longitude = prefs.getString("longitude", "");
		if (!StringUtil.isStrEmpty(latitude)) {
			myLat = Double.valueOf(latitude);
		}
		if (!StringUtil.isStrEmpty(longitude)) {
			myLng = Double.valueOf(longitude);
		}

		ptrFrame = (PtrFrameLayout) view.findViewById(R.id.dynamic_ptrframe);
		dynamic_listview = (MSListView) view
				.findViewById(R.id.dynamic_listview);

		// listview的头部
		dynamic_head = LayoutInflater.from(getActivity()).inflate(
				R.layout.dynamic_head, null);
		store_introduction = (ImageView) dynamic_head
				.findViewById(R.id.iv_introduction);
		iv_dynamic_head = (ImageView) dynamic_head
				.findViewById(R.id.iv_dynamic_head);
		tv_dynamic_store = (TextView) dynamic_head
				.findViewById(R.id.tv_dynamic_store);
		tv_city = (TextView) dynamic_head.findViewById(R.id.tv_city);
		dynamic_place_Tv = (TextView) dynamic_head
				.findViewById(R.id.dynamic_place_Tv);
		tv_last_login = (TextView) dynamic_head
				.findViewById(R.id.tv_last_login);
		iv_verify = (ImageView) dynamic_head.findViewById(R.id.iv_verify);
		iv_flower = (ImageView) dynamic_head.findViewById(R.id.iv_flower);
		iv_userdynamic = (ImageView) dynamic_head
				.findViewById(R.id.iv_userdynamic);
		tv_dynamicnum = (TextView) dynamic_head.findViewById(R.id.tv_dynamicnum);
		iv_dynamicrun = (ImageView) dynamic_head.findViewById(R.id.iv_dynamicrun);
		layout_dynamicnum = (LinearLayout) dynamic_head
				.findViewById(R.id.layout_dynamicnum);
		RelativeLayout store_RelativeLayout = (RelativeLayout) dynamic_head
				.findViewById(R.id.store_RelativeLayout);
		FrameLayout store_FrameLayout = (FrameLayout) dynamic_head
				.findViewById(R.id.store_FrameLayout);

		// 分类按钮
		btn_guajia = (Button) view.findViewById(R.id.btn_guajia);
		btn_jianping = (Button) view.findViewById(R.id.btn_jianping);
		btn_qiugou = (Button) view.findViewById(R.id.btn_qiugou);
		btn_dingzhi = (Button) view.findViewById(R.id.btn_dingzhi);
		btn_huati = (Button) view.findViewById(R.id.btn_huati);
		all_album = (Button) view.findViewById(R.id.all_album);
		// All categories is the default selection, matching albumType "0".
		all_album.setSelected(true);
		message_lin = (RelativeLayout) view.findViewById(R.id.message_lin);
		message_tv = (TextView) view.findViewById(R.id.message_tv);
		// A tap on the unread banner asks for recent friend posts with request id 88.
		// parseRecentyData then opens the message screen.
		message_lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				friendDynamicRecentlyUseCase = new FriendDynamicRecentlyUseCase();
				friendDynamicRecentlyUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
				friendDynamicRecentlyUseCase.setRequestId(88);
				friendDynamicRecentlyUseCase.addListener(CircleFragment.this);
				ExecutorUtils.execute(friendDynamicRecentlyUseCase);
				
			}
		});
		btn_guajia.setOnClickListener(listtener);
		btn_jianping.setOnClickListener(listtener);
		btn_qiugou.setOnClickListener(listtener);
		btn_dingzhi.setOnClickListener(listtener);
		btn_huati.setOnClickListener(listtener);
		all_album.setOnClickListener(listtener);

		// 设置动态自适应屏幕大小
		ScreenUtils.WidthRelativeLayout(getActivity(), store_RelativeLayout);
		ScreenUtils.WidthFrameLayout(getActivity(), store_FrameLayout);
		ScreenUtils.WidthImgBg(getActivity(), iv_dynamic_head);

		// These two views use listener, the send and store-introduction click listener near the
		// end of the class, not the category listener.
		store_introduction.setOnClickListener(listener);
		layout_dynamicnum.setOnClickListener(listener);

		// Set Footer
		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.more_footer, null);
		tvFooter = (TextView) moreView.findViewById(R.id.tvFooter);
		pbFooter = (ProgressBar) moreView.findViewById(R.id.pbFooter);
		// The store's header and the footer are added before any adapter is set on the list. The
		// false flag keeps them from being selectable.
		dynamic_listview.addHeaderView(dynamic_head, null, false);
		dynamic_listview.addFooterView(moreView, null, false);
		moreView.setVisibility(View.VISIBLE);

		// Edit sendmassage
		ll_sendmassge = (RelativeLayout) view.findViewById(R.id.ll_sendmassge);
		et_edittext = (EditText) view.findViewById(R.id.et_edittext);
		tv_sendbtn = (TextView) view.findViewById(R.id.tv_sendbtn);
		tv_sendbtn.setOnClickListener(listener);
		sc = (ScrollView) view.findViewById(R.id.sc);

		// Set Listener
		dynamic_listview.setOnRefreshListener(new MSRefreshListener() {

			@Override
			public void onRefresh() {
				offset = 0;
				limit = 5;
				isRrefresh = true;
				//Refresh Data
				InitData();
			}

			@Override
			public void onLoadMore() {

			}
		});

		dynamic_listview.setOnScrollListener(this);
	}

	/**
	 * InitView must have run first, since it finds top_tv_circle and top_tv_visitors.
	 */
	private void addListener() {

		top_tv_circle.setOnClickListener(new UserAction());
		top_tv_visitors.setOnClickListener(new UserAction());

	}

	/**
	 * 加载下一页数据
	 */
	public void loadNextStoreData() {
		// Example: with storeLimit 30 and storeOffset 0, the next request starts at visitor 30.
		// After a pull refresh sets the limit to 10, each step is 10.
		storeOffset += storeLimit;
		initStoresData();
	}

	/**
	 * 初始化数据
	 */
	public void initStoresData() {

		// The reply comes back as request 5 and parseStoresData handles it.
		visitorsusecase
				.setParamentes(userId, storeLimit + "", storeOffset + "");
		ExecutorUtils.execute(visitorsusecase);
	}

	/**
	 * Sets up the two top tabs and the visitors list. The circle tab starts selected, and the
	 * visitors list gets a pull-to-refresh frame, a hidden loading footer and a scroll listener
	 * that pages by storeLimit.
	 */
	private void InitView() {
		rl_top_back = (RelativeLayout) view.findViewById(R.id.top_back);
		rl_top_back.setVisibility(View.GONE);

		top_circle_linear = (LinearLayout) view
				.findViewById(R.id.top_circle_linear);
		top_circle_linear.setVisibility(View.VISIBLE);

		top_tv_circle = (TextView) view.findViewById(R.id.top_tv_circle);
		top_tv_circle.setSelected(true);
		ll_circle = (LinearLayout) view.findViewById(R.id.ll_circle);

		top_tv_visitors = (TextView) view.findViewById(R.id.top_tv_visitors);
		top_tv_visitors.setSelected(false);

		ptrFrame1 = (PtrFrameLayout) view.findViewById(R.id.dynamic_ptrframe1);
		header1 = new AnimationHeader(getActivity());
		ptrFrame1.setDurationToCloseHeader(500);
		ptrFrame1.setHeaderView(header1);
		ptrFrame1.addPtrUIHandler(header1);
		ptrFrame1.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Goes back to the first ten visitors. isRrefreshStore makes parseStoresData clear
				// the old entries when the reply arrives, not at this point.
				storeOffset = 0;
				storeLimit = 10;
				isRrefreshStore = true;
				initStoresData();
				visitorsadapter.refresh();
				lv_visitors.setSelection(0);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {

				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		lv_visitors = (ListView) view.findViewById(R.id.lv_visitors);
		// 加载更多
		moreView1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.more_footer, null);
		// The footer is added before setAdapter and is shown only while the next page is being
		// requested.
		moreView1.setVisibility(View.GONE);
		lv_visitors.addFooterView(moreView1, null, false);
		visitorsadapter = new CirclevisitorsAdapter(getActivity(), storeDtos);
		lv_visitors.setAdapter(visitorsadapter);

		lv_visitors.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				setposition1 = lv_visitors.getLastVisiblePosition();
				// When the list stops with its last row on screen, the next page is requested and
				// the footer is shown. Any other state change hides the footer. The flag is
				// cleared first, so one stop loads only one page.
				if (isLastRow1 && scrollState == SCROLL_STATE_IDLE) {
					isRrefreshStore = false;
					isLastRow1 = false;
					loadNextStoreData();
					visitorsadapter.refresh();

					moreView1.setVisibility(View.VISIBLE);
				} else {
					moreView1.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: rows 20 to 29 visible out of 30 rows, footer included, gives 20 + 10 >=
				// 30, so the end is reached. An empty list never counts as the end.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0) {
					isLastRow1 = true;
				} else {
					isLastRow1 = false;
				}
			}
		});

	}

	/**
	 * Switches between the circle tab and the visitors tab. onItemClick does nothing.
	 */
	class UserAction implements View.OnClickListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_tv_circle:
				top_tv_circle.setSelected(true);
				top_tv_visitors.setSelected(false);
				ll_circle.setVisibility(View.VISIBLE);
				break;
			case R.id.top_tv_visitors:
				// The visitors tab needs a logged-in user. Without one, the login screen opens and
				// the main tab activity is finished.
				if (Constants.isLogined == 1) {
					top_tv_circle.setSelected(false);
					top_tv_visitors.setSelected(true);
					ll_circle.setVisibility(View.GONE);
					lv_visitors.setVisibility(View.VISIBLE);
					// The first page of 30 is requested only while the list is empty, so switching
					// between tabs does not reload it.
					if (storeDtos.size() == 0) {
						visitorsusecase.setParamentes(userId, "30", "0");
						ExecutorUtils.execute(visitorsusecase);
					}
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}

				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {
	}

	/**
	 * Business errors become a localized toast. Any other RuntimeException is logged.
	 */
	@Override
	public void onFailedUseCase(final RuntimeException runtimeException,
			int requestId) {
		final Activity activity = getActivity();
		// A detached fragment has no activity, so the failure is dropped. Otherwise the toast or
		// log runs on the UI thread, whichever thread reported the failure.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (runtimeException instanceof BusinessException) {
					BusinessException exception = (BusinessException) runtimeException;
					ToastUtils.showToastOnUIThread(LocalizationUtils
							.getMessageFor(exception.getErrorCode(),
									exception.getErrorCodeParameters()));
				} else {
					Log.e(TAG, "onFailedUseCase", runtimeException);
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {

		// Replies for a detached fragment are dropped. The rest are posted to the UI thread,
		// because each handler below touches views.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Request ids: 0 feed, 1 comment, 2 goods like, 3 album like, 5 visitors, 88
				// recent friend posts, 89 unread count, 1000 VIP info.
				if (requestId == 0)
					resolveDynamicData();
				else if (requestId == 1)
					parseCommentData();
				else if (requestId == 2)
					parseGoodsLikeData();
				else if (requestId == 3)
					parseAlbumLikeData();
				else if (requestId == 5)
					parseStoresData();
				else if (requestId == 88)
					parseRecentyData();
				else if (requestId == 89)
					circleCountData();
				else if (requestId == 1000) {
					String ret = getUserVipDisInfoUseCase.getMessage();
					// On a non-empty VIP reply, the VIP level and discount are saved to
					// preferences and only then does the feed request run. An empty reply shows a
					// parse-error toast, and the feed is not loaded.
					if (!TextUtils.isEmpty(ret) && ret != null) {
						VipLV vipDis = com.alibaba.fastjson.JSONObject
								.parseObject(ret, VipLV.class);
						SharedPreferencesUtils.savePreference("VIP",
								vipDis.getVip());
						// A discount of "0" is saved as "1". Any other value, for example "8", is
						// saved as it is.
						if (vipDis.getDis().equals("0")) {
							SharedPreferencesUtils.savePreference(
									"VIP_DIS", "1");
						} else {
							SharedPreferencesUtils.savePreference(
									"VIP_DIS", vipDis.getDis());
						}
						ExecutorUtils.execute(circleDynamicUsecase);
					} else {
						ToastUtils.showToast(R.string.data_prase_error);
					}
				}
			}
		});
	}

	/**
	 * 处理消息条数
	 */
	private void circleCountData() {
		String tempString = "";
		JsonObjectWrapper jsonObjectWrapper;
		// Reads the unread count from request 89. With status "200", a data value of "0" hides the
		// banner, and any other value, for example "3", shows "3条信息". Other statuses and malformed
		// JSON leave the banner unchanged.
		if (!TextUtils.isEmpty(circlechatpageUsecase.getResult())) {
			tempString = circlechatpageUsecase.getResult();
			try {
				jsonObjectWrapper = new JsonObjectWrapper(tempString);
				if (jsonObjectWrapper.getString("status").equals("200")) {

					String circle_count = jsonObjectWrapper.getString("data");
					if (circle_count.equals("0")) {
						message_lin.setVisibility(View.GONE);
					} else {
						message_lin.setVisibility(View.VISIBLE);
						message_tv.setText(circle_count + "条信息");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	
 /**
  * Turns the recent friend posts into DynamicDto objects one element at a time, hands the list to
  * the application object and opens NewMessageActivity. The activity opens with an empty list when
  * the reply is missing, has a status other than "200", or raises JSONException. A missing reply
  * also shows the no-more-data toast.
  */
 private void parseRecentyData(){
	 List<DynamicDto> dList = new ArrayList<DynamicDto>();
	 JsonObjectWrapper objectWrapper = friendDynamicRecentlyUseCase.getData();
	 if (objectWrapper!=null) {
		 try {
		 if(objectWrapper.getString("status").equals("200")){
		 

		 	// The array is passed as a string so that fastjson can parse it.
		 	String ret =objectWrapper.getJSONArray("data").toString();
		 	if(StringUtils.isNotEmpty(ret)){
					JSONArray array = JSONArray.parseArray(ret);
					// 转换集合
					for (int i = 0; i < array.size(); i++) {
						DynamicDto dto = JSON.parseObject(array.get(i).toString(),
								DynamicDto.class);
						dList.add(dto);
					}
		 	}
			 
		 } 
		 }catch (JSONException e) {
			e.printStackTrace();
		}
		
	 }else {
		
		handler.sendEmptyMessage(0);
		}
	 Intent intent=new Intent();
	 // The list reaches the next screen through MyApplication, not through the intent.
	 app=(MyApplication) getActivity().getApplication();
	 app.setdynamicDtos(dList);
	 intent.setClass(getActivity(), NewMessageActivity.class);
	startActivity(intent);
	 
	 
 }
	/**
	 * Parses the visitors reply into CirclevisitorsInfo objects, then merges them into storeDtos.
	 * A pending pull refresh replaces the list, and any other load adds to it. A parse error is
	 * logged and treated as an empty page.
	 */
	private void parseStoresData() {
		List<CirclevisitorsInfo> visitorsList = new ArrayList<CirclevisitorsInfo>();
		try {
			JsonObjectWrapper objectWrapper = visitorsusecase.getData();
			if (objectWrapper != null) {

				if (objectWrapper.getString("status").equals("200")) {
					String ret = objectWrapper.getJSONArray("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						JSONArray array = JSONArray.parseArray(ret);
						// 转换集合
						for (int i = 0; i < array.size(); i++) {
							CirclevisitorsInfo store = JSON.parseObject(array
									.get(i).toString(),
									CirclevisitorsInfo.class);
							visitorsList.add(store);
						}
					}
				}
			}else{
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			Log.e("TAG", "parseStoresData.error." + e.getMessage());
		}

		// The clear happens after parsing, so a refresh whose reply failed still empties the list.
		if (isRrefreshStore) {
			storeDtos.clear();
		}
		// Ends the pull animation whether or not the reply held data.
		ptrFrame1.refreshComplete();
		if (visitorsList != null && visitorsList.size() > 0) {
			storeDtos.addAll(visitorsList);
			visitorsadapter.notifyDataSetChanged();

			isRrefreshGoods = false;
		} else {
			// An empty page shows the no-more-data toast.
			handler.sendEmptyMessage(0);
		}
		// After a refresh the adapter is notified even when nothing came back, so the emptied list
		// is shown.
		if (isRrefreshStore) {
			visitorsadapter.notifyDataSetChanged();
			isRrefreshGoods = false;
		}
	}

	@Override
	public void onCanceledUseCase() {
	}

	/**
	 * PtrHandler check for the feed: a pull is allowed only when the content is scrolled to its
	 * top.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	/**
	 * PtrHandler refresh for the feed: back to the first five items, replacing the list.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		offset = 0;
		limit = 5;
		isRrefresh = true;
		//Refresh Data
		InitData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Marks when the last feed row, footer included, is on screen. An empty list never counts.
		// Example: first 10, 6 visible, total 16 gives 16 >= 16.
		if (firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != 0) {
			isLastRow = true;
		} else {
			isLastRow = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll closes the adapter's popup (onScroll also comes with every layout of the
		// list, a picture loaded into a row too).
		if (adapter != null)
			adapter.cannelpopuppwin();
		setposition = dynamic_listview.getLastVisiblePosition();
		// The next page loads only when the list comes to rest at the end. offset moves by limit,
		// and FooterBL makes the reply reuse the adapter. Example: offset 0 with limit 5 becomes
		// offset 5.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			isLastRow = true;
			isRrefresh = false;
			offset += limit;

			FooterBL = true;
			//Refresh Data
			InitData();
			isLastRow = false;
		}
	}

	// 返回值处理
	private void resolveDynamicData() {
		// Handles the feed reply. On status "200" it clears shopList if a refresh is pending,
		// fills the store header for a logged-in user, and adds each item with its nested post,
		// images, comments and likes. Errors are logged and items added before the error are kept.
		// The refresh indicator is stopped and the adapter updated in every case.
		try {
			JsonObjectWrapper objectWrapper = circleDynamicUsecase.getData();
			if (objectWrapper != null
					&& objectWrapper.getString("status").equals("200")) {
				if (isRrefresh) {
					shopList.clear();
					isRrefresh = false;
				}
				// 获取店铺信息
				if (Constants.isLogined == 1) {
					// The header is filled only for a logged-in user, from the reply's "store"
					// field parsed into a StoreObject.
					JsonToBeanUtil<StoreObject> objectUtil = new JsonToBeanUtil<StoreObject>();
					StoreObject store_obj = objectUtil.getJSON(
							objectWrapper.getString("store"),
							StoreObject.class);
					if (store_obj.getStore_background() != null
							&& !"".equals(store_obj.getStore_background())){
						ImageLoader.getInstance().displayImage(
								CommonUtils.parseImgUrl(store_obj
										.getStore_background()),
								iv_dynamic_head);
					}
					setStoreData(store_obj);
				}
				JsonArrayWrapper storesArray = objectWrapper
						.getJSONArray("data");
				
				// An empty page means the end of the feed: the no-more-data toast shows and
				// nothing is added.
				if (storesArray.length() == 0) {
					
					handler.sendEmptyMessage(0);				
				}
				if (storesArray != null) {

					// Each element holds its post as a nested JSON string. The post is parsed
					// first, then its images, comments and likes are parsed from fields of that
					// post and attached to the item.
					for (int i = 0; i < storesArray.length(); i++) {
						ShopDynamicObj shopObj = new ShopDynamicObj();
						shopObj = shopDynamicTool.getJsonToObj(storesArray.get(
								i).toString());
						// Dynamic
						DynamicObj dynamicObj = new DynamicObj();
						dynamicObj = dynamicTool.getJsonToObj(shopObj
								.getDynamic());
						shopObj.setDynamicObj(dynamicObj);
						// Image
						List<DynamicImageObj> imageObj = new ArrayList<DynamicImageObj>();
						imageObj = imageTool
								.getJsonToList(dynamicObj.getImage());
						shopObj.setImagecObj(imageObj);
						// Comment
						List<CommentObject> commentObjects = new ArrayList<CommentObject>();
						JsonToBeanUtil<CommentObject> commentUtil = new JsonToBeanUtil<CommentObject>();
						commentObjects = commentUtil.getJSONs(
								dynamicObj.getComment(), CommentObject.class);
						shopObj.setCommentObject(commentObjects);
						// Likes
						List<LikesObject> likesObject = new ArrayList<LikesObject>();
						JsonToBeanUtil<LikesObject> likesUtil = new JsonToBeanUtil<LikesObject>();
						likesObject = likesUtil.getJSONs(dynamicObj.getLikes(),
								LikesObject.class);
						shopObj.setLikesObject(likesObject);

						
						shopList.add(shopObj);
					}

				} else {
					handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseStoresData.error." + e.getMessage());
		}
		// Runs after every reply, failed ones included, so the pull indicator always stops.
		dynamic_listview.stopRefreshData();
		if (shopList != null && shopList.size() > 0) {
			// A page loaded by scrolling gives the grown list to the existing adapter. Otherwise a
			// new adapter is built, linked back for category refreshes, and set on the list.
			if (FooterBL) {
				adapter.setData(shopList);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new ShopDynamicAdapter(getActivity(), shopList);
				adapter.setRefreshData(this);
				dynamic_listview.setAdapter(adapter);
			}
			// After a like or comment reload, the list jumps back near where the user was.
			// Example: last visible position 12 gives setSelection(10).
			if (issetlistviewposition) {
				dynamic_listview.setSelection(setposition - 2);
				issetlistviewposition = false;
			}
			// The like and comment callbacks are attached again after each non-empty reply.
			adapter.setthumdonClicks(new MyThumdOnClick());
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity();
		if (requestCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				InitData();

				break;
			}
		}
	}

	/**
	 * Fills the store header. The name needs a logged-in user and a non-empty store name, and
	 * every other field also needs a non-empty region name. Fields that are skipped keep their
	 * previous values.
	 */
	private void setStoreData(StoreObject store_obj) {
		// 店铺名称
		if (Constants.isLogined == 1 && Utils.isNotEmpty(store_obj.getStore_name())) {
			tv_dynamic_store.setText(store_obj.getStore_name());
			if (Constants.isLogined == 1 && Utils.isNotEmpty(store_obj.getRegion_name())) {
				// 所在城市（按空格分割后的最后一段）
				String[] region_name = store_obj.getRegion_name().split(
						"\\ ");
				String city = region_name[region_name.length - 1];
				String getjason = getStr(city);
				tv_city.setText(getjason);

				// 距离
				String place = "未知";
				// The distance is computed only when the store has both coordinates and the own
				// position is known (not both 0). Otherwise "未知" is shown.
				if (Utils.isNotEmpty(store_obj.getLatitude())
						&& Utils.isNotEmpty(store_obj.getLongitude())
						&& (myLat != 0 || myLng != 0)) {
					double goodsLat = Double.valueOf(store_obj.getLatitude());
					double goodsLng = Double.valueOf(store_obj.getLongitude());
					place = IntervalUtil.getLocationInterval(goodsLng, goodsLat,
							myLng, myLat);
				}
				dynamic_place_Tv.setText(place);

				// 最后登录
				if (Utils.isNotEmpty(store_obj.getLast_login())) {
					// The timestamp becomes a date string and then a relative interval. An empty
					// interval or a missing timestamp shows "未知".
					String dd_time = Utils.convertTimeStampToString(store_obj
							.getLast_login());
					String difTime = IntervalUtil.getTimeInterval(dd_time);
					if (Utils.isEmpty(difTime)) {
						tv_last_login.setText("未知");
					} else {
						tv_last_login.setText(difTime);
					}
				} else {
					tv_last_login.setText("未知");
				}

				// 是否认证
				if (Utils.isNotEmpty(store_obj.getIdentification())
						&& store_obj.getIdentification().equals("1")&&Constants.isLogined==1) {
					iv_verify.setImageResource(R.drawable.icon_verify);
				} else {
					iv_verify.setImageResource(R.drawable.icon_verify_gray);
				}
				// 是否有花
				if (Utils.isNotEmpty(store_obj.getGuarantee())
						&& Constants.isLogined == 1
						&& Integer.parseInt(store_obj.getGuarantee()) > 0) {
					iv_flower.setImageResource(R.drawable.icon_flower);
				} else {
					iv_flower.setImageResource(R.drawable.icon_flower_gray);
				}

				// 设置图片

				if (store_obj.getStore_logo() != null && Constants.isLogined == 1) {
					// The logo is shown on the store-introduction image, which also opens
					// StoreIntroductionActivity when tapped.
					ImageLoader.getInstance().displayImage(
							CommonUtils.parseImgUrl(store_obj.getStore_logo()),
							store_introduction);
				}
			}
		}
	}

	/*
	 * 截取“省”与“市”之间的名称，重复的字符只保留一个
	 */

	private String getStr(String str) {

		// Takes the text after the last occurrence of one marker character, up to and including
		// the last occurrence of the other. It then drops repeated characters, keeping each first
		// occurrence in order. Example: a slice of "XYX" gives "XY". When neither marker is
		// present, both indexes are -1 and the slice is empty.
		int startindex = 0;
		int endindex = 0;
		startindex = str.lastIndexOf(30465);
		endindex = str.lastIndexOf(24066);
		String str_nanme = "";
		str_nanme += str.substring(startindex + 1, endindex + 1);

		List<Character> list = new LinkedList<Character>();
		char c;
		StringBuffer temp = new StringBuffer();
		for (int i = 0; i < str_nanme.length(); i++) {

			c = str_nanme.charAt(i);
			if (list.contains(c)) {
				continue;
				// 如果是已经存在了的就放弃本次循环
			} else {
				temp.append(c);
				list.add(c);
			}

		}
		return temp.toString();

	}

	// 点赞返回值处理
	private void parseAlbumLikeData() {
		// Status "300" shows the server's message centered. Status "200" shows the success toast,
		// reloads every item loaded so far in one request, and then restores the scroll position.
		// Example: with 15 items shown, the reload asks for offset 0 and limit 15.
		try {
			JsonObjectWrapper objectWrapper = albumLikeModel.getData();
			if (objectWrapper != null) {
				String status = objectWrapper.getString("status");
				if (status.equals("300")) {
					String msg = objectWrapper.getString("msg");

					Toast toast = Toast.makeText(getActivity(), msg,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (status.equals("200")) {
					Toast toast = Toast.makeText(getActivity(), "点赞成功！+1积分",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					offset = 0;
					// limit keeps this value afterwards, so the next page loaded by scrolling also
					// steps by it.
					limit = shopList.size();
					issetlistviewposition = true;
					isRrefresh = true;
					//Refresh Data
					InitData();
				}
			}
		} catch (Exception e) {
			LogUtil.e("CircleDynamicActivity",
					"parseGoodsLikeData.error." + e.getMessage());
		}
	}

	// 点赞返回值处理
	private void parseGoodsLikeData() {
		// Same handling as parseAlbumLikeData, for a goods like reply (request 2).
		try {
			JsonObjectWrapper objectWrapper = goodsLikeUseCase.getData();
			if (objectWrapper != null) {
				String status = objectWrapper.getString("status");
				if (status.equals("300")) {
					String msg = objectWrapper.getString("msg");

					Toast toast = Toast.makeText(getActivity(), msg,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (status.equals("200")) {
					String msg = objectWrapper.getString("msg");
					Toast toast = Toast.makeText(getActivity(), "点赞成功！+1积分",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					offset = 0;
					limit = shopList.size();
					issetlistviewposition = true;
					isRrefresh = true;
					//Refresh Data
					InitData();
				}
			}
		} catch (Exception e) {
			LogUtil.e("CircleDynamicActivity",
					"parseGoodsLikeData.error." + e.getMessage());
		}
	}

	// 评论返回值处理
	private void parseCommentData() {
		// Same pattern for a comment reply (request 1), with its own success text. On "200" the
		// whole loaded list is reloaded in one request and the position is restored.
		try {
			JsonObjectWrapper objectWrapper = commentUsecase.getData();
			if (objectWrapper != null) {
				String status = objectWrapper.getString("status");
				if (status.equals("300")) {
					String msg = objectWrapper.getString("msg");
					Toast toast = Toast.makeText(getActivity(), msg,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (status.equals("200")) {
					String msg = objectWrapper.getString("msg");
					Toast toast = Toast.makeText(getActivity(), "评论成功！+5积分",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					offset = 0;
					limit = shopList.size();
					issetlistviewposition = true;
					isRrefresh = true;
					//Refresh Data
					InitData();
				}
			}
		} catch (Exception e) {
			LogUtil.e("ShopDynamicActivity",
					"parseGoodsLikeData.error." + e.getMessage());
		}
	}

	// 点赞 评论添加
	class MyThumdOnClick implements ShopDynamicAdapter.thumdOnClickInterface {

		/**
		 * Album likes go to the album like request (3), and any other category goes to the goods
		 * like request (2). Both send the user id read in inflaterView.
		 */
		@Override
		public void thumdOnClick(String id, String category, final int position) {
			if (category.equals("album")) {
				albumLikeModel.setRequestId(3);
				albumLikeModel.addListener(CircleFragment.this);
				albumLikeModel.setParamentes(userId, id);
				ExecutorUtils.executeUseCase(albumLikeModel);

			} else {

				goodsLikeUseCase.setRequestId(2);
				goodsLikeUseCase.addListener(CircleFragment.this);
				goodsLikeUseCase.setParamentes(userId, id);
				ExecutorUtils.executeUseCase(goodsLikeUseCase);

			}

		}

		@Override
		public void commentOnClick(String str_goods_id, String str_type,
				int position) {
			// Stores which item is being commented on, shows the input bar, opens the keyboard and
			// focuses the field. Pressing the keyboard's send key then submits the comment the
			// same way the send button in listener does.
			goods_id = str_goods_id;
			type = str_type;
			ll_sendmassge.setVisibility(View.VISIBLE);
			sc.setVisibility(View.VISIBLE);

			InputMethodManager imm = (InputMethodManager) et_edittext
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			getActivity();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			// 设置可获得焦点
			et_edittext.setFocusable(true);
			et_edittext.setFocusableInTouchMode(true);
			// 请求获得焦点
			et_edittext.requestFocus();

			// 默认监听“发送”键
			et_edittext.setImeOptions(EditorInfo.IME_ACTION_SEND);
			et_edittext.setInputType(InputType.TYPE_CLASS_TEXT);

			if (ll_sendmassge.getVisibility() == View.VISIBLE) {
				et_edittext.setFocusable(true);
				et_edittext.setFocusableInTouchMode(true);
				et_edittext.requestFocus();
			}

			et_edittext
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_SEND) {

								getActivity()
										.getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 收起输入法
								// Empty text closes the bar with a toast. Otherwise the comment
								// (request 1) is sent with the stored goods_id and type and the
								// user id and user name from preferences.
								if (TextUtils.isEmpty(et_edittext.getText()
										.toString())) {
									ToastUtils.showToastOnUIThread("评论内容不能为空");
									ll_sendmassge.setVisibility(View.GONE);
									sc.setVisibility(View.GONE);
								} else {
									commentUsecase.setRequestId(1);
									commentUsecase.addListener(CircleFragment.this);
									commentUsecase.setParamentes(goods_id, type,
											SharedPreferencesUtils
													.loadPreference(Constants.USER_ID),
											SharedPreferencesUtils
													.loadPreference("USER_USERNAME"),
											et_edittext.getText().toString());
									et_edittext.setText("");
									ExecutorUtils.executeUseCase(commentUsecase);
									ll_sendmassge.setVisibility(View.GONE);
									sc.setVisibility(View.GONE);

								}
								et_edittext.setText("");
								// view is the fragment's root view field, not the action's
								// TextView v. Its window token is used to hide the keyboard.
								InputMethodManager imm = (InputMethodManager) view
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								getActivity();
								if (imm.isActive()) {
									imm.hideSoftInputFromWindow(
											view.getApplicationWindowToken(), 0);
								}
								ll_sendmassge.setVisibility(View.GONE);
								sc.setVisibility(View.GONE);
								return true;
							}
							return false;
						}
					});

		}

		@Override
		public void cancelSend() {
			// Hides the input bar without sending. Text typed so far stays in the field.
			ll_sendmassge.setVisibility(View.GONE);
			sc.setVisibility(View.GONE);

		}
	}

	/**
	 * Each refresh_ method sets its category, scrolls to the first item, marks the reload as a
	 * replacement and selects only its own button before calling InitData. limit is not reset
	 * here, so the page size stays whatever the last load used.
	 */
	private void refresh_all() {
		albumType = "0";
		offset = 0;
		dynamic_listview.setSelection(0);
		isRrefresh = true;

		all_album.setSelected(true);
		btn_guajia.setSelected(false);
		btn_jianping.setSelected(false);
		btn_qiugou.setSelected(false);
		btn_dingzhi.setSelected(false);
		btn_huati.setSelected(false);
		// DynamicList data
		//Refresh Data
		InitData();
	}

	/**
	 * Category "5", same steps as refresh_all.
	 */
	private void refresh_huati() {
		albumType = "5";
		offset = 0;
		dynamic_listview.setSelection(0);
		isRrefresh = true;

		all_album.setSelected(false);
		btn_guajia.setSelected(false);
		btn_jianping.setSelected(false);
		btn_qiugou.setSelected(false);
		btn_dingzhi.setSelected(false);
		btn_huati.setSelected(true);

		// DynamicList data
		//Refresh Data
		InitData();
	}

	/**
	 * Category "4", same steps as refresh_all.
	 */
	private void refresh_dingzhi() {
		albumType = "4";
		offset = 0;
		dynamic_listview.setSelection(0);
		isRrefresh = true;

		all_album.setSelected(false);
		btn_guajia.setSelected(false);
		btn_jianping.setSelected(false);
		btn_qiugou.setSelected(false);
		btn_dingzhi.setSelected(true);
		btn_huati.setSelected(false);

		// DynamicList data
		InitData();
	}

	/**
	 * Category "3", same steps as refresh_all.
	 */
	private void refresh_qiugou() {
		albumType = "3";
		offset = 0;
		dynamic_listview.setSelection(0);
		isRrefresh = true;

		all_album.setSelected(false);
		btn_guajia.setSelected(false);
		btn_jianping.setSelected(false);
		btn_qiugou.setSelected(true);
		btn_dingzhi.setSelected(false);
		btn_huati.setSelected(false);

		// DynamicList data
		//Refresh Data
		InitData();
	}

	/**
	 * Category "2", same steps as refresh_all.
	 */
	private void refresh_jianping() {
		albumType = "2";
		offset = 0;
		dynamic_listview.setSelection(0);
		isRrefresh = true;

		all_album.setSelected(false);
		btn_guajia.setSelected(false);
		btn_jianping.setSelected(true);
		btn_qiugou.setSelected(false);
		btn_dingzhi.setSelected(false);
		btn_huati.setSelected(false);

		// DynamicList data
		//Refresh Data
		InitData();
	}

	/**
	 * Category "1", same steps as refresh_all.
	 */
	private void refresh_gujia() {
		albumType = "1";
		offset = 0;
		dynamic_listview.setSelection(0);
		isRrefresh = true;

		all_album.setSelected(false);
		btn_guajia.setSelected(true);
		btn_jianping.setSelected(false);
		btn_qiugou.setSelected(false);
		btn_dingzhi.setSelected(false);
		btn_huati.setSelected(false);

		// DynamicList data
		//Refresh Data
		InitData();
	}

	// 发送评论与店铺介绍的点击事件
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			// Send button: empty text closes the bar with a toast, otherwise the comment is sent
			// as request 1. In both cases the field is emptied and the keyboard hidden using the
			// tapped view's window token.
			case R.id.tv_sendbtn:
				getActivity()
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 收起输入法
				if (et_edittext.getText().toString().equals("")) {
					ToastUtils.showToastOnUIThread("评论内容不能为空");
					ll_sendmassge.setVisibility(View.GONE);
					sc.setVisibility(View.GONE);
				} else {
					commentUsecase.setRequestId(1);
					commentUsecase.addListener(CircleFragment.this);
					commentUsecase.setParamentes(goods_id, type,
							SharedPreferencesUtils
									.loadPreference(Constants.USER_ID),
							SharedPreferencesUtils
									.loadPreference("USER_USERNAME"),
							et_edittext.getText().toString());
					et_edittext.setText("");
					ExecutorUtils.executeUseCase(commentUsecase);
					ll_sendmassge.setVisibility(View.GONE);
					sc.setVisibility(View.GONE);
				}
				et_edittext.setText("");
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				getActivity();
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							view.getApplicationWindowToken(), 0);
				}
				break;
			case R.id.iv_introduction:
				// userId is read once in inflaterView. Only a null id, not an empty one, sends the
				// user to login and finishes the hosting activity.
				if (userId == null) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					getActivity().finish();
					break;
				}
				intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(),
						StoreIntroductionActivity.class);
				intent.putExtra("id", userId);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called back by ShopDynamicAdapter through RefreshData. Values 1 to 5 choose the same
	 * categories as the buttons, and any other value, 0 included, does nothing.
	 */
	@Override
	public void Refresh(int which) {
		switch (which) {
		case 1:
			refresh_gujia();
			break;
		case 2:
			refresh_jianping();
			break;
		case 3:
			refresh_qiugou();
			break;
		case 4:
			refresh_dingzhi();
			break;
		case 5:
			refresh_huati();
			break;
		default:
			break;
		}
	}

	/**
	 * The handler and both runnables are static, so their pending posts are removed when the
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(refresh_rnnable);
	}

	/**
	 * 投递刷新消息条数的任务
	 */
	private void RefreshCircleCount() {
		// Replaces the static runnable and posts it to handler, which runs the count request (89)
		// when the handler reaches it.
		runnable = new Runnable() {
			@Override
			public void run() {
				// 请求消息条数
				doChatMessageCount();
			}
		};
		handler.post(runnable);
	}

}
