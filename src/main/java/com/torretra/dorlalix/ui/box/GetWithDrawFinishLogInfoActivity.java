/*
 * Shows the logged-in user's finished withdrawal records. onCreate binds the views, sets up the
 * top bar, and then sends one request for the first page, filtered by money_class. When the use
 * case finishes, the reply is parsed on the UI thread into WithDrawDto objects, which are appended
 * to a shared list and shown through an adapter built on first use.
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
import com.torretra.dorlalix.ui.bean.WithDrawDto;
import com.torretra.dorlalix.ui.near.adapter.WithDrawAdapter;
import com.sky.dorlalix.newusecase.GetWithDrawFinishLogInfoUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetWithDrawFinishLogInfoActivity extends Activity implements
		UseCaseListener {
	/**
	 * Filled by ViewUtils.inject in onCreate; it is null before that call.
	 */
	@ViewInject(R.id.withdraw_loginfo_list)
	private ListView withdraw_loginfo_list;
	private ADTopBarView adTopBarView;
	private GetWithDrawFinishLogInfoUsecase getWithDrawFinishLogInfoUsecase = new GetWithDrawFinishLogInfoUsecase();
	private WithDrawAdapter withDrawAdapter;
	/**
	 * Page size and start, sent as text in the filter. offset stays 0 here, so the one request
	 * asks for the first ten rows.
	 */
	private int limit = 10;
	private int offset = 0;
	private int money_class = 0;
	private String user_id;
	/**
	 * The backing list handed to the adapter. New rows are appended to it and never replace it.
	 */
	private List<WithDrawDto> list = new ArrayList<WithDrawDto>();
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_finish_loginfo);
		// Injection runs after setContentView because it looks views up in the inflated layout.
		ViewUtils.inject(this);
		initView();
		initUseCase();
	}

	private void initUseCase() {
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		// money_class defaults to 0 when the intent has no such extra.
		money_class = getIntent().getIntExtra("money_class", 0);
		MyCardfilter myCardfilter = new MyCardfilter();
		myCardfilter.setUser_id(user_id);
		myCardfilter.setLimit(limit + "");
		myCardfilter.setOffset(offset + "");
		myCardfilter.setMoney_class(money_class + "");
		// The filter is sent as a fastjson string, with every number already turned into text.
		String obj = JSON.toJSONString(myCardfilter);
		getWithDrawFinishLogInfoUsecase.addListener(this);
		// Request id 0 is the value onFinishUseCase checks before parsing.
		getWithDrawFinishLogInfoUsecase.setRequestId(0);
		getWithDrawFinishLogInfoUsecase.setParamentes(obj);
		ExecutorUtils.execute(getWithDrawFinishLogInfoUsecase);
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("提现完成资金记录");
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
		// Parsing touches the list view and toasts, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (requestId == 0)
					parseWithDrawInfo();
			}
		});

	}

	@Override
	public void onCanceledUseCase() {

	}

	private void parseWithDrawInfo() {
		List<WithDrawDto> dto1 = new ArrayList<WithDrawDto>();
		JsonObjectWrapper wrapper = getWithDrawFinishLogInfoUsecase.getData();
		// A null wrapper or a non-200 status leaves dto1 empty, which ends in the no-more-data
		// toast.
		if (wrapper != null) {
			try {
				String status = wrapper.getString("status");
				if (status.equals("200")) {
					String data = wrapper.getString("data");
					JSONArray varrylist = JSONArray.parseArray(data);
					for (int i = 0; i < varrylist.size(); i++) {
						// Each array element is turned back into text and mapped onto WithDrawDto
						// by fastjson.
						WithDrawDto withDrawDto = JSONObject.parseObject(
								varrylist.getString(i).toString(),
								WithDrawDto.class);
						dto1.add(withDrawDto);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// After a parse error, the no-more-data toast also appears if nothing had been
				// read yet.
				ToastUtils.showToast(R.string.data_prase_error);
			}
		}
		if (dto1.size() > 0) {
			list.addAll(dto1);
		} else {
			ToastUtils.showToast(R.string.nomore_data);
		}
		// The adapter is built once over the list itself, so later appends only need
		// notifyDataSetChanged.
		if (withDrawAdapter == null) {
			withDrawAdapter = new WithDrawAdapter(context, list);
			withdraw_loginfo_list.setAdapter(withDrawAdapter);
		}
		withDrawAdapter.notifyDataSetChanged();
	}
}
