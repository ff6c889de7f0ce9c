/*
 * Shows and changes a store's cash-on-delivery setting with one toggle. On start,
 * GetStoreCodUseCase runs with only the store id to fetch the current state, and each toggle
 * change reruns the same use case with the id and status "1" or "0". Every response, whether from
 * the load or an update, carries request id 0 and goes through parseSetCodData, which syncs the
 * toggle and description text and sets an "isopen" result. The status field stays null until the
 * first toggle, which is how the failure path tells a failed load from a failed update.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.GetOrSetCodeDto;
import com.sky.dorlalix.newusecase.GetStoreCodUseCase;
import com.zcw.togglebutton.ToggleButton;

public class CashOnDeliveryActivity extends Activity implements UseCaseListener {
	private ADTopBarView adTopBarView;
	@ViewInject(R.id.tb_cash_Delivery)
	private ToggleButton tb_cash_Delivery;
	@ViewInject(R.id.cash_delivery_tv)
	private TextView cash_delivery_tv;
	// 对应数据请求
	private GetStoreCodUseCase getStoreCodUseCase = new GetStoreCodUseCase();
	private String store_id;

	private GetOrSetCodeDto getOrSetCodeDto;
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_on_delivery);
		ViewUtils.inject(this);
		initView();
		initUseCase();
	}

	private void initUseCase() {
		// The store id sent to the server is the logged-in user id from preferences.
		store_id = SharedPreferencesUtils
				.loadPreference(Constants.USER_ID);
		getStoreCodUseCase.addListener(this);
		getStoreCodUseCase.setRequestId(0);
		getStoreCodUseCase.setParamentes(store_id);
		ExecutorUtils.execute(getStoreCodUseCase);

	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("货到付款");
		initToggleState();

	}

	private void initToggleState() {

		tb_cash_Delivery.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					 // Remembered so onFailedUseCase can set the toggle back to its state before
					 // this change.
					 status = "1";
					getStoreCodUseCase.setParamentes(store_id, status);
					ExecutorUtils.execute(getStoreCodUseCase);
				} else {
					 status = "0";
					getStoreCodUseCase.setParamentes(store_id, status);
					ExecutorUtils.execute(getStoreCodUseCase);
				}
			}
		});
	}

	private void initTextColor() {
		cash_delivery_tv.setText(R.string.cash_delivery);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				cash_delivery_tv.getText().toString());
		ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
		// Offsets are fixed character indexes into the cash_delivery string, so editing that
		// resource moves the highlight. With an exclusive end, 13 to 19 colors six characters,
		// indices 13 through 18.
		spanBuilder.setSpan(redSpan1, 13, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// An end past the text length makes setSpan throw IndexOutOfBoundsException, so the
		// resource text must be at least 127 characters long.
		spanBuilder.setSpan(redSpan2, 124, 127, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		cash_delivery_tv.setText(spanBuilder);
	}

	@Override
	public void onStartUseCase() {
		
	}

	@Override
	public void onUpdateUseCase() {
		
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException,
			final int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null status means the initial load failed, and nothing is shown. After a
				// toggle, the toggle is set to the opposite of the status just sent.
				if (status != null) {
					ToastUtils.showToast("更新失败");
					if ("1".equals(status)) {
						tb_cash_Delivery.setToggleOff();
					} else {
						tb_cash_Delivery.setToggleOn();
					}
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (requestId == 0) {	
					
					parseSetCodData();
				}
			}
		});
		
	}

	@Override
	public void onCanceledUseCase() {
		
	}

	/**
	 * 设置货到付款
	 */
	private void parseSetCodData() {
		// Only a msg of exactly "update success" shows the success toast. The toggle and text
		// always follow cod, so the server's value overrides what the user tapped.
		String message = getStoreCodUseCase.getMessage();
		getOrSetCodeDto = JSONObject.parseObject(message, GetOrSetCodeDto.class);
	
		Intent intent = new Intent();
		if(getOrSetCodeDto.getMsg().equals("update success")){
			
			ToastUtils.showToast("更新成功");
		}
		if (getOrSetCodeDto.getCod().equals("1")) {
			setOpenTextColor();
			tb_cash_Delivery.setToggleOn();
			// The result is set on every response, including the initial load, so the caller sees
			// the current state even if the user leaves without toggling.
			intent.putExtra("isopen", true);
			setResult(RESULT_OK, intent);
			
		} else {
			initTextColor();
			tb_cash_Delivery.setToggleOff();
			intent.putExtra("isopen", false);
			setResult(RESULT_OK, intent);
		}
	}

	private void setOpenTextColor() {
		cash_delivery_tv.setText(R.string.cash_delivery_open);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				cash_delivery_tv.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		spanBuilder.setSpan(redSpan, 43, 46,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cash_delivery_tv.setText(spanBuilder);
	}
}
