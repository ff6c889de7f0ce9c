/*
 * Shows a paged list of finished orders for the user id stored in preferences, with a price passed
 * in by the starting intent shown above it. The first page is requested from onCreate, and each
 * later page is requested when the list comes to rest on its last row. One use-case object carries
 * every request; its listener and request id 0 are set once in initUseCase. Results come back
 * through the listener callbacks, which switch to the UI thread before touching offset, the list
 * or the adapter.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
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
import com.torretra.dorlalix.ui.near.adapter.MyMoneyLogAdapter;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.sky.dorlalix.newusecase.GetMyFinishOrderInfoUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyFinishOrderActivity extends Activity implements UseCaseListener {
	@ViewInject(R.id.finish_order_list)
	private ListView finish_order_list;
	@ViewInject(R.id.price)
	private TextView price;
	private ADTopBarView adTopBarView;
	private Context context = this;

	/**
	 * Built once per screen and reused for every page, so the listener and request id set in
	 * initUseCase also apply to the calls from LoadMoreData.
	 */
	private GetMyFinishOrderInfoUsecase getMyFinishOrderInfoUsecase = new GetMyFinishOrderInfoUsecase();
	private List<MyIncomeOrderInfoDto> list_order = new ArrayList<MyIncomeOrderInfoDto>();
	private MyMoneyLogAdapter moneyLogAdapter;
	/**
	 * Page size and start index, both sent to the server as strings; offset moves 0, 10, 20 as
	 * pages are added, and goes back by limit when a further page fails.
	 */
	private int limit = 10;
	private int offset = 0;
	/**
	 * Set by onScroll while the adapter's last row is visible, and read when scrolling stops to
	 * decide whether to fetch the next page.
	 */
	private boolean isLastRow = false;
	private String user_id; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_finish_order);
		// Fills the @ViewInject fields from the layout; it must run before initView, which uses
		// price and finish_order_list.
		ViewUtils.inject(this);
		initView();
		initUseCase();
	}

	private void initUseCase() {
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		MyCardfilter myCardfilter = new MyCardfilter();
		myCardfilter.setUser_id(user_id);
		// Money class "0" is sent here and again in LoadMoreData, so every page of this list uses
		// the same class.
		myCardfilter.setMoney_class("0");
		myCardfilter.setLimit(String.valueOf(limit));
		myCardfilter.setOffset(String.valueOf(offset));
		// The filter is serialised with fastjson, and the use case receives it as its parameter
		// string.
		String filterStr = JSON.toJSONString(myCardfilter);
		this.getMyFinishOrderInfoUsecase.addListener(this);
		this.getMyFinishOrderInfoUsecase.setParamentes(filterStr);
		this.getMyFinishOrderInfoUsecase.setRequestId(0);
		// Hands the request to ExecutorUtils; the result arrives through onFinishUseCase or
		// onFailedUseCase.
		ExecutorUtils.execute(this.getMyFinishOrderInfoUsecase);
	}

	// 初始化组件
	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("已完成订单");
		// The starting intent must carry a "price" string extra that parses as a double, otherwise
		// parseDouble throws inside onCreate; IntervalUtil.getPrice2 formats the number for
		// display.
		price.setText(IntervalUtil.getPrice2((Double.parseDouble(getIntent().getStringExtra("price")))));
		
		this.finish_order_list.setOnScrollListener(new OnScrollListener() {
			/*
			 * 滑动改变时
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A load starts only when scrolling stops on the bottom row, so a fling past the
				// end fetches a single page once the list settles.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isLastRow) {
					LoadMoreData();
				}
			}

			/*
			 * 滑动时
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last visible row is the adapter's last row, e.g. first 5 + visible
				// 5 == total 10; the totalItemCount > 0 check stops an empty list from counting as
				// being at the end.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					isLastRow = true;
				} else {
					isLastRow = false;
				}
			}
		});
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException exception, final int requestId) {
		// A failed further page gives its rows back, so the next load asks for the same page again.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// After two extra pages an offset of 20 becomes 10, so the next load asks for 20
				// again; a failed first page leaves offset at 0, and no message is shown here.
				if (requestId == 0 && offset >= limit) {
					offset = offset - limit;
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only request id 0 is parsed, which is the id set on the one use case this screen
				// runs.
				if (requestId == 0) {
					parseFinishOrderData();
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Turns the response held by the use case into DTOs and appends them, so each successful page
	 * adds to the rows already shown instead of replacing them.
	 */
	private void parseFinishOrderData() {
		List<MyIncomeOrderInfoDto> monList = new ArrayList<MyIncomeOrderInfoDto>();
		JsonObjectWrapper wrapper = getMyFinishOrderInfoUsecase.getData();
		if (null != wrapper) {
			try {
				// Status is compared as the string "200"; any other status adds no rows and ends
				// in the no-more-data message.
				if (wrapper.getString("status").equals("200")) {
					String ret = wrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);
					for (int i = 0; i < array.size(); i++) {
						// Each array element is turned back into JSON text and bound to
						// MyIncomeOrderInfoDto by fastjson.
						MyIncomeOrderInfoDto mLogInfoDto = JSONObject.parseObject(array.get(i).toString(),
								MyIncomeOrderInfoDto.class);
						monList.add(mLogInfoDto);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// After a JSONException monList stays empty, so this parse-error message is
				// followed by the no-more-data message below.
				ToastUtils.showToast(R.string.data_prase_error);
			}
		}else{
			ToastUtils.showToast(R.string.data_prase_error);
		}
		// An empty page, including one from a missing wrapper or a failed parse, shows the
		// no-more-data message and leaves the list as it was.
		if (monList.size() > 0) {
			list_order.addAll(monList);
			MyApplication app = (MyApplication) getApplication();
			// The whole accumulated list_order is handed to the application object each time, not
			// just the new page.
			app.setMyIncomeOrderInfolist(list_order);
		} else {
			ToastUtils.showToast(R.string.nomore_data);
		}
		// The adapter is built once over list_order itself, so later pages reach the screen
		// through notifyDataSetChanged without a new adapter.
		if (null == moneyLogAdapter) {
			moneyLogAdapter = new MyMoneyLogAdapter(list_order, context);
			finish_order_list.setAdapter(moneyLogAdapter);
		}
		moneyLogAdapter.notifyDataSetChanged();
	}

	private void LoadMoreData() {
		// Cleared first so that a second idle event before the next onScroll does not fetch
		// another page.
		isLastRow = false;
		// Offset moves ahead before the request is sent, and onFailedUseCase undoes this step if
		// the request fails.
		offset = limit + offset;
		MyCardfilter myCardfilter = new MyCardfilter();
		myCardfilter.setUser_id(user_id);
		myCardfilter.setMoney_class("0");
		myCardfilter.setLimit(String.valueOf(limit));
		myCardfilter.setOffset(String.valueOf(offset));
		String filterStr = JSON.toJSONString(myCardfilter);
		// Only the parameters change here; the listener and request id from initUseCase are
		// reused.
		getMyFinishOrderInfoUsecase.setParamentes(filterStr);
		ExecutorUtils.execute(getMyFinishOrderInfoUsecase);
	}
}
