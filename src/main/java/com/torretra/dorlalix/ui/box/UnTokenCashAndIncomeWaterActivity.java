/*
 * Shows one of two paged lists for the stored user, chosen by the "which" intent extra: with
 * "untoke" it loads orders still in trade through the request with id 1, and otherwise the income
 * log through the request with id 0. onCreate binds the views, reads the mode and the header
 * amount, then starts the first page request. Results come back through the listener callbacks.
 * onFinishUseCase moves to the UI thread and uses the request id to pick a parser, which appends
 * the page to its list and refreshes one shared adapter. Stopping a scroll at the bottom asks for
 * the next page by moving offset, and a failed request moves it back.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyCardfilter;
import com.torretra.dorlalix.ui.bean.MyIncomeOrderInfoDto;
import com.torretra.dorlalix.ui.bean.MyMoneyLogInfoDto;
import com.torretra.dorlalix.ui.near.adapter.MyMoneyLogAdapter;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.sky.dorlalix.newusecase.GetMyIncomeOrderInfoUsecase;
import com.sky.dorlalix.newusecase.GetMyMoneyLogInfoUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UnTokenCashAndIncomeWaterActivity extends Activity implements
		View.OnClickListener, UseCaseListener {
	@ViewInject(R.id.hastoken)
	private TextView hastoken;
	@ViewInject(R.id.top_rel)
	private RelativeLayout top_rel;
	private ADTopBarView adTopBarView;
	@ViewInject(R.id.money_logInfo_list)
	private ListView money_logInfo_list;
	private MyMoneyLogAdapter moneyLogAdapter;
	/**
	 * Page size sent with every request, and the step by which offset moves.
	 */
	private int limit = 10;
	/**
	 * Index of the first row of the page last requested; it is changed only on the UI thread, by
	 * LoadMoreData and by the failure rollback.
	 */
	private int offset = 0;
	private GetMyMoneyLogInfoUsecase getMyMoneyLogInfoUsecase = new GetMyMoneyLogInfoUsecase();
	private GetMyIncomeOrderInfoUsecase getMyImcomeOrderInfoUsecase = new GetMyIncomeOrderInfoUsecase();
	/**
	 * Income-log rows gathered across pages; this becomes the adapter's backing list in the
	 * non-"untoke" mode.
	 */
	private List<MyMoneyLogInfoDto> list = new ArrayList<MyMoneyLogInfoDto>();
	/**
	 * Pending-order rows gathered across pages for the "untoke" mode; they are also handed to the
	 * application object after each non-empty page.
	 */
	private List<MyIncomeOrderInfoDto> list_order = new ArrayList<MyIncomeOrderInfoDto>();
	private Context context = UnTokenCashAndIncomeWaterActivity.this;
	private String user_id;
	/**
	 * Set by onScroll when the last row is on screen, and checked when scrolling stops, so only a
	 * stop at the bottom loads more.
	 */
	private boolean isLastRow = false;
	/**
	 * Mode from the intent extra, compared with "untoke" in initView, initUseCase and
	 * LoadMoreData, so it must be non-null before any of them runs.
	 */
	private String which;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hastoken_cash);
		// Injection must run before initView, which writes to hastoken and top_rel; initView must
		// run before initUseCase because it sets which.
		ViewUtils.inject(this);
		initView();
		initUseCase();

	}

	private void initUseCase() {
		// The user id is read once here and reused for every later page.
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		MyCardfilter myCardfilter = new MyCardfilter();
		myCardfilter.setUser_id(user_id);
		// The first income-log request asks for "limit" (10) rows at offset 0, like later pages.
		myCardfilter.setLimit(limit + "");
		myCardfilter.setOffset(offset + "");
		String filterStr = JSON.toJSONString(myCardfilter);
		getMyMoneyLogInfoUsecase.addListener(this);
		// Request ids 0 and 1 are what onFinishUseCase switches on to choose the parser.
		getMyMoneyLogInfoUsecase.setRequestId(0);
		getMyMoneyLogInfoUsecase.setParamentes(filterStr);

		getMyImcomeOrderInfoUsecase.addListener(this);
		getMyImcomeOrderInfoUsecase.setRequestId(1);
		// Both use cases get this activity as listener, but only the one matching the mode is run.
		// The order query is a hand-built JSON string such as
		// {"user_id":"…","limit":"10","offset":"0","money_class":"0"}, with money_class fixed at
		// 0.
		if (which.equals("untoke")) {
			String filterS = String
					.format("{\"user_id\":\"%1$s\",\"limit\":\"%2$s\",\"offset\":\"%3$s\",\"money_class\":\"%4$s\"}",
							user_id, limit, offset, 0);
			getMyImcomeOrderInfoUsecase.setParamentes(filterS);
			ExecutorUtils.execute(getMyImcomeOrderInfoUsecase);

		} else {

			ExecutorUtils.execute(getMyMoneyLogInfoUsecase);
		}

	}

	private void initView() {
		which = getIntent().getStringExtra("which");
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		if (which.equals("untoke")) {
			adTopBarView.top_title.setText("交易中订单");

			// The header amount comes from the "wait_money" extra, which must parse as a double or
			// Double.parseDouble throws NumberFormatException.
			hastoken.setText(IntervalUtil.getPrice2(Double
					.parseDouble(getIntent().getStringExtra("wait_money"))));

		} else {
			// The income mode hides top_rel and reads its amount from "token_cash" instead.
			top_rel.setVisibility(View.GONE);
			adTopBarView.top_title.setText("收入流水");

			hastoken.setText(IntervalUtil.getPrice2(Double
					.parseDouble(getIntent().getStringExtra("token_cash"))));
		}
		initScollListener();

	}

	private void initScollListener() {
		money_logInfo_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isLastRow == true) {

					LoadMoreData();

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// With 25 rows and rows 18 to 24 visible, 18 + 7 == 25, so the last row counts as
				// reached; an empty list never does.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {

					isLastRow = true;

				} else {

					isLastRow = false;

				}

			}
		});

	}

	private void LoadMoreData() {
		// Clearing the flag stops a second idle event from asking for the next page again before
		// onScroll runs.
		isLastRow = false;
		// The offset advances before the request and is rolled back only if the request fails,
		// not when a page comes back empty: 0, then 10, then 20.
		offset = limit + offset;
		if (which.equals("untoke")) {

			String filterS = String
					.format("{\"user_id\":\"%1$s\",\"limit\":\"%2$s\",\"offset\":\"%3$s\",\"money_class\":\"%4$s\"}",
							user_id, limit, offset, 0);
			getMyImcomeOrderInfoUsecase.setParamentes(filterS);
			ExecutorUtils.execute(getMyImcomeOrderInfoUsecase);

		} else {

			MyCardfilter myCardfilter = new MyCardfilter();
			myCardfilter.setUser_id(user_id);
			myCardfilter.setLimit(limit + "");
			myCardfilter.setOffset(offset + "");
			String filterStr = JSON.toJSONString(myCardfilter);
			getMyMoneyLogInfoUsecase.setParamentes(filterStr);
			ExecutorUtils.execute(getMyMoneyLogInfoUsecase);
		}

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
	public void onFailedUseCase(RuntimeException runtime, int requestId) {
		// Rollback runs on the UI thread, the same thread that advances offset. The guard keeps
		// offset from dropping below 0 when the first page fails: 20 goes back to 10, but 0 stays
		// 0.
		runOnUiThread(new Runnable() {
			public void run() {
				if (offset >= limit) {
					offset = offset - limit;
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Result handling is posted to the UI thread because the parsers touch the list view and
		// show toasts.
		runOnUiThread(new Runnable() {
			public void run() {
				switch (requestId) {
				case 0:
					parseMyMoneyLogInfo();
					break;
				case 1:
					parseMyImcomeOrderInfo();
					break;
				}

			}
		});

	}

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Keeps rows only on status "200", parsing each element of "data" as MyIncomeOrderInfoDto. A
	 * parse error or a null wrapper shows a toast and leaves the page empty, and any empty page,
	 * including one with a non-200 status, ends with the no-more-data toast.
	 */
	private void parseMyImcomeOrderInfo() {

		List<MyIncomeOrderInfoDto> monList = new ArrayList<MyIncomeOrderInfoDto>();
		JsonObjectWrapper wrapper = getMyImcomeOrderInfoUsecase.getData();
		if (wrapper != null) {
			try {
				if ((wrapper.getString("status")).equals("200")) {
					String ret = wrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);
					for (int i = 0; i < array.size(); i++) {
						MyIncomeOrderInfoDto mLogInfoDto = JSONObject
								.parseObject(array.get(i).toString(),
										MyIncomeOrderInfoDto.class);
						monList.add(mLogInfoDto);
					}
				}

			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		} else {
			ToastUtils.showToast(R.string.data_prase_error);
		}

		if (monList.size() > 0) {
			list_order.addAll(monList);
			MyApplication app = (MyApplication) getApplication();
			app.setMyIncomeOrderInfolist(list_order);
		} else {

			ToastUtils.showToast(R.string.nomore_data);
		}

		// The adapter is built on the first response and then kept, so later pages only append to
		// list_order and notify it.
		if (moneyLogAdapter == null) {
			moneyLogAdapter = new MyMoneyLogAdapter(list_order, context);
			money_logInfo_list.setAdapter(moneyLogAdapter);
		}

		moneyLogAdapter.notifyDataSetChanged();

	}

	/**
	 * Same flow as parseMyImcomeOrderInfo but for income-log rows, except that a non-200 status
	 * also shows the network error toast and the rows are not passed to the application object.
	 */
	private void parseMyMoneyLogInfo() {
		List<MyMoneyLogInfoDto> monList = new ArrayList<MyMoneyLogInfoDto>();
		JsonObjectWrapper wrapper = getMyMoneyLogInfoUsecase.getData();
		if (wrapper != null) {
			try {
				if ((wrapper.getString("status")).equals("200")) {
					String ret = wrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);

					for (int i = 0; i < array.size(); i++) {
						MyMoneyLogInfoDto mLogInfoDto = JSONObject.parseObject(
								array.get(i).toString(),
								MyMoneyLogInfoDto.class);

						monList.add(mLogInfoDto);
					}
				} else {
					ToastUtils.showToast(R.string.network_error);
				}

			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		} else {
			ToastUtils.showToast(R.string.data_prase_error);
		}

		if (monList.size() > 0)
			list.addAll(monList);
		else
			ToastUtils.showToast(R.string.nomore_data);

		// This constructor takes the context first and binds list, the income-log collection.
		if (moneyLogAdapter == null) {
			moneyLogAdapter = new MyMoneyLogAdapter(context, list);
			money_logInfo_list.setAdapter(moneyLogAdapter);
		}

		moneyLogAdapter.notifyDataSetChanged();

	}

}
