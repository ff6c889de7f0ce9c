/*
 * Displays an account income summary, a bank-card binding status and a withdrawal form, and routes
 * taps to the detail, card and history screens. Each onResume builds and runs the money-info use
 * case (request id 0). Its result is parsed into mAccountInfo and pushed into the views by
 * fillData. The withdraw use case (request id 1) runs only from the popup, once an amount is
 * entered and a card is marked bound; otherwise the binding screen is started for a result. Both
 * use cases report back through the shared UseCaseListener callbacks, which dispatch by request id
 * on the UI thread.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyAccountInfo;
import com.torretra.dorlalix.ui.bean.MyCardfilter;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.sky.dorlalix.newusecase.GetMyMoenyInfoUsecase;
import com.sky.dorlalix.newusecase.WithDrawMoneyUsecase;

import org.json.JSONException;

public class MyIncomeActivity extends Activity implements OnClickListener, UseCaseListener {
	private Context context = this;
	private ADTopBarView adTopBarView;
	private TextView untoken, hastoken;
	private RelativeLayout untoken_cash_rel, hastoken_cash_rel, mybank_card_rel;
	private TextView has_identify_tv, withdraw;
	private RelativeLayout income_water;
	private TextView iconWater_total;

	/**
	 * Stays null until the first response with status "200" and non-empty data is parsed, so
	 * handlers that read it must check for null first.
	 */
	private MyAccountInfo mAccountInfo;
	private String user_id;
	private GetMyMoenyInfoUsecase getMyMoenyInfoUsecase;
	private MyCardfilter myCardfilter;
	/**
	 * Created once with the activity and reused for every withdrawal; its parameters are replaced
	 * before each run.
	 */
	private WithDrawMoneyUsecase withDrawMoneyUsecase = new WithDrawMoneyUsecase();
	/**
	 * Becomes true when the server reports iden_status "1" or the binding screen returns
	 * RESULT_OK. It decides whether a withdrawal is sent or the binding screen is opened.
	 */
	private boolean isCardIdentify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
		initView();
	}

	/**
	 * Called from onResume, so the income data is fetched again each time the screen returns to
	 * the foreground, for example after the binding or detail screens close. The request body is
	 * the JSON of a MyCardfilter holding only the stored user id.
	 */
	private void initUseCase() {
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		myCardfilter = new MyCardfilter();
		myCardfilter.setUser_id(user_id);
		String filter_json = JSON.toJSONString(myCardfilter);
		getMyMoenyInfoUsecase = new GetMyMoenyInfoUsecase();
		getMyMoenyInfoUsecase.addListener(this);
		// Request ids must match the branches in onFinishUseCase, where 0 selects
		// parseMyIncomeData and 1 selects parseWithDrawData.
		getMyMoenyInfoUsecase.setRequestId(0);
		getMyMoenyInfoUsecase.setParamentes(filter_json);
		ExecutorUtils.execute(getMyMoenyInfoUsecase);

		// The withdraw use case is only configured here; showWithDrawinfo later executes it with
		// its own parameters.
		withDrawMoneyUsecase.addListener(this);
		withDrawMoneyUsecase.setRequestId(1);
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("店铺收入");
		untoken = (TextView) findViewById(R.id.untoken);
		hastoken = (TextView) findViewById(R.id.hastoken);
		untoken_cash_rel = (RelativeLayout) findViewById(R.id.untoken_cash_rel);
		hastoken_cash_rel = (RelativeLayout) findViewById(R.id.hastoken_cash_rel);
		mybank_card_rel = (RelativeLayout) findViewById(R.id.mybank_card_rel);
		has_identify_tv = (TextView) findViewById(R.id.has_identify_tv);
		withdraw = (TextView) findViewById(R.id.withdraw);
		income_water = (RelativeLayout) findViewById(R.id.income_water);
		iconWater_total = (TextView) findViewById(R.id.iconWater_total);
		initOnClick();
	}

	private void initOnClick() {
		untoken_cash_rel.setOnClickListener(this);
		hastoken_cash_rel.setOnClickListener(this);
		mybank_card_rel.setOnClickListener(this);
		withdraw.setOnClickListener(this);
		income_water.setOnClickListener(this);
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {

	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// The views are touched inside runOnUiThread, so the update happens on the UI thread
		// whichever thread delivers the callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (requestId == 0) {
					parseMyIncomeData();
				}
				if (requestId == 1) {
					parseWithDrawData();
				}
			}
		});

	}

	/**
	 * Reads the withdraw response. Status "200" shows a fixed confirmation and any other status
	 * shows the server's msg; in both cases the popup is closed. A missing wrapper or a
	 * JSONException shows the parse-error toast and leaves the popup open.
	 */
	private void parseWithDrawData() {
		JsonObjectWrapper wrapper = withDrawMoneyUsecase.getJsonObject();
		if (wrapper != null) {
			try {
				if (wrapper.getString("status").equals("200")) {
					ToastUtils.showToast("申请成功，请等待后台处理");
				} else {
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
	 * showWithDrawPop rebuilds these each time the withdraw button is pressed;
	 * WithDrawActionListener and showWithDrawinfo read them afterwards.
	 */
	private PopupWindow popWindow;
	private TextView enter_apply;
	private TextView enter_cancel;
	private EditText input_msg;

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Only a "200" status with non-empty data fills the views. Another status or empty data leaves
	 * the screen unchanged without a toast, while a null wrapper shows the parse-error toast.
	 */
	private void parseMyIncomeData() {
		JsonObjectWrapper objectWrapper = getMyMoenyInfoUsecase.getJsonObject();
		if (objectWrapper != null) {
			try {
				if (objectWrapper.getString("status").equals("200")) {
					String data = objectWrapper.getString("data");
					if (!TextUtils.isEmpty(data)) {
						mAccountInfo = JSONObject.parseObject(data, MyAccountInfo.class);
						fillData();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast(R.string.data_prase_error);
		}
	}

	private void fillData() {

		if (!TextUtils.isEmpty(mAccountInfo.getUntoken_cash())) {
			if (!mAccountInfo.getUntoken_cash().equals("0")) {
			}
		}

		// A token_cash of "0" is shown as a zero amount.
		if (!TextUtils.isEmpty(mAccountInfo.getToken_cash())) {
			hastoken.setText(IntervalUtil.getPrice2(Double.parseDouble(mAccountInfo.getToken_cash())));
		}

		// Only iden_status "1" counts as bound; an empty or any other value shows the unbound
		// label in translucent black.
		if (!TextUtils.isEmpty(mAccountInfo.getIden_status())) {
			if (mAccountInfo.getIden_status().equals("1")) {
				isCardIdentify = true;
				has_identify_tv.setVisibility(View.VISIBLE);
				has_identify_tv.setText("已绑定");
				has_identify_tv.setTextColor(Color.parseColor("#FF0000"));

			} else {
				has_identify_tv.setText("未绑定");
				has_identify_tv.setTextColor(Color.parseColor("#77000000"));
			}
		} else {
			has_identify_tv.setText("未绑定");
			has_identify_tv.setTextColor(Color.parseColor("#77000000"));
		}

		// All four amount strings must parse as numbers here. The first total sums untoken_cash,
		// feez_money and wait_money; the second also adds token_cash. For example, 10, 2.5, 1 and
		// 5 give 13.5 and 18.5.
		double feez_money = Double.parseDouble(mAccountInfo.getFeez_money());
		double wait_money = Double.parseDouble(mAccountInfo.getWait_money());
		double untoken_cash = Double.parseDouble(mAccountInfo.getUntoken_cash());
		double token_cash = Double.parseDouble(mAccountInfo.getToken_cash());
		untoken.setText(IntervalUtil.getPrice2(untoken_cash + feez_money + wait_money));
		iconWater_total.setText("¥" + IntervalUtil.getPrice2(untoken_cash + feez_money + wait_money + token_cash));

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case matches a view registered in initOnClick.
		switch (v.getId()) {
		case R.id.withdraw:
			showWithDrawPop(v);
			break;
		case R.id.untoken_cash_rel:
			// Before the income data has loaded, tapping this row does nothing.
			if (mAccountInfo == null) {
				break;
			}
			intent = new Intent(context, UnTokenCashActivity.class);
			intent.putExtra("feez_money", mAccountInfo.getFeez_money());
			intent.putExtra("wait_money", mAccountInfo.getWait_money());
			intent.putExtra("untoken", mAccountInfo.getUntoken_cash());
			startActivity(intent);
			break;
		case R.id.hastoken_cash_rel:
			intent = new Intent(context, GetWithDrawFinishLogInfoActivity.class);
			intent.putExtra("money_class", 0);
			startActivity(intent);
			break;
		case R.id.mybank_card_rel:
			startActivity(new Intent(context, MyBankCardActivity.class));
			break;
		case R.id.income_water:
			intent = new Intent(this, UnTokenCashAndIncomeWaterActivity.class);
			intent.putExtra("which", "token");
			intent.putExtra("token_cash", "0");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Inflates a full-screen focusable popup from the chat-room request layout and relabels it as
	 * an amount form. It also dims the activity window to half alpha until the popup is dismissed.
	 */
	private void showWithDrawPop(View v) {
		// 创建一个PopupWindow对象
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myPopWindow = layoutInflater.inflate(R.layout.enter_chatroom_request, null, true);
		popWindow = new PopupWindow(myPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView txt = (TextView) myPopWindow.findViewById(R.id.txt);
		enter_apply = (TextView) myPopWindow.findViewById(R.id.enter_apply);
		enter_cancel = (TextView) myPopWindow.findViewById(R.id.enter_cancel);
		input_msg = (EditText) myPopWindow.findViewById(R.id.input_msg);
		enter_apply.setOnClickListener(new WithDrawActionListener());
		enter_cancel.setOnClickListener(new WithDrawActionListener());
		txt.setText("提现金额");
		enter_apply.setText("确定");
		enter_cancel.setText("取消");
		input_msg.setHint("请输入提现金额");
		// decimal number input
		input_msg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		IntervalUtil.setPricePoint(input_msg);
		getWindow().setAttributes(lp);

		// PopupWindow needs a background drawable for outside taps and the back key to dismiss it
		// on older platform releases.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置允许在外点击消失
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Restores full window alpha on every dismissal path: cancel, outside tap, back key, or a
		// handled withdrawal response.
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
	 * One handler class serves both popup buttons, with a new instance per button, and dispatches
	 * on the view id.
	 */
	class WithDrawActionListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.enter_apply:
				showWithDrawinfo();
				break;
			case R.id.enter_cancel:
				popWindow.dismiss();
				break;
			}
		}
	}

	private void showWithDrawinfo() {
		// The trimmed text is sent as the money value unchanged, so any limits on its format come
		// only from the input type and IntervalUtil.setPricePoint.
		if (TextUtils.isEmpty(input_msg.getText().toString().trim())) {
			ToastUtils.showToast("请输入提现金资金");
		} else {
			// Without a bound card, the popup stays open and the binding screen is started with
			// request code 0, which onActivityResult checks.
			if (!isCardIdentify) {
				Intent intent = new Intent(context, BindMyBankCardActivity.class);
				startActivityForResult(intent, 0);
			} else {
				MyCardfilter myCardfilter = new MyCardfilter();
				myCardfilter.setUser_id(user_id);
				myCardfilter.setMoney(input_msg.getText().toString().trim());
				myCardfilter.setMoney_class("0");
				String filter_json = JSON.toJSONString(myCardfilter);
				withDrawMoneyUsecase.setParamentes(filter_json);
				ExecutorUtils.execute(withDrawMoneyUsecase);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the binding screen marks the card bound locally; onResume
		// then asks the server for the status again.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			isCardIdentify = true;
			has_identify_tv.setVisibility(View.VISIBLE);
			has_identify_tv.setText("已绑定");
			has_identify_tv.setTextColor(Color.parseColor("#FF0000"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the listeners and runs the income fetch on every resume, not just on creation.
		initUseCase();
	}

}
