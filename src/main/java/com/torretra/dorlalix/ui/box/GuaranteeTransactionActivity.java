/*
 * Lets the user check and switch on guarantee trading for their shop. onCreate injects views,
 * colours two link texts and asks GetStoreSecurityTradeUseCase for the current state using the
 * stored user id as store id. Every reply arrives as requestId 0 and goes to parseSetCodData. That
 * method sets status from security_trade, swaps which views are visible, and stores an "isopen"
 * result for the caller. The join button sends store_id and the current status back through the
 * same use case. While status is "1", the agreement checkbox must be ticked before that request
 * goes out.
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
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.GetOrSetCodeDto;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.uploadactivity.UploadDistributionActivity;
import com.sky.dorlalix.newusecase.GetStoreSecurityTradeUseCase;

/**
 * 微店担保交易界面
 *
 */
public class GuaranteeTransactionActivity extends Activity implements View.OnClickListener, UseCaseListener {
	@ViewInject(R.id.join_store_security_trade)
	private FancyButton join_store_security_trade;
	@ViewInject(R.id.attention_tv)
	private TextView attention_tv;
	private ADTopBarView adTopBarView;
	@ViewInject(R.id.has_open_guan_lin)
	private LinearLayout has_open_guan_lin;
	@ViewInject(R.id.check_guarantee)
	private LinearLayout check_guarantee;
	@ViewInject(R.id.check_guarantee_tv)
	private TextView check_guarantee_tv;
	@ViewInject(R.id.checkbox_guarantee)
	private CheckBox checkbox_guarantee;
	@ViewInject(R.id.article_guaran)
	private TextView article_guaran;
	private String store_id;
	/**
	 * Mirrors the last reply: "0" when security_trade is "1", "1" otherwise. It stays null until
	 * the first reply arrives and is the value sent on a join click.
	 */
	private String status;
	private GetOrSetCodeDto getOrSetCodeDto;
	private GetStoreSecurityTradeUseCase getStoreSecurityTradeUseCase = new GetStoreSecurityTradeUseCase();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guarantee_transaction);
		ViewUtils.inject(this);
		initView();
		initClick();
		initUseCase();
	}

	private void initUseCase() {
		// The user id from preferences is used as the store id in every request this screen makes.
		store_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		getStoreSecurityTradeUseCase.addListener(this);
		getStoreSecurityTradeUseCase.setRequestId(0);
		getStoreSecurityTradeUseCase.setParamentes(store_id);
		ExecutorUtils.execute(getStoreSecurityTradeUseCase);
	}

	private void initClick() {
		check_guarantee_tv.setOnClickListener(this);
		article_guaran.setOnClickListener(this);
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("担保交易");

		join_store_security_trade.setOnClickListener(this);
		initTextColor();
	}

	/**
	 * Colours each text from a fixed character index (6 and 5) to its end, so both strings must be
	 * at least that long or setSpan throws.
	 */
	private void initTextColor() {
		SpannableStringBuilder builder = new SpannableStringBuilder(check_guarantee_tv.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#1c96ef"));
		builder.setSpan(redSpan, 6, check_guarantee_tv.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		check_guarantee_tv.setText(builder);

		SpannableStringBuilder builder1 = new SpannableStringBuilder(article_guaran.getText().toString());
		ForegroundColorSpan buleSpan1 = new ForegroundColorSpan(Color.parseColor("#1c96ef"));
		builder1.setSpan(buleSpan1, 5, article_guaran.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		article_guaran.setText(builder1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the agreement text toggles the checkbox; only ticking it also opens
		// UploadDistributionActivity with which = "smallshoptrade" to show the terms.
		case R.id.check_guarantee_tv:
			if (checkbox_guarantee.isChecked()) {
				checkbox_guarantee.setChecked(false);
			} else {
				checkbox_guarantee.setChecked(true);
				Intent intent = new Intent(this, UploadDistributionActivity.class);
				intent.putExtra("which", "smallshoptrade");
				startActivity(intent);
			}
			break;
		case R.id.join_store_security_trade:
			// A null status means no reply has arrived yet, so the click is ignored rather than
			// sending an unknown state.
			if (status == null) {
				break;
			}
			// The checkbox is cleared before sending, so a later click in this state needs a fresh
			// tick.
			if (status.equals("1")) {// 点击之前可以开通
				if (checkbox_guarantee.isChecked()) {
					checkbox_guarantee.setChecked(false);
					getStoreSecurityTradeUseCase.setParamentes(store_id, status);
					ExecutorUtils.execute(getStoreSecurityTradeUseCase);
				} else {
					ToastUtils.showToast("请阅读并同意微店担保交易服务约定");
				}

			} else {
				// Any status other than "1" sends the request with no agreement check.
				getStoreSecurityTradeUseCase.setParamentes(store_id, status);
				ExecutorUtils.execute(getStoreSecurityTradeUseCase);
			}
			break;
		case R.id.article_guaran:
			Intent intent = new Intent(this, UploadDistributionActivity.class);
			intent.putExtra("which", "smallshoptrade");
			startActivity(intent);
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
	public void onFailedUseCase(RuntimeException exception, int requestId) {

	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Posted to the UI thread because parseSetCodData changes views; requestIds other than 0
		// are ignored.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {
				case 0:
					parseSetCodData();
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
	 * Parses the raw message into GetOrSetCodeDto. The update toast appears only when msg is
	 * exactly "update success". The activity result is reset on every reply, so the caller
	 * receives the state from the last reply.
	 */
	private void parseSetCodData() {
		String message = getStoreSecurityTradeUseCase.getMessage();
		getOrSetCodeDto = JSONObject.parseObject(message, GetOrSetCodeDto.class);
		Intent intent = new Intent();
		if (getOrSetCodeDto.getMsg().equals("update success")) {
			ToastUtils.showToast("更新成功");
		}
		// Example: security_trade "1" sets status to "0", shows the opened panel, hides the
		// button, checkbox row and notice, and returns isopen true.
		if (getOrSetCodeDto.getSecurity_trade().equals("1")) {// status: 0 已开通, 1 可以开通
			status = "0";
			join_store_security_trade.setText("已开通担保交易");
			intent.putExtra("isopen", true);
			setResult(RESULT_OK, intent);
			has_open_guan_lin.setVisibility(View.VISIBLE);
			join_store_security_trade.setVisibility(View.GONE);
			check_guarantee.setVisibility(View.GONE);
			attention_tv.setVisibility(View.GONE);
		} else {
			status = "1";
			join_store_security_trade.setText("开通担保交易");
			intent.putExtra("isopen", false);
			setResult(RESULT_OK, intent);
			has_open_guan_lin.setVisibility(View.GONE);
			join_store_security_trade.setVisibility(View.VISIBLE);
			check_guarantee.setVisibility(View.VISIBLE);
			attention_tv.setVisibility(View.VISIBLE);
		}
	}

}
