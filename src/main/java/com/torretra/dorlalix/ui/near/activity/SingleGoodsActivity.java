/*
 * Loads one goods item through SingleGoodsUseCase and renders it. Its pictures are the ListView's
 * rows, and everything else sits in the inflated header and footer views, which xUtils binds to
 * the fields. Four use cases report here with request ids 1 to 4, and onFinishUseCase dispatches
 * each reply on the UI thread. A successful load sets goodsDto and storeDto, fills the header,
 * asks MGetDistanceService for the distance and caches a share thumbnail. Like and collect update
 * goodsDto in place. Actions that need a login open LoginActivity for a result, and a successful
 * return reloads the page for the new user.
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
import android.framework.ui.widget.MyGridView;
import android.framework.utils.DensityUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.NearStoreDto;
import com.torretra.dorlalix.ui.bean.SingleGoodsDto;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.usecase.GoodsCollectUseCase;
import com.torretra.dorlalix.usecase.GoodsLikeUseCase;
import com.torretra.dorlalix.usecase.MGetDistanceService;
import com.torretra.dorlalix.usecase.SingleGoodsUseCase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝详情: one goods item with its pictures, prices, likes and collects, its store (distance,
 * navigation, visit), video, certificate, details and recent visitors. Contact the seller, share
 * to WeChat, or resell it in my shop (ShareWeiXinPopupWindow in resell mode). Started with the
 * extra "goodsId"; gives RESULT_OK after a login, like or collect, so a store page reloads.
 */
public class SingleGoodsActivity extends Activity implements UseCaseListener, View.OnClickListener {

	/**
	 * Fields in the activity layout are bound by ViewUtils.inject(this). Those in the header and
	 * footer stay null until initView injects those views.
	 */
	@ViewInject(R.id.dynamic_back)
	private RelativeLayout dynamicBack;
	@ViewInject(R.id.goodsLv)
	private ListView goodsLv;
	@ViewInject(R.id.tv_contact_chat)
	private TextView contactChat;
	@ViewInject(R.id.layout_share_weixin)
	private LinearLayout shareWeixin;

	// 头部：宝贝
	@ViewInject(R.id.tv_goodsName)
	private TextView goodsName;
	@ViewInject(R.id.iconIdentificationImageView)
	private ImageView goodsIdentity;
	@ViewInject(R.id.tv_goods_price)
	private TextView goodsPrice;
	@ViewInject(R.id.d_price_)
	private LinearLayout dPriceLayout;
	@ViewInject(R.id.d_price_tv)
	private TextView dPrice;
	@ViewInject(R.id.dianzan_tv)
	private TextView likeBtn;
	@ViewInject(R.id.tv_likeCount)
	private TextView likeCount;
	@ViewInject(R.id.shoucang_tv)
	private TextView collectBtn;
	@ViewInject(R.id.tv_collectCount)
	private TextView collectCount;
	@ViewInject(R.id.three_status_lin)
	private LinearLayout threeStatus;
	@ViewInject(R.id.guarantee_lin)
	private LinearLayout securityTrade;
	@ViewInject(R.id.sev_days_lin)
	private LinearLayout sevenDays;
	@ViewInject(R.id.cash_deliv_lin)
	private LinearLayout cashDelivery;
	@ViewInject(R.id.add_my_shop_fc)
	private FancyButton addMyShop;
	// 头部：店铺
	@ViewInject(R.id.sellerTv)
	private TextView sellerName;
	@ViewInject(R.id.identificationImageView)
	private ImageView storeIdentification;
	@ViewInject(R.id.guaranteeImageView)
	private ImageView storeGuarantee;
	@ViewInject(R.id.expert_statusImageView)
	private ImageView storeExpert;
	@ViewInject(R.id.login_status)
	private TextView loginStatus;
	@ViewInject(R.id.tv_location)
	private TextView storeLocation;
	@ViewInject(R.id.btn_add_nav)
	private Button btnNav;
	@ViewInject(R.id.tv_address)
	private TextView storeAddress;
	@ViewInject(R.id.btn_store)
	private Button btnStore;
	// 头部：视频、证书、详情
	@ViewInject(R.id.viedo_linear)
	private LinearLayout videoLayout;
	@ViewInject(R.id.video_pic)
	private ImageView videoPic;
	@ViewInject(R.id.zhubao_lin)
	private LinearLayout identityLayout;
	@ViewInject(R.id.jibie_detail_tv)
	private TextView identityClass;
	@ViewInject(R.id.danwei_detail_tv)
	private TextView identityUnit;
	@ViewInject(R.id.bianhao_detail_tv)
	private TextView identityCode;
	@ViewInject(R.id.web_detail_tv)
	private TextView identitySite;
	@ViewInject(R.id.fst_iv)
	private ImageView identityImage1;
	@ViewInject(R.id.sed_iv)
	private ImageView identityImage2;
	@ViewInject(R.id.tv_size)
	private TextView goodsSize;
	@ViewInject(R.id.tv_weight)
	private TextView goodsWeight;
	@ViewInject(R.id.tv_description)
	private TextView goodsDescription;
	// 底部：最近浏览
	@ViewInject(R.id.scan_gv)
	private MyGridView scanGv;
	@ViewInject(R.id.nonScan)
	private TextView nonScan;

