/*
 * Runs the login as a chain of use cases that all report to this activity. onFinishUseCase tells
 * them apart by request id and handles them on the UI thread. login reads the form and starts
 * request 0. Each reply then starts the next step, until loginDone or fail closes the progress
 * dialog. The WeChat buttons skip request 0 and start at 1001, and the weixin flag makes the 1001
 * reply ask WeChat for authorization instead of continuing. The fields invite_code, username,
 * password, latitude, longitude, status and weixin carry data between steps, so they are set
 * before the first request.
 */
package com.torretra.dorlalix.ui.login;

import android.Constants;
import android.app.Activity;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.ralvetor.android.R;
import com.sky.extra.usecase.GetIdFromCodeUseCase;
import com.sky.extra.usecase.SetStoreMemberUseCase;
import com.taltaren.Utils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.usecase.LoginUseCase;
import com.torretra.dorlalix.usecase.OldLoginUseCase;

/**
 * 登录页面。邀请码 + 用户名 + 密码登录，步骤与TabHostMainActivity的后台登录相同：
 * 登录(0) → 邀请码取店铺id(1001) → 新用户设置店铺成员(1003)，status 600 的老用户走老登录(1002)。
 */
public class LoginActivity extends Activity implements UseCaseListener,
		View.OnClickListener {
	/** 登录或返回后TabHostMainActivity要选中的标签：0~4 登录后，6~10 未登录返回 */
	public static int LOGIN_NUM;
	/** 当前的登录页面，微信登录成功后由WXLoginActivity关闭 */
	public static LoginActivity loginActivity;

	/**
	 * The request code for the registration screen. RESULT_OK from it refills the remembered
	 * account fields.
	 */
	private static final int REQUEST_SIGNUP = 1;

	private EditText edit_invite_code, edit_username, edit_pass;
	private CheckBox login_chekbox;

	private LoginUseCase loginUseCase = new LoginUseCase();
	private GetIdFromCodeUseCase getIdFromCodeUseCase = new GetIdFromCodeUseCase();
	private OldLoginUseCase oldLoginUseCase = new OldLoginUseCase();
	private SetStoreMemberUseCase setStoreMemberUseCase = new SetStoreMemberUseCase();

	/**
	 * Captured in login; request 1002 resends the same credentials and position.
	 */
	private String invite_code, username, password, latitude, longitude;
	private boolean remember;
	/**
	 * Set to "600" by a request-0 reply for an old user, and reset to "0" at every password login.
	 */
	private String status = "0";
	/** 取店铺id是为了微信登录 */
	private boolean weixin;
	/** 打开登录页时的标签，标签页关闭时会把currentTab清零 */
	private int fromTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		loginActivity = this;
		// Read later by loginDone.
		fromTab = TabHostMainActivity.currentTab;

		// 标题栏返回由ADTopBarView处理（按LOGIN_NUM回到标签页）
		ADTopBarView topBar = new ADTopBarView(this);
		topBar.top_back.setVisibility(View.VISIBLE);
		topBar.top_title.setVisibility(View.VISIBLE);
		topBar.setTitleText(R.string.but_login);

		edit_invite_code = (EditText) findViewById(R.id.edit_invite_code);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_pass = (EditText) findViewById(R.id.edit_pass);
		login_chekbox = (CheckBox) findViewById(R.id.login_chekbox);
		int[] ids = { R.id.delect_username, R.id.but_login_submit, R.id.but_findpass,
				R.id.but_signup, R.id.wx_login_fancybtn, R.id.login_zhifubao, R.id.login_qq,
				R.id.login_weibo, R.id.login_weixin };
		for (int id : ids) {
			// Every listed button shares onClick. Ids not named in the switch (Alipay, QQ and
			// Weibo) fall to the default case.
			findViewById(id).setOnClickListener(this);
		}

		// 记住的邀请码、用户名和密码
		edit_invite_code.setText(SharedPreferencesUtils.loadPreference("INVITE_CODE", ""));
		fillRemembered();

		getIdFromCodeUseCase.addListener(this);
		getIdFromCodeUseCase.setRequestId(1001);
		oldLoginUseCase.addListener(this);
		oldLoginUseCase.setRequestId(1002);
		setStoreMemberUseCase.addListener(this);
		setStoreMemberUseCase.setRequestId(1003);
		loginUseCase.addListener(this);
		// These ids must match the cases in onFinishUseCase.
		loginUseCase.setRequestId(0);
	}

	private void fillRemembered() {
		edit_username.setText(SharedPreferencesUtils.loadPreference("USER_USERNAME_REMBER", ""));
		// 默认记住密码: the tab shell's check needs the saved password
		boolean rem = SharedPreferencesUtils.loadPreferenceAsBoolean("USER_REMBER_PASSWORD", true);
		login_chekbox.setChecked(rem);
		// With the box unchecked, the password field starts empty.
		edit_pass.setText(rem ? SharedPreferencesUtils.loadPreference("USER_PASSWORD_REMBER", "") : "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delect_username:
			edit_username.setText("");
			break;
		case R.id.but_login_submit:
			login();
			break;
		case R.id.but_findpass:
			startActivity(new Intent(this, FindPassActivity.class));
			break;
		case R.id.but_signup:
			startActivityForResult(new Intent(this, RegistrationActivity.class), REQUEST_SIGNUP);
			break;
		case R.id.wx_login_fancybtn:
		case R.id.login_weixin:
			// 微信登录同样要邀请码：先取店铺id(1001)，再请微信授权
			invite_code = edit_invite_code.getText().toString().trim();
			if (TextUtils.isEmpty(invite_code)) {
				ToastUtils.showToast("请输入邀请码");
				break;
			}
			weixin = true;
			// The second parameter is the saved user id, or "" when none is saved.
			getIdFromCodeUseCase.setParamentes(invite_code,
					SharedPreferencesUtils.loadPreference(Constants.USER_ID, ""));
			ExecutorUtils.execute(getIdFromCodeUseCase);
			break;
		default:
			// 支付宝、QQ、微博登录暂未开通
			ToastUtils.showToast("暂不支持该方式登录");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后带出刚注册的账号
		if (requestCode == REQUEST_SIGNUP && resultCode == RESULT_OK) {
			fillRemembered();
		}
	}

	private void login() {
		invite_code = edit_invite_code.getText().toString().trim();
		username = edit_username.getText().toString().trim();
		password = edit_pass.getText().toString().trim();
		remember = login_chekbox.isChecked();
		// Clearing weixin makes the 1001 reply continue the password chain instead of asking
		// WeChat.
		weixin = false;
		if (TextUtils.isEmpty(invite_code)) {
			ToastUtils.showToast("请输入邀请码");
			return;
		}
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			ToastUtils.showToast("请输入用户名和密码");
			return;
		}
		// The saved position, with "0" for each coordinate that was never saved.
		latitude = SharedPreferencesUtils.loadPreference("Latitude", "0");
		longitude = SharedPreferencesUtils.loadPreference("Longitude", "0");
		status = "0";
		DialogUtils.showProgressDialog(this);
		loginUseCase.setParamentes(username, password, remember, latitude, longitude,
				Build.MODEL, this);
		ExecutorUtils.execute(loginUseCase);
	}

	/** 请微信授权登录：微信把结果交给wxapi.WXEntryActivity，再由它打开WXLoginActivity */
	private void requestWeixinAuth() {
		Constants.ISLOGON_WX = true;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "dorlalix_wx_login";
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
		wxApi.registerApp(Constants.APP_ID);
		// sendReq returns false when the request cannot be handed to WeChat, and the user is then
		// told to check that WeChat is installed.
		if (!wxApi.sendReq(req)) {
			ToastUtils.showToast("微信授权失败，请检测手机是否安装微信");
		}
	}

	/** 登录链中途失败：提示并保持未登录 */
	private void fail(String msg) {
		DialogUtils.dismissProgressDialog();
		// Marks the user as logged out whichever step failed.
		Constants.isLogined = 0;
		ToastUtils.showToast(msg);
	}

	/** 标签页是否还在登录页下面（从其他页面打开时） */
	private boolean shellAlive() {
		return TabHostMainActivity.tabhostmain_activity != null
				&& !TabHostMainActivity.tabhostmain_activity.isFinishing();
	}

	private void loginDone() {
		DialogUtils.dismissProgressDialog();
		Constants.isLogined = 1;
		ToastUtils.showToast("登陆成功");
		// Starts push with the api_key value that Utils.getMetaValue reads.
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
		// Only tabs 0 to 4 are restored. If the tab shell is still alive it lies below this
		// screen, and finish() shows it again. For example, opened from tab 3 after the shell
		// closed, LOGIN_NUM becomes 3 and a new shell starts.
		if (fromTab >= 0 && fromTab <= 4 && !shellAlive()) {
			// 标签页已关闭：重新打开并回到原来的标签
			LOGIN_NUM = fromTab;
			startActivity(new Intent(this, TabHostMainActivity.class));
		}
		// Callers that started this screen for a result, such as SingleGoodsActivity, reload on
		// RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onCanceledUseCase() {
	}

	@Override
	public void onFailedUseCase(final RuntimeException exception, int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A BusinessException's code is turned into text by LocalizationUtils; any other
				// exception shows the generic network error. Either way the chain stops.
				if (exception instanceof BusinessException) {
					BusinessException ex = (BusinessException) exception;
					fail(LocalizationUtils.getMessageFor(ex.getErrorCode(),
							ex.getErrorCodeParameters()));
				} else {
					fail(getString(R.string.network_error));
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sent with request 1001, and compared with the store id for old users.
				String userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
				switch (requestId) {
				case 0:
					// 600：老用户，先记下，取到店铺id后判断
					if (loginUseCase.getStatus().equals("600")) {
						status = "600";
					} else if (!loginUseCase.isLoginSuccess()) {
						fail("登陆失败");
						break;
					}
					getIdFromCodeUseCase.setParamentes(invite_code, userId);
					ExecutorUtils.execute(getIdFromCodeUseCase);
					break;
				case 1001:
					String store_id = getIdFromCodeUseCase.getMessage().trim();
					// "0" means the code matched no store, so the saved code and store id are
					// cleared.
					if (store_id.equals("0")) {
						SharedPreferencesUtils.savePreference("INVITE_CODE", "");
						SharedPreferencesUtils.savePreference("STORE_ID", "");
						fail("邀请码不存在！");
						break;
					}
					SharedPreferencesUtils.savePreference("INVITE_CODE", invite_code);
					SharedPreferencesUtils.savePreference("STORE_ID", store_id);
					if (weixin) {
						requestWeixinAuth();
					} else if (status.equals("600")) {
						// 老用户只能用自己店铺的邀请码登录
						if (store_id.equals(userId)) {
							oldLoginUseCase.setParamentes(username, password, remember,
									latitude, longitude, Build.MODEL);
							ExecutorUtils.execute(oldLoginUseCase);
						} else {
							fail("登陆禁止");
						}
					} else {
						// A new user joins the invite code's store as a member.
						setStoreMemberUseCase.setParamentes(store_id, userId);
						ExecutorUtils.execute(setStoreMemberUseCase);
					}
					break;
				case 1002:
					if (oldLoginUseCase.isLoginSuccess()) {
						loginDone();
					} else {
						fail("登陆失败");
					}
					break;
				case 1003:
					String msg = setStoreMemberUseCase.getMessage().trim();
					// Both "200" and "400" count as success.
					if (msg.equals("200") || msg.equals("400")) {
						loginDone();
					} else {
						fail("登陆失败");
					}
					break;
				}
			}
		});
	}
}
