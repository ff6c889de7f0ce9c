/*
 * Signs a WeChat-authorized user into the app, either automatically or after they sign up or bind
 * an existing account. On create it registers itself as listener on four use cases, each with its
 * own request id, and starts the bound-account check when Constants.Unionid is set. Every result
 * comes back through onFinishUseCase, which uses the request id to pick a parse method. The check,
 * sign-up and bind paths each try to set user_id and, on success, call handleLogin. The login
 * result then opens the home tab, clears saved credentials, finishes both login screens and starts
 * push.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.taltaren.Utils;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.sky.dorlalix.newusecase.BindWxUserUsecase;
import com.sky.dorlalix.newusecase.CheckWxUserUsecase;
import com.sky.dorlalix.newusecase.NewWxUserUsecase;
import com.sky.dorlalix.newusecase.WxLoginUsecase;

import org.json.JSONException;

public class WXLoginActivity extends Activity implements UseCaseListener,
		View.OnClickListener {
	/** 自定义标题栏 */
	private ADTopBarView adTopBarView;
	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.signup)
	private FancyButton signup;
	@ViewInject(R.id.authorization)
	private FancyButton authorization;
	@ViewInject(R.id.backGround)
	private LinearLayout backGround;

	/**
	 * Each use case reports back to this activity under the request id set in initUseCase: 0 new
	 * user, 1 bind, 2 login, 3 check.
	 */
	private CheckWxUserUsecase checkWxUserUsecase = new CheckWxUserUsecase();
	private NewWxUserUsecase newWxUserUsecase = new NewWxUserUsecase();
	private BindWxUserUsecase bindWxUserUsecase = new BindWxUserUsecase();
	private WxLoginUsecase wxLoginUsecase = new WxLoginUsecase();

	/**
	 * Filled by whichever of the check, sign-up or bind responses succeeds, and read only by
	 * handleLogin.
	 */
	private String user_id;
	private String device;
	/**
	 * Coordinates are held as strings, with "0" standing in when no saved preference exists.
	 */
	private String latitude;
	private String longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_wx_login);
		// Fills the @ViewInject fields, so it must follow setContentView and come before
		// initOnClick, which dereferences signup and authorization.
		ViewUtils.inject(this);
		this.getWindow()
				.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
		initUseCase();
		initOnClick();
		initView();
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.GONE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("微信登陆");
		// A saved Latitude of "23.1" is used as is, while a missing or empty one becomes "0";
		// Longitude below follows the same rule.
		if (!TextUtils
				.isEmpty(SharedPreferencesUtils.loadPreference("Latitude"))) {
			latitude = SharedPreferencesUtils.loadPreference("Latitude");
		} else {
			latitude = "0";
		}
		if (!TextUtils.isEmpty(SharedPreferencesUtils
				.loadPreference("Longitude"))) {
			longitude = SharedPreferencesUtils.loadPreference("Longitude");
		} else {
			longitude = "0";
		}
		device = getInfo();
	}

	private void initUseCase() {
		newWxUserUsecase.addListener(this);
		// These ids must match the cases in onFinishUseCase, or a response would be routed to the
		// wrong parser or dropped by the default case.
		newWxUserUsecase.setRequestId(0);
		bindWxUserUsecase.addListener(this);
		bindWxUserUsecase.setRequestId(1);
		wxLoginUsecase.addListener(this);
		wxLoginUsecase.setRequestId(2);
		checkWxUserUsecase.addListener(this);
		checkWxUserUsecase.setRequestId(3);

		// Without a unionid no request is sent and nothing logs in automatically; the user only
		// sees the toast and the screen stays open.
		if (!TextUtils.isEmpty(Constants.Unionid)) {
			checkWxUserUsecase.setParamentes(Constants.Unionid);
			ExecutorUtils.execute(checkWxUserUsecase);
		} else {
			ToastUtils.showToast("微信授权失败，请检测手机是否安装微信");
		}
	}

	private void initOnClick() {
		signup.setOnClickListener(this);
		authorization.setOnClickListener(this);
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {

	}

	@Override
	public void onFinishUseCase(int requestId) {
		// The parse methods show toasts and change view visibility, so dispatch is posted to the
		// UI thread; the id chooses which use case's result to read.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {
				case 0:
					parseLoginData();
					break;
				case 1:
					parseBindData();
					break;
				case 2:
					parseWeiXinLogin();
					break;
				case 3:
					parseGetUserid();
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
	 * 解析绑定数据
	 */
	private void parseBindData() {
		JsonObjectWrapper jsonObjectWrapper = bindWxUserUsecase.getJsonObject();
		if (jsonObjectWrapper != null) {
			try {
				// Status is compared as the string "200"; any other value means the name or
				// password was rejected and no login is attempted.
				if (jsonObjectWrapper.getString("status").equals("200")) {
					user_id = jsonObjectWrapper.getString("user_id");
					handleLogin();
				} else {
					ToastUtils.showToast("账户或密码错误");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		} else {
			ToastUtils.showToast(R.string.data_prase_error);
		}
	}

	/**
	 * 解析微信登陆数据
	 */
	private void parseWeiXinLogin() {
		// Cleared whatever the outcome; when isLoginSuccess is false nothing else happens and the
		// user stays on this screen.
		Constants.ISLOGON_WX = false;
		if (wxLoginUsecase.isLoginSuccess) {
			// 登录成功跳转到首页
			ToastUtils.showToast(R.string.login_sessce);
			startActivity(new Intent(WXLoginActivity.this,
					TabHostMainActivity.class));
			// Points the home screen at its first tab.
			TabHostMainActivity.currentTab = 0;
			// 清空保存的登录相关数据
			SharedPreferencesUtils.savePreference(
					"USER_USERNAME_REMBER", "");
			SharedPreferencesUtils.savePreference(
					"USER_PASSWORD_REMBER", "");
			SharedPreferencesUtils.savePreference(
					"USER_USERNAME", "");
			SharedPreferencesUtils.savePreference(
					"USER_PASSWORD", "");
			// Closes the earlier login screen through its static reference as well as this one, so
			// Back does not return to either.
			LoginActivity.loginActivity.finish();
			finish();
			/**
			 * 调用接口开启push服务
			 */
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(WXLoginActivity.this, "api_key"));
		}
	}

	/**
	 * 解析已经绑定的微信的user_id
	 */
	private void parseGetUserid() {
		Constants.ISLOGON_WX = false;
		user_id = checkWxUserUsecase.getData();
		// An empty id or "0" means the WeChat account is not bound yet, so the background stays
		// visible and the user has to sign up or bind.
		if (!TextUtils.isEmpty(user_id)&&!user_id.equals("0")) {
			backGround.setVisibility(View.GONE);
			handleLogin();
		}
	}

	/**
	 * 解析登陆数据
	 */
	private void parseLoginData() {
		JsonObjectWrapper jsonObjectWrapper = newWxUserUsecase.getJsonObject();
		if (jsonObjectWrapper != null) {
			try {
				// A non-200 status only adds a toast; if the response still carries a user_id,
				// login goes ahead anyway.
				if (!jsonObjectWrapper.getString("status").equals("200")) {
					ToastUtils.showToast("账号已存在，请绑定登陆");
				}
				user_id = jsonObjectWrapper.getString("user_id");
				if (!TextUtils.isEmpty(user_id)) {
					handleLogin();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		} else {
			ToastUtils.showToast(R.string.data_prase_error);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signup:
			// Empty province or city values are filled with a default before registering, and the
			// defaults stay in the shared constants afterwards.
			if (TextUtils.isEmpty(Constants.Province)) {
				Constants.Province = "广东省四会市";
			}
			if (TextUtils.isEmpty(Constants.City)) {
				Constants.City = "广东省四会市";
			}
			// Registration needs both unionid and nickname; the avatar URL is passed without a
			// check.
			if (!TextUtils.isEmpty(Constants.Unionid)&&!TextUtils.isEmpty(Constants.Nickname)) {
				newWxUserUsecase.setParamentes(Constants.Unionid,
						Constants.Nickname, Constants.Province, Constants.City,
						Constants.Headimgurl);
				ExecutorUtils.execute(newWxUserUsecase);
			}else{
				ToastUtils.showToast("微信授权失败，请检测手机是否安装微信");
			}
			break;
		case R.id.authorization:
			handleBind();
			break;
		}
	}

	private void handleBind() {
		String name = username.getText().toString().trim();
		String pass = password.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast("请输入您要绑定的玉光宝盒用户名");
		}
		
		// Each empty field gets its own toast. The request goes out only once name, password
		// and unionid are all non-empty.
		if (TextUtils.isEmpty(pass)) {
			ToastUtils.showToast("请输入您要绑定的玉光宝盒密码");
		}
		
		if (TextUtils.isEmpty(Constants.Unionid)) {
			ToastUtils.showToast("微信授权失败，请检测手机是否安装微信");
		}
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)
				&& !TextUtils.isEmpty(Constants.Unionid)) {
			bindWxUserUsecase.setParamentes(Constants.Unionid, name, pass);
			ExecutorUtils.execute(bindWxUserUsecase);
		}
	}

	private void handleLogin() {
		// Sends the id from the earlier step with the coordinates and device model loaded in
		// initView.
		wxLoginUsecase.setParamentes(user_id, Constants.Unionid, latitude,
				longitude, device);
		ExecutorUtils.execute(wxLoginUsecase);
	}

	public String getInfo() {
		// MODEL is a static field, so creating the Build instance has no effect on the value
		// returned.
		Build bd = new Build();
		return bd.MODEL;
	}
}
