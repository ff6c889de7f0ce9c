/*
 * Shows the user's withdrawal records ten at a time, filtered by the money_class intent extra.
 * onCreate injects views, attaches a scroll listener and sends the first request at offset 0. When
 * scrolling stops on the last row, LoadMoreData advances offset and reruns the same use case
 * object. Results come back through the UseCaseListener callbacks, which post to the UI thread:
 * onFinishUseCase appends the page to list, while a failed or cancelled load-more undoes the
 * offset step. isLoading prevents a second page request from starting while one is still running.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.sky.dorlalix.newusecase.GetWithDrawLogInfoUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 提现资金记录
 */
public class GetWithDrawLogInfoActivity extends Activity implements UseCaseListener {
	private ADTopBarView adTopBarView;
	@ViewInject(R.id.withdraw_loginfo_list)
	private ListView withdraw_loginfo_list;
	private String user_id;
	private GetWithDrawLogInfoUsecase getWithDrawLogInfoUsecase = new GetWithDrawLogInfoUsecase();
	/**
	 * Page size sent with every request and the amount offset moves per load-more; after two
	 * load-mores offset is 20, asking for rows 20 to 29.
	 */
	private int limit = 10;
	private int offset = 0;
	/**
	 * Read from the intent extra with default 0 and sent as a string in both the first and the
	 * load-more filters.
	 */
	private int money_class = 0;
	/**
	 * Accumulates every page received; it is handed to the adapter on first parse, and later pages
	 * are appended here before the adapter is notified.
	 */
	private List<WithDrawDto> list = new ArrayList<WithDrawDto>();
	private WithDrawAdapter withDrawAdapter;
	private Context context = this;
	// 滑动_结束时分别给该变量赋值
	private boolean isLastRow = false;
	// True while a load-more request is in flight; only touched on the UI thread.
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_finish_loginfo);
		ViewUtils.inject(this);
		initView();
		initUseCase();
	}

	/**
	 * Builds the first filter with offset 0, with every value turned into a string, then
	 * JSON-encodes it. requestId 0 is what routes the finish callback to parseWithDrawInfo.
	 */
	private void initUseCase() {
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		money_class = this.getIntent().getIntExtra("money_class", 0);
		MyCardfilter f = new MyCardfilter();
		f.setUser_id(user_id);
		f.setLimit(limit + "");
		f.setOffset(offset + "");
		f.setMoney_class(money_class + "");
		String filterStr = JSON.toJSONString(f);
		// The listener is registered only here; LoadMoreData reuses this use case object without
		// adding it again.
		getWithDrawLogInfoUsecase.addListener(this);
		getWithDrawLogInfoUsecase.setRequestId(0);
		getWithDrawLogInfoUsecase.setParamentes(filterStr);
		ExecutorUtils.execute(getWithDrawLogInfoUsecase);
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("提现资金记录");
		withdraw_loginfo_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging fires once when scrolling comes to rest at the bottom, not on every
				// onScroll frame.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (isLastRow) {
						// 加载更多功能的代码
						LoadMoreData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible 5, 5 visible, 10 total gives 5+5 == 10, so the last row
				// is on screen; the totalItemCount check keeps an empty list from counting as the
				// end.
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
	public void onFailedUseCase(RuntimeException exception, int requestId) {
		// Only a load-more is rolled back: offset 10 returns to 0 so the next scroll asks for the
		// same page again. A failed first request leaves isLoading false and offset at 0.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isLoading) {
					offset = offset - limit;
					isLoading = false;
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Cleared before parsing so that the next time the user reaches the bottom another
				// page may be requested.
				isLoading = false;
				switch (requestId) {
				case 0:
					parseWithDrawInfo();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isLoading) {
					offset = offset - limit;
					isLoading = false;
				}
			}
		});
	}

	/**
	 * Only a "200" status yields rows, each element of the data array becoming a WithDrawDto. An
	 * empty batch, a null wrapper or any other status shows the no-more-data toast instead. The
	 * adapter is created on the first result and reused after that.
	 */
	private void parseWithDrawInfo() {
		List<WithDrawDto> WithDrawDtoList = new ArrayList<WithDrawDto>();
		JsonObjectWrapper wrapper = getWithDrawLogInfoUsecase.getData();
		if (wrapper != null) {
			try {
				if (wrapper.getString("status").equals("200")) {
					String data = wrapper.getString("data");
					JSONArray array = JSONArray.parseArray(data);
					for (int i = 0; i < array.size(); i++) {
						WithDrawDto withDrawDto = JSONObject.parseObject(array.getString(i).toString(),
								WithDrawDto.class);
						WithDrawDtoList.add(withDrawDto);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		}
		if (WithDrawDtoList.size() > 0) {
			list.addAll(WithDrawDtoList);
		} else {
			ToastUtils.showToast(R.string.nomore_data);
		}
		if (withDrawAdapter == null) {
			withDrawAdapter = new WithDrawAdapter(context, list);
			withdraw_loginfo_list.setAdapter(withDrawAdapter);
		}
		withDrawAdapter.notifyDataSetChanged();
	}

	private void LoadMoreData() {
		// Reset so that another idle event needs a fresh onScroll to set the flag again.
		isLastRow = false;
		if (isLoading) {
			return;
		}
		isLoading = true;
		// Advanced before the request is sent; onFailedUseCase and onCanceledUseCase subtract it
		// again if the request does not finish.
		offset = offset + limit;
		MyCardfilter f = new MyCardfilter();
		f.setUser_id(user_id);
		f.setLimit(limit + "");
		f.setOffset(offset + "");
		f.setMoney_class(money_class + "");
		String filterStr = JSON.toJSONString(f);
		getWithDrawLogInfoUsecase.setParamentes(filterStr);
		ExecutorUtils.execute(getWithDrawLogInfoUsecase);
	}
}
