/*
 * Shows one store's page: header facts and status icons, recommended, hot and most-collected
 * goods, recent visitors, view and online counts, plus buttons to collect the store, add it as a
 * friend, chat, share and act as its agent. onCreate binds the views, starts a background
 * online-count fetch, renders once from a placeholder store DTO and requests the viewer's VIP
 * discount. That result (request 1000) stores the VIP and discount preferences and then starts the
 * store and view-count requests. Use cases report through onFinishUseCase, which moves to the UI
 * thread and dispatches on request id to parse methods that refresh storeDto and redraw through
 * fillSingleStore. Raw threads for the online count and the logo download hand back results
 * through the Handler or through the file at imagePath.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.Constants;
import android.app.Activity;
import android.common.ApiFactory;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.framework.ui.widget.MyGridView;
import android.framework.utils.DensityUtils;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.bean.SingleStoreDto;
import com.torretra.dorlalix.ui.box.DbnStorePopActivity;
import com.torretra.dorlalix.ui.businessmore.AgentStoreActivity;
import com.torretra.dorlalix.ui.businessmore.GetSaledGoodsActivity;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.adapter.SingleStoreAdapter;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.near.view.GridViewWithHeaderAndFooter;
import com.torretra.dorlalix.usecase.AddFriendUseCase;
import com.torretra.dorlalix.usecase.NewStoreUseCase;
import com.torretra.dorlalix.usecase.SingleStoreUseCase;
import com.torretra.dorlalix.usecase.StoreCollectUseCase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.extra.bean.VipLV;
import com.sky.extra.usecase.GetUserVipDisInfoUseCase;
import com.sky.dorlalix.newusecase.SetDbnStoreUsecase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Serves as the listener for its own use cases and as the click handler for the controls
 * registered in initView, so both callback paths end in this class.
 */
public class SingleStoreActivity extends Activity implements UseCaseListener, View.OnClickListener {

	/**
	 * Fields from here to solded_btn are bound by xUtils ViewInject. Ids that exist only in the
	 * header or footer layouts are filled by the inject calls in initView, so none of these fields
	 * may be touched before initView has run.
	 */
	@ViewInject(R.id.dynamic_back)
	private RelativeLayout dynamicBack;
	
	@ViewInject(R.id.level_lin)
	private LinearLayout level_lin;
	@ViewInject(R.id.level)
	private TextView level;
	
	@ViewInject(R.id.storeGv)
	private GridViewWithHeaderAndFooter storeGv;
	@ViewInject(R.id.Guesslike_gv)
	private MyGridView Guesslike_gv;
	@ViewInject(R.id.scan_gv)
	private MyGridView scan_gv;

	@ViewInject(R.id.iv_store_bg)
	private ImageView storeBg;
	@ViewInject(R.id.iv_store_logo)
	private ImageView storeLogo;
	@ViewInject(R.id.icon_identify4)
	private ImageView icon_identify4;
	@ViewInject(R.id.tv_store_name)
	private TextView storeName;
	@ViewInject(R.id.tv_address)
	private TextView storeAddress;
	@ViewInject(R.id.tv_time)
	private TextView storeTime;
	@ViewInject(R.id.iv_store_search)
	private ImageView storeSearch;
	@ViewInject(R.id.iv_store_share)
	private ImageView storeShare;

	@ViewInject(R.id.tv_store_collect_count)
	private TextView collectCount;
	@ViewInject(R.id.tv_friendNum)
	private TextView friendCount;
	
	@ViewInject(R.id.layout_store_type)
	private LinearLayout layout_store_type;
	@ViewInject(R.id.btn_collect)
	private Button btnColletion;
	@ViewInject(R.id.btn_friend)
	private Button btnFriend;
	@ViewInject(R.id.layout_store_intro)
	private LinearLayout layout_store_intro;
	@ViewInject(R.id.layout_store_contact)
	private LinearLayout layout_store_contact;
	/**
	 * Package-private, unlike its neighbours, but bound and used the same way; its label is
	 * rewritten with the count of goods that can be taken on as agent.
	 */
	@ViewInject(R.id.dbn_store)
	FancyButton dbn_store;
	@ViewInject(R.id.dbn_store_primote)
	private FancyButton dbn_store_primote;
	@ViewInject(R.id.tv_goods_total)
	private TextView goodsTotal;
	@ViewInject(R.id.tv_new_goods_count)
	private TextView newGoodsWeek;
	@ViewInject(R.id.tv_new_goods_month)
	private TextView newGoodsMonth;
	@ViewInject(R.id.ll_all_goods)
	private LinearLayout allgoodsLayout;
	@ViewInject(R.id.ll_week_goods)
	private LinearLayout weekgoodsLayout;
	@ViewInject(R.id.ll_month_goods)
	private LinearLayout monthgoodsLayout;
	@ViewInject(R.id.ll_chk_all_goods)
	private LinearLayout chkAllGoodsLayout;
	@ViewInject(R.id.iv_goods_img_big)
	private ImageView goodsImgBig;
	@ViewInject(R.id.iv_goods_img_up)
	private ImageView goodsImgUp;
	@ViewInject(R.id.iv_goods_img_dn)
	private ImageView goodsImgDn;
	@ViewInject(R.id.tv_money_big)
	private TextView goodsMoneyBig;
	@ViewInject(R.id.tv_money_up)
	private TextView goodsMoneyUp;
	@ViewInject(R.id.tv_money_dn)
	private TextView goodsMoneyDn;
	
	//折扣区域
	@ViewInject(R.id.tv_money_big_dis)
	private TextView tv_money_big_dis;
	@ViewInject(R.id.tv_money_up_dis)
	private TextView tv_money_up_dis;
	@ViewInject(R.id.tv_money_dn_dis)
	private TextView tv_money_dn_dis;
	
