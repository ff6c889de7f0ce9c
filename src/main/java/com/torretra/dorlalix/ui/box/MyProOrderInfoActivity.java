/*
 * Shows the current user's income orders of money class 1 as a list that grows ten entries at a
 * time. initUseCase sends the first request with offset 0. When scrolling stops with the last row
 * visible, the scroll listener calls loadMoreData, which raises offset by limit and sends the same
 * use case again. The use case reports back through the UseCaseListener callbacks, which move onto
 * the UI thread before parsing or changing offset. Each parsed page is appended to list_order, the
 * list the adapter was built with.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.ProInfoDto;
import com.torretra.dorlalix.ui.near.adapter.ComProAdapter;
import com.sky.dorlalix.newusecase.GetMyIncomeOrderInfoUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyProOrderInfoActivity extends Activity implements UseCaseListener{
	/**
	 * One use case instance serves every page; only its parameters change between requests.
	 */
	private GetMyIncomeOrderInfoUsecase getMyIncomeOrderInfoUsecase = new GetMyIncomeOrderInfoUsecase();
	private ADTopBarView adTopBarView;
	private String user_id;
	private List<ProInfoDto> list_order = new ArrayList<ProInfoDto>();
	@ViewInject(R.id.pro_lv)
	private ListView pro_lv;
	private ComProAdapter comProAdapter;
	/**
	 * Page size and start index sent in the request filter; offset counts rows already requested,
	 * so it goes 0, 10, 20 as pages load.
	 */
	private int limit = 10;
	private int offset = 0;
	private Context context = this;
	/**
	 * Set by onScroll and read when scrolling goes idle; loadMoreData clears it, so one stop at
	 * the end starts one load.
	 */
	private boolean isLastRow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypro_info);
		ViewUtils.inject(this);
		initView();
		initUseCase();
	}

	private void initUseCase() {
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		// Builds the JSON filter by hand, with limit, offset and money_class quoted as strings,
		// e.g. {"user_id":"<id>","limit":"10","offset":"0","money_class":"1"}.
		String filterS = String.format("{\"user_id\":\"%1$s\",\"limit\":\"%2$s\",\"offset\":\"%3$s\",\"money_class\":\"%4$s\"}", user_id,limit,offset,1);
		getMyIncomeOrderInfoUsecase.addListener(this);
		// loadMoreData never changes this request id, so onFinishUseCase parses every page.
		getMyIncomeOrderInfoUsecase.setRequestId(0);
		getMyIncomeOrderInfoUsecase.setParamentes(filterS);
		ExecutorUtils.execute(getMyIncomeOrderInfoUsecase);
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("暂不可提现佣金");
		pro_lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollstate) {
				// Scroll state 0 is AbsListView's idle state.
				if (scrollstate == 0 && isLastRow)
					loadMoreData();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last adapter item is on screen, e.g. first 5 plus 6 visible equals
				// 11 total; an empty list never counts as being at the end.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& totalItemCount > 0)
					isLastRow = true;
				else
					isLastRow = false;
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
	public void onFailedUseCase(RuntimeException result, int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failed page is requested again on the next load.
				if (offset >= limit) {
					// For example, a failure at offset 20 sets it back to 10, so the next
					// loadMoreData asks for 20 again; at offset 0 nothing is undone.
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
				if (requestId == 0) {
					parseProInfoData();
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
	}

	private void parseProInfoData() {
		List<ProInfoDto> monList = new ArrayList<ProInfoDto>();
		JsonObjectWrapper wrapper = getMyIncomeOrderInfoUsecase.getData();
		if (wrapper != null) {
				try {
					// Only a status of "200" reads the data array; any other status leaves monList
					// empty.
					if (wrapper.getString("status").equals("200")) {
						String ret = wrapper.getString("data");
						JSONArray array = JSONArray.parseArray(ret);
						for (int i = 0; i < array.size(); i++) {
							// Each element is written back to JSON text and then bound to
							// ProInfoDto by fastjson.
							ProInfoDto mLogInfoDto = JSONObject.parseObject(
									array.get(i).toString(), ProInfoDto.class);
							monList.add(mLogInfoDto);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(R.string.data_prase_error);
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(R.string.data_prase_error);
				}
			}
			// An empty page, a null response and a non-200 status all show the no-more-data toast;
			// after a parse error this toast follows the error toast.
			if (monList.size() > 0) {
				list_order.addAll(monList);
			} else {
				ToastUtils.showToast(R.string.nomore_data);
			}
			// The adapter is made on the first finished request, even an empty one, and bound to
			// list_order; later pages are only appended to that list before the refresh.
			if (comProAdapter == null) {
				comProAdapter = new ComProAdapter(list_order, context);
				pro_lv.setAdapter(comProAdapter);
			}
			comProAdapter.notifyDataSetChanged();
		}

	// 加载更多数据
	private void loadMoreData() {
		isLastRow = false;
		// The offset moves before the request is sent; onFailedUseCase moves it back if the load
		// fails.
		offset = limit + offset;
		String filterS = String.format("{\"user_id\":\"%1$s\",\"limit\":\"%2$s\",\"offset\":\"%3$s\",\"money_class\":\"%4$s\"}", user_id,limit,offset,1);
		getMyIncomeOrderInfoUsecase.setParamentes(filterS);
		ExecutorUtils.execute(getMyIncomeOrderInfoUsecase);
	}

}
