/*
 * Shows a paged list of agent stores for the store_id passed in the intent, with pull-to-refresh
 * and automatic loading of the next page at the bottom of the list. refreshData sends limit and
 * offset through the shared use case on an executor. onFinishUseCase moves to the UI thread, where
 * parseAgentData turns the JSON reply into DbnStoreDto rows and either replaces or extends list.
 * isLoading keeps a second request from starting while one is running. isRefresh tells the parser
 * whether to clear the old rows first.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.DbnStoreDto;
import com.torretra.dorlalix.ui.bshopdynamic.AgentListAdapter;
import com.sky.dorlalix.newusecase.GetStoreDbnStoreUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 代理商列表页面
 * 
 */
public class AgentStoreActivity extends Activity implements OnClickListener,
		UseCaseListener, PtrHandler {

	@ViewInject(R.id.ptrFrame)
	private PtrFrameLayout ptrFrame;

	private String store_id;
	@ViewInject(R.id.agent_list)
	private ListView agent_list;
	private ADTopBarView adTopBarView;
	private GetStoreDbnStoreUsecase getStoreDbnStoreUsecase = new GetStoreDbnStoreUsecase();
	/**
	 * Page size, sent as a string with every request; pull-to-refresh sets it back to 10.
	 */
	private int limit = 10;// 每页请求个数
	/**
	 * Start index of the next page: 0, then 10, then 20 as loadMoreData adds limit each time.
	 */
	private int offset = 0;// 请求起始位移
	private Context context = this;
	/**
	 * Set by a pull-to-refresh and cleared only after a non-empty page arrives, so an empty
	 * refresh leaves old rows until data comes back.
	 */
	private boolean isRefresh = false;
	private List<DbnStoreDto> list = new ArrayList<DbnStoreDto>();// 代理店列表
	private AgentListAdapter agentListAdapter;
	private boolean isLastRow = false;// 是否滑倒最后一行
	/**
	 * Read and written from the listener callbacks as well as from scroll and refresh code.
	 */
	private volatile boolean isLoading = false;// 请求是否进行中

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_shop);
		ViewUtils.inject(this);
		initView();
		initUseCase();
	}

	private void initView() {

		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("代理商列表");

		// 下拉刷新
		final AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);

		agent_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

			}
		});
		agent_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling stops while the last row is visible, so one fling
				// asks for at most one page.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					loadMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItem, int totalCount) {
				// Example: first visible 5, visible 6, total 11 gives 11 >= 11, so the last row is
				// shown; an empty list (0 + 0 >= 0) also counts.
				if (firstVisibleItem + visibleItem >= totalCount) {
					isLastRow = true;
				} else {
					isLastRow = false;
				}
			}
		});
	}

	private void initUseCase() {
		store_id = getIntent().getStringExtra("store_id");
		getStoreDbnStoreUsecase.addListener(this);
		// Request id 0 is the only case that onFinishUseCase passes on to the parser.
		getStoreDbnStoreUsecase.setRequestId(0);
		refreshData();
	}

	private void refreshData() {
		isLoading = true;
		getStoreDbnStoreUsecase.setParamentes(store_id, limit + "", offset + "");
		ExecutorUtils.execute(getStoreDbnStoreUsecase);
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
		isLoading = false;
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Parsing runs on the UI thread because it updates the adapter and the refresh header.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {
				case 0:
					parseAgentData();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
		isLoading = false;
	}

	/**
	 * 解析代理商列表数据
	 */
	private void parseAgentData() {
		List<DbnStoreDto> stores_list = new ArrayList<DbnStoreDto>();
		JsonObjectWrapper wrapper = getStoreDbnStoreUsecase.getJsonObject();
		if (wrapper != null) {
			try {
				// Any status other than the string "200" shows a network toast and leaves
				// stores_list empty, so the "no more data" toast below also appears.
				if (wrapper.getString("status").equals("200")) {
					// 解析代码
					String data = wrapper.getString("data");
					JSONArray array = JSONArray.parseArray(data);
					// A null array, from missing data, simply yields no rows.
					for (int i = 0; array != null && i < array.size(); i++) {
						DbnStoreDto dbnStoreDto = JSONObject.parseObject(array
								.get(i).toString(), DbnStoreDto.class);
						stores_list.add(dbnStoreDto);
					}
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
		// Reset whatever the outcome, so the next scroll or pull can send a request again.
		isLoading = false;
		ptrFrame.refreshComplete();
		// An empty page keeps the current rows; only a non-empty page ends a refresh.
		if (stores_list.size() > 0) {
			if (isRefresh) {
				list.clear();
			}
			list.addAll(stores_list);
			isRefresh = false;
		} else {
			ToastUtils.showToast(R.string.nomore_data);
		}
		// The adapter is created on the first reply and shares list, so later changes only need
		// notifyDataSetChanged.
		if (agentListAdapter == null) {
			agentListAdapter = new AgentListAdapter(context, list);
			agent_list.setAdapter(agentListAdapter);
		}
		agentListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// While a request is running the pull is closed at once and no second request is sent.
		if (isLoading) {
			frame.refreshComplete();
			return;
		}
		isRefresh = true;
		limit = 10;
		offset = 0;
		refreshData();
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		if (isLoading) {
			return;
		}
		isRefresh = false;
		offset = offset + limit;
		refreshData();
	}

}
