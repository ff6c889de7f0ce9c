/*
 * Runs the sign-up screen, where the user enters an account name (a mobile number or an email), a
 * password twice and a verification code. The code is requested through ValidateCodeUseCase, and
 * the form is submitted through RegisterUseCase. Both use cases report back to this activity as
 * their listener. The request id set before each run (0 for the code, 1 for registration) tells
 * onFinishUseCase which one ended. After a code request succeeds, a Handler counts down once per
 * second while the code button is disabled. A successful registration stores the name and password
 * in shared preferences, returns RESULT_OK and closes the screen.
 */
package com.torretra.dorlalix.ui.login;

import android.app.Activity;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.usecase.RegisterUseCase;
import com.torretra.dorlalix.usecase.ValidateCodeUseCase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationActivity extends Activity implements
        UseCaseListener {
    private EditText regist_username;
    private EditText regist_pss;
    private EditText regist_pssss;
    private EditText regist_edcode;
    private CheckBox regist_chekbox;
    private TextView regist_text;
    private FancyButton regist_edcode2;
    private FancyButton regist_submit;

    private RegisterUseCase registrationModels = new RegisterUseCase();
    private ValidateCodeUseCase registrationCodeModels = new ValidateCodeUseCase();
    /**
     * Seconds left before the code button is re-enabled; the handler puts it back to 60 when the
     * countdown ends, so the next request starts fresh.
     */
    private int countdown = 60;
    private LinearLayout diss_lineal;
    private LinearLayout mRegisterRootLinearLayout;
    /**
     * Each message decrements countdown and, while the value is still 0 or more, shows it and
     * reschedules itself one second later. Starting from 60, the first message shows 59. The
     * sixty-first message, about a minute later, drops the value to -1, re-enables the button,
     * restores its label and stops rescheduling.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            countdown--;
            if (countdown >= 0) {
                regist_edcode2.setText(countdown + "");
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                regist_edcode2.setClickable(true);
                regist_edcode2.setText("获取验证码");
                countdown = 60;
            }
        }
    };

    /**
     * Attached to the background layouts so that a tap outside the fields hides the soft keyboard.
     * Returning false when nothing has focus leaves the touch unconsumed.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = RegistrationActivity.this.getCurrentFocus();
            if (focus == null) {
                return false;
            }
            return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Only the last character is checked, against a pattern that any single digit or ASCII
        // letter matches. Anything else in that position is deleted and a format toast is shown.
        // The deletion fires this callback again with the new last character.
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                int _Start = editable.length() - 1;
                int _End = editable.length();
                char _InputCharacter = editable.charAt(_Start);
                Pattern _Pattern = Pattern.compile("[0-9]*|[a-z]*|[A-Z]*");

                Matcher _isMatcher = _Pattern.matcher(String.valueOf(_InputCharacter));
                if (!_isMatcher.matches()) {
                    editable.delete(_Start, _End);

                    ToastUtils.showToastOnUIThread(R.string.regist_pass_format_error);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration);
        initView();
    }


    /**
     * Must run after setContentView, because every findViewById here depends on that layout.
     */
    public void initView() {
        ADTopBarView topBarView = new ADTopBarView(this);
        topBarView.top_back.setVisibility(View.VISIBLE);
        topBarView.top_title.setVisibility(View.VISIBLE);
        topBarView.setTitleText(R.string.free_registration);

        regist_text = (TextView) findViewById(R.id.regist_text);

        regist_text.setOnClickListener(listener);

        this.regist_username = (EditText) findViewById(R.id.regist_username);
        this.regist_pss = (EditText) findViewById(R.id.regist_pss);
        // Long-click is disabled on the password and code fields. IME_FLAG_NO_EXTRACT_UI keeps the
        // keyboard from opening its full-screen editor.
        this.regist_pss.setLongClickable(false);
        this.regist_pss.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.regist_pssss = (EditText) findViewById(R.id.regist_pssss);
        this.regist_pssss.setLongClickable(false);
        this.regist_pssss.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.regist_edcode = (EditText) findViewById(R.id.regist_edcode);
        this.regist_edcode.setLongClickable(false);
        this.regist_edcode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Only the first password field filters characters; the confirmation field is compared
        // against it in trueBoolean.
        this.regist_pss.addTextChangedListener(mTextWatcher);

        this.regist_chekbox = (CheckBox) findViewById(R.id.regist_chekbox);
        this.regist_edcode2 = (FancyButton) findViewById(R.id.regist_edcode2);
        this.regist_edcode2.setOnClickListener(listener);
        this.regist_submit = (FancyButton) findViewById(R.id.regist_submit);
        this.regist_submit.setOnClickListener(listener);
        diss_lineal = (LinearLayout) findViewById(R.id.diss_lineal);

        diss_lineal.setOnTouchListener(touchListener);
        mRegisterRootLinearLayout = (LinearLayout) findViewById(R.id.register_root_linearlayout);
        mRegisterRootLinearLayout.setOnTouchListener(touchListener);
    }

    OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Submission goes ahead only when every check in trueBoolean passes.
            if (v == regist_submit) {
                if (trueBoolean()) {
                    loadSubmit();
                }

            } else if (v == regist_text) {

                Intent intent = new Intent();
                intent.setClass(RegistrationActivity.this,
                        RegistrationAgreementActivity.class);

                startActivity(intent);

            } else if (v == regist_edcode2) {
                // The account name is validated here before a code is requested, because it is the
                // value handed to ValidateCodeUseCase.
                String regist_username_value = regist_username.getText().toString();

                if (regist_username_value.equals("")) {
                    ToastUtils.showToastOnUIThread(R.string.regist_username_null);
                    return;
                }
                if (isMobileNO(regist_username_value) || isEmail(regist_username_value)) {
                    loadCode();
                } else {
                    ToastUtils.showToastOnUIThread(R.string.regist_username_error);
                }
            }
        }
    };


    /**
     * Accepts exactly 11 digits: a 1, then 3, 5 or 8, then nine more digits. For example,
     * "13912345678" matches, while "12912345678" and any 10-digit number do not, since
     * String.matches must match the whole string.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][358]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }


    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }


    /**
     * The checks run in a fixed order and stop at the first failure, which shows its own toast.
     * The order is: all four fields non-empty, the two passwords equal, the agreement box ticked,
     * then a password of at least 6 characters.
     */
    public Boolean trueBoolean() {
        if (this.regist_username.getText().toString().equals("")) {
            ToastUtils.showToastOnUIThread(R.string.regist_username_null);
            return false;
        }
        if (this.regist_pss.getText().toString().equals("")) {
            ToastUtils.showToastOnUIThread(R.string.regist_pass_null);
            return false;
        }
        if (this.regist_pssss.getText().toString().equals("")) {
            ToastUtils.showToastOnUIThread(R.string.regist_edit3);
            return false;
        }
        if (this.regist_edcode.getText().toString().equals("")) {
            ToastUtils.showToastOnUIThread(R.string.regist_code_null);
            return false;
        }
        if (!this.regist_pss.getText().toString().equals(this.regist_pssss.getText().toString())) {
            ToastUtils.showToastOnUIThread(R.string.regist_pass_passss);
            return false;
        }
        if (!this.regist_chekbox.isChecked()) {
            ToastUtils.showToastOnUIThread(R.string.regist_chek_null);
            return false;
        }
        if (this.regist_pss.getText().toString().length() < 6) {
            ToastUtils.showToastOnUIThread(R.string.regist_passlenth);
            return false;
        }

        return true;
    }


    /**
     * The progress dialog shown here is dismissed by onFinishUseCase or onFailedUseCase. If
     * handing the use case to the executor throws, it is dismissed here instead and a network
     * toast is shown.
     */
    public void loadCode() {
        DialogUtils.showProgressDialog(this);
        registrationCodeModels.addListener(this);
        registrationCodeModels.setParamentes(regist_username.getText()
                .toString().trim());
        // Request id 0 makes onFinishUseCase start the countdown instead of treating the result as
        // a registration.
        registrationCodeModels.setRequestId(0);
        try {
            ExecutorUtils.executeUseCase(registrationCodeModels);
        } catch (Exception e) {
            DialogUtils.dismissProgressDialog();
            ToastUtils.showToastOnUIThread(R.string.networkdefail);
        }
    }


    public void loadSubmit() {

        DialogUtils.showProgressDialog(this);
        registrationModels.addListener(this);
        // The values are trimmed before sending, so surrounding spaces in the name and code are
        // dropped.
        registrationModels.setParamentes(regist_username.getText().toString()
                .trim(), regist_pss.getText().toString().trim(), regist_edcode
                .getText().toString().trim());
        // Request id 1 sends the finished result to the registration branch of onFinishUseCase.
        registrationModels.setRequestId(1);
        try {
            ExecutorUtils.executeUseCase(registrationModels);
        } catch (Exception e) {
            DialogUtils.dismissProgressDialog();
            ToastUtils.showToastOnUIThread(R.string.networkdefail);
        }

    }

    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onUpdateUseCase() {

    }

    @Override
    public void onFailedUseCase(final RuntimeException exception, int requestId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
                if (exception instanceof BusinessException) {
                    BusinessException businessException = ((BusinessException) exception);
                    ToastUtils
                            .showToastOnUIThread(LocalizationUtils
                                    .getMessageFor(
                                            businessException.getErrorCode(),
                                            businessException
                                                    .getErrorCodeParameters()));
                } else {
                    throw exception;
                }
            }
        });

    }

    @Override
    public void onCanceledUseCase() {

    }

    @Override
    public void onFinishUseCase(final int requestId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
                switch (requestId) {
                    case 0:
                        // The code button stays unclickable until the handler's countdown runs
                        // out, which blocks repeated code requests for about a minute.
                        regist_edcode2.setClickable(false);
                        handler.sendEmptyMessage(1);
                        break;
                    case 1:
                        // If RegisterUseCase reports no success, nothing more happens here and the
                        // screen stays open.
                        if (registrationModels.isSuccess()) {
                            ToastUtils.showToastOnUIThread(R.string.register_success);
                            // The name and password are saved under both the plain and the
                            // remember keys, with USER_REMBER_PASSWORD set to true, before
                            // setResult and finish return control to the caller.
                            SharedPreferencesUtils.savePreference("USER_USERNAME",
                                    RegistrationActivity.this.regist_username.getText().toString());
                            SharedPreferencesUtils.savePreference("USER_USERNAME_REMBER",
                                    RegistrationActivity.this.regist_username.getText().toString());
                            SharedPreferencesUtils.savePreference("USER_PASSWORD",
                                    RegistrationActivity.this.regist_pss.getText().toString());
                            SharedPreferencesUtils.savePreference("USER_PASSWORD_REMBER",
                                    RegistrationActivity.this.regist_pss.getText().toString());

                            SharedPreferencesUtils.savePreference("USER_REMBER_PASSWORD", true);

                            setResult(RESULT_OK);

                            finish();
                        }
                        break;
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // peekDecorView returns null when the window has no decor yet, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the queued messages stops the countdown from updating the button after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
