/*
 * Collects a bank card binding form, validates it when the finish button is tapped, and submits it
 * through ChangeMyCardUsecase. The bank name comes from a PickerView filled from the bankCard
 * string array and is copied into et_card_name on each selection; the picker panel opens from
 * select_card_rel and closes from complete_tv. Valid input is packed into a MyCardfilter with the
 * stored user_id, serialized to JSON and handed to ExecutorUtils. Request id 0 routes the finish
 * callback to parseBindData on the UI thread, which closes the screen with RESULT_OK on status
 * 200.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.framework.ui.widget.PickerView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyCardfilter;
import com.sky.dorlalix.newusecase.ChangeMyCardUsecase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class BindMyBankCardActivity extends Activity implements
		View.OnClickListener, UseCaseListener {

	private ADTopBarView adTopBarView;
	@ViewInject(R.id.picker_rel)
	private RelativeLayout picker_rel;
	private List<String> list = new ArrayList<String>();

	@ViewInject(R.id.select_card_rel)
	private RelativeLayout select_card_rel;
	@ViewInject(R.id.complete_tv)
	private TextView complete_tv;
	@ViewInject(R.id.finish_tv)
	private TextView finish_tv;
	@ViewInject(R.id.select_card_pv)
	private PickerView select_card_pv; // 选择银行卡名

	/**
	 * 真实姓名
	 */
	@ViewInject(R.id.et_real_name)
	private EditText et_real_name;
	/**
	 * 身份证号
	 */
	@ViewInject(R.id.et_id_number)
	private EditText et_id_number;
	/**
	 * 开户银行
	 */
	@ViewInject(R.id.et_card_name)
	private EditText et_card_name;
	/**
	 * 储蓄卡卡号
	 */
	@ViewInject(R.id.et_card_num)
	private EditText et_card_num;
	/**
	 * 再次输入储蓄卡号
	 */
	@ViewInject(R.id.et_card_num_again)
	private EditText et_card_num_again;

	private String user_id;// sp中的user_id
	private String id_num;// 身份证号
	private String real_name;// 真实姓名

	/**
	 * 修改银行卡信息请求类
	 */
	private ChangeMyCardUsecase changeMyCardUsecase = new ChangeMyCardUsecase();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mybankcard);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("绑定银行卡");

		// Read once per creation; it becomes the user_id of every submitted MyCardfilter.
		user_id = SharedPreferencesUtils
				.loadPreference(Constants.USER_ID);

		// These intent extras fill fields that vertify does not read, because vertify takes the
		// name and ID number from the edit texts into locals of the same names.
		real_name = getIntent().getStringExtra("real_name");
		id_num = getIntent().getStringExtra("id_num");

		setData();
		initClick();
		initUseCase();
	}

	/**
	 * 改变用户银行卡信息Usecase
	 */
	private void initUseCase() {
		changeMyCardUsecase.addListener(this);
		// Id 0 is the only value onFinishUseCase acts on; any other id is ignored there.
		changeMyCardUsecase.setRequestId(0);
	}

	private void initClick() {
		select_card_rel.setOnClickListener(this);
		complete_tv.setOnClickListener(this);
		finish_tv.setOnClickListener(this);
		select_card_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Writes the picked bank into et_card_name, which is what vertify sends as the
				// bank.
				et_card_name.setText(text);
			}
		});
	}

	private void setData() {
		String[] bank = getResources().getStringArray(R.array.bankCard);
		for (String _bank : bank) {
			list.add(_bank);
		}
		select_card_pv.setData(list);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_card_rel:
			picker_rel.setVisibility(View.VISIBLE);
			break;
		case R.id.complete_tv:
			picker_rel.setVisibility(View.GONE);
			break;
		case R.id.finish_tv:
			KeyboardUtils.hideInputMethod(this, v);
			vertify();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: each field for
	 * emptiness, then the two card numbers for equality, then the three patterns. The request is
	 * sent only when all of them pass, so a mismatch between the two card numbers is reported
	 * before a bad card format.
	 */
	private void vertify() {
		// A name must be all Chinese characters, or Latin words each followed by at most one
		// space; a name mixing the two scripts, or containing digits, fails.
		Pattern pattern_RealName = Pattern
				.compile("^([\\u4e00-\\u9fa5]+|([a-zA-Z]+\\s?)+)$");// 真实姓名正则
		// Accepts 15 digits, 18 digits, or 17 digits followed by a digit, X or x; a 16-digit value
		// fails.
		Pattern pattern_IdCard = Pattern
				.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$");// 身份证正则
		// Only 16 or 19 digits pass, so an 18-digit number is rejected. Inner spaces also fail,
		// because trim removes only leading and trailing ones.
		Pattern pattern_BankCard = Pattern.compile("^(\\d{16}|\\d{19})$");// 储蓄卡正则

		String card_name = et_card_name.getText().toString().trim();
		String card_num = et_card_num.getText().toString().trim();
		String card_num_again = et_card_num_again.getText().toString().trim();
		String real_name = et_real_name.getText().toString().trim();
		String id_num = et_id_number.getText().toString().trim();

		if (TextUtils.isEmpty(real_name)) {
			ToastUtils.showToast("请输入真实姓名");
			return;
		} else if (TextUtils.isEmpty(id_num)) {
			ToastUtils.showToast("请输入身份证号");
			return;
		} else if (TextUtils.isEmpty(card_name)) {
			ToastUtils.showToast("请选择开户银行");
			return;
		} else if (TextUtils.isEmpty(card_num)) {
			ToastUtils.showToast("请输入储蓄卡卡号");
			return;
		} else if (TextUtils.isEmpty(card_num_again)) {
			ToastUtils.showToast("请再次输入储蓄卡卡号");
			return;
		} else if (!card_num.equals(card_num_again)) {
			ToastUtils.showToast("两次输入储蓄卡卡号不一致，请核对后重新输入");
			return;
		} else {
			Matcher isMatchRealName = pattern_RealName.matcher(real_name);
			Matcher isMatchIdCard = pattern_IdCard.matcher(id_num);
			Matcher isMatchBankCard = pattern_BankCard.matcher(card_num);
			if (!isMatchRealName.matches()) {
				ToastUtils.showToast("真实姓名格式不正确");
				return;
			} else if (!isMatchIdCard.matches()) {
				ToastUtils.showToast("身份证号格式不正确");
				return;
			} else if (!isMatchBankCard.matches()) {
				ToastUtils.showToast("储蓄卡卡号格式不正确");
				return;
			} else {

				/**
				 * 提交银行卡信息
				 */
				MyCardfilter myCardfilter = new MyCardfilter();
				myCardfilter.setUser_id(user_id);
				myCardfilter.setReal_name(real_name);
				myCardfilter.setId_num(id_num);
				myCardfilter.setBank(card_name);
				myCardfilter.setCard_num(card_num);
				String filter_json = JSON.toJSONString(myCardfilter);
				changeMyCardUsecase.setParamentes(filter_json);
				// Hands the use case to ExecutorUtils; its outcome arrives later through the
				// listener callbacks, not as a return value.
				ExecutorUtils.execute(changeMyCardUsecase);

			}
		}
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

	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// The callback may come from the executor's thread, so parsing and toasts are posted to
		// the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {
				case 0:
					parseBindData();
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
	 * 绑定银行卡
	 */
	private void parseBindData() {
		// A missing status key throws JSONException and, like a null response object, shows the
		// parse error toast. Only status "200" sets RESULT_OK and finishes; any other status
		// leaves the form open for another try.
		JsonObjectWrapper jsonObject = changeMyCardUsecase.getJsonObject();
		if (jsonObject != null) {
			try {
				if (jsonObject.getString("status").equals("200")) {
					ToastUtils.showToast("绑定成功");
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtils.showToast("绑定失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		} else {
			ToastUtils.showToast(R.string.data_prase_error);
		}

	}

}