	@ViewInject(R.id.tv_location)
	private TextView storeLocation;
	@ViewInject(R.id.tv_store_intro)
	private TextView tvstore_intro;
	@ViewInject(R.id.iv_attestation)
	private ImageView store_identification;
	@ViewInject(R.id.iv_flower)
	private ImageView store_guarantee;
	@ViewInject(R.id.isLogin)
	private ImageView login_state;
	@ViewInject(R.id.login_status)
	private TextView login_status;
	@ViewInject(R.id.oL_num)
	private TextView oL_num;
	@ViewInject(R.id.today_views)
	private TextView today_views;
	@ViewInject(R.id.all_views)
	private TextView all_views;
	@ViewInject(R.id.online_num)
	private TextView online_num;
	
	@ViewInject(R.id.agent_btn)
	private Button agent_btn;
	@ViewInject(R.id.solded_btn)
	private Button solded_btn;
	private static final int SINGLE_STORE = 0;
	private static final String TAG = "SingleStoreActivity";
	private Context context;
	/**
	 * Store shown on this page, taken from the storeId intent extra. Every request and
	 * child-screen intent carries it, and initSingleStoreData queues nothing when it is empty.
	 */
	private String storeId;
	/**
	 * One use-case instance per request type is reused for every call. Its getData result is read
	 * back in the matching parse method after onFinishUseCase reports its request id.
	 */
	private SingleStoreUseCase singleStoreUseCase = new SingleStoreUseCase();
	private StoreCollectUseCase storeCollectUseCase = new StoreCollectUseCase();
	private AddFriendUseCase addFriendUseCase = new AddFriendUseCase();
	private NewStoreUseCase newStoreUseCase = new NewStoreUseCase();
	private SingleStoreAdapter adapter;
	private SingleStoreAdapter adapter_guesslike;
	private GetUserVipDisInfoUseCase getUserVipDisInfoUseCase=new GetUserVipDisInfoUseCase();
	/**
	 * Backing lists for the two SingleStoreAdapter instances. They are cleared and refilled in
	 * place, so the adapters keep pointing at the same list objects and only need
	 * notifyDataSetChanged.
	 */
	private List<NearGoodsDto> dtos = new ArrayList<NearGoodsDto>();
	private List<NearGoodsDto> dtos_guesslike = new ArrayList<NearGoodsDto>();
	/**
	 * store_id comes from the STORE_ID preference and user_id from the user-id preference, both
	 * loaded in initVipDisData. When they are equal, fillSingleStore shows recommended goods at
	 * full price. They are separate from storeId and userId.
	 */
	private String store_id, user_id;
	/**
	 * Current store data. It is replaced wholesale by each successful single-store parse and read
	 * by the click handlers, so a button pressed before the first response sees the placeholder
	 * built in initData.
	 */
	private SingleStoreDto storeDto = new SingleStoreDto();
	private String store_logo;
	private String store_latitude;
	private String store_longitude;
	private String store_name;
	/**
	 * Written in initData from IntervalUtil.getMyLocation and public static, so other classes can
	 * read the last values. The distance in fillSingleStore uses the Latitude and Longitude
	 * preferences instead.
	 */
	public static double latitude;
	public static double longitude;
	public String guarantee;
	public String identification;
	// 分享时使用的店铺图片路径
	private String imagePath = "";
	View parentView;
	PopupWindow dtnstorefc, select_pop;
	TextView select_flu;
	TextView sure_tv;
	TextView cancel_tv;
	ListView lv_distribution;
	/**
	 * Viewer id sent with store, collect and friend requests. It is an empty string when logged
	 * out and is reloaded after a successful login.
	 */
	private String userId = "";
	public Boolean isFirstin = true;
	/**
	 * Filled off the UI thread by myThread or by parseStoreViewsData and read later by the
	 * handler, which only formats them for display.
	 */
	private String ol_num;
	private String av = "";
	private String tv = "";
	Double double_per=0.0;
	// 用于异步加载图片的对象
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.store_bg_bdefault)
			.showStubImage(R.drawable.store_bg_bdefault).cacheOnDisc(true)
			.build();
	/**
	 * Both option sets cache in memory and on disc and show their placeholder drawable while
	 * loading or when the URL is empty. The store background uses the first set and the logo uses
	 * the second.
	 */
	public static DisplayImageOptions optionsLogo = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.ic_recently)
			.showStubImage(R.drawable.ic_recently).cacheOnDisc(true).build();
	private SetDbnStoreUsecase setDbnStoreUsecase=new SetDbnStoreUsecase();
	/**
	 * Created on the main thread during field initialisation, so handleMessage runs there even
	 * when myThread sends from a background thread. Message 0 appends the online count to whatever
	 * oL_num already shows, so each delivery adds text. Message 1 replaces both view-count labels.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				oL_num.append(ol_num + "人");
			}
			if (msg.what == 1) {
				today_views.setText("今日浏览:" + tv);
				all_views.setText("总浏览:" + av);
			}
		};
	};

	/**
	 * Order matters here. The content view and injection must exist before initView adds the
	 * header and footer. initData renders once, and initVipDisData must set store_id before any
	 * later render reaches recommended goods, which compare store_id with user_id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_single_store);
		ViewUtils.inject(this);
		context = this;
		initView();
		initData();
		initVipDisData();
		FinalBitmap.create(context);
	}
	/**
	 * Loads the owner-comparison ids and queues the VIP discount request as id 1000. Its
	 * completion in onFinishUseCase is what starts the main store load.
	 */
	private void initVipDisData(){
		store_id = SharedPreferencesUtils.loadPreference("STORE_ID");
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		getUserVipDisInfoUseCase.addListener(this);
		getUserVipDisInfoUseCase.setRequestId(1000);
		getUserVipDisInfoUseCase.setParamentes(store_id, user_id);
		ExecutorUtils.execute(getUserVipDisInfoUseCase);
	}

	/**
	 * Reads the device location into the static fields, the store id from the intent and the
	 * viewer id only when logged in.
	 */
	private void initData() {
		latitude = (IntervalUtil.getMyLocation("latitude"));
		longitude = (IntervalUtil.getMyLocation("longitude"));
		storeId = getIntent().getStringExtra("storeId");
		if (Constants.isLogined == 1) {
			userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		} else {
			userId = "";
		}
		// Draws the page once immediately from a fresh DTO. Its logo, name and coordinates come
		// from fields this class does not otherwise set, so texts start empty and images show
		// placeholders until network data arrives.
		if (!StringUtil.isStrEmpty(storeId)) {
			storeDto = new SingleStoreDto();
			storeDto.setStore_logo(store_logo);
			storeDto.setStore_name(store_name);
			storeDto.setLatitude(store_latitude);
			storeDto.setLongitude(store_longitude);
			fillSingleStore();
		}
	}

	/**
	 * Sets the main tab index before opening login with request code 0. onActivityResult uses that
	 * code to reload the store with the new user id.
	 */
	private void hasLogin() {
		TabHostMainActivity.currentTab = 7;
		Intent intent = new Intent(context, LoginActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Request code 0 is also used when a recommended good is opened, so a RESULT_OK from that
	 * screen reloads the store as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
				initSingleStoreData();
			}
		}
	}

	/**
	 * Header and footer are separate layouts added to the goods grid. The footer is added as
	 * non-selectable so item clicks cannot land on it.
	 */
	private void initView() {
		View headView = getLayoutInflater().inflate(R.layout.activity_single_store_head, null);
		View footView = LayoutInflater.from(this).inflate(R.layout.activity_single_store_foot, null);
		storeGv.addHeaderView(headView);
		storeGv.addFooterView(footView, null, false);
		// The header and footer are inflated on their own, so the inject call in onCreate cannot
		// see their views. These calls bind the remaining annotated fields before any listener
		// below is set.
		ViewUtils.inject(this, headView);
		ViewUtils.inject(this, footView);
		btnColletion.setOnClickListener(this);
		btnFriend.setOnClickListener(this);
		dynamicBack.setOnClickListener(this);
		storeSearch.setOnClickListener(this);
		storeShare.setOnClickListener(this);
		dbn_store_primote.setOnClickListener(this);
		goodsImgBig.setOnClickListener(this);
		goodsImgUp.setOnClickListener(this);
		goodsImgDn.setOnClickListener(this);
		layout_store_contact.setOnClickListener(this);
		layout_store_intro.setOnClickListener(this);
		layout_store_type.setOnClickListener(this);
		storeLogo.setOnClickListener(this);
		dbn_store.setOnClickListener(this);
		allgoodsLayout.setOnClickListener(this);
		weekgoodsLayout.setOnClickListener(this);
		monthgoodsLayout.setOnClickListener(this);
		chkAllGoodsLayout.setOnClickListener(this);
		agent_btn.setOnClickListener(this);
		solded_btn.setOnClickListener(this);
		// Each adapter holds a reference to its list, so later refills only need
		// notifyDataSetChanged.
		adapter = new SingleStoreAdapter(context, dtos);
		storeGv.setAdapter(adapter);
		adapter_guesslike = new SingleStoreAdapter(context, dtos_guesslike);
		Guesslike_gv.setAdapter(adapter_guesslike);
		// Starts the online-count fetch once per screen. Its result arrives through the handler as
		// message 0.
		new myThread().start();
		
	}

	/**
	 * Shows the progress dialog that parseSingleStoreData later dismisses, then queues the store
	 * request with the current viewer id and the view-count request as id 999. With an empty
	 * storeId no request is queued and nothing here dismisses the dialog.
	 */
	private void initSingleStoreData() {
		DialogUtils.showProgressDialog(context);
		singleStoreUseCase.setRequestId(NearByConsts.NEARBY_SINGLE_STROE_REQID);
		singleStoreUseCase.addListener(this);
		if (!TextUtils.isEmpty(storeId)) {
			singleStoreUseCase.setParamentes(storeId, userId);
			ExecutorUtils.execute(singleStoreUseCase);
		}
		if (!TextUtils.isEmpty(storeId)) {
			if (Constants.isLogined == 1) {
				userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
				singleStoreUseCase.setParamentes(storeId, userId);
				ExecutorUtils.execute(singleStoreUseCase);
			} else {
				userId = "";
				singleStoreUseCase.setParamentes(storeId, userId);
				ExecutorUtils.execute(singleStoreUseCase);
			}
		}
		newStoreUseCase.addListener(this);
		if (!TextUtils.isEmpty(storeId)) {
			newStoreUseCase.setParamentes(storeId);
			newStoreUseCase.setRequestId(999);
			ExecutorUtils.execute(newStoreUseCase);
		}
	}

	/**
	 * Parses a status-200 response into a new storeDto and labels the agent and sold-goods buttons
	 * with its counts. Any parse error is only logged, and storeDto keeps its previous value.
	 */
	private void parseSingleStoreData() {
		JsonObjectWrapper objectWrapper = singleStoreUseCase
				.getData();
		String ret = null;
		if (objectWrapper != null) {
			try {
				if (objectWrapper.getString("status").equals("200")) {
					LogUtil.i(TAG, singleStoreUseCase.getData().toString());
					ret = objectWrapper.get("data").toString();

					storeDto = JSON.parseObject(ret, SingleStoreDto.class);
					agent_btn.setText(String
							.format("店铺代理商(%s)人",
									storeDto.getDbn_user_count()));
					solded_btn.setText(String
							.format("已售商品(%s)件",
									storeDto.getSaled_goods_count()));
				}

			} catch (Exception e) {
				LogUtil.e(TAG, "parseSingleStoreData.error." + e.getMessage());
			}
		}
		// The dialog is dismissed on every path, including a null wrapper or a non-200 status.
		DialogUtils.dismissProgressDialog();
		// Runs even when the response failed, so a failed refresh redraws the previous storeDto.
		if (Utils.isNotNull(storeDto)) {
			fillSingleStore();
			// createImagePath must run first because the existence check and downLoad both use
			// imagePath. The logo is fetched only when no cached file exists yet for this store.
			createImagePath();
			File file = new File(imagePath);
			if (!file.exists()) {
				if (!TextUtils.isEmpty(storeDto.getStore_logo()))
					downLoad(storeDto.getStore_logo() + "@!192");
			}
		}

	}

	/**
	 * Converts the last-login timestamp to a time string and then to an interval text. A missing
	 * timestamp clears the label, so a stale value from a previous render cannot remain.
	 */
	private void setLastDiffTime(TextView tv, SingleStoreDto bean) {
		if (Utils.isNotEmpty(bean.getLast_login())) {
			String lastLoginTime= Utils.convertTimeStampToString(bean.getLast_login());
			String difTime = IntervalUtil.getTimeInterval(lastLoginTime);
			   tv.setText(difTime);
		} else {
			tv.setText("");
		}

	}

	/**
	 * 显示商铺信息
	 */
	private void fillSingleStore() {

		// The visitor grid becomes visible only when view_data has entries. It gets a new adapter
		// bound to the current DTO on every render.
		if (storeDto.getView_data() != null
				&& storeDto.getView_data().size() > 0) {
			scan_gv.setVisibility(View.VISIBLE);
			scan_gv.setAdapter(new ScanAdapter(context, storeDto));
		}
		// Updates the agent button label only when a goods count is present; otherwise the label
		// keeps its layout text or its previous value.
		if (Utils.isNotEmpty(storeDto.getD_goods_number())) {
			dbn_store.setText(String
					.format("代理此店铺(%s)件宝贝",
							storeDto.getD_goods_number()));
		}
		// Hot goods feed the main grid. When the DTO carries no hot list, the grid keeps its
		// previous items.
		if (Utils.isNotEmpty(storeDto.getHot())) {
			dtos.clear();
			dtos.addAll(storeDto.getHot());
			adapter.notifyDataSetChanged();
		}
		if (Utils.isNotEmpty(storeDto.getTop_collect_goods())) {
			dtos_guesslike.clear();
			dtos_guesslike.addAll(storeDto.getTop_collect_goods());
			if (storeDto.getTop_collect_goods().size() > 0
					&& storeDto.getTop_collect_goods() != null) {
				Guesslike_gv.setVisibility(View.VISIBLE);
			}
			adapter_guesslike.notifyDataSetChanged();
		}

		// Image URLs go through CommonUtils.parseImgUrl first; an empty or failed URL falls back
		// to the placeholder in options or optionsLogo.
		ImageLoader.getInstance().displayImage(
				CommonUtils.parseImgUrl(storeDto.getStore_background()),
				storeBg, options);
		ImageLoader.getInstance().displayImage(
				CommonUtils.parseImgUrl(storeDto.getStore_logo()), storeLogo,
				optionsLogo);
		storeName.setText(storeDto.getStore_name());
		storeAddress.setText(CommonUtils.convertAddress(storeDto
				.getRegion_name()));
		 setLastDiffTime(storeTime, storeDto);
		collectCount.setText(storeDto.getCollect_count());
		friendCount.setText(storeDto.getFriend_count());
		goodsTotal.setText(storeDto.getTotal_goods());
		newGoodsWeek.setText(storeDto.getNew_goods_week());
		newGoodsMonth.setText(storeDto.getNew_goods_month());
		// 店铺认证、信誉、在线状态
		if (Utils.isNotEmpty(storeDto.getLogin_status())) {
			storeDto.getLogin_status().equals("1");
		}
		// Identification "1" shows the coloured verify icon; any other value, or none, shows the
		// grey one.
		if (Utils.isNotEmpty(storeDto.getIdentification())) {
			if (storeDto.getIdentification().equals("1")) {
				store_identification.setImageResource(R.drawable.icon_verify);
			} else {
				store_identification
						.setImageResource(R.drawable.icon_verify_gray);
			}
		} else {
			store_identification.setImageResource(R.drawable.icon_verify_gray);
		}
		// Guarantee is parsed as an integer. Any positive value shows the coloured flower, and
		// zero, a negative value or a missing value shows the grey one.
		if (Utils.isNotEmpty(storeDto.getGuarantee())) {
			if (Integer.parseInt(storeDto.getGuarantee()) > 0) {
				store_guarantee.setImageResource(R.drawable.icon_flower);
			} else {
				store_guarantee.setImageResource(R.drawable.icon_flower_gray);
			}
		} else {
			store_guarantee.setImageResource(R.drawable.icon_flower_gray);
		}
		// Login status "1" shows the coloured online head icon; any other value or no value shows
		// the grey one.
		if (Utils.isNotEmpty(storeDto.getLogin_status())) {
			if (storeDto.getLogin_status().equals("1")) {
				login_state.setImageResource(R.drawable.icon_head);
			} else {
				login_state.setImageResource(R.drawable.icon_head_gray);
			}
		} else {
			login_state.setImageResource(R.drawable.icon_head_gray);
		}
		// 是否已收藏
		if ("1".equals(storeDto.getColl_status())) {
			// Once the store is marked as collected, the button is disabled and recoloured. No
			// branch here turns it back, so it keeps that state for the life of the screen.
			btnColletion.setText(R.string.coll_status_yes);
			btnColletion.setEnabled(false);
			btnColletion.setTextColor(0xFFFFFFFF);
			btnColletion.setBackgroundResource(R.drawable.button_nearby_green);
		}
		// 是否已加好友
		if ("1".equals(storeDto.getFriend_status())) {
			// A friend status of "1" locks the button in the same way as the collected state
			// above.
			btnFriend.setText(R.string.friend_status_yes);
			btnFriend.setEnabled(false);
			btnFriend.setTextColor(0xFFFFFFFF);
			btnFriend.setBackgroundResource(R.drawable.button_nearby_green);
		}
		// A status of "0" only changes the label. The button stays enabled.
		if ("0".equals(storeDto.getFriend_status())) {
			btnFriend.setText(R.string.friend_status_check);
		}
		// The viewer position for the distance is read from the Latitude and Longitude
		// preferences, not from the static fields set in initData.
		Double myLatitude = Double.parseDouble(SharedPreferencesUtils
				.loadPreference("Latitude"));
		Double myLongitude = Double.parseDouble(SharedPreferencesUtils
				.loadPreference("Longitude"));
		LatLng myLoc = new LatLng(myLatitude, myLongitude);
		if (Utils.isNotEmpty(storeDto.getLatitude())) {
			String storeLoc_x = storeDto.getLatitude();
			String storeLoc_y = storeDto.getLongitude();

			LatLng storeLoc = new LatLng(Double.parseDouble(storeLoc_x),
					Double.parseDouble(storeLoc_y));
			// Casting to int drops the fraction before the value is stored as a float. For
			// example, 1534.7 becomes 1534.
			float distance = (int) DistanceUtil.getDistance(myLoc, storeLoc);
			// Example for the metre branch: 532 gives Math.round(5320) / 10.0f, which is 532.0, so
			// the label shows 532.0m.
			if (distance > 0 && distance < 999) {
				storeLocation.setText(Math.round(distance * 10) / 10.0f + "m");
			} else if (distance > 999) {
				distance = distance / 1000;
				if (Math.round(distance * 10) / 10 >= 12000) {
					storeLocation.setText("未知");
				} else {
					storeLocation.setText(Math.round(distance * 10) / 10.0f
							+ "km");
				}
			}
		} else {
			storeLocation.setText("未知");
		}
		// Only the first three recommended goods are drawn: index 0 in the big slot, 1 in the
		// upper slot and 2 in the lower slot. Later entries are ignored.
		List<NearGoodsDto> recoGoods = storeDto.getRecom_goods();
		
		// VIP level and discount factor as stored by the request-1000 handler. They are empty
		// before that handler has run.
		String vip = SharedPreferencesUtils.loadPreference("VIP", "");
		String dis = SharedPreferencesUtils.loadPreference("VIP_DIS", "");
		
		if (Utils.isNotEmpty(recoGoods)) {
			for (int i = 0; i < recoGoods.size(); i++) {
				NearGoodsDto dto = recoGoods.get(i);
				// An empty image for the big slot shows the no-goods text instead of a price, and
				// the old discount label is left as it was.
				if (i == 0) {
					if (TextUtils.isEmpty(dto.getDefault_image())) {
						goodsMoneyBig.setText("暂无宝贝");
					} else {
						/**计算价格**/
						if(store_id.equals(user_id)){
							// The owner sees the plain price. Setting paint flags to 0 removes the
							// strike-through that an earlier discounted render may have left on
							// this reused view.
							tv_money_big_dis.setVisibility(View.GONE);
							goodsMoneyBig.setText(IntervalUtil.getPrice(dto
									.getPrice()));
							goodsMoneyBig.getPaint().setFlags(0);
						}else {
								/**计算价格**/
								if(!TextUtils.isEmpty(vip)&&!vip.equals("0")){
									// Discounted price is the ceiling of price times factor,
									// truncated to int. For example, price 100 with factor 0.85
									// gives 85, and the original price is shown struck through.
									double discount=Double.parseDouble(dis);
									 goodsMoneyBig.setText(IntervalUtil.getPrice(dto.getPrice()));
									 goodsMoneyBig.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |  
						                     Paint.ANTI_ALIAS_FLAG);
									 tv_money_big_dis.setVisibility(View.VISIBLE);
									 tv_money_big_dis.setText(IntervalUtil.getPrice((int)(Math.ceil(dto.getPrice()*discount))));
								}else {
									tv_money_big_dis.setVisibility(View.GONE);
									goodsMoneyBig.setText(IntervalUtil.getPrice(dto
											.getPrice()));
									goodsMoneyBig.getPaint().setFlags(0);
								}
							}
						/**计算价格**/
					}
					ImageLoader.getInstance().displayImage(
							CommonUtils.parseImgUrl(dto.getDefault_image()),
							goodsImgBig);
					// The identity badge shows only for the big slot and only when has_identity is
					// "1".
					if (Utils.isNotEmpty(dto.getHas_identity())
							&& "1".equals(dto.getHas_identity())) {
						icon_identify4.setVisibility(View.VISIBLE);
					} else {
						icon_identify4.setVisibility(View.GONE);
					}
				} 
				// Upper slot: the same pricing rules as the big slot, but the image is loaded
				// first in both branches. An empty image still goes through the loader and shows
				// the no-goods text.
				if (i == 1) {
					if (!TextUtils.isEmpty(dto.getDefault_image())) {
						ImageLoader.getInstance().displayImage(
								CommonUtils.parseImgUrl(dto.getDefault_image()), goodsImgUp);
						/**计算价格**/
						if(store_id.equals(user_id)){
							tv_money_up_dis.setVisibility(View.GONE);
							goodsMoneyUp.setText(IntervalUtil.getPrice(dto
									.getPrice()));
							goodsMoneyUp.getPaint().setFlags(0);
						}else {
							if(!TextUtils.isEmpty(vip)&&!vip.equals("0")){
								double discount=Double.parseDouble(dis);
								 goodsMoneyUp.setText(IntervalUtil.getPrice(dto.getPrice()));
								 goodsMoneyUp.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |  
					                     Paint.ANTI_ALIAS_FLAG);
								 tv_money_up_dis.setVisibility(View.VISIBLE);
								 tv_money_up_dis.setText(IntervalUtil.getPrice((int)(Math.ceil(dto.getPrice()*discount))));
							}else {
								tv_money_up_dis.setVisibility(View.GONE);
								goodsMoneyUp.setText(IntervalUtil.getPrice(dto
										.getPrice()));
								goodsMoneyUp.getPaint().setFlags(0);
							}
						}
					} else{
						ImageLoader.getInstance().displayImage(
								CommonUtils.parseImgUrl(dto.getDefault_image()),goodsImgUp);
						goodsMoneyUp.setText("暂无宝贝");
					}

				}
				// Lower slot: the plain price set first is overwritten by the pricing branch
				// below. The image is loaded after the text in every case.
				if (i == 2) {
					if (!TextUtils.isEmpty(dto.getDefault_image())) {
						goodsMoneyDn.setText(IntervalUtil.getPrice(dto.getPrice()));
						/**计算价格**/
						if(store_id.equals(user_id)){
							tv_money_dn_dis.setVisibility(View.GONE);
							goodsMoneyDn.setText(IntervalUtil.getPrice(dto
									.getPrice()));
							goodsMoneyDn.getPaint().setFlags(0);
						}else {
							if(!TextUtils.isEmpty(vip)&&!vip.equals("0")){
								double discount=Double.parseDouble(dis);
								 goodsMoneyDn.setText(IntervalUtil.getPrice(dto.getPrice()));
								 goodsMoneyDn.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |  
					                     Paint.ANTI_ALIAS_FLAG);
								 tv_money_dn_dis.setVisibility(View.VISIBLE);
								 tv_money_dn_dis.setText(IntervalUtil.getPrice((int)(Math.ceil(dto.getPrice()*discount))));
							}else {
								tv_money_dn_dis.setVisibility(View.GONE);
								goodsMoneyDn.setText(IntervalUtil.getPrice(dto
										.getPrice()));
								goodsMoneyDn.getPaint().setFlags(0);
							}
						}
					}
					else {
						goodsMoneyDn.setText("暂无宝贝");
					}
					
					ImageLoader.getInstance().displayImage(
							CommonUtils.parseImgUrl(dto.getDefault_image()),
							goodsImgDn);
				}
			}
		}

	}

	/**
	 * 收藏
	 */
	private void storeCollectAction() {
		// Requires a login; otherwise the user is sent to login, and the action is not repeated
		// afterwards. The reload after login only refreshes the page.
		if (Constants.isLogined == 1) {
			storeCollectUseCase.setRequestId(NearByConsts.NEARBY_STORE_COLLETION_REQID);
			storeCollectUseCase.addListener(this);
			storeCollectUseCase.setParamentes(userId, storeId);
			ExecutorUtils.execute(storeCollectUseCase);
		} else {
			hasLogin();
		}
	}

	/**
	 * Status 200 reloads the whole store so the collect count and button state come from the
	 * server. Status 300 shows the server message. Other statuses are ignored.
	 */
	private void parseStoreCollectData() {
		try {
			JsonObjectWrapper objectWrapper = storeCollectUseCase
					.getData();
			if (objectWrapper != null) {
				String status = objectWrapper.getString("status");
				if ("200".equals(status)) {
					initSingleStoreData();
				}
				if ("300".equals(status)) {
					String msg = objectWrapper.getString("msg");
					android.framework.ui.ViewInject.createAlter(this, msg);
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parseStoreCollectData.error." + e.getMessage());
		}
	}

	/**
	 * 添加好友
	 */
	private void addFriendtAction() {
		if (Constants.isLogined == 1) {
			addFriendUseCase.setRequestId(NearByConsts.NEARBY_STORE_ADD_FRIEND_REQID);
			addFriendUseCase.addListener(this);
			// The viewer id is passed in both the first and third positions, with the store id in
			// the middle.
			addFriendUseCase.setParamentes(userId, storeId, userId);
			ExecutorUtils.execute(addFriendUseCase);
		} else {
			hasLogin();
		}
	}

	/**
	 * Handles the result with the same rules as parseStoreCollectData: reload on 200, show the
	 * server message on 300, otherwise nothing.
	 */
	private void parseAddFriendData() {
		try {
			JsonObjectWrapper ret = addFriendUseCase
					.getData();
			if (Utils.isNotNull(ret)) {
				String status = ret.getString("status");
				if ("200".equals(status)) {
					initSingleStoreData();
				}
				if ("300".equals(status)) {
					String msg = ret.getString("msg");
					android.framework.ui.ViewInject.createAlter(this, msg);
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parseAddFriendData.error." + e.getMessage());
		}

	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case NearByConsts.NEARBY_SINGLE_STROE_REQID:
					parseSingleStoreData();
					break;
				case NearByConsts.NEARBY_STORE_COLLETION_REQID:
					parseStoreCollectData();
					break;
				case NearByConsts.NEARBY_STORE_ADD_FRIEND_REQID:
					parseAddFriendData();
					break;
				// Ids 99, 999 and 1000 are the literal request ids assigned to the agent,
				// view-count and VIP requests in this class.
				case 99:
					parseAddDbnStoreData();
					break;
				case 999:
					parseStoreViewsData();
				    break;
				case 1000:
					// The VIP response is read through getMessage rather than getData. An empty
					// message shows a parse-error toast, and the store request is not started from
					// this path.
					String ret = getUserVipDisInfoUseCase.getMessage();
					if (!TextUtils.isEmpty(ret)) {
					VipLV vipDis = JSONObject.parseObject(ret, VipLV.class);
					SharedPreferencesUtils.savePreference(
							"VIP",vipDis.getVip());
					// A discount of "0" is stored as "1", so Math.ceil(price * discount) in
					// fillSingleStore keeps the full price instead of zero. For example, price 100
					// still shows 100.
					if (vipDis.getDis().equals("0")) {
						SharedPreferencesUtils.savePreference(
								"VIP_DIS", "1");
					} else {
						SharedPreferencesUtils.savePreference(
								"VIP_DIS", vipDis.getDis());
					}
					
				    // This is where the main store load starts after onCreate, so the first full
				    // render already knows the VIP discount.
				    initSingleStoreData();
					} else {
						ToastUtils.showToast(R.string.data_prase_error);
					}
				    break;
				default:
					break;
				}

			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Dismisses the progress dialog and shows a success toast on 200 or the server message for any
	 * other status. A JSON error is only printed.
	 */
	private void parseAddDbnStoreData() {
		JsonObjectWrapper objectWrapper = setDbnStoreUsecase
				.getData();
		DialogUtils.dismissProgressDialog();
		if (objectWrapper != null) {
			try {
				String status = objectWrapper.getString("status");
				if (status.equals("200")) {
					ToastUtils.showToast("代理成功");
				}
				if (!status.equals("200")) {
					ToastUtils
							.showToast(objectWrapper.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * On status 200, parses the nested data string with org.json and hands the total and today
	 * view counts to the handler as message 1. A parse failure inside shows a data-error toast,
	 * and a failure reading the status shows a network-error toast.
	 */
	private void parseStoreViewsData() {
		JsonObjectWrapper jsonObjectWrapper = newStoreUseCase.getDataViews();
		if (jsonObjectWrapper != null) {
			try {
				String string = jsonObjectWrapper.getString("status");
				try {
					if (string.equals("200")) {
						String data = jsonObjectWrapper.getString("data");
						org.json.JSONObject jsonObject = new org.json.JSONObject(data);
						av = jsonObject.getString("item_views_count");
						tv = jsonObject.getString("today_item_views_count");
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					ToastUtils.showToast(R.string.data_prase_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastOnUIThread(R.string.network_error);
			}
		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_store_type:// 店铺分类点击
			Intent intentScreen = new Intent(this, NearbyScreenActivity.class);
			intentScreen.putExtra("storeId", storeId);
			intentScreen.putExtra("screenType", 3);
			startActivity(intentScreen);
			break;
		// The logo and the intro row both open the store introduction.
		case R.id.iv_store_logo:
		case R.id.layout_store_intro:// 店铺介绍
			Intent intro = new Intent(this, StoreIntroductionActivity.class);
			intro.putExtra("id", storeId);
			startActivity(intro);
			break;
		// Chat requires a login. The store id is used as the chat target, and name and logo come
		// from the current storeDto.
		case R.id.layout_store_contact:// 联系店主
			if (Constants.isLogined == 1) {
				Intent intent2 = new Intent(SingleStoreActivity.this,
						ChatActivity.class);
				intent2.putExtra("target_id", storeId);
				intent2.putExtra("store_name", storeDto.getStore_name());
				intent2.putExtra("target_store_loge", storeDto.getStore_logo());
				startActivity(intent2);
			} else {
				hasLogin();
			}
			break;
		case R.id.dynamic_back:
			finish();
			break;
		// The share icon and the promote button open the same share screen. It receives imagePath,
		// which is empty until the logo path has been created.
		case R.id.iv_store_share:// 店铺分享点击
		case R.id.dbn_store_primote:// 代理此店铺分享
			Intent it1 = new Intent(SingleStoreActivity.this, ShareWeiXinPopupWindow.class);
			it1.setAction("android.intent.action.VIEW");
			it1.putExtra("store_id", storeId);
			it1.putExtra("store_name", storeDto.getStore_name());
			it1.putExtra("imagePath", imagePath);
			it1.putExtra("nearType", 1);
			startActivity(it1);

			break;
		case R.id.iv_store_search:
			Intent intent = new Intent(this, NearSerchActivity.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("keyword", "");
			intent.putExtra("nearType", NearByConsts.NEARBY_SING_STORE_TYPE);
			startActivity(intent);
			break;
		case R.id.ll_chk_all_goods:
			inAllGoodsActivity("orderByAdd");
			break;
		case R.id.btn_collect:
			storeCollectAction();
			break;
		case R.id.btn_friend:
			addFriendtAction();
			break;
		// Agent mode needs a login and a non-zero number of goods available to take on; otherwise
		// a toast says the store has none.
		case R.id.dbn_store:// 代理此店铺按钮
			if (Constants.isLogined == 1) {
				if (storeDto.getD_goods_number() != null
						&& Integer.parseInt(storeDto.getD_goods_number()) != 0) {
					Intent dbn_intent = new Intent(context,
							DbnStorePopActivity.class);
					dbn_intent.putExtra("storeId", storeId);
					startActivity(dbn_intent);
				} else {
					ToastUtils.showToast("该店铺没有可代理的商品");
				}
			} else {
				hasLogin();
			}
			break;
		case R.id.agent_btn:
			Intent agent_intent = new Intent(context, AgentStoreActivity.class);
			agent_intent.putExtra("store_id", storeId);
			startActivity(agent_intent);
			break;
		case R.id.solded_btn:
			Intent saled_intent = new Intent(context,
					GetSaledGoodsActivity.class);
			saled_intent.putExtra("store_id", storeId);
			startActivity(saled_intent);
			break;
		// "orderByAdd" is also what the check-all-goods row sends, so both open the full list in
		// the same order. The week and month rows pass their own type keys.
		case R.id.ll_all_goods:
			inAllGoodsActivity("orderByAdd");
			break;
		case R.id.ll_week_goods:
			inAllGoodsActivity("week");
			break;
		case R.id.ll_month_goods:
			inAllGoodsActivity("month");
			break;
		case R.id.iv_goods_img_big:
			inSingleGoodsActivity(0);
			break;
		case R.id.iv_goods_img_up:
			inSingleGoodsActivity(1);
			break;
		case R.id.iv_goods_img_dn:
			inSingleGoodsActivity(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	/**
	 * Passes the store's login status, name and logo along with the list type, so the list screen
	 * can draw its header without reloading the store.
	 */
	private void inAllGoodsActivity(String type) {
		Intent intent = new Intent(this, AllGoodsActivity.class);
		intent.putExtra("storeId", storeId);
		intent.putExtra("type", type);
		intent.putExtra("login_status", storeDto.getLogin_status());
		intent.putExtra("store_name", storeDto.getStore_name());
		intent.putExtra("store_loge", storeDto.getStore_logo());
		startActivity(intent);
	}
	
	/**
	 * The index matches the recommended-goods slot drawn in fillSingleStore. A missing entry shows
	 * a toast instead of opening the goods screen.
	 */
	private void inSingleGoodsActivity(int idx) {
		Intent intent3 = new Intent(context, SingleGoodsActivity.class);
		NearGoodsDto dto = getRecomGoods(idx);
		if (Utils.isNotNull(dto)) {
			intent3.putExtra("goodsId", dto.getGoods_id());
			((Activity) context).startActivityForResult(intent3, 0);
		} else {
			Toast.makeText(context, "当前没有宝贝信息!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null when there are no recommended goods or too few of them. For example, idx 2
	 * needs at least three entries.
	 */
	private NearGoodsDto getRecomGoods(int idx) {
		List<NearGoodsDto> goodsDto = new ArrayList<>();
		List<NearGoodsDto> dtos = storeDto.getRecom_goods();
		NearGoodsDto dto = null;
		if (Utils.isNotEmpty(dtos) && dtos.size() >= (idx + 1)) {
			dto = dtos.get(idx);
		}
		return dto;
	}

	/**
	 * Fetches the logo on a raw thread and writes it to imagePath. The return value is always an
	 * empty string, so callers learn the result only through the file. Any failure is printed and
	 * leaves whatever partial file was written.
	 */
	private String downLoad(String mUrl) {
		final HttpGet httpGet = new HttpGet(mUrl);
		final HttpClient httpClient = new DefaultHttpClient();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("IO", "runnable");
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						InputStream in = httpResponse.getEntity().getContent();
						// imagePath is read when the thread runs, so it must already be set by
						// createImagePath, as parseSingleStoreData ensures.
						File file = new File(imagePath);
						FileOutputStream fos = new FileOutputStream(
								file.getPath());
						int ch = 0;
						// Copies the body one byte at a time into the file before it is
						// re-encoded.
						while (-1 != (ch = in.read())) {
							fos.write(ch);
						}
						fos.close();
						in.close();
						// Re-reads the saved file through getSmallBitmap and writes it back over
						// the same path with the given quality, so the shared image is the reduced
						// version.
						ImageUtils.saveImageToSD(imagePath, ImageUtils
								.getSmallBitmap(imagePath, 100), 50);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		return "";
	}

	/**
	 * Lists recent visitors from the DTO's view_data. Positions 0 to 10 show a visitor tile, and
	 * every later position shows a "more" tile that opens the full visitor list.
	 */
	class ScanAdapter extends BaseAdapter {
		Context context;
		SingleStoreDto singleStoreDto;
		LayoutInflater inflater;

		public ScanAdapter(Context context, SingleStoreDto singleStoreDto) {
			this.context = context;
			this.singleStoreDto = singleStoreDto;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts every view_data entry, including those past position 10, which all render as
			// "more" tiles.
			return singleStoreDto.getView_data().size();
		}

		@Override
		public Object getItem(int position) {
			return singleStoreDto.getView_data().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.scan_item, null);
				holder.scan_logo = (ImageView) view.findViewById(R.id.scan_iv);
				holder.view_time = (TextView) view
						.findViewById(R.id.view_time);
				holder.view_place = (TextView) view
						.findViewById(R.id.view_place);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final SingleStoreDto.View_Data view_data = singleStoreDto
					.getView_data().get(position);
			// With 15 entries, positions 0 to 10 are visitors and positions 11 to 14 each show the
			// "more" tile.
			if (position <= 10) {
				// Null and empty region names both show the unknown text.
				if (view_data.getRegion_name() != null) {
					if (TextUtils.isEmpty(view_data.getRegion_name())) {
						holder.view_place.setText("未知");
					} else {
						String regin = view_data.getRegion_name();
						regin=replaceBlank(regin);
						// Keeps only the last three characters after whitespace is removed. A
						// shorter region name is shown whole.
						regin = regin.substring(Math.max(0, regin.length() - 3));
						holder.view_place.setText(regin);
					}
				} else {
					holder.view_place.setText("未知");
				}
				holder.view_time.setText(IntervalUtil.setTime(view_data
						.getAdd_time()));
				// Square tile side in pixels is one sixth of the screen width minus 14. For
				// example, a 1080-pixel screen gives 180 - 14 = 166.
				int width = DensityUtils.getScreenW(context) / 6 - 14;
				android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
						width, width);
				holder.scan_logo.setLayoutParams(lp);
				ImageLoader.getInstance().displayImage(view_data.getStore_logo(), holder.scan_logo,ImageOptionsUtils.vis_option);
				
				// A no-op listener is set here so that a view recycled from a "more" tile does not
				// keep that tile's navigation.
				holder.scan_logo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			} else {
				int width = DensityUtils.getScreenW(context) / 6 - 14;
				android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
						width, width);
				holder.scan_logo.setLayoutParams(lp);
				holder.view_time.setText("");
				holder.view_place.setText("");
				holder.scan_logo.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.more_vis));
				holder.scan_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Uses the activity's storeId, because this inner class can read the outer
				// instance's fields.
				holder.scan_logo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(ScanAdapter.this.context,GetAllGoodViewsActivity.class);
						intent.putExtra("storeId", storeId);
						startActivity(intent);
					}
				});
			}

			return view;
		}

		/**
		 * Caches the three child views per row so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView scan_logo;
			TextView view_time;
			TextView view_place;
		}
	}

	/**
	 * Skips null or already recycled bitmaps, then asks the VM for a collection after recycling.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
			LogUtil.e("Bitmap", "回收资源");
		}
	}

	/**
	 * Returns an empty string for null input; otherwise it removes all whitespace.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The \s* alternative also matches empty positions, but replacing those with ""
			// changes nothing, so only whitespace runs are removed.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Converts dp to pixels for the current display and truncates the result. For example, 10dp at
	 * density 2.0 gives 20.
	 */
	public int translateDIP(float dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp,
				this.getResources().getDisplayMetrics());
	}

	/**
	 * Builds a per-store cache path under the app's image folder, creating the folder if needed.
	 * For example, store id 42 gives .../image/STORE_42.jpg.
	 */
	private void createImagePath() {
		String title = "STORE_" + storeId;
		String filename = title + ".jpg";
		String dirPath = Constants.CAMERA_FOLDER_PATH
				+ context.getPackageName() + "/image";
		File file = new File(dirPath);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		imagePath = dirPath + "/" + filename;
	}

	/**
	 * Fetches the online-user count from the server on its own thread. The raw body becomes ol_num
	 * and is shown through the handler as message 0.
	 */
	class myThread extends Thread {
		@Override
		public void run() {
			super.run();
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(
					ApiFactory.get().getServerUrl() + "/mapi_new/index.php?m=extra&a=on_line");
			HttpResponse httpResponse = null;
			try {
				// Either caught exception leaves httpResponse null, which the check below relies
				// on.
				httpResponse = httpClient.execute(httpGet);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 请求失败时没有响应
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
				try {
					// The whole response body is used as the count text without parsing. The
					// handler adds the unit suffix when it appends it.
					ol_num = EntityUtils.toString(httpResponse.getEntity());
					handler.sendEmptyMessage(0);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
