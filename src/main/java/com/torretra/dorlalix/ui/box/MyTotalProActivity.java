/*
 * Lists the current user's commission log entries page by page. initUseCase builds a filter of
 * user id, limit and offset, serialises it to JSON and hands it to a use case run through
 * ExecutorUtils. The same use case object, with this activity as its only listener, is reused for
 * every later page. When a request finishes, the result is parsed on the UI thread and appended to
 * list_order, which backs a single TotalProAdapter. Scrolling to the last row and letting the list
 * come to rest triggers the next page.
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
import com.torretra.dorlalix.ui.near.adapter.TotalProAdapter;
import com.sky.dorlalix.newusecase.GetMyDbnLogInfoUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @description:我的总佣金
 * 
 */
public class MyTotalProActivity extends Activity implements UseCaseListener {
	@ViewInject(R.id.pro_lv)
	private ListView pro_lv;
	private GetMyDbnLogInfoUsecase getMyDbnLogInfoUsecase = new GetMyDbnLogInfoUsecase();
	private List<MyMoneyLogInfoDto> list_order;
	private MyCardfilter myCardfilter;
	private String user_id;

	/** 加载更多 ***/
	private int limit = 10;
	/**
	 * Offset of the next page to request: 0 for the first request, then 10, 20 and so on, as limit
	 * is added per load.
	 */
	private int offset = 0;
	/**
	 * Set by onScroll while the last item is visible, and cleared as soon as a load starts.
	 */
	private boolean isLastRow = false;// 是否到达最后一行
	private ADTopBarView adTopBarView;
	// 适配器
	private TotalProAdapter comProAdapter;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypro_total);
		ViewUtils.inject(this);
		context = this;
		list_order = new ArrayList<MyMoneyLogInfoDto>();
		// initUseCase runs before initView and already uses pro_lv, so ViewUtils.inject must come
		// first to fill that field.
		initUseCase();
		initView();
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("总佣金");

	}

	private void initUseCase() {
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		myCardfilter = new MyCardfilter();
		myCardfilter.setUser_id(user_id);
		myCardfilter.setLimit(limit + "");
		myCardfilter.setOffset(offset + "");
		String filter_json = JSON.toJSONString(myCardfilter);
		getMyDbnLogInfoUsecase.addListener(this);
		getMyDbnLogInfoUsecase.setRequestId(0);
		getMyDbnLogInfoUsecase.setParamentes(filter_json);
		ExecutorUtils.execute(getMyDbnLogInfoUsecase);
		pro_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollstate) {
				if (scrollstate == SCROLL_STATE_IDLE && isLastRow) {
					loadMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 10 rows, a first visible index of 4 and 6 rows visible, 4 + 6 =
				// 10, so the end is reached. An empty list never counts as the end.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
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
	public void onFailedUseCase(RuntimeException ex, int requestId) {

	}

	@Override
	public void onFinishUseCase(int requestId) {
		// The use case runs through ExecutorUtils, so parsing is posted to the UI thread before it
		// touches the adapter and shows toasts.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parseTotalProData();
			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	private void parseTotalProData() {
		List<MyMoneyLogInfoDto> monList = new ArrayList<MyMoneyLogInfoDto>();
		JsonObjectWrapper wrapper = getMyDbnLogInfoUsecase.getJsonObject();
		if (wrapper != null) {
			try {
				// Only status 200 is read. A missing wrapper or another status leaves monList
				// empty, so the no-more-data toast appears.
				if (wrapper.getString("status").equals("200")) {
					String ret = wrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);
					for (int i = 0; i < array.size(); i++) {
						MyMoneyLogInfoDto mLogInfoDto = JSONObject
								.parseObject(array.get(i).toString(),
										MyMoneyLogInfoDto.class);
						monList.add(mLogInfoDto);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		}
		if (monList.size() > 0) {
			list_order.addAll(monList);
		} else {
			ToastUtils.showToast(R.string.nomore_data);
		}
		// The adapter is created on the first result and holds the same list_order reference, so
		// later pages only need notifyDataSetChanged.
		if (comProAdapter == null) {
			comProAdapter = new TotalProAdapter(list_order, context);
			pro_lv.setAdapter(comProAdapter);
		} else {
			comProAdapter.notifyDataSetChanged();
		}
	}

	// 加载更多数据
	private void loadMoreData() {
		// Cleared at once so further idle events cannot start another request before onScroll sees
		// the new rows.
		isLastRow = false;
		offset += limit;
		myCardfilter.setUser_id(user_id);
		myCardfilter.setLimit(limit + "");
		myCardfilter.setOffset(offset + "");
		String filter_json = JSON.toJSONString(myCardfilter);
		getMyDbnLogInfoUsecase.setParamentes(filter_json);
		ExecutorUtils.execute(getMyDbnLogInfoUsecase);
	}
}
