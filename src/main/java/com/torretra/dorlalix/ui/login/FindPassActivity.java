/*
 * Lets a user reset a forgotten password by phone or by email, with iMAGEBoolean holding the
 * chosen mode (true for phone). Clicking a mode label flips that flag, recolors the labels,
 * changes the account hint and posts message 0 to handler, which swaps the selection images. The
 * code and submit buttons pick the phone or email use case by the same flag; code requests use
 * request id 0 and resets use 1. The UseCaseListener callbacks move to the UI thread, close the
 * progress dialog and either toast an error or, for id 0, start the resend countdown in handler1.
 */
package com.torretra.dorlalix.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.ToastUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;

public class FindPassActivity extends Activity implements UseCaseListener{
	private ADTopBarView topBarView;
	private TextView findp_text_phone;//手机找回
	private TextView findp_text_email;//邮箱找回
	private EditText findp_username;//账号
	private EditText findp_pss;//新密码
	private EditText findp_pssss;//确认密码
	private EditText findp_edcode;//验证码
	private FancyButton findp_submit;//提交
	private FancyButton findp_edcode2;//获取验证码
	private ImageView findp_image_email;//邮箱找回
	private ImageView findp_image_phone;//手机找回
	/**
	 * Selected recovery mode: true means phone, false means email. The code and submit clicks and
	 * handler branch on it, and it starts in phone mode.
	 */
	private Boolean iMAGEBoolean = true;
	//获取验证码
	private FindPassPhoneCodeModels findPassCodeModels=new FindPassPhoneCodeModels();
	/**
	 * One use case instance per request kind is kept; each load call refills its parameters from
	 * the input fields before running it.
	 */
	private FindPassEmailCodeModels findEmailCodeModels=new FindPassEmailCodeModels();
	private FindPassPhoneModels findPassModels = new FindPassPhoneModels();
	private FindPassEmailModels findEmailModels = new FindPassEmailModels();
	private LinearLayout mFindPasswordRootLinearLayout;
	private LinearLayout mFindPasswordSecondLinearLayout;
	/**
	 * Seconds left before the code button works again; handler1 decrements it and restores it to
	 * 60 when the countdown ends.
	 */
	private int countdown = 60;//验证码倒计时总时间
	private Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findpasswrod);
		initView();
	}
    //初始化
	public void initView() {
		topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText(R.string.To_find_password);
		// Both mode labels, the submit button and the code button share one click listener, which
		// tells them apart by identity.
		findp_text_phone = (TextView)findViewById(R.id.findp_text_phone);findp_text_phone.setOnClickListener(listener);//手机找回
		findp_text_email= (TextView)findViewById(R.id.findp_text_email);findp_text_email.setOnClickListener(listener);//邮箱找回
		findp_username = (EditText)findViewById(R.id.findp_username);//账号
		findp_pss = (EditText)findViewById(R.id.findp_pss);//新密码
		findp_pssss  = (EditText)findViewById(R.id.findp_pssss);//确认密码
		findp_edcode = (EditText)findViewById(R.id.findp_edcode);//验证码
		findp_submit = (FancyButton)findViewById(R.id.findp_submit);findp_submit.setOnClickListener(listener);//提交
		findp_edcode2 = (FancyButton)findViewById(R.id.findp_edcode2);findp_edcode2.setOnClickListener(listener);//获取验证码
		findp_image_email = (ImageView)findViewById(R.id.findp_image_email);//邮箱找回
		findp_image_phone = (ImageView)findViewById(R.id.findp_image_phone);//手机找回
		// Touches on either layout go to touchListener, which hides the soft keyboard.
		mFindPasswordRootLinearLayout=(LinearLayout)findViewById(R.id.findpass_root_linearlayout);
		mFindPasswordRootLinearLayout.setOnTouchListener(touchListener);
		mFindPasswordSecondLinearLayout=(LinearLayout)findViewById(R.id.findpass_second_linearlayout);
		mFindPasswordSecondLinearLayout.setOnTouchListener(touchListener);
	}
	
	/**
	 * Submits a phone-mode reset with the account, code and new password as typed. The dialog
	 * shown here is closed by the result callbacks, or at once if starting the use case throws.
	 */
	public void loadPhone() {
		DialogUtils.showProgressDialog(FindPassActivity.this);
		findPassModels.addListener(this);
		findPassModels.setParamentes(findp_username.getText().toString(),findp_edcode.getText().toString(),findp_pss.getText().toString());
		// Request id 1 marks a reset, which onFinishUseCase handles without starting the
		// countdown.
		findPassModels.setRequestId(1);
		try {
			ExecutorUtils.executeUseCase(findPassModels);

		} catch (Exception e) {
			DialogUtils.dismissProgressDialog();
			ToastUtils.showToastOnUIThread(R.string.networkdefail);
		}
	}
	/**
	 * Same flow as loadPhone, but through the email reset use case.
	 */
	public void loadEmail() {
		DialogUtils.showProgressDialog(FindPassActivity.this);
		findEmailModels.addListener(this);
		findEmailModels.setParamentes(findp_username.getText().toString(),findp_edcode.getText().toString(),findp_pss.getText().toString());
		findEmailModels.setRequestId(1);
		try {
			ExecutorUtils.executeUseCase(findEmailModels);

		} catch (Exception e) {
			DialogUtils.dismissProgressDialog();
			ToastUtils.showToastOnUIThread(R.string.networkdefail);
		}
	}
	/**
	 * Requests a verification code for the typed account; only the account field is sent.
	 */
	public void loadPhoneCode() {
		DialogUtils.showProgressDialog(FindPassActivity.this);
		findPassCodeModels.addListener(this);
		findPassCodeModels.setParamentes(findp_username.getText().toString());
		// Request id 0 makes onFinishUseCase disable the code button and start the countdown.
		findPassCodeModels.setRequestId(0);
		try {
			ExecutorUtils.executeUseCase(findPassCodeModels);

		} catch (Exception e) {
			DialogUtils.dismissProgressDialog();
			ToastUtils.showToastOnUIThread(R.string.networkdefail);
		}
	}
	/**
	 * Email counterpart of loadPhoneCode, also sent with request id 0.
	 */
	public void loadEmailCode() {
		DialogUtils.showProgressDialog(FindPassActivity.this);
		findEmailCodeModels.addListener(this);
		findEmailCodeModels.setParamentes(findp_username.getText().toString());
		findEmailCodeModels.setRequestId(0);
		try {
			ExecutorUtils.executeUseCase(findEmailCodeModels);

		} catch (Exception e) {
			DialogUtils.dismissProgressDialog();
			ToastUtils.showToastOnUIThread(R.string.networkdefail);
		}
	}
	/**
	 * Checks the fields in a fixed order and toasts only the first failure: empty account, empty
	 * new password, empty confirmation, empty code, mismatch, then a length under 6. For example,
	 * a matching pair "abc12" with account and code filled fails only the length check.
	 */
	public Boolean trueBoolean(){
		Boolean valid =true;
		if(findp_username.getText().toString().equals("")){
			ToastUtils.showToastOnUIThread(R.string.regist_username_null);
			valid=false;
		}else if(findp_pss.getText().toString().equals("")){
			ToastUtils.showToastOnUIThread(R.string.regist_pass_null);
			valid=false;
		}else if(findp_pssss.getText().toString().equals("")){
			ToastUtils.showToastOnUIThread(R.string.regist_edit3);
			valid=false;
		}else if(findp_edcode.getText().toString().equals("")){
			ToastUtils.showToastOnUIThread(R.string.regist_code_null);
			valid=false;
		}else if(!findp_pss.getText().toString().equals(findp_pssss.getText().toString())){
			ToastUtils.showToastOnUIThread(R.string.regist_pass_passss);
			valid=false;
		}else if(findp_pss.getText().toString().length()< 6){
			ToastUtils.showToastOnUIThread(R.string.regist_passlenth);
			valid=false;
		}
		return valid;
	}
	//获取验证码 倒计时结束后能够再次点击
	Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each message 1 is a one-second tick. From 60 the first tick shows 59 and the last
			// shown value is 0; the next tick takes countdown to -1. That re-enables the button
			// about 60 seconds after the first tick and resets countdown to 60 for the next
			// request.
			if (msg.what == 1) {
				countdown--;
				if (countdown >= 0) {
					findp_edcode2.setText(new StringBuilder().append(countdown).toString());
					handler1.sendEmptyMessageDelayed(1, 1000);
				} else {
					findp_edcode2.setClickable(true);
					findp_edcode2.setText("获取验证码");
					countdown = 60;
				}
			}
		};
	};

	/**
	 * 触摸其它区域，软键盘隐藏操作
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			View focus = getCurrentFocus();
			// With nothing focused there is no window token to hide from, so the touch is left
			// unconsumed.
			if (focus == null) {
				return false;
			}
			return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	};
	/**
	 * 切换找回密码方式（邮箱找回，手机找回），获取验证码及提交
	 */
	View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
		if (v == findp_text_phone) {
			findp_text_phone.setTextColor(Color.GREEN);
			findp_text_email.setTextColor(Color.GRAY);
			iMAGEBoolean = true;
			findp_username.setHint(R.string.findp_text5);
			// Posting message 0 lets handler redraw the selection images from the flag just set.
			handler.obtainMessage(0).sendToTarget();
		} else if (v == findp_text_email) {
			findp_text_phone.setTextColor(Color.GRAY);
			findp_text_email.setTextColor(Color.GREEN);
			iMAGEBoolean = false;
			findp_username.setHint(R.string.findp_text51);
			handler.obtainMessage(0).sendToTarget();
		} else if (v == findp_edcode2) {
			// A code needs a destination, so an empty account field only shows a toast and sends
			// nothing.
			if(findp_username.getText().toString().equals("")){
				ToastUtils.showToastOnUIThread(R.string.regist_username_null);
			}else{
			if (iMAGEBoolean) {
							loadPhoneCode();
			} else {
							loadEmailCode();
			}
			}
		} else if (v == findp_submit) {
			// Resets run only when trueBoolean passes; the mode flag then picks the phone or email
			// use case.
			if(trueBoolean()==true){
				if (iMAGEBoolean) {
							loadPhone();
				} else {
							loadEmail();
				}
			}
		}
		}
	};
	/**
	 * Handles only message 0, marking the phone or email image as selected according to
	 * iMAGEBoolean; other messages are ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (iMAGEBoolean) {
					findp_image_email.setImageResource(R.drawable.findp_unselect);
					findp_image_phone.setImageResource(R.drawable.findp_select);
				} else {
					findp_image_email.setImageResource(R.drawable.findp_select);
					findp_image_phone.setImageResource(R.drawable.findp_unselect);

				}

				break;
			default:
				break;
			}
		};
	};


	@Override
	public void onCanceledUseCase() {

	}

	@Override
	public void onFailedUseCase(final RuntimeException error, int requestId) {
		// Work is posted with runOnUiThread, so the dialog and toasts are touched on the main
		// thread whatever thread calls this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				// A BusinessException carries an error code and parameters that become a localized
				// message; any other error is shown as a network failure.
				if (error instanceof BusinessException) {
					BusinessException be = (BusinessException) error;
					ToastUtils.showToastOnUIThread(LocalizationUtils.getMessageFor(
							be.getErrorCode(), be.getErrorCodeParameters()));
				} else {
					ToastUtils.showToastOnUIThread(R.string.networkdefail);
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
				// Id 0 (code sent) blocks the code button and sends the first countdown tick at
				// once; id 1 (reset done) only closes the dialog.
				switch (requestId) {
					case 0:
					findp_edcode2.setClickable(false);
					Message msg1 = handler1.obtainMessage();
					msg1.what = 1;
					handler1.sendMessage(msg1);

					break;
					case 1:

					break;
				}
			}
		});
	}



	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}


	@Override
	protected void onPause() {
		super.onPause();
        // peekDecorView returns null when the window has no decor view yet, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

	@Override
	protected void onDestroy() {
		// Removing pending ticks stops handler1 from updating the button after the activity is
		// gone.
		handler1.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
