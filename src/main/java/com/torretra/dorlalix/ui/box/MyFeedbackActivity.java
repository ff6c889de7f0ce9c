/*
 * Collects feedback text and submits it with the stored user id through MyFeedbackUseCase.
 * onCreate wires the views and registers this activity as the use case's listener under request id
 * 1. Tapping the submit button checks for empty text, shows a progress dialog and runs the use
 * case. onFinishUseCase then parses the JSON reply on the UI thread, and a "200" status clears the
 * input and shows a toast.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.common.util.SharedPreferencesUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.RequestResult;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ToastUtils;
import com.torretra.dorlalix.usecase.MyFeedbackUseCase;

public class MyFeedbackActivity extends Activity implements View.OnClickListener,
		UseCaseListener {
	private LinearLayout linearlayoutmyfeedback;
	private EditText edittextMyfeedback;
	private Button buttonMyfeedback;
	private TextView textViewTitle;
	private View buttonBack;
	/**
	 * Compared in onFinishUseCase so only this use case's result is parsed.
	 */
	private final int GET_FEEDBACK_INFO_ID = 1;
	private MyFeedbackUseCase myfeedbackUsecase;
	private String userId;
	private String edittextString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_feedback);

		textViewTitle = (TextView) findViewById(R.id.top_title);
		buttonBack = findViewById(R.id.top_back);

		// 中间布局
		textViewTitle.setVisibility(View.VISIBLE);
		textViewTitle.setText(R.string.feedback);
		buttonBack.setOnClickListener(this);

		edittextMyfeedback = (EditText) findViewById(R.id.edittextmyfeedback);
		edittextMyfeedback.setMinHeight(200);// 设置最小高度，防止当处于多行状态时，将最后一行遮蔽
		edittextMyfeedback.setGravity(Gravity.TOP);// 设置gravity top为顶对齐
		buttonMyfeedback = (Button) findViewById(R.id.buttonmyfeedback);
		buttonMyfeedback.setOnClickListener(this);

		linearlayoutmyfeedback = (LinearLayout) findViewById(R.id.linearlayoutmyfeedback);
		linearlayoutmyfeedback.setOnClickListener(this);

		// 获取接口数据
		myfeedbackUsecase = new MyFeedbackUseCase();
		// The use case is created and its listener registered once, then reused for every submit.
		myfeedbackUsecase.addListener(this);
		myfeedbackUsecase.setRequestId(GET_FEEDBACK_INFO_ID);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上角的返回箭头
		case R.id.top_back:
			finish();
			break;
		// 点击黑色的背景任意区域，收回键盘
		case R.id.linearlayoutmyfeedback:
			// Tapping the outer layout hides the keyboard.
			KeyboardUtils.hideInputMethod(this, v);
			break;
		// 点击提交按钮
		case R.id.buttonmyfeedback:
			// The user id is read at submit time, and the text is kept in edittextString for
			// setUpdateResultMessage.
			userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
			edittextString = edittextMyfeedback.getText().toString();

			// 获取编辑框的信息，如果为空，提示用户不能为空
			if ("".equals(edittextMyfeedback.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "\u8f93\u5165\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a!");
			} else {
				DialogUtils.showProgressDialog(this);
				// Parameters are passed as user id first, then the feedback text.
				myfeedbackUsecase.setParamentes(userId, edittextString);
				ExecutorUtils.execute(myfeedbackUsecase);
			}

			break;
		default:
			break;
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

		// A failure only dismisses the dialog: no message is shown and the input is kept.
		DialogUtils.dismissProgressDialog();
	}

	@Override
	public void onFinishUseCase(final int requestId) {

		// The reply is handled on the UI thread because it changes the text field and shows a
		// toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				if (requestId == GET_FEEDBACK_INFO_ID) {
					setUpdateResultMessage(myfeedbackUsecase.getData());
				}

			}
		});

	}

	@Override
	public void onCanceledUseCase() {

	}

	private void setUpdateResultMessage(String result) {
		// A null or empty reply is ignored; otherwise Gson parses it into a RequestResult.
		if (!TextUtils.isEmpty(result)) {
			Gson gsonObject = new Gson();
			RequestResult requestResult = gsonObject.fromJson(result,
					new TypeToken<RequestResult>() {
					}.getType());

			if (requestResult.getStatus().equals("200")) {// 提交成功后，清空输入并弹出提示
				if (edittextString != "") {
					edittextMyfeedback.setText("");
					Toast.makeText(this, R.string.sub_ok,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