	private static final String TAG = "SingleGoodsActivity";
	/**
	 * The request code for LoginActivity. Its RESULT_OK reloads the page.
	 */
	private static final int REQUEST_LOGIN = 1;
	private Context context;
	private String goodsId;
	/**
	 * Set to "" when logged out, which isOwnGoods then treats as not the owner.
	 */
	private String userId = "";
	private SingleGoodsUseCase singleGoodsUseCase = new SingleGoodsUseCase();
	private GoodsLikeUseCase goodsLikeUseCase = new GoodsLikeUseCase();
	private GoodsCollectUseCase goodsCollectUseCase = new GoodsCollectUseCase();
	private MGetDistanceService distanceService = new MGetDistanceService();
	/** Null until the goods has loaded; the buttons do nothing before. */
	private SingleGoodsDto goodsDto;
	/**
	 * Starts as an empty object, so the store fields read before a load are empty instead of null.
	 */
	private NearStoreDto storeDto = new NearStoreDto();
	/** The big pictures shown as the list's rows. */
	private List<String> imageUrls = new ArrayList<String>();
	private ImageAdapter imageAdapter;
	// 分享时使用的宝贝图片路径
	private String imagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_single_goods);
		// The activity-level views are injected before initView uses them.
		ViewUtils.inject(this);
		context = this;
		initView();
		initData();
	}

	private void initView() {
		View headView = getLayoutInflater().inflate(R.layout.activity_single_goods_head, null);
		View footView = LayoutInflater.from(this).inflate(R.layout.single_goods_footview, null);
		// The false arguments make the header and footer unselectable, so the list clicks only
		// reach the picture rows.
		goodsLv.addHeaderView(headView, null, false);
		goodsLv.addFooterView(footView, null, false);
		// The header and footer fields are bound only here, so their listeners are set after these
		// calls.
		ViewUtils.inject(this, headView);
		ViewUtils.inject(this, footView);
		dynamicBack.setOnClickListener(this);
		contactChat.setOnClickListener(this);
		shareWeixin.setOnClickListener(this);
		likeBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		addMyShop.setOnClickListener(this);
		btnNav.setOnClickListener(this);
		btnStore.setOnClickListener(this);
		videoPic.setOnClickListener(this);
		imageAdapter = new ImageAdapter();
		goodsLv.setAdapter(imageAdapter);
		// 点击任一浏览者，查看全部浏览记录
		scanGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GetAllGoodViewsActivity.class);
				intent.putExtra("goods_id", goodsId);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		goodsId = getIntent().getStringExtra("goodsId");
		// A missing or empty goodsId closes the screen without sending a request.
		if (StringUtil.isStrEmpty(goodsId)) {
			ToastUtils.showToast("当前没有宝贝信息!");
			finish();
			return;
		}
		loadUserId();
		initSingleGoodsData();
	}

	private void loadUserId() {
		if (Constants.isLogined == 1) {
			userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		} else {
			userId = "";
		}
	}

	private void initSingleGoodsData() {
		DialogUtils.showProgressDialog(context);
		singleGoodsUseCase.setRequestId(1);
		singleGoodsUseCase.addListener(this);
		// The goods names its own store, so no store id is sent.
		singleGoodsUseCase.setParamentes(goodsId, "");
		ExecutorUtils.execute(singleGoodsUseCase);
	}

	private void hasLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login the page is loaded again for the new user (liked, collected, own goods),
		// and the caller is told to reload too.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			loadUserId();
			// The result is set before the reload, so the caller reloads even if this second load
			// fails.
			setResult(RESULT_OK);
			initSingleGoodsData();
		}
	}

	private void parseSingleGoodsData() {
		// The dialog closes first, whatever the outcome.
		DialogUtils.dismissProgressDialog();
		JsonObjectWrapper objectWrapper = singleGoodsUseCase.getData();
		if (objectWrapper == null) {
			ToastUtils.showToast(R.string.network_error);
			return;
		}
		try {
			// A status other than "200" shows the server's msg and leaves the page as it was.
			if (!"200".equals(objectWrapper.getString("status"))) {
				ToastUtils.showToast(objectWrapper.getString("msg"));
				return;
			}
			String ret = objectWrapper.get("data").toString();
			LogUtil.i(TAG, "宝贝详情:" + ret);
			SingleGoodsDto dto = JSON.parseObject(ret, SingleGoodsDto.class);
			// "store" arrives as an object and lands in the String field as its JSON text.
			NearStoreDto store = TextUtils.isEmpty(dto.getStore()) ? null
					: JSON.parseObject(dto.getStore(), NearStoreDto.class);
			dto.setNearStoreDto(store != null ? store : new NearStoreDto());
			// The pictures: image[{image_url, image_url_small}], else the default picture.
			List<String> urls = new ArrayList<String>();
			// The pictures are read from the raw data text. Entries without image_url are skipped.
			// If none is left, goods_image is used, and if that is empty too the list has no rows.
			JSONArray images = JSON.parseObject(ret).getJSONArray("image");
			if (images != null) {
				for (int i = 0; i < images.size(); i++) {
					JSONObject image = images.getJSONObject(i);
					if (!TextUtils.isEmpty(image.getString("image_url"))) {
						urls.add(image.getString("image_url"));
					}
				}
			}
			if (urls.isEmpty() && Utils.isNotEmpty(dto.getGoods_image())) {
				urls.add(dto.getGoods_image());
			}
			// goodsDto is set only after the whole parse succeeds; on failure it stays as it was
			// and the buttons keep their state.
			goodsDto = dto;
			storeDto = dto.getNearStoreDto();
			imageUrls.clear();
			imageUrls.addAll(urls);
		} catch (Exception e) {
			LogUtil.e(TAG, "parseSingleGoodsData.error." + e.getMessage());
			ToastUtils.showToast(R.string.data_prase_error);
			return;
		}
		// The order matters: the header needs storeDto, which is set above, and the thumbnail path
		// must exist before the file check.
		fillSingleGoods();
		initDistanceData();
		createImagePath();
		// 分享缩略图：每个宝贝缓存一次
		if (!new File(imagePath).exists() && Utils.isNotEmpty(goodsDto.getDefault_image_small())) {
			downLoad(CommonUtils.parseImgUrl(goodsDto.getDefault_image_small()));
		}
	}

	/**
	 * 显示宝贝信息
	 */
	private void fillSingleGoods() {
		goodsName.setText(goodsDto.getGoods_name());
		// A price of 0 is "negotiable", as in the chat's goods cards.
		goodsPrice.setText(goodsDto.getPrice() > 0 ? IntervalUtil.getPrice(goodsDto.getPrice()) : "¥面议");
		if ("1".equals(goodsDto.getHas_identity())) {
			goodsIdentity.setImageResource(R.drawable.icon_identity);
			goodsIdentity.setVisibility(View.VISIBLE);
		} else {
			goodsIdentity.setVisibility(View.GONE);
		}
		boolean resale = "1".equals(goodsDto.getStore_distribution_state());
		if (resale) {
			dPriceLayout.setVisibility(View.VISIBLE);
			dPrice.setText(IntervalUtil.getPrice(goodsDto.getD_price()));
		} else {
			dPriceLayout.setVisibility(View.GONE);
		}
		// Resellers may take the goods over, except its own store.
		addMyShop.setVisibility(resale && !isOwnGoods() ? View.VISIBLE : View.GONE);
		fillLikeAndCollect();

		// 店铺交易保障
		securityTrade.setVisibility("1".equals(goodsDto.getSecurity_trade()) ? View.VISIBLE : View.GONE);
		sevenDays.setVisibility("1".equals(goodsDto.getSeven_day()) ? View.VISIBLE : View.GONE);
		cashDelivery.setVisibility("1".equals(goodsDto.getCod()) ? View.VISIBLE : View.GONE);
		// The row of guarantees shows when any of the three is visible, and hides when all are
		// gone.
		threeStatus.setVisibility(securityTrade.getVisibility() == View.VISIBLE
				|| sevenDays.getVisibility() == View.VISIBLE
				|| cashDelivery.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

		fillStore();

		// 视频
		if (Utils.isNotEmpty(goodsDto.getVedio_url())) {
			videoLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(goodsDto.getVedio_image()), videoPic,
					ImageOptionsUtils.bjoptions);
		} else {
			videoLayout.setVisibility(View.GONE);
		}

		// 证书：the first one, with at most two pictures
		if (Utils.isNotEmpty(goodsDto.getIdentity())) {
			// Only the first certificate is shown, even when more are sent.
			SingleGoodsDto.Identity identity = goodsDto.getIdentity().get(0);
			identityLayout.setVisibility(View.VISIBLE);
			identityClass.setText(Utils.getStr(identity.getIdentity_class()));
			identityUnit.setText(Utils.getStr(identity.getIdentity_unit()));
			identityCode.setText(Utils.getStr(identity.getIdentity_code()));
			identitySite.setText(Utils.getStr(identity.getIdentity_site()));
			List<SingleGoodsDto.Identity.Image> images = identity.getImage();
			showIdentityImage(identityImage1, images != null && images.size() > 0 ? images.get(0) : null);
			showIdentityImage(identityImage2, images != null && images.size() > 1 ? images.get(1) : null);
		} else {
			identityLayout.setVisibility(View.GONE);
		}

		goodsSize.setText(Utils.getStr(goodsDto.getSize()));
		goodsWeight.setText(Utils.getStr(goodsDto.getWeight()));
		if (Utils.isNotEmpty(goodsDto.getDescription())) {
			// The description is rendered as HTML.
			goodsDescription.setText(Html.fromHtml(goodsDto.getDescription()));
		} else {
			goodsDescription.setText("暂无描述");
		}

		// 最近浏览
		if (Utils.isNotEmpty(goodsDto.getViews_info())) {
			scanGv.setVisibility(View.VISIBLE);
			nonScan.setVisibility(View.GONE);
			// A new ScanAdapter is built on each load with that load's visitors.
			scanGv.setAdapter(new ScanAdapter(goodsDto.getViews_info()));
		} else {
			scanGv.setVisibility(View.GONE);
			nonScan.setVisibility(View.VISIBLE);
		}
		// Redraws the picture rows from imageUrls, which the parse has just replaced.
		imageAdapter.notifyDataSetChanged();
	}

	private void showIdentityImage(ImageView view, SingleGoodsDto.Identity.Image image) {
		if (image != null && Utils.isNotEmpty(image.identity_image)) {
			view.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(image.identity_image), view,
					ImageOptionsUtils.bjoptions);
		} else {
			// INVISIBLE keeps the view's space, so the second picture stays in its place when the
			// first is missing.
			view.setVisibility(View.INVISIBLE);
		}
	}

	/** Counts and the state of the like and collect buttons ("1" = done by this user). */
	private void fillLikeAndCollect() {
		boolean liked = "1".equals(goodsDto.getHasClickLike());
		likeBtn.setText(liked ? "已赞" : "赞");
		likeBtn.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.like_g : R.drawable.unselect_like, 0, 0, 0);
		likeCount.setText(String.valueOf(goodsDto.getLikeCount()));
		boolean collected = "1".equals(goodsDto.getHasClickCollect());
		collectBtn.setText(collected ? "已收藏" : "收藏");
		collectBtn.setCompoundDrawablesWithIntrinsicBounds(
				collected ? R.drawable.shoucang_g : R.drawable.unselect_shoucang, 0, 0, 0);
		collectCount.setText(String.valueOf(goodsDto.getCollectCount()));
	}

	/**
	 * 店铺认证、保证金、达人、在线状态: only "1" counts as verified, expert and online, and any
	 * positive guarantee shows the coloured flower.
	 */
	private void fillStore() {
		sellerName.setText(storeDto.getStore_name());
		storeIdentification.setImageResource("1".equals(storeDto.getIdentification())
				? R.drawable.icon_verify : R.drawable.icon_verify_gray);
		boolean guarantee = false;
		try {
			guarantee = Utils.isNotEmpty(storeDto.getGuarantee()) && Integer.parseInt(storeDto.getGuarantee()) > 0;
		} catch (NumberFormatException e) {
			LogUtil.e(TAG, "guarantee:" + storeDto.getGuarantee());
		}
		storeGuarantee.setImageResource(guarantee ? R.drawable.icon_flower : R.drawable.icon_flower_gray);
		if ("1".equals(storeDto.getExpert_status())) {
			storeExpert.setImageResource(R.drawable.expert_status);
			storeExpert.setVisibility(View.VISIBLE);
		} else {
			storeExpert.setVisibility(View.GONE);
		}
		loginStatus.setText("1".equals(storeDto.getLogin_status()) ? "在线" : "离线");
		// For example, region "上海 黄浦区" with an empty address shows "上海 黄浦区" once the trailing
		// space is trimmed.
		String address = Utils.getStr(storeDto.getRegion_name()) + " " + Utils.getStr(storeDto.getAddress());
		storeAddress.setText(address.trim());
		// The navigation button shows only when the store sends a latitude.
		btnNav.setVisibility(Utils.isNotEmpty(storeDto.getLatitude()) ? View.VISIBLE : View.GONE);
	}

	/** The viewer's saved position to the store; without one the distance stays "未知". */
	private void initDistanceData() {
		Double myLatitude = IntervalUtil.getMyLocation("latitude");
		Double myLongitude = IntervalUtil.getMyLocation("longitude");
		// With no saved position, or no store id, no request is sent.
		if (myLatitude == null || myLongitude == null || StringUtil.isStrEmpty(storeDto.getStore_id())) {
			storeLocation.setText("未知");
			return;
		}
		distanceService.setRequestId(4);
		distanceService.addListener(this);
		// The latitude is passed before the longitude.
		distanceService.setParamters(storeDto.getStore_id(), String.valueOf(myLatitude), String.valueOf(myLongitude));
		ExecutorUtils.execute(distanceService);
	}

	/** data{distance} in metres: "356m" below a kilometre, else "15.4km". */
	private void parseDistanceData() {
		String text = "未知";
		JsonObjectWrapper objectWrapper = distanceService.getData();
		try {
			if (objectWrapper != null && "200".equals(objectWrapper.getString("status"))) {
				String distance = objectWrapper.getJSONObject("data").getString("distance");
				double metres = Double.parseDouble(distance);
				// For example, "356.4" gives "356m", and "15432" is passed to
				// CommonUtils.formatDistance. Any failure keeps "未知".
				text = metres < 1000 ? Math.round(metres) + "m" : CommonUtils.formatDistance(distance);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parseDistanceData.error." + e.getMessage());
		}
		storeLocation.setText(text);
	}

	/**
	 * 点赞
	 */
	private void goodsLikeAction() {
		if (Constants.isLogined == 1) {
			// The user id is reloaded from preferences each time, because a login may have
			// happened since the page loaded.
			userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
			goodsLikeUseCase.setRequestId(2);
			goodsLikeUseCase.addListener(this);
			goodsLikeUseCase.setParamentes(userId, goodsId);
			ExecutorUtils.execute(goodsLikeUseCase);
		} else {
			hasLogin();
		}
	}

	/** 200 counts the like here, without loading the page (and a visit) again; 300 shows why not. */
	private void parseGoodsLikeData() {
		try {
			JsonObjectWrapper objectWrapper = goodsLikeUseCase.getData();
			if (objectWrapper != null) {
				if ("200".equals(objectWrapper.getString("status"))) {
					// The count and state change only on this screen, by adding one to what the
					// load returned.
					goodsDto.setHasClickLike("1");
					goodsDto.setLikeCount(goodsDto.getLikeCount() + 1);
					fillLikeAndCollect();
					setResult(RESULT_OK);
				}
				// The server's msg is shown whatever the status.
				ToastUtils.showToast(objectWrapper.getString("msg"));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parseGoodsLikeData.error." + e.getMessage());
		}
	}

	/**
	 * 收藏
	 */
	private void goodsCollectAction() {
		if (Constants.isLogined == 1) {
			userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
			goodsCollectUseCase.setRequestId(3);
			goodsCollectUseCase.addListener(this);
			goodsCollectUseCase.setParamentes(userId, goodsId);
			ExecutorUtils.execute(goodsCollectUseCase);
		} else {
			hasLogin();
		}
	}

	private void parseGoodsCollectData() {
		try {
			JsonObjectWrapper objectWrapper = goodsCollectUseCase.getData();
			if (objectWrapper != null) {
				// The same local update as a like: mark it done, add one, redraw and tell the
				// caller.
				if ("200".equals(objectWrapper.getString("status"))) {
					goodsDto.setHasClickCollect("1");
					goodsDto.setCollectCount(goodsDto.getCollectCount() + 1);
					fillLikeAndCollect();
					setResult(RESULT_OK);
				}
				ToastUtils.showToast(objectWrapper.getString("msg"));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parseGoodsCollectData.error." + e.getMessage());
		}
	}

	private boolean isOwnGoods() {
		// The goods is the user's own when the logged-in user id equals the store id. For example,
		// user "57" viewing store "57" cannot chat or resell.
		return Constants.isLogined == 1 && Utils.isNotEmpty(userId) && userId.equals(storeDto.getStore_id());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dynamic_back) {
			finish();
			return;
		}
		// Until the goods has loaded, every button except back does nothing.
		if (goodsDto == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.dianzan_tv:
			goodsLikeAction();
			break;
		case R.id.shoucang_tv:
			goodsCollectAction();
			break;
		case R.id.tv_contact_chat:// 联系卖家
			if (Constants.isLogined != 1) {
				hasLogin();
			} else if (isOwnGoods()) {
				ToastUtils.showToast("这是您自己的宝贝");
			} else {
				Intent chat = new Intent(context, ChatActivity.class);
				chat.putExtra("target_id", storeDto.getStore_id());
				chat.putExtra("store_name", storeDto.getStore_name());
				chat.putExtra("target_store_loge", storeDto.getStore_logo());
				startActivity(chat);
			}
			break;
		case R.id.layout_share_weixin:// 微信分享 (the share screen asks for the login itself)
			// nearType 0 shares the goods.
			Intent share = shareIntent(0);
			startActivity(share);
			break;
		case R.id.add_my_shop_fc:// 加入我的店铺代销
			if (Constants.isLogined == 1) {
				// nearType 5 resells it, with the description and price tiers added to the extras.
				Intent resell = shareIntent(5);
				resell.putExtra("goods_desc", goodsDto.getDescription());
				resell.putExtra("o_price", goodsDto.getO_price());
				resell.putExtra("a_price", goodsDto.getA_price());
				resell.putExtra("b_price", goodsDto.getB_price());
				resell.putExtra("c_price", goodsDto.getC_price());
				resell.putExtra("sys_price", goodsDto.getSys_price());
				startActivity(resell);
			} else {
				hasLogin();
			}
			break;
		case R.id.btn_add_nav:// 导航到店
			Intent nav = new Intent(context, NavigationActivity.class);
			// The address extra is the region name. The coordinates are passed as strings, which
			// NavigationActivity parses.
			nav.putExtra("address", storeDto.getRegion_name());
			nav.putExtra("latitude", storeDto.getLatitude());
			nav.putExtra("longitude", storeDto.getLongitude());
			startActivity(nav);
			break;
		case R.id.btn_store:// 进店逛逛
			Intent store = new Intent(context, SingleStoreActivity.class);
			store.putExtra("storeId", storeDto.getStore_id());
			startActivity(store);
			break;
		case R.id.video_pic:
			Intent video = new Intent(Intent.ACTION_VIEW);
			// The catch shows a toast when no app can play the video.
			video.setDataAndType(Uri.parse(CommonUtils.parseImgUrl(goodsDto.getVedio_url())), "video/*");
			try {
				startActivity(video);
			} catch (Exception e) {
				ToastUtils.showToast("没有可以播放视频的应用");
			}
			break;
		default:
			break;
		}
	}

	/** ShareWeiXinPopupWindow for this goods: nearType 0 shares it, 5 resells it. */
	private Intent shareIntent(int nearType) {
		Intent intent = new Intent(context, ShareWeiXinPopupWindow.class);
		intent.setAction("android.intent.action.VIEW");
		intent.putExtra("store_id", storeDto.getStore_id());
		intent.putExtra("store_name", storeDto.getStore_name());
		intent.putExtra("goods_id", goodsId);
		intent.putExtra("goods_name", goodsDto.getGoods_name());
		intent.putExtra("goods_price", goodsDto.getPrice());
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("nearType", nearType);
		return intent;
	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, final int requestId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the goods load shows the dialog, so only its failure closes it.
				if (requestId == 1) {
					DialogUtils.dismissProgressDialog();
				}
				// A failed distance request shows "未知" without a toast.
				if (requestId == 4) {
					storeLocation.setText("未知");
				} else {
					ToastUtils.showToast(R.string.network_error);
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Request ids: 1 loads the goods, 2 likes it, 3 collects it, 4 measures the distance.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case 1:
					parseSingleGoodsData();
					break;
				case 2:
					parseGoodsLikeData();
					break;
				case 3:
					parseGoodsCollectData();
					break;
				case 4:
					parseDistanceData();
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

	/** One file per goods: GOODS_<goodsId>.jpg in the package's image folder, as the share screen names it. */
	private void createImagePath() {
		// The folder is created when missing, before the path that downLoad writes to is built.
		String dirPath = Constants.CAMERA_FOLDER_PATH + context.getPackageName() + "/image";
		File file = new File(dirPath);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		imagePath = dirPath + "/GOODS_" + goodsId + ".jpg";
	}

	/** Loads the small picture and saves it at imagePath for the share thumbnail. */
	private void downLoad(String url) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap != null) {
					// The picture is saved at quality 50.
					ImageUtils.saveImageToSD(imagePath, bitmap, 50);
				}
			}
		});
	}

	/** The goods pictures, one a row, as wide as the screen and square. */
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.activity_single_goods_item, parent, false);
			}
			ImageView imageIV = (ImageView) view.findViewById(R.id.imageIV);
			// The height is set to the screen width, so a 1080-pixel-wide screen gives
			// 1080-pixel-tall pictures.
			int width = DensityUtils.getScreenW(context);
			imageIV.getLayoutParams().height = width;
			ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(imageUrls.get(position)), imageIV,
					ImageOptionsUtils.bjoptions);
			return view;
		}
	}

	/** The recent visitors: logo, how long ago, and the last part of the region ("未知" when none). */
	class ScanAdapter extends BaseAdapter {
		private List<SingleGoodsDto.Views_Info> views;

		ScanAdapter(List<SingleGoodsDto.Views_Info> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object getItem(int position) {
			return views.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				// A small tile built here: the grid has six columns a screen wide.
				LinearLayout tile = new LinearLayout(context);
				tile.setOrientation(LinearLayout.VERTICAL);
				tile.setGravity(Gravity.CENTER_HORIZONTAL);
				holder = new ViewHolder();
				holder.logo = new ImageView(context);
				holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// For example, a 1080-pixel screen gives 1080 / 6 − 14 = 166 pixels for each side
				// of the logo.
				int width = DensityUtils.getScreenW(context) / 6 - 14;
				tile.addView(holder.logo, new LinearLayout.LayoutParams(width, width));
				holder.time = new TextView(context);
				holder.time.setTextSize(10);
				holder.time.setTextColor(0xFF757575);
				holder.time.setSingleLine(true);
				tile.addView(holder.time);
				holder.place = new TextView(context);
				holder.place.setTextSize(10);
				holder.place.setTextColor(0xFF757575);
				holder.place.setSingleLine(true);
				tile.addView(holder.place);
				tile.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				view = tile;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			SingleGoodsDto.Views_Info info = views.get(position);
			ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(info.getStore_logo()), holder.logo,
					ImageOptionsUtils.vis_option);
			holder.time.setText(IntervalUtil.setTime(info.getView_time()));
			String region = Utils.getStr(info.getRegion_name()).replaceAll("\\s", "");
			// Whitespace is removed, then the last three characters are kept. For example, "广东省
			// 深圳市 南山区" shows "南山区", "北京" stays as it is, and an empty region shows "未知".
			holder.place.setText(region.length() > 3 ? region.substring(region.length() - 3)
					: (region.isEmpty() ? "未知" : region));
			return view;
		}

		class ViewHolder {
			ImageView logo;
			TextView time;
			TextView place;
		}
	}
}
