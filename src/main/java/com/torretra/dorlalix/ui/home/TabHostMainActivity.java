package com.torretra.dorlalix.ui.home;

import android.Constants;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.common.MyApplication;
import android.common.dialog.GrideDialogFragment;
import android.common.dialog.OnDialogFragmentDismissListener;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.taltaren.Utils;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.ChatMessageCount;
import com.torretra.dorlalix.ui.bean.CircleChatInfo;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.chat.ChatMainFragment;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.activity.AddActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.usecase.ChatMessageCountUseCase;
import com.torretra.dorlalix.usecase.CircleChatpageUseCase;
import com.torretra.dorlalix.usecase.LogOutUseCase;
import com.torretra.dorlalix.usecase.LoginUseCase;
import com.torretra.dorlalix.usecase.OldLoginUseCase;
import com.torretra.dorlalix.usecase.SingleStoreUseCase;
import com.torretra.dorlalix.usecase.UpdateLoginStateUseCase;
import com.torretra.dorlalix.usecase.UpdateUseCase;
import com.sky.extra.usecase.GetIdFromCodeUseCase;
import com.sky.extra.usecase.SetStoreMemberUseCase;
import com.sky.dorlalix.newusecase.WxLoginUsecase;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class TabHostMainActivity extends FragmentActivity implements
		OnGetGeoCoderResultListener, UseCaseListener {

	public static CheckBox rbChat, rbCircle, rbDorlalix, rbUpload, rbNear;
	public static LocationClient locationClient = null;
	public LocationListenner locationListenner = new LocationListenner();

	public static double myLat;
	public static double myLng;
	public static String Address;
	public static String Area;
	public static String City;
	public static TabHostMainActivity tabhostmain_activity;
	private static boolean isStop = false;
	private static int UN_CHAT;
	public static int autoLoginCount = 0;
	public static TextView circleCount;
	public static TextView chatCount;

	private static float VERSION = 1.0f;
	private static SharedPreferences locationPreferences;
	public static Handler handler = new Handler();
	public static Runnable timTask;
	public static Runnable chat_task;

	/* baidupush */
	public NotificationManager nm;
	public PendingIntent contentIntent;
	Notification notification;
	public static final String CONNECT_RECEIVER_ACTION = "com.torretra.dorlalix.TabHostMainActivity.ConnectBaiduPushReceiver.ACTION";
	public static final String CLEAR_NOTI_ACTION = "com.sec.android.app.simrecord.CLEAR_NOTI_ACTION";

	/** 存放Fragment */
	private Class<?>[] fragmentArray = new Class<?>[] { NearByFragment.class,
			CircleFragment.class, ChatMainFragment.class,
			UploadFragment.class, DorlaLixFragment.class };

	private FragmentTabHost tabHost;
	/** 当前标签 */
	public static int currentTab = 0;
	private static ChatMessageCountUseCase chatMessageCountUseCase;
	private static CircleChatpageUseCase circlechatpageUsecase;
	public LogOutUseCase getLogoutUseCase = new LogOutUseCase();
	private GeoCoder mSearch = null;
	private LoginUseCase loginModels = new LoginUseCase();
	private GetIdFromCodeUseCase getIdFromCodeUseCase = new GetIdFromCodeUseCase();
	private OldLoginUseCase oldLoginUseCase = new OldLoginUseCase();
	private WxLoginUsecase wxLoginUsecase = new WxLoginUsecase();

	private UpdateUseCase updateUseCase = new UpdateUseCase();
	private SingleStoreUseCase singleStoreUseCase = new SingleStoreUseCase();
	private SetStoreMemberUseCase setStoreMemberUseCase = new SetStoreMemberUseCase();

	private String invite_code;
	private String store_id;
	private String username;
	private String password;
	private final int BLIND_SERVICE = 999;

	private final int BIND_BAIDU_PUSH = 4;
	private final int UNBIND_BAIDU_PUSH = 5;
	private boolean backPressedOnce;
	private UpdateLoginStateUseCase updateLoginStateUseCase;
	Message pendingMessage = null;
	public static final String ACTION_UPDATEUI = "ACTION_UPDATEUI";
	public Handler tabHandler = null;
	private String status = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tabhost);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATEUI);

		// This must be assigned before startLocation(), because the location callback writes to
		// it.
		locationPreferences = MyApplication.get().locationPreferences;
		startLocation();
		registerReceiver();
		// 保存标记位随时更新
		SharedPreferencesUtils.savePreference("select_poi", 1);

		// The welcome dialog appears only once, because onFirstInDialog() stores false right after
		// showing it; not while onResume sends the user to the login screen at once.
		if (SharedPreferencesUtils.loadPreferenceAsBoolean(
				"isFirstIn", true) && vertify()) {
			onFirstInDialog();
		}

		String now_time = String.valueOf(System.currentTimeMillis());
		SharedPreferencesUtils.savePreference("LastLogin_Time",
				now_time);
		// This static reference lets other classes reach the running instance.
		tabhostmain_activity = this;
		/** 实例化FragmentTabHost,并做相关设置 */
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(i + "").setIndicator(
					i + "");
			tabHost.addTab(tabSpec, fragmentArray[i], null);
		}

		circleCount = (TextView) findViewById(R.id.circleCount);
		chatCount = (TextView) findViewById(R.id.chatCount);

		rbChat = (CheckBox) findViewById(R.id.rb_chat);
		rbCircle = (CheckBox) findViewById(R.id.rb_circle);
		rbDorlalix = (CheckBox) findViewById(R.id.rb_dorlalix);
		rbNear = (CheckBox) findViewById(R.id.rb_nearby);
		rbUpload = (CheckBox) findViewById(R.id.rb_upload);
		rb_add = (ImageView) findViewById(R.id.rb_add);
		rbChat.setOnClickListener(checkListener);
		rbCircle.setOnClickListener(checkListener);
		rbDorlalix.setOnClickListener(checkListener);
		rbNear.setOnClickListener(checkListener);
		rbUpload.setOnClickListener(checkListener);
		rb_add.setOnClickListener(checkListener);

		tabHost.setCurrentTab(0);
		// setUseCase must run before updateUseCase is executed, because it sets request id 1 and
		// registers the listener for it.
		setUseCase();
		try {
			ExecutorUtils.executeUseCase(updateUseCase);
		} catch (Exception e) {
			DialogUtils.dismissProgressDialog();
			ToastUtils.showToastOnUIThread(R.string.networkdefail);
		}
		// LOGIN_NUM picks the start tab. When logged in, 0, 1, 3 and 4 select that tab. When
		// logged out, 6 selects 0, 7 selects 1, 10 selects 4, and 8 or 9 restore the tab saved in
		// UN_CHAT. Any other value, or an isLogined of -1, leaves tab 0.
		if (Constants.isLogined == 1) {
			switch (LoginActivity.LOGIN_NUM) {
			case 0:
				currentTab = 0;
				tabHost.setCurrentTab(currentTab);
				rbChat.setChecked(false);
				rbCircle.setChecked(false);
				rbDorlalix.setChecked(false);
				rbUpload.setChecked(false);
				rbNear.setChecked(true);
				break;
			case 1:
				currentTab = 1;
				tabHost.setCurrentTab(currentTab);
				rbChat.setChecked(false);
				rbCircle.setChecked(true);
				rbDorlalix.setChecked(false);
				rbUpload.setChecked(false);
				rbNear.setChecked(false);
				break;
			case 3:
				currentTab = 3;
				tabHost.setCurrentTab(currentTab);
				if (rbUpload.isChecked()) {
					stratChatHandler();
				}
				rbChat.setChecked(false);
				rbCircle.setChecked(false);
				rbDorlalix.setChecked(false);
				rbUpload.setChecked(true);
				rbNear.setChecked(false);
				break;
			case 4:
				currentTab = 4;
				tabHost.setCurrentTab(currentTab);
				rbChat.setChecked(false);
				rbCircle.setChecked(false);
				rbDorlalix.setChecked(true);
				rbUpload.setChecked(false);
				rbNear.setChecked(false);
				break;
			}
		}

		if (Constants.isLogined == 0) {
			switch (LoginActivity.LOGIN_NUM) {
			case 6:
				currentTab = 0;
				tabHost.setCurrentTab(currentTab);
				rbChat.setChecked(false);
				rbCircle.setChecked(false);
				rbDorlalix.setChecked(false);
				rbUpload.setChecked(false);
				rbNear.setChecked(true);
				break;
			case 7:
				currentTab = 1;
				tabHost.setCurrentTab(currentTab);
				rbChat.setChecked(false);
				rbCircle.setChecked(true);
				rbDorlalix.setChecked(false);
				rbUpload.setChecked(false);
				rbNear.setChecked(false);
				break;
			case 8:
				switch (UN_CHAT) {
				case 0:
					currentTab = 0;
					tabHost.setCurrentTab(currentTab);
					rbChat.setChecked(false);
					rbCircle.setChecked(false);
					rbDorlalix.setChecked(false);
					rbUpload.setChecked(false);
					rbNear.setChecked(true);
					break;
				case 1:
					currentTab = 1;
					tabHost.setCurrentTab(currentTab);
					rbChat.setChecked(false);
					rbCircle.setChecked(true);
					rbDorlalix.setChecked(false);
					rbUpload.setChecked(false);
					rbNear.setChecked(false);
					break;
				case 3:
					currentTab = 3;
					tabHost.setCurrentTab(currentTab);
					rbChat.setChecked(false);
					rbCircle.setChecked(false);
					rbDorlalix.setChecked(false);
					rbUpload.setChecked(true);
					rbNear.setChecked(false);
					break;
				case 4:
					currentTab = 4;
					tabHost.setCurrentTab(currentTab);
					rbChat.setChecked(false);
					rbCircle.setChecked(false);
					rbDorlalix.setChecked(true);
					rbUpload.setChecked(false);
					rbNear.setChecked(false);
					break;
				}
				break;
			case 9:
				switch (UN_CHAT) {
				case 0:
					currentTab = 0;
					tabHost.setCurrentTab(currentTab);
					rbChat.setChecked(false);
					rbCircle.setChecked(false);
					rbDorlalix.setChecked(false);
					rbUpload.setChecked(false);
					rbNear.setChecked(true);
					break;
				case 1:
					currentTab = 1;
					tabHost.setCurrentTab(currentTab);
					rbChat.setChecked(false);
					rbCircle.setChecked(true);
					rbDorlalix.setChecked(false);
					rbUpload.setChecked(false);
					rbNear.setChecked(false);
					break;
				case 3:
					currentTab = 3;
					tabHost.setCurrentTab(currentTab);
					rbChat.setChecked(false);
					rbCircle.setChecked(false);
					rbDorlalix.setChecked(false);
					rbUpload.setChecked(true);
					rbNear.setChecked(false);
					break;
				case 4:
					currentTab = 4;
					tabHost.setCurrentTab(currentTab);
					rbChat.setChecked(false);
					rbCircle.setChecked(false);
					rbDorlalix.setChecked(true);
					rbUpload.setChecked(false);
					rbNear.setChecked(false);
					break;
				}
				break;
			case 10:
				currentTab = 4;
				tabHost.setCurrentTab(currentTab);
				rbChat.setChecked(false);
				rbCircle.setChecked(false);
				rbDorlalix.setChecked(true);
				rbUpload.setChecked(false);
				rbNear.setChecked(false);
				break;
			}
		}
	}

	/**
	 * Request ids 1000 to 1003 route results in onFinishUseCase. Only the single-store request is
	 * executed here; ids 1001 to 1003 run later in the login chain.
	 */
	private void initStoreUseCase() {
		singleStoreUseCase.addListener(this);
		singleStoreUseCase.setRequestId(1000);
		singleStoreUseCase.setParamentes(
				SharedPreferencesUtils.loadPreference("STORE_ID"),
				SharedPreferencesUtils.loadPreference(Constants.USER_ID));
		ExecutorUtils.execute(singleStoreUseCase);
		// 扫码拉取STOREID；
		getIdFromCodeUseCase.addListener(this);
		getIdFromCodeUseCase.setRequestId(1001);
		// 老用户通过用STOREID进行登录；
		oldLoginUseCase.addListener(this);
		oldLoginUseCase.setRequestId(1002);
		// 新用户通过扫码设置STOREMEMBER登录；
		setStoreMemberUseCase.addListener(this);
		setStoreMemberUseCase.setRequestId(1003);
	}

	/**
	 * Request ids used here are 8 for logout, 6 for the login-state update, 1 for the update
	 * check, 2 for the chat count and 3 for the circle count.
	 */
	private void setUseCase() {
		getLogoutUseCase.addListener(this);
		getLogoutUseCase.setRequestId(8);

		if (SharedPreferencesUtils.loadPreference(Constants.USER_ID) != null
				&& SharedPreferencesUtils.loadPreference("Latitude") != null
				&& SharedPreferencesUtils.loadPreference("Longitude") != null) {
			// 更新登录状态和位置
			updateLoginStateUseCase = new UpdateLoginStateUseCase();
			updateLoginStateUseCase.setRequestId(6);
			updateLoginStateUseCase.addListener(this);
			updateLoginStateUseCase.setParamentes(
					SharedPreferencesUtils.loadPreference(Constants.USER_ID),
					SharedPreferencesUtils.loadPreference("Latitude"),
					SharedPreferencesUtils.loadPreference("Longitude"));
			ExecutorUtils.execute(updateLoginStateUseCase);
		}

		UpdateLocation();

		updateUseCase.setRequestId(1);
		updateUseCase.addListener(this);

		chatMessageCountUseCase = new ChatMessageCountUseCase();
		chatMessageCountUseCase.addListener(this);
		chatMessageCountUseCase.setRequestId(2);

		// Because chat_task is posted rather than run inline, it runs after circlechatpageUsecase
		// below has been assigned.
		if (Constants.isLogined == 1) {
			refresh_chatMessage();
		}

		circlechatpageUsecase = new CircleChatpageUseCase();
		circlechatpageUsecase.addListener(this);
		circlechatpageUsecase.setRequestId(3);
	}

	/**
	 * 第一次启动是的欢迎页面
	 */
	private Dialog onFirstInDialog() {
		GrideDialogFragment.show(this, new OnDialogFragmentDismissListener() {

			@Override
			public void onDismiss(int responseId) {
			}
		});
		SharedPreferencesUtils.savePreference("isFirstIn", false);
		return null;
	}

	private void stratChatHandler() {
	}

	public void DisMissPopWindow() {
		if (UploadActivity.popWindow != null && UploadActivity.popWindow.isShowing()) {
			UploadActivity.popWindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// currentTab is static and may have been changed elsewhere while this activity was paused.
		tabHost.setCurrentTab(currentTab);
		username = SharedPreferencesUtils.loadPreference("USER_USERNAME", "");
		password = SharedPreferencesUtils.loadPreference("USER_PASSWORD", "");

		if (Constants.isLogined == 1) {
			// 恢复百度推送
			PushManager.resumeWork(this);
		}
		// A value of -1 is turned into 0 so the remembered-password branch below treats it as
		// logged out.
		if (Constants.isLogined == -1) {
			Constants.isLogined = 0;
		}

		// vertify() also reloads invite_code, store_id, username and password into fields that
		// later use-case callbacks read.
		if (vertify()) {
			initStoreUseCase();
			if (Constants.isLogined == 0) {
				boolean isRememberPassword = SharedPreferencesUtils.loadPreferenceAsBoolean(
						"USER_REMBER_PASSWORD", false);
				if (isRememberPassword) {
					loginModels.addListener(this);
					loginModels
							.setParamentes(
									username,
									password,
									isRememberPassword,
									SharedPreferencesUtils.loadPreference("Latitude"),
									SharedPreferencesUtils.loadPreference("Longitude"),
									getInfo(), this);
					loginModels.setRequestId(0);
					try {
						ExecutorUtils.execute(loginModels);
					} catch (Exception e) {
						DialogUtils.dismissProgressDialog();
						ToastUtils.showToastOnUIThread(R.string.network_error);
					}
				} else {
					startActivity(new Intent(this, LoginActivity.class));
					finish();
				}
			}
		} else if (store_id.equals("")
				|| (Constants.isLogined != 1 && TextUtils.isEmpty(Constants.Unionid))) {
			// A user logged in without "remember me", and a WeChat user, keep no password: with
			// their store's code stored, the first stays for this session, and the second is kept
			// here by the WeChat login below.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		// 走后台--微信登陆
		if (!TextUtils.isEmpty(SharedPreferencesUtils.loadPreference(Constants.USER_ID))
				&& !TextUtils.isEmpty(Constants.Unionid)) {
			if (Constants.isLogined != 1) {
				wxLoginUsecase.addListener(this);
				wxLoginUsecase.setRequestId(990);
				wxLoginUsecase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID),
						Constants.Unionid,
						SharedPreferencesUtils.loadPreference("Latitude"),
						SharedPreferencesUtils.loadPreference("Longitude"), getInfo());
				ExecutorUtils.execute(wxLoginUsecase);
			}
		}

		if (Constants.isLogined == 1) {
			// A pending chat_task is removed first so the counters are not fetched twice.
			// refresh_chatMessage then posts a new one.
			handler.removeCallbacks(chat_task);
			refresh_chatMessage();
		} else {
			chatCount.setVisibility(View.GONE);
			circleCount.setVisibility(View.GONE);
			handler.removeCallbacks(timTask);
			handler.removeCallbacks(chat_task);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Static login state and tab selection are reset here, because they outlive this activity.
		Constants.isLogined = 0;
		currentTab = 0;
		unregisterReceiver();
		super.onDestroy();
		// The location-related preferences are reset so the next session starts from defaults.
		SharedPreferencesUtils.savePreference("select_poi", 1);
		SharedPreferencesUtils.savePreference("address", 0);
		SharedPreferencesUtils.savePreference("city", "");
		SharedPreferencesUtils.savePreference("formatted_address", "");
		handler.removeCallbacks(timTask);
		handler.removeCallbacks(chat_task);

		if (CircleFragment.message_lin != null) {
			CircleFragment.message_lin.setVisibility(View.GONE);
			CircleFragment.handler.removeCallbacks(CircleFragment.runnable);
		}

		if (null != locationClient) {
			locationClient.unRegisterLocationListener(locationListenner);
			locationClient.stop();
			locationClient = null;
		}
		if (null != mSearch) {
			mSearch.destroy();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press within 2000 ms logs out and finishes. The Timer thread resets the
		// flag after that time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backPressedOnce) {
				backPressedOnce = true;
				Toast.makeText(getApplicationContext(), "再按一次退出客户端", Toast.LENGTH_LONG).show();
				UN_CHAT = 0;
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						backPressedOnce = false;
					}
				}, 2000);
			} else {
				UN_CHAT = 0;
				currentTab=0;
				ExecutorUtils.execute(getLogoutUseCase);
				finish();
			}
		}
		// Other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 定位开始
	 */
	private void startLocation() {
		if (locationClient != null) {
			// An existing client is restarted only if it was stopped after a fix; a running client
			// is left alone.
			if (isStop) {
				locationClient.start();
				isStop = false;
			}
		} else {
			initMapLocation();
			locationClient.start();
		}
	}

	/**
	 * 初始化location
	 */
	private void initMapLocation() {
		try {
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListenner);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标系
			// This is a scan interval of 30,000 ms.
			option.setScanSpan(1000 * 30);
			option.setAddrType("all");

			locationClient.setLocOption(option);
			if (locationClient != null) {
				// 开启定位
				locationClient.start();
			}

			// 初始化搜索模块，注册事件监听
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class LocationListenner implements BDLocationListener {
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				// Only a positive latitude is accepted. Otherwise the last cached value is reused,
				// and if no value is cached myLat keeps its old value.
				if (location.getLatitude() > 0) {
					myLat = location.getLatitude();
					locationPreferences.edit().putString("latitude", String.valueOf(myLat)).commit();
					// Two stores are written: locationPreferences keeps "latitude", and
					// SharedPreferencesUtils keeps "Latitude", which the login and update use
					// cases read.
					SharedPreferencesUtils.savePreference("Latitude", myLat + "");
				} else if (!StringUtil.isStrEmpty(locationPreferences.getString("latitude", ""))) {
					myLat = Double.valueOf(locationPreferences.getString("latitude", ""));
				}
				if (location.getLongitude() > 0) {
					myLng = location.getLongitude();
					SharedPreferencesUtils.savePreference("Longitude", myLng + "");
					locationPreferences.edit().putString("longitude", String.valueOf(myLng)).commit();
				} else if (!StringUtil.isStrEmpty(locationPreferences.getString("longitude", ""))) {
					myLng = Double.valueOf(locationPreferences.getString("longitude", ""));
				}
				Address = location.getAddrStr();
				// When the SDK gives no address string, a fixed default address is used, and City
				// and Area are set to match it instead of being parsed.
				if (TextUtils.isEmpty(Address)) {
					Address = "中国广东省佛山市";
					City = "佛山市";
					Area = "广东省";
				} else {
					City = CommonUtils.convertAddress(Address);
					Area = CommonUtils.ProvinceAddress(Address);
				}
				LatLng ptCenter = new LatLng(myLat, myLng);
				// 反地理编码(经纬度->地址信息)
				mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ptCenter));
				// The client is stopped after the first fix, so the 30 s scan span does not
				// repeat. isStop lets startLocation() restart it.
				locationClient.stop();
				isStop = true;
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		String address = "";
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// 获取反向地理编码结果
			address = result.getAddress();
		}
		// On a failed or null result an empty string is stored, replacing any earlier address.
		locationPreferences.edit().putString("address", address).commit();
	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(final RuntimeException e, final int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				// Business errors only show the localized message and do not cancel anything.
				if (e instanceof BusinessException) {
					BusinessException ex = (BusinessException) e;
					ToastUtils.showToastOnUIThread(LocalizationUtils.getMessageFor(
							ex.getErrorCode(), ex.getErrorCodeParameters()));
				} else {
					// Non-business failures cancel the use case that owns the request id. The
					// default case cancels singleStoreUseCase for every other id, including 1, 8,
					// 990 and 1001.
					switch (requestId) {
					case 0:
						loginModels.cancel();
						break;
					case 2:
						chatMessageCountUseCase.cancel();
						break;
					case 3:
						circlechatpageUsecase.cancel();
						break;
					case 6:
						updateLoginStateUseCase.cancel();
						break;
					case 1002:
						oldLoginUseCase.cancel();
						break;
					case 1003:
						setStoreMemberUseCase.cancel();
						break;
					default:
						singleStoreUseCase.cancel();
					}
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {

		final TabHostMainActivity that = this;

		// Views are changed below, so the result handling is moved to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String tempString;
				Gson gsonObject;
				switch (requestId) {
				// 登录走后台的逻辑
				case 0:
					// Both branches fetch the store id from the invite code next. The only
					// difference is that "600" is recorded first so case 1001 can read it.
					if (loginModels.getStatus().equals("600")) {
						status = "600";
						getIdFromCodeUseCase.setParamentes(invite_code,
								SharedPreferencesUtils.loadPreference(Constants.USER_ID));
						ExecutorUtils.execute(getIdFromCodeUseCase);
					} else if (loginModels.isLoginSuccess()) {
						getIdFromCodeUseCase.setParamentes(invite_code,
								SharedPreferencesUtils.loadPreference(Constants.USER_ID));
						ExecutorUtils.execute(getIdFromCodeUseCase);
					} else {
						DialogUtils.dismissProgressDialog();
						// A failed background login clears INVITE_CODE and STORE_ID, so the next
						// onResume sends the user to LoginActivity.
						SharedPreferencesUtils.savePreference("INVITE_CODE", "");
						SharedPreferencesUtils.savePreference("STORE_ID", "");
					}
					break;
				// 获取消息数量；
				case 2:
					if (!TextUtils.isEmpty(chatMessageCountUseCase.getResult())) {

						try {

							String tempLocationString = chatMessageCountUseCase.getResult();
							Gson gs = new Gson();
							ChatMessageCount cmCount = gs.fromJson(tempLocationString,
									new TypeToken<ChatMessageCount>() {
									}.getType());
							if (cmCount != null) {
								if (cmCount.getTotal() == null
										|| "0".equals(cmCount.getTotal())
										|| "".equals(cmCount.getTotal())) {
									chatCount.setVisibility(View.GONE);
								} else {
									chatCount.setVisibility(View.VISIBLE);
									chatCount.setText(cmCount.getTotal());
									// Width and height come from the previous layout, or are 0 if
									// the view was never laid out. The smaller side is raised to
									// the larger one, so a 30x20 badge becomes 30x30.
									int pWidth = chatCount.getWidth();
									int pHeight = chatCount.getHeight();

									if (pWidth > pHeight)
										chatCount.setHeight(pWidth);
									else
										chatCount.setWidth(pHeight);
								}
							} else {
								chatCount.setVisibility(View.GONE);
							}

						} catch (Exception e) {
						}
					}
					break;
				case 3:
					if (!TextUtils.isEmpty(circlechatpageUsecase.getResult())) {

						try {
							tempString = circlechatpageUsecase.getResult();
							gsonObject = new Gson();
							CircleChatInfo cmCount = gsonObject.fromJson(tempString,
									new TypeToken<CircleChatInfo>() {
									}.getType());
							if (cmCount != null) {
								if (cmCount.getData() == null
										|| "0".equals(cmCount.getData())
										|| "".equals(cmCount.getData())) {
									circleCount.setVisibility(View.GONE);
								} else {
									circleCount.setVisibility(View.VISIBLE);
									circleCount.setText(cmCount.getData());
									int pWidth = circleCount.getWidth();
									int pHeight = circleCount.getHeight();

									if (pWidth > pHeight)
										circleCount.setHeight(pWidth);
									else
										circleCount.setWidth(pHeight);
								}
							} else {
								circleCount.setVisibility(View.GONE);
							}

						} catch (Exception e) {
						}
					}
					break;
				case 6:
					JsonObjectWrapper jsonObjectWrapper = updateLoginStateUseCase.getData();
					try {
						// Only a status of "200" is silent. A null wrapper or any other status
						// shows the location error toast.
						if (jsonObjectWrapper != null && "200".equals(jsonObjectWrapper.getString("status"))) {

						} else {
							ToastUtils.showToast(getResources().getString(R.string.network_error_location));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// 老用户通过手机号，密码直接登录；
				case 1002:
					if (oldLoginUseCase.isLoginSuccess()) {
						ToastUtils.showToast("登陆成功");
						refresh_chatMessage();
						PushManager.startWork(getApplicationContext(),
								0,
								Utils.getMetaValue(that, "api_key"));
					} else {
						ToastUtils.showToast("登陆失败");
					}
					break;
				// 根据扫码获取成员号码；
				case 1001:
					String message = getIdFromCodeUseCase.getMessage();
					// A message of "0" means the invite code is unknown. Any other message is
					// taken as the store id. Clearing INVITE_CODE and STORE_ID makes vertify()
					// return false on the next resume.
					if (message.equals("0")) {
						ToastUtils.showToast("邀请码不存在！");
						DialogUtils.dismissProgressDialog();
						SharedPreferencesUtils.savePreference("INVITE_CODE", "");
						SharedPreferencesUtils.savePreference("STORE_ID", "");
					} else {
						store_id = message;
						// The status field holds "600" only if the background login in case 0
						// returned it; that decides whether the scanned store id leads to the
						// old-user login or the store-member setup.
						if (status.equals("600")) {
							// With status "600", the old-user login runs only when the store id
							// from the invite code equals the saved USER_ID; any other id is
							// refused.
							if (store_id.equals(SharedPreferencesUtils
									.loadPreference(Constants.USER_ID))) {
								oldLoginUseCase.setParamentes(
										username,
										password,
										true,
										SharedPreferencesUtils.loadPreference("Latitude",
												""),
										SharedPreferencesUtils.loadPreference("Longitude",
												""), getInfo());
								ExecutorUtils.execute(oldLoginUseCase);
							} else {
								ToastUtils.showToast("登陆禁止");
							}
						} else {
							setStoreMemberUseCase.setParamentes(
									store_id,
									SharedPreferencesUtils.loadPreference(Constants.USER_ID));
							ExecutorUtils.execute(setStoreMemberUseCase);
						}
					}
					break;
				// 新用户扫码以后设置storemember获取返回信息判断是否可以登录；
				case 1003:
					// This local status is the store-member reply and hides the field of the same
					// name within this case.
					String status = setStoreMemberUseCase.getMessage();
					DialogUtils.dismissProgressDialog();
					// Both "200" and "400" count as success, and only this path sets isLogined to
					// 1.
					if (status.equals("200") || status.equals("400")) {
						ToastUtils.showToast("登陆成功");
						refresh_chatMessage();
						PushManager.startWork(getApplicationContext(),
								0,
								Utils.getMetaValue(that, "api_key"));
						Constants.isLogined = 1;
					} else {
						ToastUtils.showToast("登陆失败");
					}
					break;
				case 990:
					// The flag is cleared whenever a WeChat result arrives, whether or not the
					// login succeeded.
					Constants.ISLOGON_WX = false;
					if (wxLoginUsecase.isLoginSuccess) {
						ToastUtils.showToast(R.string.login_sessce);
						// With USER_USERNAME and USER_PASSWORD emptied, vertify() returns false on
						// the next onResume.
						SharedPreferencesUtils.savePreference("USER_USERNAME_REMBER", "");
						SharedPreferencesUtils.savePreference("USER_PASSWORD_REMBER", "");
						SharedPreferencesUtils.savePreference("USER_USERNAME", "");
						SharedPreferencesUtils.savePreference("USER_PASSWORD", "");
						if (Constants.isLogined == 1) {
							refresh_chatMessage();
							PushManager.startWork(getApplicationContext(),
									0,
									Utils.getMetaValue(that, "api_key"));
						} else {
							PushManager.resumeWork(getApplicationContext());
						}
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

	private void registerReceiver() {
	}

	private void unregisterReceiver() {
	}

	/**
	 * 
	 * 定时刷新定位信息
	 */
	private void UpdateLocation() {
		timTask = new Runnable() {
			@Override
			public void run() {

				if (SharedPreferencesUtils.loadPreference(Constants.USER_ID) != null
						&& SharedPreferencesUtils.loadPreference("Latitude") != null
						&& SharedPreferencesUtils.loadPreference("Longitude") != null) {
					// 更新登录状态和位置
					updateLoginStateUseCase = new UpdateLoginStateUseCase();
					updateLoginStateUseCase.setRequestId(6);
					updateLoginStateUseCase.addListener(TabHostMainActivity.this);
					updateLoginStateUseCase.setParamentes(
							SharedPreferencesUtils.loadPreference(Constants.USER_ID),
							SharedPreferencesUtils.loadPreference("Latitude"),
							SharedPreferencesUtils.loadPreference("Longitude"));
					ExecutorUtils.execute(updateLoginStateUseCase);
					// The task reposts itself every 30 min (1000 * 60 * 30 = 1,800,000 ms) only
					// while USER_ID, Latitude and Longitude are all present. Once one is missing,
					// the chain stops.
					handler.postDelayed(timTask, 1000 * 60 * 30);

				}

			}
		};
		// 半小时一次
		handler.postDelayed(timTask, 1000 * 60 * 30);

	}

	/**
	 * The count is fetched only when a user id is saved; the static use case is reused for every
	 * call.
	 */
	public static void doChatMessageCount() {
		String userid = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		if (!TextUtils.isEmpty(userid)) {
			chatMessageCountUseCase.setUserId(userid);
			ExecutorUtils.executeUseCase(chatMessageCountUseCase);
		}
	}

	public static void docircleMessageCount() {
		String userid = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		if (!TextUtils.isEmpty(userid)) {
			circlechatpageUsecase.setUserId(userid);
			ExecutorUtils.executeUseCase(circlechatpageUsecase);
		}

	}

	public static void refresh_chatMessage() {
		chat_task = new Runnable() {
			@Override
			public void run() {
				doChatMessageCount();
				docircleMessageCount();
			}
		};
		handler.post(chat_task);
	}

	public void doBindBaiduPushUseCase(String userId, String channelId) {
		String loginUserId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		if(TextUtils.isEmpty(loginUserId))
			return;
		
	}

	public void doUnbindBaiduPushUseCase() {
		String loginUserId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		if (TextUtils.isEmpty(loginUserId))
			return;
		
	}

	/**
	 * This returns the device model string that is sent with each login request.
	 */
	public String getInfo() {
		Build build = new Build();
		return Build.MODEL;
	}

	View.OnClickListener checkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_nearby:
				// UN_CHAT keeps the last tab chosen from nearby, circle or dorlalix (0, 1 or 4), so
				// a later start can restore it.
				UN_CHAT = 0;
				currentTab = 0;
				tabHost.setCurrentTab(0);
				rbChat.setChecked(false);
				rbCircle.setChecked(false);
				rbDorlalix.setChecked(false);
				rbNear.setChecked(true);
				rbUpload.setChecked(false);
				break;
			case R.id.rb_circle:
				UN_CHAT = 1;
				currentTab = 1;
				tabHost.setCurrentTab(1);
				rbChat.setChecked(false);
				rbCircle.setChecked(true);
				rbDorlalix.setChecked(false);
				rbNear.setChecked(false);
				rbUpload.setChecked(false);
				DisMissPopWindow();
				break;
			case R.id.rb_add:
				// The add button ignores clicks for 1000 ms, so a double tap cannot open
				// AddActivity twice.
				rb_add.setOnClickListener(null);
				MyApplication app = (MyApplication) TabHostMainActivity.this.getApplication();
				// 进入分享页面之前前进行屏幕快照
				if (app.getBitmap() != null && !app.getBitmap().isRecycled()) {
					app.getBitmap().recycle();
					app.setBitmap(null);
					System.gc();
				}
				// The snapshot must be stored before AddActivity starts, so that screen can read
				// it from the application.
				app.setBitmap(screenShot());

				TabHostMainActivity.this.startActivity(new Intent(TabHostMainActivity.this,
						AddActivity.class));
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						rb_add.setOnClickListener(checkListener);
					}
				}, 1000);
				break;
			case R.id.rb_dorlalix:
				UN_CHAT = 4;
				currentTab = 4;
				tabHost.setCurrentTab(4);
				rbChat.setChecked(false);
				rbCircle.setChecked(false);
				rbDorlalix.setChecked(true);
				rbNear.setChecked(false);
				rbUpload.setChecked(false);
				DisMissPopWindow();
				break;
			default:
				if (Constants.isLogined == 1) {
					switch (v.getId()) {
					case R.id.rb_chat:
						DisMissPopWindow();
						// When the saved store id equals the user's own id, the chat tab is shown.
						// Otherwise ChatActivity opens with the store as the target, but only if
						// both STORE_ID and STORE_NAME are set; if not, nothing happens.
						if (SharedPreferencesUtils.loadPreference("STORE_ID", "").equals(
								SharedPreferencesUtils.loadPreference(Constants.USER_ID, ""))) {
							currentTab = 2;
							tabHost.setCurrentTab(2);
							rbChat.setChecked(true);
							rbCircle.setChecked(false);
							rbDorlalix.setChecked(false);
							rbNear.setChecked(false);
							rbUpload.setChecked(false);

						} else {
							Intent intent = new Intent(TabHostMainActivity.this, ChatActivity.class);
							if (!TextUtils.isEmpty(SharedPreferencesUtils
									.loadPreference("STORE_ID"))
									&& !TextUtils.isEmpty(SharedPreferencesUtils
											.loadPreference("STORE_NAME"))) {
								intent.putExtra("target_id",
										SharedPreferencesUtils.loadPreference("STORE_ID"));
								intent.putExtra("store_name",
										SharedPreferencesUtils.loadPreference("STORE_NAME"));
								intent.putExtra("target_store_loge",
										SharedPreferencesUtils.loadPreference("STORE_LOGO"));
								TabHostMainActivity.this.startActivity(intent);
							}
						}
						break;
					case R.id.rb_upload:
						currentTab = 3;
						tabHost.setCurrentTab(3);
						if (rbUpload.isChecked()) {
							stratChatHandler();
						}
						rbChat.setChecked(false);
						rbCircle.setChecked(false);
						rbDorlalix.setChecked(false);
						rbNear.setChecked(false);
						rbUpload.setChecked(true);
						DisMissPopWindow();
						break;
					}
				} else {
					switch (v.getId()) {
					case R.id.rb_dorlalix:
						UN_CHAT = 4;
						currentTab = 4;
						startActivity(new Intent(TabHostMainActivity.this, LoginActivity.class));
						DisMissPopWindow();
						finish();
						break;
					// Logged-out users who tap upload get all boxes cleared and are sent to
					// LoginActivity, and this activity finishes.
					case R.id.rb_upload:
						currentTab = 3;
						rbChat.setChecked(false);
						rbCircle.setChecked(false);
						rbDorlalix.setChecked(false);
						rbNear.setChecked(false);
						rbUpload.setChecked(false);
						startActivity(new Intent(TabHostMainActivity.this, LoginActivity.class));
						DisMissPopWindow();
						finish();
						break;
					}
				}
				break;
			}
		}
	};

	ImageView rb_add;

	private Bitmap screenShot() {
		View dView = this.getWindow().getDecorView();
		Display display = this.getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int bottom = frame.bottom;
		// The decor view is laid out at full display size before its drawing cache is read. The
		// status bar rows are then cut off, so a 1920-pixel-high display with a 72-pixel bar gives
		// a 1848-row bitmap.
		dView.layout(0, 0, display.getWidth(), display.getHeight());
		dView.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache(), 0, statusBarHeight,
				display.getWidth(), display.getHeight() - statusBarHeight);

		return bmp;
	}

	public boolean vertify() {
		invite_code = SharedPreferencesUtils.loadPreference("INVITE_CODE", "");
		store_id = SharedPreferencesUtils.loadPreference("STORE_ID", "");
		username = SharedPreferencesUtils.loadPreference("USER_USERNAME", "");
		password = SharedPreferencesUtils.loadPreference("USER_PASSWORD", "");
		// This returns true only when the invite code, store id, username and password are all
		// non-empty.
		if (!invite_code.equals("") && !store_id.equals("") && !username.equals("")
				&& !password.equals("")) {
			return true;
		} else {
			return false;
		}
	}
}
