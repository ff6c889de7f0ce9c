/*
 * Shows and toggles a store's 7-day return guarantee and opens two detail screens. On start it
 * runs GetStoreSevenDayUseCase with only the store id. Every completion, whether from that load or
 * from a toggle, carries request id 0 and lands in parseSetCodData. That method reads seven_day
 * from the reply, relabels the join button, stores in status the value the next toggle will send,
 * and sets an "isopen" result for the caller.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.GetOrSetCodeDto;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.uploadactivity.UploadDistributionActivity;
import com.sky.dorlalix.newusecase.GetStoreSevenDayUseCase;

public class SevenDaysRefundActivity extends Activity implements View.OnClickListener,UseCaseListener{
	private ADTopBarView adTopBarView;
	@ViewInject(R.id.sure_btn) 
	private Button sure_btn;
	@ViewInject(R.id.sevevdaysrefund) 
	private Button sevevdaysrefund;
	
	@ViewInject(R.id.join_seven_days_refund) private FancyButton join_seven_days_refund;
	/**
	 * Stays empty until the first reply arrives, so a join tap before then sends an empty status.
	 */
	private String status = "";
	private GetStoreSevenDayUseCase getStoreSevenDayUseCase = new GetStoreSevenDayUseCase();
	private String store_id;
	private GetOrSetCodeDto getOrSetCodeDto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seven_days_refund);
		ViewUtils.inject(this);
		initView();
		initUseCase();
	}
	
	private void initUseCase() {
		// Here the store id comes from the USER_ID preference key.
		store_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		getStoreSevenDayUseCase.addListener(this);
		getStoreSevenDayUseCase.setRequestId(0);
		getStoreSevenDayUseCase.setParamentes(store_id);
		ExecutorUtils.execute(getStoreSevenDayUseCase);
		
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("7天退货");
		
		join_seven_days_refund.setOnClickListener(this);
		initTextColor();
		
		sure_btn.setOnClickListener(this);
		sevevdaysrefund.setOnClickListener(this);
	}
	
	private void initTextColor() {
		SpannableStringBuilder builder = new  SpannableStringBuilder(sure_btn.getText().toString());  
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#1c96ef"));          
		// The span colors the text from character 12 to the end, so the button text must be at
		// least 12 characters long or setSpan throws.
		builder.setSpan(redSpan, 12, sure_btn.getText().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sure_btn.setText(builder);
	}

	@Override
	public void onStartUseCase() {
		
	}

	@Override
	public void onUpdateUseCase() {
		
	}

	@Override
	public void onFailedUseCase(RuntimeException cause,int requestId) {
		
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
			public void run() {
				if(requestId == 0){
					parseSetCodData();
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
		
	}
	
	private void parseSetCodData() {
		String message = getStoreSevenDayUseCase.getMessage();
		getOrSetCodeDto = JSONObject.parseObject(message,GetOrSetCodeDto.class);
		Intent intent = new Intent();
		// A seven_day of "1" means joined, so the next tap sends "0". Any other value is treated
		// as not joined, and the next tap sends "1".
		if(getOrSetCodeDto.getSeven_day().equals("1")){
			status = "0";
			join_seven_days_refund.setText("已加入7天退货保障");
			intent.putExtra("isopen", true);
			// The result is set with RESULT_OK after each reply, so when this screen closes the
			// caller gets the state from the latest load or toggle.
			SevenDaysRefundActivity.this.setResult(RESULT_OK , intent);
		}else{
			status = "1";
			join_seven_days_refund.setText("加入7天退货保障");
			intent.putExtra("isopen", false);
			SevenDaysRefundActivity.this.setResult(RESULT_OK , intent);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_seven_days_refund:
			// The same use case instance is rerun with the store id and status added. Its reply
			// goes through parseSetCodData again, flipping the label and status.
			getStoreSevenDayUseCase.setParamentes(store_id,status);
			ExecutorUtils.execute(getStoreSevenDayUseCase);
			Log.i("111", "status:"+status);
			break;
		case R.id.sure_btn:
			Intent intent = new Intent(SevenDaysRefundActivity.this,UploadDistributionActivity.class);
			// Both buttons open UploadDistributionActivity; only the "which" extra differs.
			intent.putExtra("which", "smallshoptrade");
			startActivity(intent);
			break;
		case R.id.sevevdaysrefund:
			Intent intent_sv = new Intent(SevenDaysRefundActivity.this,UploadDistributionActivity.class);
			intent_sv.putExtra("which", "svdaysrefunddetail");
			startActivity(intent_sv);
			break;
		default:
			break;
		}
	}
}
