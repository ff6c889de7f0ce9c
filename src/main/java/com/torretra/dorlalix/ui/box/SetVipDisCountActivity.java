/*
 * Lets a store edit three VIP discount rates, held as decimal fractions such as 0.85 and edited as
 * whole percentages. On start it reads the store id from shared preferences and runs the get use
 * case. Completions of both use cases arrive in onFinishUseCase, which tells them apart by request
 * id and handles them on the UI thread. A loaded rate fills both an edit field and a label. Submit
 * checks the fields, sends new rates through the set use case, and on a "200" reply runs the get
 * use case again so the screen shows the saved values.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.sky.extra.bean.VipDis;
import com.sky.extra.usecase.GetVipDisUseCase;
import com.sky.extra.usecase.SetVipDisUseCase;

import java.text.DecimalFormat;

public class SetVipDisCountActivity extends Activity implements UseCaseListener,View.OnClickListener{
	private ADTopBarView adTopBarView;
	private GetVipDisUseCase getVipDisUseCase = new GetVipDisUseCase();
	private SetVipDisUseCase setVipDisUseCase = new SetVipDisUseCase();
	@ViewInject(R.id.et_copper) private EditText et_copper;
	@ViewInject(R.id.et_sliver) private EditText et_sliver;
	@ViewInject(R.id.et_gold) private EditText et_gold;
	@ViewInject(R.id.copper_tv) private TextView copper_tv;
	@ViewInject(R.id.sliver_tv) private TextView sliver_tv;
	@ViewInject(R.id.gold_tv) private TextView gold_tv;
	@ViewInject(R.id.submit_fb) private FancyButton submit_fb;
	/**
	 * Request ids given to the two use cases so onFinishUseCase can route each completion to its
	 * parser.
	 */
	private final int GETVIPID = 0;
	private final int SETVIPID = 1;
	private String store_id;
	private VipDis vipDis;
	/**
	 * Raw rate strings from the last load, such as "0.85"; vertify compares the edited fields
	 * against them to catch a submit that changes nothing.
	 */
	private String vip1_dis;
	private String vip2_dis;
	private String vip3_dis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setvipdis);
		// Injection must follow setContentView and come before initView, since initClick uses the
		// injected submit_fb.
		ViewUtils.inject(this);
		initView();
		initUseCase();
	}
	
	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText("VIP折扣");
		
		initClick();
	}

	private void initClick() {
		submit_fb.setOnClickListener(this);
	}

	private void initUseCase() {
		// The store id is read once here and reused for every get and set request.
		store_id = SharedPreferencesUtils.loadPreference("STORE_ID");
		
		getVipDisUseCase.addListener(this);
		getVipDisUseCase.setRequestId(GETVIPID);
		getVipDisUseCase.setParamentes(store_id);
		ExecutorUtils.execute(getVipDisUseCase);
		
		setVipDisUseCase.addListener(this);
		// Only the listener and id are set now; the rates are supplied in vertify just before each
		// run.
		setVipDisUseCase.setRequestId(SETVIPID);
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
		// Views are touched only inside runOnUiThread, so result handling works whichever thread
		// reports completion.
		runOnUiThread(new Runnable() {
			public void run() {
				if(requestId == GETVIPID){
					parseGetVipDisData();
				}
				if(requestId == SETVIPID){
					parseSetVipDisData();
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
		
	}
	
	private void parseSetVipDisData() {
		// Only a message of exactly "200" counts as success; any other text shows the failure
		// toast.
		if(setVipDisUseCase.getMessage().equals("200")){
			ToastUtils.showToast("修改成功！");
			// Reloading refreshes vip1_dis to vip3_dis, so submitting the same values again is
			// caught as unchanged.
			ExecutorUtils.execute(getVipDisUseCase);
		}else{
			ToastUtils.showToast("修改失败！");
		}
		
	}

	private void parseGetVipDisData() {
		String ret = getVipDisUseCase.getMessage();
		// A null or empty reply leaves the fields and stored rates as they were and only shows the
		// parse-error toast.
		if(!TextUtils.isEmpty(ret)){
			vipDis = JSONObject.parseObject(ret,VipDis.class);
			fillData();
		}else{
			ToastUtils.showToast(R.string.data_prase_error);
		}
	}

	/**
	 * Maps each rate to its field and label. Example: 0.85 gives field "85" and label "85折". 0.8
	 * gives "80", then every '0' is removed from the label, giving "8折". 0.05 takes the
	 * one-decimal branch, giving "0.5折". A rate of zero or below, or of 1 or more, shows "无"; the
	 * field then holds the rate times 100.
	 */
	private void fillData() {
		vip1_dis = vipDis.getVip1();
		vip2_dis = vipDis.getVip2();
		vip3_dis = vipDis.getVip3();
		
		// Each rate must be a numeric string for parseDouble.
		double vip1 = Double.parseDouble(vip1_dis);
		double vip2 = Double.parseDouble(vip2_dis);
		double vip3 = Double.parseDouble(vip3_dis);
		DecimalFormat df = new DecimalFormat("0.0");
		
		if(vip1 > 0){
			et_copper.setText(new StringBuilder(String.valueOf(Math.round(vip1*100))).toString());
			if(vip1 < 0.1){
				copper_tv.setText(String.format("当前折扣为:\t%s折",df.format(vip1*10)));
			}else if(vip1 >= 1){
				copper_tv.setText("当前折扣为:\t无");
			}else{
				copper_tv.setText(String.format("当前折扣为:\t%s折",Math.round(vip1*100)));
				String temple = copper_tv.getText().toString().trim();
				if(temple.contains("0")){
					copper_tv.setText(temple.replace("0", ""));
				}
			}
			
		}else{
			et_copper.setText(String.valueOf(Math.round(vip1*100)));
			copper_tv.setText("当前折扣为:\t无");
		}
		
		if(vip2 > 0){
			et_sliver.setText(new StringBuilder(String.valueOf(Math.round(vip2*100))).toString());
			// Unlike the VIP1 test, this one includes 0.1 itself, as does the VIP3 test below: 0.1
			// gives "1.0折" here, while VIP1 at 0.1 takes the whole-number branch, "10折" with zeros
			// stripped to "1折".
			if(vip2 <= 0.1){
				sliver_tv.setText(String.format("当前折扣为:\t%s折",df.format(vip2*10)));
			}else if(vip2 >= 1){
				sliver_tv.setText("当前折扣为:\t无");
			}else{
				sliver_tv.setText(String.format("当前折扣为:\t%s折",Math.round(vip2*100)));
				String temple = sliver_tv.getText().toString().trim();
				if(temple.contains("0")){
					sliver_tv.setText(temple.replace("0", ""));
				}
			}
			
		}else{
			et_sliver.setText(String.valueOf(Math.round(vip2*100)));
			sliver_tv.setText("当前折扣为:\t无");
		}
		
		
		if(vip3 > 0){
			et_gold.setText(new StringBuilder(String.valueOf(Math.round(vip3*100))).toString());
			if(vip3 <= 0.1){
				gold_tv.setText(String.format("当前折扣为:\t%s折",df.format(vip3*10)));
			}else if(vip3 >= 1){
				gold_tv.setText("当前折扣为:\t无");
			}else{
				gold_tv.setText(String.format("当前折扣为:\t%s折",Math.round(vip3*100)));
				String temple = gold_tv.getText().toString().trim();
				if(temple.contains("0")){
					gold_tv.setText(temple.replace("0", ""));
				}
			}
			
		}else{
			et_gold.setText(String.valueOf(Math.round(vip3*100)));
			gold_tv.setText("当前折扣为:\t无");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_fb:
			vertify();
			// The keyboard is hidden after vertify whether the submit was sent or rejected.
			KeyboardUtils.hideInputKey(SetVipDisCountActivity.this);
			break;
		default :
			break;
		}		
	}

	private void vertify() {
		String temple1 = et_copper.getText().toString();
		String temple2 = et_sliver.getText().toString();
		String temple3 = et_gold.getText().toString();
		
		// Checks run in field order and stop at the first failure, so one tap shows at most one
		// toast.
		if(TextUtils.isEmpty(temple1)){
			ToastUtils.showToast("请输入VIP1折扣");
		}else if(TextUtils.isEmpty(temple2)){
			ToastUtils.showToast("请输入VIP2折扣");
		}else if(TextUtils.isEmpty(temple3)){
			ToastUtils.showToast("请输入VIP3折扣");
		}else if(vip1_dis != null && ((Integer.parseInt(temple1))/100.0 == Double.parseDouble(vip1_dis)) 
				&& ((Integer.parseInt(temple2))/100.0 == Double.parseDouble(vip2_dis)) 
				&& ((Integer.parseInt(temple3))/100.0 == Double.parseDouble(vip3_dis))){
			ToastUtils.showToast("你尚未修改任何数值");
		}else{
			// A field of 85 becomes "0.85", 80 becomes "0.8" and 100 becomes "1.0", the fractional
			// form fillData reads back.
			String vip1_ds = new StringBuilder(String.valueOf((Integer.parseInt(temple1))/100.0)).toString();
			String vip2_ds = new StringBuilder(String.valueOf((Integer.parseInt(temple2))/100.0)).toString();
			String vip3_ds = new StringBuilder(String.valueOf((Integer.parseInt(temple3))/100.0)).toString();
			
			setVipDisUseCase.setParamentes(store_id,vip1_ds,vip2_ds,vip3_ds);
			ExecutorUtils.execute(setVipDisUseCase);
		}
		
	}
	

}
