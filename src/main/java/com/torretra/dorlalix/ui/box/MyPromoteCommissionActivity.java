/*
 * Shows the user's promotion commission summary and lets them request a withdrawal from a popup.
 * Each onResume runs initUseCase, which sends the stored user id through the summary use case
 * (request id 0). onFinishUseCase moves to the UI thread and sends the summary result to
 * parsePromissionData and the withdrawal result (request id 1) to parseWithDrawData. The summary
 * sets isCardIdentify, and the popup's confirm button reads it. If no card is bound, confirm opens
 * the bind screen, whose OK result sets the flag. If a card is bound, it sends the amount. The
 * other rows open detail screens.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyCardfilter;
import com.torretra.dorlalix.ui.bean.ProComDto;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.sky.dorlalix.newusecase.GetMyDbnStartUsecase;
import com.sky.dorlalix.newusecase.WithDrawMoneyUsecase;

import org.json.JSONException;

/**
 * 推广佣金主页
 */
public class MyPromoteCommissionActivity extends Activity implements
		View.OnClickListener, UseCaseListener {
	/**
	 * Built in initView from this activity; only its back button and title are switched on here.
	 */
	private ADTopBarView adTopBarView;
	/**
	 * Read in initView during onCreate, so it is already set when onResume calls initUseCase.
	 */
	private String user_id;
	
	@ViewInject(R.id.my_money_logInfo_rel)
	private RelativeLayout my_money_logInfo_rel;
	
	@ViewInject(R.id.token_rel)
	private RelativeLayout token_rel;
	
	@ViewInject(R.id.myshop_income)
	private RelativeLayout myshop_income;                   //银行卡绑定
	
	@ViewInject(R.id.wait_price_rel)
	private RelativeLayout wait_price_rel;

	@ViewInject(R.id.total)
	private TextView total;									//佣金总金额

	@ViewInject(R.id.totalPro_Rel)
	private RelativeLayout totalPro_Rel;					//总推广金额
	
	@ViewInject(R.id.frzPro_Rel)
	private RelativeLayout frzPro_Rel;
	
	/**
	 * fillData fills this view from getToken_price, not getUntoken_price.
	 */
	@ViewInject(R.id.untoken_price)
	private TextView untoken_price;

	@ViewInject(R.id.wait_price)
	private TextView wait_price;

	/**
	 * fillData fills this view from getUntoken_price.
	 */
	@ViewInject(R.id.token_price)
	private TextView token_price;
	
	@ViewInject(R.id.account_name)
	private TextView account_name;							//昵称
	
	@ViewInject(R.id.card_identify_tv)
	private TextView card_identify_tv;						//账户绑定字段
	
	@ViewInject(R.id.withdraw_pro)
	private TextView withdraw_pro;
	
	/**
	 * Given request id 0 in initUseCase, so its result is routed to parsePromissionData.
	 */
	private GetMyDbnStartUsecase getMyDbnStartUsecase = new GetMyDbnStartUsecase();
	/**
	 * Null until a summary response with status "200" arrives; fillData reads it.
	 */
	private ProComDto proComDto;
	/**
	 * Set true by an iden_status of "1" or by a RESULT_OK from the bind screen, and never set back
	 * to false in this class. showWithDrawinfo uses it to choose between sending the request and
	 * opening the bind screen.
	 */
	private boolean isCardIdentify = false;
	/**
	 * Given request id 1 in initUseCase; its parameters are set again for each request in
	 * showWithDrawinfo.
	 */
	private WithDrawMoneyUsecase withDrawMoneyUsecase = new WithDrawMoneyUsecase();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_promote_commission);
		// The injection looks views up in the content set just above, so it must follow
		// setContentView.
		ViewUtils.inject(this);
		initView();
		
	}

	private void initView() {
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		adTopBarView = new ADTopBarView(this);		
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("推广佣金");
		initClick();
	}

	private void initClick() {
		my_money_logInfo_rel.setOnClickListener(this);
		token_rel.setOnClickListener(this);
		myshop_income.setOnClickListener(this);
		wait_price_rel.setOnClickListener(this);
		totalPro_Rel.setOnClickListener(this);
		frzPro_Rel.setOnClickListener(this);
		withdraw_pro.setOnClickListener(this);
		
	}

	/**
	 * Runs on every resume, so the summary reloads whenever the screen returns, for example after
	 * the bind screen closes. The withdrawal use case is only set up here; it runs when the user
	 * confirms.
	 */
	private void initUseCase() {
		myCardfilter = new MyCardfilter();
		myCardfilter.setUser_id(user_id);
		// For the summary request the filter carries only the user id.
		String filter_json = JSON.toJSONString(myCardfilter);
		getMyDbnStartUsecase.setRequestId(0);
		getMyDbnStartUsecase.addListener(this);
		getMyDbnStartUsecase.setParamentes(filter_json);
		ExecutorUtils.execute(getMyDbnStartUsecase);
		
		withDrawMoneyUsecase.addListener(this);
		withDrawMoneyUsecase.setRequestId(1);
	}
	@Override
	public void onStartUseCase() {
		
	}

	@Override
	public void onUpdateUseCase() {
		
	}

	@Override
	public void onFailedUseCase(RuntimeException e, int requestId) {
		
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Both parse methods change views and show toasts, so they run on the UI thread. The
		// captured requestId tells apart the two use cases that share this listener.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(requestId == 0){
					parsePromissionData();
				} 
				if(requestId == 1){
					parseWithDrawData();
				}
				
			}
		});
	}
	
	/**
	 * A "200" status shows the success toast; any other status shows the server's msg. The popup
	 * is closed in both cases but stays open after a parse error or a null reply, so the user can
	 * try again.
	 */
	private void parseWithDrawData() {
		JsonObjectWrapper wrapper = withDrawMoneyUsecase.getJsonObject();
		if (wrapper != null) {
			try {
				if (wrapper.getString("status").equals("200")) {
					ToastUtils.showToast("申请成功，请等待后台处理");
				} else{
					ToastUtils.showToast(wrapper.getString("msg"));
				}
				popWindow.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		} else {
			ToastUtils.showToast(R.string.data_prase_error);
		}
	}

	/**
	 * 推广佣金数据
	 */
	private void parsePromissionData() {
		// Only status "200" fills the views; any other status is silent and leaves the previous
		// text in place.
		JsonObjectWrapper jsonObjectWrapper = getMyDbnStartUsecase.getJsonObject();
		if (jsonObjectWrapper!= null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					String data = jsonObjectWrapper.getString("data");
					// The data field is a JSON string, which fastjson maps onto ProComDto.
					proComDto = JSONObject.parseObject(data, ProComDto.class);
					fillData();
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
	 * Each amount is written only when it is non-empty and greater than zero, so a missing or zero
	 * value keeps the layout's text. For example, wait_price "0.00" parses to 0 and is skipped,
	 * while "12.5" is shown as "12.5".
	 */
	private void fillData() {
		
		if(!TextUtils.isEmpty(proComDto.getUser_name())){
			account_name.setText(proComDto.getUser_name());
		}
		if(!TextUtils.isEmpty(proComDto.getTotal())){
			double total_double = Double.parseDouble(proComDto.getTotal());
			// The total is shown as the raw string, with no zero check, unlike the amounts below.
			total.setText(proComDto.getTotal());
		}
		
		if(!TextUtils.isEmpty(proComDto.getToken_price())){
			if(Double.parseDouble(proComDto.getToken_price())>0){
				untoken_price.setText(proComDto.getToken_price());
			}
		}
		if(!TextUtils.isEmpty(proComDto.getWait_price())){
			if(Double.parseDouble(proComDto.getWait_price())>0){
				wait_price.setText(proComDto.getWait_price());
			}
		}
		if(!TextUtils.isEmpty(proComDto.getUntoken_price())){
			if(Double.parseDouble(proComDto.getUntoken_price())>0){
				token_price.setText(proComDto.getUntoken_price());
			}
		}
		
		// Only "1" counts as bound. An empty or any other status shows the unbound label in
		// 0x77-alpha black.
		if(!TextUtils.isEmpty(proComDto.getIden_status()) && proComDto.getIden_status().equals("1")){
			isCardIdentify = true;
			card_identify_tv.setVisibility(View.VISIBLE);
			card_identify_tv.setText("已绑定");
			card_identify_tv.setTextColor(Color.parseColor("#FF0000"));
		}else{
			card_identify_tv.setVisibility(View.VISIBLE);
			card_identify_tv.setText("未绑定");
			card_identify_tv.setTextColor(Color.parseColor("#77000000"));
		}
	}

	@Override
	public void onCanceledUseCase() {
		
	}
	
	
	@Override
	public void onClick(View v) {
		// The withdraw button opens the popup; each other row starts its own screen.
		switch (v.getId()) {
		case R.id.withdraw_pro:
			showWithDrawPop(v);
			break;
		case R.id.totalPro_Rel:
			startActivity(new Intent(MyPromoteCommissionActivity.this, MyTotalProActivity.class));
			break;
		case R.id.token_rel:
			startActivity(new Intent(MyPromoteCommissionActivity.this, MyFinishProOrderInfoActivity.class));
			break;
		case R.id.wait_price_rel:
			startActivity(new Intent(MyPromoteCommissionActivity.this, MyProOrderInfoActivity.class));
			break;
		case R.id.frzPro_Rel:
			startActivity(new Intent(MyPromoteCommissionActivity.this, MyFrzProActivity.class));
			break;
		case R.id.my_money_logInfo_rel:
			startActivity(new Intent(MyPromoteCommissionActivity.this, MyFinishProLogInfoActivity.class));
			break;
		case R.id.myshop_income:
			startActivity(new Intent(MyPromoteCommissionActivity.this, MyBankCardActivity.class));
			break;
		default:
			break;
		}

	}
	
	/**
	 * The popup fields are replaced each time showWithDrawPop runs. myCardfilter is used only by
	 * initUseCase.
	 */
	private MyCardfilter myCardfilter;
	private TextView enter_apply;
	private TextView enter_cancel;
	private EditText input_msg;
	private PopupWindow popWindow;
	/**
	 * Builds a new popup on each call and dims the window to alpha 0.5; the dismiss listener
	 * restores 1. A focusable popup lets the EditText take the keyboard. A background drawable
	 * together with setOutsideTouchable lets a touch outside close it.
	 */
	private void showWithDrawPop(View v){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View myPopWindow = inflater.inflate(R.layout.enter_chatroom_request, null, false);
		TextView txt = (TextView)myPopWindow.findViewById(R.id.txt);
		enter_apply = (TextView)myPopWindow.findViewById(R.id.enter_apply);
		enter_cancel = (TextView)myPopWindow.findViewById(R.id.enter_cancel);
		input_msg = (EditText)myPopWindow.findViewById(R.id.input_msg);
		enter_apply.setOnClickListener(new WithDrawActionListener());
		enter_cancel.setOnClickListener(new WithDrawActionListener());
		txt.setText("提现佣金");
		enter_apply.setText("确定");
		enter_cancel.setText("取消");
		input_msg.setHint("请输入提现佣金");
		IntervalUtil.setPricePoint(input_msg);
		// Limits input to numbers with a decimal point.
		input_msg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		popWindow = new PopupWindow(myPopWindow, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT,true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
		lp.alpha = 0.5f;  
		getWindow().setAttributes(lp);    
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
		    @Override  
		    public void onDismiss() {
		    	WindowManager.LayoutParams lp = getWindow().getAttributes();  
				lp.alpha = 1f;  
				getWindow().setAttributes(lp);    
		    }  
		});
		
	}
	
	/**
	 * Confirm does not close the popup; parseWithDrawData does that once the withdrawal reply
	 * arrives.
	 */
	class WithDrawActionListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.enter_apply:
				showWithDrawinfo();
				break;
			case R.id.enter_cancel:
				popWindow.dismiss();
			default:
				break;
			}
		}
		
	}

	/**
	 * Empty or all-space input only shows a toast. Otherwise the trimmed text is sent as the
	 * amount with money_class "1", or the bind screen opens if no card is bound.
	 */
	private void showWithDrawinfo() {
		//申请提现
		if(TextUtils.isEmpty(input_msg.getText().toString().trim())){
			ToastUtils.showToast("请输入提现佣金");
		}else{
			//未绑定银行卡
			if(!isCardIdentify){
				Intent intent = new Intent(MyPromoteCommissionActivity.this, BindMyBankCardActivity.class);
				// Request code 0 is matched in onActivityResult.
				startActivityForResult(intent, 0);
			}else{
				//已绑定银行卡
				MyCardfilter myCardfilter = new MyCardfilter();
				myCardfilter.setUser_id(user_id);
				myCardfilter.setMoney(input_msg.getText().toString().trim());
				myCardfilter.setMoney_class("1");
				String filter_json = JSON.toJSONString(myCardfilter);
				withDrawMoneyUsecase.setParamentes(filter_json);
				ExecutorUtils.execute(withDrawMoneyUsecase);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Marks the card as bound right away without a server round trip. The user must press
		// confirm again to send the request.
		if(resultCode == RESULT_OK && requestCode == 0){
			isCardIdentify = true;
			card_identify_tv.setVisibility(View.VISIBLE);
			card_identify_tv.setText("已绑定");
			card_identify_tv.setTextColor(Color.parseColor("#FF0000"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so after binding, the summary is also reloaded
		// from the server.
		initUseCase();
	}
	
	
}
