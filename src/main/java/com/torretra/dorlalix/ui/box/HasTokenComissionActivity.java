/*
 * Shows the user's withdrawn-commission log as a list. onCreate sends a single request with limit
 * 10 and offset 0 through GetMyDbnLogInfoUsecase. onFinishUseCase moves to the UI thread and
 * parses the JSON reply into MyMoneyLogInfoDto rows appended to list. Neither offset nor limit is
 * changed after that, and there is no scroll listener, so only this one page is requested. The
 * failure and cancel callbacks do nothing, so in those cases the list stays unset and no message
 * appears.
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
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyCardfilter;
import com.torretra.dorlalix.ui.bean.MyMoneyLogInfoDto;
import com.torretra.dorlalix.ui.near.adapter.MyMoneyLogAdapter;
import com.sky.dorlalix.newusecase.GetMyDbnLogInfoUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 已提现佣金
 */
public class HasTokenComissionActivity extends Activity implements View.OnClickListener, UseCaseListener {
	private ADTopBarView adTopBarView;
	@ViewInject(R.id.money_logInfo_list)
	private ListView money_logInfo_list;
	private String user_id;
	/**
	 * Sent as strings in the only request made.
	 */
	private int limit = 10;
	private int offset = 0;
	private GetMyDbnLogInfoUsecase getMyDbnLogInfoUsecase = new GetMyDbnLogInfoUsecase();
	private MyMoneyLogAdapter moneyLogAdapter;
	private List<MyMoneyLogInfoDto> list = new ArrayList<MyMoneyLogInfoDto>();
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hastoken_cash);
		ViewUtils.inject(this);
		initView();
		initUseCase();

	}

	private void initUseCase() {
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		MyCardfilter f = new MyCardfilter();
		f.setUser_id(user_id);
		f.setLimit(limit + "");
		f.setOffset(offset + "");
		String filterStr = JSON.toJSONString(f);
		getMyDbnLogInfoUsecase.addListener(this);
		// requestId 0 routes the finish callback to parseMyMoneyLogInfo.
		getMyDbnLogInfoUsecase.setRequestId(0);
		getMyDbnLogInfoUsecase.setParamentes(filterStr);
		ExecutorUtils.execute(getMyDbnLogInfoUsecase);
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("已提现佣金");
	}

	@Override
	public void onClick(View v) {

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
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {
				case 0:
					parseMyMoneyLogInfo();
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
	 * A "200" status turns the data array into rows. Any other status shows the network-error
	 * toast. A null wrapper or a parse error from either org.json or fastjson shows the
	 * parse-error toast. In every case the adapter is still set up or notified afterwards.
	 */
	private void parseMyMoneyLogInfo() {
		List<MyMoneyLogInfoDto> monList = new ArrayList<MyMoneyLogInfoDto>();
		JsonObjectWrapper wrapper = getMyDbnLogInfoUsecase.getJsonObject();
		if (wrapper != null) {
			try {
				if (wrapper.getString("status").equals("200")) {
					String ret = wrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);
					// A null array adds nothing and shows no toast.
					for (int i = 0; array != null && i < array.size(); i++) {
						MyMoneyLogInfoDto mLogInfoDto = JSONObject.parseObject(array.get(i).toString(),
								MyMoneyLogInfoDto.class);
						monList.add(mLogInfoDto);
					}
					// Rows are appended only after every element has parsed, so one bad element
					// leaves list unchanged.
					list.addAll(monList);
				} else {
					ToastUtils.showToast(R.string.network_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		} else {
			ToastUtils.showToast(R.string.data_prase_error);
		}
		// Created on the first parse even when no rows arrived; later calls only notify it.
		if (moneyLogAdapter == null) {
			moneyLogAdapter = new MyMoneyLogAdapter(context, list);
			money_logInfo_list.setAdapter(moneyLogAdapter);
		}
		moneyLogAdapter.notifyDataSetChanged();
	}
}
