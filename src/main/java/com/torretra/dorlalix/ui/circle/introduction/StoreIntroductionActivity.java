/*
 * Shows the introduction page for a store, or a personal page, picked by the "id" extra. onCreate
 * reads the saved device location and the current user's store id, wires the views, then starts
 * two background requests. Their callbacks switch to the UI thread and route by request id: 1
 * parses the introduction JSON into one IntroductionObject, with nested goods and albums, and
 * fills the views; 2 loads up to three sold-goods thumbnails. Click handlers open related screens
 * using idString and introduction_obj, which stays null until request 1 succeeds. A new WeChat QR
 * image comes back through onActivityResult, which shows it and uploads it.
 */
package com.torretra.dorlalix.ui.circle.introduction;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.DbnGoodsDto;
import com.torretra.dorlalix.ui.box.UpdateStorePhotoActivity;
import com.torretra.dorlalix.ui.businessmore.GetSaledGoodsActivity;
import com.torretra.dorlalix.ui.businessmore.MyShopCenterActivity;
import com.torretra.dorlalix.ui.businessshop.SecurityServiceActivity;
import com.torretra.dorlalix.ui.businessshop.ShopCertificationActivity;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.circle.entity.DynamicImageObject;
import com.torretra.dorlalix.ui.circle.entity.JsonToBeanUtil;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.activity.NavigationActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.UpdateStoreLogoUseCase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.dorlalix.newusecase.GetSaledGoodsListUsecase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
* @ClassName: StoreIntroductionActivity
* @Description: 企业简介
*
*/
public class StoreIntroductionActivity extends Activity implements
		UseCaseListener, View.OnClickListener {
	/**
	 * Extra keys for StoreInfoActivity; STORE_PICTURE_KEY is the key onActivityResult reads the
	 * chosen picture File from.
	 */
	public static final String STORE_INFO_KEY = "STORE_INFO_KEY";
	public static final String STORE_PICTURE_KEY = "STORE_PICTURE_KEY";
	public static final String STORE_VUALES_KEY = "STORE_VUALES_KEY";

	@ViewInject(R.id.layout_introdution)
	private LinearLayout layoutIntrodution;// 整体内容

	@ViewInject(R.id.tv_store_name)
	private TextView tv_store_name;// 店铺名字
	@ViewInject(R.id.tv_box_number)
	private TextView tv_box_number;// 宝盒号
	@ViewInject(R.id.tv_sign_name)
	private TextView tv_sign_name;// 签名
	@ViewInject(R.id.tv_region_name)
	private TextView tv_region_name;// 城市信息

	@ViewInject(R.id.icon_introduction)
	private ImageView icon_introduction;// 店铺头像

	@ViewInject(R.id.layout_zone)
	private LinearLayout layoutZone;// 店铺域名
	@ViewInject(R.id.layout_baby)
	private LinearLayout layoutBaby;// 店铺产品

	@ViewInject(R.id.layout_has_solded)
	private LinearLayout layout_has_solded;// 已销售的产品

	@ViewInject(R.id.layout_album)
	private LinearLayout layoutAlbum;// 相册

	@ViewInject(R.id.layout_shopintrodution)
	private LinearLayout layoutShopintrodution;// 店铺介绍
	@ViewInject(R.id.tv_shopintroduction_content)
	private TextView tv_shopintroduction_content;// layoutShopintrodution的实际内容：商店简介

	@ViewInject(R.id.contact_address)
	private TextView contact_address;// 联系方式
	@ViewInject(R.id.layout_address)
	private LinearLayout layoutAddress;
	@ViewInject(R.id.address_num)
	private TextView address_num;

	@ViewInject(R.id.contact_weixincode)
	private TextView contactW_weixincode;
	@ViewInject(R.id.layout_weixincode)
	private LinearLayout layoutWeixincode;
	@ViewInject(R.id.weixincode_iv)
	private ImageView weixincode_iv;

	@ViewInject(R.id.contact_weixin)
	private TextView weixin;// 微信号
	@ViewInject(R.id.weixin_num)
	private TextView weixin_num;
	@ViewInject(R.id.contact_qq)
	private TextView contact_qq;// 店铺QQ号
	@ViewInject(R.id.qq_num)
	private TextView qq_num;
	@ViewInject(R.id.contactphonenumber_content)
	private TextView contactphonenumber_content;// 店铺手机号
	@ViewInject(R.id.contactphonenumber_content)
	private TextView contact_phone_number;// 店铺电话
	@ViewInject(R.id.contact_email)
	private TextView contact_email;// 邮箱
	@ViewInject(R.id.email_num)
	private TextView email_num;

	@ViewInject(R.id.authentication)
	private TextView authentication;// 验证
	@ViewInject(R.id.layout_authentication)
	private LinearLayout layoutAuthentication;// 布局一：认证
	@ViewInject(R.id.icon_attestation)
	private ImageView icon_attestation;    
	@ViewInject(R.id.isAttestation)
	private TextView isAttestation;// 是否诚信认证店铺

	@ViewInject(R.id.service)
	private TextView service;
	@ViewInject(R.id.layout_service)
	private LinearLayout layoutService;// 保证金
	@ViewInject(R.id.icon_flower)
	private ImageView icon_flower;
	@ViewInject(R.id.isGuarantee)
	private TextView isGuarantee;// 交纳保证金

	@ViewInject(R.id.btn_message)
	private Button btnMessage;// 发送即时消息

	/**
	 * Runs as request id 1; onFinishUseCase reads its result through getData in
	 * resolveIntroducyionData.
	 */
	IntroductionUsecase introductionUsecase = new IntroductionUsecase();
	/**
	 * Built fresh on each successful introduction response and always holds exactly one parsed
	 * object, which showData reads at index 0.
	 */
	private List<IntroductionObject> list_introduction;

	/**
	 * Request code used when sending a logged-out user to LoginActivity; onActivityResult takes no
	 * action for it.
	 */
	private final static int STORE_INTRODUCTION = 0;

	@ViewInject(R.id.iv_goods_one)
	private ImageView iv_goods_one;

	@ViewInject(R.id.iv_goods_two)
	private ImageView iv_goods_two;

	@ViewInject(R.id.iv_goods_three)
	private ImageView iv_goods_three;

	@ViewInject(R.id.tv_time)
	private TextView storeTime;

	@ViewInject(R.id.iv_albums_one)
	private ImageView iv_albums_one;

	@ViewInject(R.id.iv_albums_two)
	private ImageView iv_albums_two;

	@ViewInject(R.id.iv_albums_three)
	private ImageView iv_albums_three;

	@ViewInject(R.id.tv_location)
	private TextView storeLocation;

	/**
	 * Passed to StoreInfoActivity both as the STORE_INFO_KEY extra and as the request code, so
	 * that screen can tell address editing (1) from description editing (0).
	 */
	public static final int STORE_ADDRESS_CODE = 1;
	public static final int STORE_INTRODUCTION_CODE = 0;

	/**
	 * Static and left at 0 when no location is saved; showData treats both being 0 as an unknown
	 * device location and then skips the distance.
	 */
	public static double myLat;
	public static double myLng;

	/**
	 * Static values shared by every instance; idString is the id being viewed, and initView
	 * compares it with store_id to choose the store or the personal layout.
	 */
	public static String store_id;
	public static String user_id;
	public static String idString;

	/**
	 * Null until showData runs; onClick branches that read it return early while it is null.
	 */
	IntroductionObject introduction_obj;

	/**
	 * Request id for the QR upload; onFinishUseCase handles only ids 1 and 2, so a finished upload
	 * just dismisses the progress dialog.
	 */
	private final int UPDATE_STORE_WEIXIN_ID = 15;

	// 显示二维码imageview
	@ViewInject(R.id.iv_Storeweixinerweima)
	private ImageView iv_Storeweixinerweima;

	/**
	 * Request code for UpdateStorePhotoActivity and the only code onActivityResult acts on.
	 */
	public static final int STORE_WEIXINERWEIMA_REQUEST_CODE = 11;

	@ViewInject(R.id.linearLayoutStoreweixinerweima)
	private LinearLayout linearLayoutStoreweixinerweima;

	/**
	 * Extra keys read by UpdateStorePhotoActivity, set in editPhotoInfoActivity.
	 */
	public static final String STORE_RESULT_KEY = "STORE_RESULT_KEY";
	public static final String STORE_REQUEST_KEY = "STORE_REQUEST_KEY";
	public static final String STORE_VUALE_KEY = "STORE_VUALE_KEY";

	/**
	 * Caches in memory and on disk and shows the zxy drawable while loading or for an empty URI;
	 * used for goods and album thumbnails.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).showImageForEmptyUri(R.drawable.zxy)
			.showStubImage(R.drawable.zxy).cacheOnDisc(true).build();

	public static DisplayImageOptions optionsLogo = new DisplayImageOptions.Builder()
			.cacheInMemory(true).showImageForEmptyUri(R.drawable.icon_goods)
			.showStubImage(R.drawable.icon_goods).cacheOnDisc(true).build();

	/**
	 * Same caching, with the ic_recently placeholder; used for the store logo.
	 */
	public static DisplayImageOptions stroeLogo = new DisplayImageOptions.Builder()
			.cacheInMemory(true).showImageForEmptyUri(R.drawable.ic_recently)
			.showStubImage(R.drawable.ic_recently).cacheOnDisc(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and ViewUtils.inject must run
		// after it so the @ViewInject fields find their views.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_introduction);
		ViewUtils.inject(this);
		// 读取当前位置
		SharedPreferences locationPreferences = MyApplication.get().locationPreferences;
		// Missing keys give "", which the checks below skip, leaving myLat and myLng unchanged.
		String lati = locationPreferences.getString("latitude", "");
		String langti = locationPreferences.getString("longitude", "");

		store_id = SharedPreferencesUtils.loadPreference("STORE_ID");
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);

		// Double.valueOf throws NumberFormatException on non-numeric text, and nothing here
		// catches it.
		if (!StringUtil.isStrEmpty(lati)) {
			myLat = Double.valueOf(lati);
		}
		if (!StringUtil.isStrEmpty(langti)) {
			myLng = Double.valueOf(langti);
		}

		Intent intent = getIntent();
		// The launching intent must carry an "id" string; initView calls idString.equals, so the
		// id must be present.
		idString = intent.getExtras().getString("id");
		// Views are wired before the requests start, so the callbacks can fill them.
		initView();
		initData();
	}

	private void initData() {
		// 获取企业简介信息
		DialogUtils.showProgressDialog(this);
		// The request id is how onFinishUseCase tells this result apart from the sold-goods
		// request.
		introductionUsecase.setRequestId(1);
		introductionUsecase.addListener(this);
		introductionUsecase.setParamentes(idString);
		ExecutorUtils.executeUseCase(introductionUsecase);

		// 获取已经出售的商品
		getSaledGoodsListUsecase.addListener(this);
		getSaledGoodsListUsecase.setRequestId(2);
		// The store id plus two fixed string arguments; the result is read back by
		// resolveHasSoldedData.
		getSaledGoodsListUsecase.setParamentes(idString, "10", "0");
		ExecutorUtils.execute(getSaledGoodsListUsecase);

	}

	private void initView() {
		ADTopBarView barView = new ADTopBarView(this);
		barView.top_back.setVisibility(View.VISIBLE);
		barView.top_title.setVisibility(View.VISIBLE);
		barView.top_title.setText("企业简介");

		// Draws the section titles in fake bold through their Paint objects.
		TextPaint text1 = zone.getPaint();
		text1.setFakeBoldText(true);
		TextPaint text2 = sign.getPaint();
		text2.setFakeBoldText(true);
		TextPaint text3 = baby.getPaint();
		text3.setFakeBoldText(true);
		TextPaint text4 = album.getPaint();
		text4.setFakeBoldText(true);
		TextPaint text5 = authentication.getPaint();
		text5.setFakeBoldText(true);
		TextPaint text6 = service.getPaint();
		text6.setFakeBoldText(true);
		
		
		// When the viewed id differs from the user's own store id, including when store_id is
		// null, the page is retitled as a personal introduction; only a match reveals store_lin.
		if(!idString.equals(store_id)){
		barView.setTitleText("个人简介");
		tv_shop_introduction.setText("个人简介");
		}else{
			store_lin.setVisibility(View.VISIBLE);
		}

		// Every clickable view uses this activity as its listener, so all click handling goes
		// through onClick.
		layoutIntrodution.setOnClickListener(this);
		layoutZone.setOnClickListener(this);
		layoutBaby.setOnClickListener(this);

		layoutAlbum.setOnClickListener(this);
		layoutShopintrodution.setOnClickListener(this);
		layoutAddress.setOnClickListener(this);
		layoutWeixincode.setOnClickListener(this);
		layoutAuthentication.setOnClickListener(this);
		layoutService.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		contactW_weixincode.setOnClickListener(this);

		// 点击编辑店铺微信二维码
		linearLayoutStoreweixinerweima
				.setOnClickListener(this);

		layout_has_solded.setOnClickListener(this);

	}

	/**
	 * Parses request 1's response and hands it to showData; a null wrapper or a status other than
	 * "200" leaves the page unfilled with no message.
	 */
	private void resolveIntroducyionData() {
		try {

			JsonObjectWrapper wrapper = introductionUsecase.getData();
			if (wrapper != null
					&& wrapper.getString("status").equals("200")) {
				list_introduction = new ArrayList<IntroductionObject>();
				JsonToBeanUtil<IntroductionObject> util = new JsonToBeanUtil<IntroductionObject>();
				String strJson = wrapper.getString("data");
				IntroductionObject intro_object = util
						.getJSON(strJson, IntroductionObject.class);
				// The list holds one object, so the loop below runs once.
				list_introduction.add(intro_object);

				for (int i = 0; i < list_introduction.size(); i++) {

					// 取出下标索引值为0的 STore对象
					IntroductionObject intro_obj = list_introduction.get(i);

					// 获取宝盒商品信息
					JsonToBeanUtil<GoodsObject> util_goods = new JsonToBeanUtil<GoodsObject>();
					// The goods field arrives as a JSON string and is turned into a typed list
					// here, attached to the same object showData later reads.
					List<GoodsObject> list_goods = util_goods.getJSONs(
							intro_obj.getGoods(), GoodsObject.class);
					intro_obj.setList_goods(list_goods);

					// 获取相册信息

					JsonToBeanUtil<AlbumsObject> util_albums = new JsonToBeanUtil<AlbumsObject>();
					List<AlbumsObject> list_albums = util_albums.getJSONs(
							intro_obj.getAlbums(), AlbumsObject.class);

					Log.i("list_albums", list_albums.size() + "");

					for (int j = 0; j < list_albums.size(); j++) {

						AlbumsObject albums_obj = list_albums.get(j);

						// The album list is attached only when it has at least one entry, since
						// this call sits inside the album loop.
						intro_obj.setList_albums(list_albums);

						// 处理解析图片
						JsonToBeanUtil<DynamicImageObject> utilImage = new JsonToBeanUtil<DynamicImageObject>();
						// Each album's images field is parsed into its own list; showData reads
						// only the first image of each album.
						List<DynamicImageObject> list_images = utilImage
								.getJSONs(albums_obj.getImages(),
										DynamicImageObject.class);

						albums_obj.setList_image(list_images);
					}

				}
				// 展示数据
				showData();

			}
		} catch (Exception e) {
			// Failures are only logged under an empty tag; the user sees no message and
			// introduction_obj stays null.
			Log.e("", "introductionUsecase.error." + e.getMessage());
		}

	}

	/**
	 * 显示数据
	 */
	private void showData() {

		// introduction_obj stays null until this runs, and the onClick branches that read it do
		// nothing until then.
		introduction_obj = list_introduction.get(0);
		// Only the first three goods reach views; each index j in 0..2 fills its own slot, and
		// later items are skipped.
		List<GoodsObject> list_goods = introduction_obj.getList_goods();

		Log.i("111", list_goods.size() + "");

		for (int j = 0; j < list_goods.size(); j++) {

			GoodsObject goods_obj = list_goods.get(j);

			if (j == 0) {
				iv_goods_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(goods_obj.getDefault_image()),
						iv_goods_one, options);
			}

			if (j == 1) {
				iv_goods_two.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(goods_obj.getDefault_image()),
						iv_goods_two, options);
			}

			if (j == 2) {
				iv_goods_three.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(goods_obj.getDefault_image()),
						iv_goods_three, options);
			}

		}
		// The QR image URL is used as is, without parseImgUrl, and with the loader's default
		// options.
		ImageLoader.getInstance().displayImage(introduction_obj.getStore_msn_logo(), iv_Storeweixinerweima);
		// Only the value "1" switches to the verified icon and names the provider; any other value
		// keeps the layout's defaults.
		if (Utils.isNotEmpty(introduction_obj.getIdentification())
				&& introduction_obj.getIdentification().equals("1")) {
			icon_attestation.setImageResource(R.drawable.icon_verify);
			isAttestation.setText("该帐号服务由" + introduction_obj.getIdenDesc()
					+ "提供");
		}
		// A guarantee of "500" parses to 500 and shows the agreement text with a 500 yuan deposit;
		// "0" or an empty value keeps the defaults, and non-numeric text throws, which the caller
		// catches.
		if (Utils.isNotEmpty(introduction_obj.getGuarantee())
				&& Integer.parseInt(introduction_obj.getGuarantee()) > 0) {
			icon_flower.setImageResource(R.drawable.icon_flower);
			isGuarantee.setText("该店铺已签署消费者保障协议\n已缴纳"
					+ Integer.parseInt(introduction_obj.getGuarantee()) + "元保证金");
		}
		ImageLoader.getInstance().displayImage(
				CommonUtils.parseImgUrl(introduction_obj.getStore_logo()),
				icon_introduction, stroeLogo);
		tv_store_name.setText(introduction_obj.getStore_name());
		// An empty box number clears the label rather than showing the prefix alone.
		if (TextUtils.isEmpty(introduction_obj.getBox_number())) {
			tv_box_number.setText("");
		} else {
			tv_box_number.setText("宝盒号:\t" + introduction_obj.getBox_number());
		}
		// This converted text stays on screen only when the region is one segment whose length is
		// neither 9 nor 10; every other branch below overwrites it.
		tv_region_name.setText(CommonUtils.convertAddress(introduction_obj
				.getRegion_name()));

		if (Utils.isNotEmpty(introduction_obj.getRegion_name())) {
			// The regex is a literal space; "A B C" splits into three parts and the last one, "C",
			// is shown.
			String[] region_name = introduction_obj.getRegion_name()
					.split("\\ "); // 取出现住地址
			if (region_name.length == 1) { // 只有一段时按长度截取末尾的城市名
				String city = region_name[0];
				// A single 10-character region keeps characters 7 to 9 and a 9-character one keeps
				// characters 6 to 8, so both show the last three characters.
				if (city.length() == 10) {
					tv_region_name.setText(city.substring(7, 10));
				} else if (city.length() == 9) {
					tv_region_name.setText(city.substring(6, 9));
				}
			} else {
				tv_region_name.setText(region_name[region_name.length - 1]);
			}
		} else {
			tv_region_name.setText("未知");
		}

		tv_sign_name.setText(introduction_obj.getSign_name());
		tv_shopintroduction_content.setText(Html.fromHtml(introduction_obj
				.getDescription()));
		contactphonenumber_content.setText(introduction_obj.getTel());// 电话
		weixin_num.setText(introduction_obj.getIm_msn());
		qq_num.setText(introduction_obj.getIm_qq());
		email_num.setText(introduction_obj.getEmail());
		address_num.setText(introduction_obj.getAddress());

		// Shows the time elapsed since the store's last login.
		setLastDiffTime(storeTime, introduction_obj);
		String place = "未知";
		// The distance is computed only when the store has both coordinates and the device
		// location is not (0, 0); note the longitude-first argument order.
		if (Utils.isNotEmpty(introduction_obj.getLatitude())
				&& Utils.isNotEmpty(introduction_obj.getLongitude())
				&& (myLat != 0 || myLng != 0)) {
			double lat = Double.valueOf(introduction_obj.getLatitude());
			double lng = Double.valueOf(introduction_obj.getLongitude());
			place = IntervalUtil.getLocationInterval(lng, lat, myLng, myLat);
		}
		storeLocation.setText(place);

		// Uses the first image of each of the first three albums; an album with no images leaves
		// its slot unchanged and does not shift later albums into it.
		List<AlbumsObject> list_albums = introduction_obj.getList_albums();

		Log.i("tag", list_albums.size() + "");

		for (int i = 0; i < list_albums.size(); i++) {
			AlbumsObject albums = list_albums.get(i);

			// 取出下标索引值为0的
			List<DynamicImageObject> list_image = albums.getList_image();
			if (list_image != null && list_image.size() > 0) {
				DynamicImageObject imageObject = list_image.get(0);
				Log.i("tag", imageObject.toString() + "");
				if (i == 0) {
					Log.i("tag", imageObject.getImage_url() + "");
					iv_albums_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(
							CommonUtils
									.parseImgUrl(imageObject.getImage_url()),
							iv_albums_one, options);

				} else if (i == 1) {
					iv_albums_two.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(
							CommonUtils
									.parseImgUrl(imageObject.getImage_url()),
							iv_albums_two, options);

				} else if (i == 2) {
					iv_albums_three.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(
							CommonUtils
									.parseImgUrl(imageObject.getImage_url()),
							iv_albums_three, options);

				}
			}

		}

	}

	@Override
	public void onStartUseCase() {

	}

	/**
	 * Converts the last-login timestamp to a date string, then to an elapsed-time text; an empty
	 * value clears the label.
	 */
	private void setLastDiffTime(TextView tv, IntroductionObject bean) {

		if (Utils.isNotEmpty(bean.getLast_login())) {
			String lastLoginTime = Utils.convertTimeStampToString(bean
					.getLast_login());
			String difTime = IntervalUtil.getTimeInterval(lastLoginTime);

			tv.setText(difTime);
		} else {
			tv.setText("");
		}

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(final RuntimeException runtimeException,
			int requestId) {
		// Use-case callbacks are not assumed to be on the UI thread, so the dialog and toast work
		// is posted to it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				// Business errors are shown as a localized message built from their error code and
				// parameters.
				if (runtimeException instanceof BusinessException) {
					BusinessException exception = (BusinessException) runtimeException;
					ToastUtils
							.showToastOnUIThread(LocalizationUtils
									.getMessageFor(exception.getErrorCode(),
											exception.getErrorCodeParameters()));
				} else {
					// Any failure that is not a BusinessException shows the generic network error.
					ToastUtils.showToastOnUIThread(R.string.network_error);
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
					DialogUtils.dismissProgressDialog();
					// Routes by request id: 1 fills the introduction and 2 the sold goods; any
					// other id, such as the upload's 15, does nothing more.
					if (requestId == 1) {
						resolveIntroducyionData(); // 企业简介
					}
					
					if (requestId == 2) {
						resolveHasSoldedData(); // 已经销售的商品
					}
			}
		});

	}

	@Override
	public void onCanceledUseCase() {

	}

	@ViewInject(R.id.zone)
	private TextView zone;

	@ViewInject(R.id.sign)
	private TextView sign;

	@ViewInject(R.id.baby)
	private TextView baby;

	@ViewInject(R.id.album)
	private TextView album;

	@ViewInject(R.id.tv_shop_introduction)
	private TextView tv_shop_introduction;

	@ViewInject(R.id.store_lin)
	private LinearLayout store_lin;
	/**
	 * Runs as request id 2; its response is read through getJsonObject.
	 */
	private GetSaledGoodsListUsecase getSaledGoodsListUsecase = new GetSaledGoodsListUsecase();

	@ViewInject(R.id.iv_solded_one)
	private ImageView iv_solded_one;

	@ViewInject(R.id.iv_solded_two)
	private ImageView iv_solded_two;

	@ViewInject(R.id.iv_solded_three)
	private ImageView iv_solded_three;

	/**
	 * Parses request 2's data array with fastjson and loads each entry's small image into the sold
	 * slot matching its index; only indexes 0 to 2 have a slot, though every entry is collected
	 * into goods.
	 */
	private void resolveHasSoldedData() {
		List<DbnGoodsDto> goods = new ArrayList<DbnGoodsDto>();
		JsonObjectWrapper wrapper = getSaledGoodsListUsecase.getJsonObject();

		try {
			// A null wrapper or a status other than "200" leaves the thumbnails unchanged.
			if (wrapper != null
					&& wrapper.getString("status").equals("200")) {
				String ret = wrapper.getString("data"); // 拿到数据
				JSONArray array = JSONArray.parseArray(ret);
				for (int i = 0; i < array.size(); i++) {
					DbnGoodsDto dto = JSONObject.parseObject(array.get(i)
							.toString(), DbnGoodsDto.class);
					goods.add(dto);

					switch (i) {
					case 0:
						// The small-image URL is used as is, without parseImgUrl or display
						// options.
						ImageLoader.getInstance().displayImage(
								dto.default_image_small, iv_solded_one);
						break;
					case 1:
						ImageLoader.getInstance().displayImage(
								dto.default_image_small, iv_solded_two);
						break;
					case 2:
						ImageLoader.getInstance().displayImage(
								dto.default_image_small, iv_solded_three);
						break;
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors show a short data-parse toast.
			ToastUtils.showToast(R.string.data_prase_error);
		}
	}
	
	/**
	 * 跳转到企业简介
	 * @param code
	 * @param value
	 */
	private void storeInfoActivity(int code, String value) {
		// The code serves as both the STORE_INFO_KEY extra and the request code; onActivityResult
		// acts only on code 11, so results from this screen change nothing here.
		Intent intent = new Intent(this,StoreInfoActivity.class);
		intent.putExtra(STORE_INFO_KEY, code);
		intent.putExtra(STORE_VUALES_KEY, value);
		startActivityForResult(intent, code);
	}

	@Override
	public void onClick(View v) {
		// Branches that read introduction_obj stop while it is null; the product, album,
		// sold-goods and QR-page branches need only idString.
		switch (v.getId()) {
		case R.id.linearLayoutStoreweixinerweima:
			if (introduction_obj == null) break; // not loaded yet, or its request failed
			// A null logo is sent as an empty string so the edit screen always receives a value.
			if(introduction_obj.getStore_msn_logo()!=null){
				editPhotoInfoActivity(STORE_WEIXINERWEIMA_REQUEST_CODE, introduction_obj.getStore_msn_logo());
			}else{
				editPhotoInfoActivity(STORE_WEIXINERWEIMA_REQUEST_CODE, "");
			}

			break;
		case R.id.layout_zone: // 店铺域名
			if (introduction_obj == null) break; // not loaded yet, or its request failed
			// Hands NavigationActivity the region name and the raw coordinate strings.
			Intent address_intent = new Intent(this, NavigationActivity.class);
			address_intent.putExtra("address",introduction_obj.getRegion_name());
			address_intent.putExtra("latitude", introduction_obj.getLatitude());
			address_intent.putExtra("longitude", introduction_obj.getLongitude());
			startActivity(address_intent);
			break;
		case R.id.layout_baby: // 店铺产品
			// Uses the application context to build the intent, passing the viewed id as
			// "storeId".
			Intent intentbaby = new Intent(
					StoreIntroductionActivity.this.getApplication(),
					StoreProductActivity.class);
			intentbaby.putExtra("storeId", idString);
			startActivity(intentbaby);
			break;
		case R.id.layout_album: // 相册
			Intent intentAlbum = new Intent(
					StoreIntroductionActivity.this.getApplication(),
					StorePhotoAlbumActivity.class);
			intentAlbum.putExtra("storeId", idString);

			startActivity(intentAlbum);
			break;
			
		case R.id.layout_has_solded:

			Intent saled_intent = new Intent(getApplication(),
					GetSaledGoodsActivity.class);
			saled_intent.putExtra("store_id", idString);
			startActivity(saled_intent);
			break;
		case R.id.layout_shopintrodution: // 店铺简介 --跳转到相应的activity
			if (introduction_obj == null) break; // not loaded yet, or its request failed
			storeInfoActivity(STORE_INTRODUCTION_CODE, introduction_obj.getDescription());
			break;
		case R.id.layout_address: // 地址
			if (introduction_obj == null) break; // not loaded yet, or its request failed
			storeInfoActivity(STORE_ADDRESS_CODE, introduction_obj.getAddress());
			break;
		case R.id.contact_weixincode: // 二维码
			Intent intent = new Intent();
			// Both branches start MyShopCenterActivity with the same store page address built from
			// idString and which set to "storeIntro".
			if (Constants.isLogined == 1) {
				String url = String.format("http://www.shop.example/index.php?app=store&id=%1$s", idString);
				intent.setClass(this, MyShopCenterActivity.class);
				intent.putExtra("which", "storeIntro");
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				String url = String.format("http://www.shop.example/index.php?app=store&id=%1$s", idString);
				intent.setClass(this, MyShopCenterActivity.class);
				intent.putExtra("which", "storeIntro");
				intent.putExtra("url", url);
				startActivity(intent);
			}
			break;

		case R.id.layout_authentication: // 店铺认证
			if (introduction_obj == null) break; // not loaded yet, or its request failed
			Intent authentication_intent = new Intent(getApplication(),
					ShopCertificationActivity.class);
			authentication_intent.putExtra("store_name",
					introduction_obj.getStore_name());
			authentication_intent.putExtra("has_identify",
					introduction_obj.getIdentification());
			authentication_intent.putExtra("auth_company",
					introduction_obj.getIdenDesc());
			startActivity(authentication_intent);
			break;
		case R.id.layout_service: // 保障服务
			if (introduction_obj == null) break; // not loaded yet, or its request failed
			Intent service_intent = new Intent(getApplication(),
					SecurityServiceActivity.class);
			service_intent.putExtra("store_name",
					introduction_obj.getStore_name());
			service_intent.putExtra("guarantee", introduction_obj.getGuarantee());
			service_intent.putExtra("auth_company",
					introduction_obj.getIdenDesc());
			startActivity(service_intent);

			break;
		case R.id.btn_message: // 消息
			// A logged-in user opens a chat with the viewed id, store name and logo; otherwise
			// TabHostMainActivity.currentTab is set to 8 and LoginActivity starts with request
			// code 0.
			if (Constants.isLogined == 1) {
				if (introduction_obj == null) break; // not loaded yet, or its request failed
				Intent chatIntent = new Intent(StoreIntroductionActivity.this, ChatActivity.class);
				chatIntent.putExtra("target_id", idString);
				chatIntent.putExtra("store_name", introduction_obj.getStore_name());
				chatIntent.putExtra("target_store_loge", introduction_obj.getStore_logo());
				startActivity(chatIntent);
			} else {
				TabHostMainActivity.currentTab = 8;//未登陆时

				Intent intentintroduction = new Intent(StoreIntroductionActivity.this, 
						LoginActivity.class);
				startActivityForResult(intentintroduction, STORE_INTRODUCTION);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 11 is handled.
		if (resultCode == RESULT_OK) {
			if (requestCode == STORE_WEIXINERWEIMA_REQUEST_CODE) {
				File PictureWeixinFile = (File)data.getSerializableExtra(STORE_PICTURE_KEY);	
				//更新显示的图片
				if(null!=PictureWeixinFile&& PictureWeixinFile.isFile()){
					// The picked file is decoded and shown at once, then uploaded; storing its
					// local path lets the next edit pass that path to the edit screen.
					iv_Storeweixinerweima.setImageBitmap(BitmapFactory.decodeFile(PictureWeixinFile.getAbsolutePath()));
					updateStoreWeixin(PictureWeixinFile);
					introduction_obj.setStore_msn_logo(PictureWeixinFile.getPath());
				}
				
			}
		}
	}
	
	// 上传店铺微信二维码的请求
	private UpdateStoreLogoUseCase updateStoreLogoUseCase;

	/**
	 * Builds a new upload use case on each call, replacing the field, and sends the file under the
	 * "MSN_LOGO" type with request id 15.
	 */
	private void updateStoreWeixin(File PicFile) {

		updateStoreLogoUseCase = new UpdateStoreLogoUseCase();
		updateStoreLogoUseCase.addListener(this);
		updateStoreLogoUseCase.setParamentes(idString, "MSN_LOGO", PicFile, getApplicationContext());
		updateStoreLogoUseCase.setRequestId(UPDATE_STORE_WEIXIN_ID);
		ExecutorUtils.execute(updateStoreLogoUseCase);
	}
	
	
	/**
	 * 更新图片信息 跳转
	 * 
	 * @param code
	 *            跳转标记，进行标识。
	 * @param value
	 *            更新，查询的动态数据
	 */

	private void editPhotoInfoActivity(int code, String value) {
		// The code is both the STORE_REQUEST_KEY extra and the request code, so the result returns
		// to onActivityResult as code 11 for the QR edit.
		Intent intent = new Intent(this,UpdateStorePhotoActivity.class);
		intent.putExtra(STORE_REQUEST_KEY, code);
		intent.putExtra(STORE_VUALE_KEY, value);
		intent.putExtra("which", "storeIntroduction");
		startActivityForResult(intent, code);
	}



	// 用base64编码动态的文字信息；
	public String getBASE64(String s) {
		// Null input gives null; otherwise the string's bytes in the platform default charset are
		// encoded, and Base64.DEFAULT appends a line break, so "ab" becomes "YWI=" plus a newline.
		if (s == null)
			return null;
		return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
	}

	// 过滤掉空白字符以及回车换行
	public static String replaceBlank(String str) {
		// Null input gives an empty string; the pattern's \s* removes every whitespace run, so "a
		// b\n" becomes "ab".
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

}
