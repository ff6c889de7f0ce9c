/*
 * Lists, page by page, the commission rows that GetMyFinishOrderInfoUsecase returns for the stored
 * user id with money class "1", under the title 可提现佣金; the finished-order screen uses the same
 * request type with money class "0". initUseCase sends page one and attaches the scroll listener,
 * so it must run after ViewUtils.inject has filled pro_lv. Later pages reuse the same use case and
 * filter object with a larger offset. Every finished request is parsed on the UI thread and
 * appended to list_order, which backs the adapter.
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
import com.torretra.dorlalix.ui.bean.ProInfoDto;
import com.torretra.dorlalix.ui.near.adapter.ComProAdapter;
import com.sky.dorlalix.newusecase.GetMyFinishOrderInfoUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 可提现佣金详情
 */
public class MyFinishProOrderInfoActivity extends Activity implements UseCaseListener {

	/**
	 * A single instance handles every page; addListener and setRequestId are called only once, in
	 * initUseCase.
	 */
	private GetMyFinishOrderInfoUsecase getMyFinishOrderInfoUsecase = new GetMyFinishOrderInfoUsecase();
	private ADTopBarView adTopBarView;
	private int limit = 10;
	private int offset = 0;
	private List<ProInfoDto> list_order = new ArrayList<ProInfoDto>();
	private Context context = this;
	private boolean isLastRow = false;
	@ViewInject(R.id.pro_lv)
	private ListView pro_lv;
	private ComProAdapter comProAdapter;
	/**
	 * Shared by initUseCase and loadMoreData; only the offset actually changes between requests.
	 */
	private MyCardfilter myCardfilter;
	private String user_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypro_total);
		ViewUtils.inject(this);
		initUseCase();
		initView();
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("可提现佣金");
	}

	private void initUseCase() {
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		myCardfilter = new MyCardfilter();
		myCardfilter.setUser_id(user_id);
		myCardfilter.setLimit(String.valueOf(limit));
		myCardfilter.setOffset(String.valueOf(offset));
		myCardfilter.setMoney_class("1");
		// fastjson turns the filter into the parameter string that the use case sends.
		String filter_json = JSON.toJSONString(myCardfilter);
		this.getMyFinishOrderInfoUsecase.addListener(this);
		this.getMyFinishOrderInfoUsecase.setRequestId(0);
		this.getMyFinishOrderInfoUsecase.setParamentes(filter_json);
		ExecutorUtils.execute(getMyFinishOrderInfoUsecase);

		this.pro_lv.setOnScrollListener(new OnScrollListener() {

			/*
			 * 滑动改变时
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollstate) {
				// The next page is fetched only after scrolling settles with the final row
				// visible.
				if (scrollstate == OnScrollListener.SCROLL_STATE_IDLE && isLastRow) {
					loadMoreData();
				}
			}

			/*
			 * 滑动时
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first 4 + visible 6 == total 10 counts as the end; totalItemCount >
				// 0 keeps an empty list from triggering loads.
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
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Step back so the failed page is requested again on the next load.
				if (offset >= limit) {
					// For example, an offset of 20 drops to 10 so the same page is asked for
					// again; an offset of 0 is left alone.
					offset = offset - limit;
				}
				// The network message is shown for any failure, because the request id is not
				// checked.
				ToastUtils.showToast(R.string.network_error);
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Parsing runs for every finished request, with no request-id filter.
				parseTotalProData();
			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	private void parseTotalProData() {
		List<ProInfoDto> monList = new ArrayList<ProInfoDto>();
		JsonObjectWrapper wrapper = getMyFinishOrderInfoUsecase.getData();
		// If the wrapper is null, no rows are added and only the no-more-data message appears.
		if (null != wrapper) {
			try {
				// Only the status string "200" lets rows through; any other value ends in the
				// no-more-data message.
				if (wrapper.getString("status").equals("200")) {
					String ret = wrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);
					for (int i = 0; i < array.size(); i++) {
						// fastjson maps each element's JSON text onto a ProInfoDto.
						ProInfoDto mLogInfoDto = JSONObject.parseObject(array.get(i).toString(),
								ProInfoDto.class);
						monList.add(mLogInfoDto);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSONException leaves monList empty, so the no-more-data message is also shown
				// right after this one.
				ToastUtils.showToast(R.string.data_prase_error);
			}
		}
		if (monList.size() > 0) {
			// New rows are added after the existing ones, so earlier pages stay on screen.
			list_order.addAll(monList);
		} else {
			ToastUtils.showToast(R.string.nomore_data);
		}
		// The adapter wraps list_order directly and is created once; notifyDataSetChanged makes it
		// show each new page.
		if (null == comProAdapter) {
			comProAdapter = new ComProAdapter(list_order, context);
			pro_lv.setAdapter(comProAdapter);
		}
		comProAdapter.notifyDataSetChanged();
	}

	private void loadMoreData() {
		// Reset here so the same bottom position cannot trigger a second page before onScroll sets
		// the flag again.
		isLastRow = false;
		// For example, 10 becomes 20 for the third page; a failure rolls this back in
		// onFailedUseCase.
		offset = limit + offset;
		myCardfilter.setUser_id(user_id);
		myCardfilter.setLimit(String.valueOf(limit));
		myCardfilter.setOffset(String.valueOf(offset));
		myCardfilter.setMoney_class("1");
		String filter_json = JSON.toJSONString(myCardfilter);
		getMyFinishOrderInfoUsecase.setParamentes(filter_json);
		ExecutorUtils.execute(getMyFinishOrderInfoUsecase);
	}
}
