/*
 * Shows a paged list of goods sold by the store whose id arrives in the intent, with
 * pull-to-refresh and load-more at the list end. refreshData sends store_id, limit and offset to
 * the use case. onFinishUseCase moves to the UI thread, where parseSaledData checks status "200"
 * and maps the data array to DbnGoodsDto. After a pull, a non-empty page replaces the list;
 * otherwise it is appended. isLoading blocks both pull and load-more while a request is running.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.torretra.dorlalix.ui.bean.DbnGoodsDto;
import com.torretra.dorlalix.ui.bshopdynamic.SaledGoodsAdapter;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.sky.dorlalix.newusecase.GetSaledGoodsListUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetSaledGoodsActivity extends Activity implements View.OnClickListener,
		UseCaseListener, PtrHandler {

	/**
	 * Single use case for every page; getJsonObject gives the latest response to parseSaledData.
	 */
	private GetSaledGoodsListUsecase getSaledGoodsListUsecase = new GetSaledGoodsListUsecase();
	private int limit = 10;
	private int offset = 0;
	/**
	 * Holds this activity, for the adapter and for intents built inside listeners.
	 */
	private Context context = this;
	private List<DbnGoodsDto> list = new ArrayList<DbnGoodsDto>();
	private SaledGoodsAdapter saledGoodsAdapter;
	private ADTopBarView adTopBarView;
	/**
	 * Filled by ViewUtils.inject in onCreate, which must run before initView uses ptrFrame.
	 */
	@ViewInject(R.id.agent_list)
	private ListView agent_list;
	@ViewInject(R.id.ptrFrame)
	private PtrFrameLayout ptrFrame;
	private String store_id ;
	/**
	 * Set by a pull. The next non-empty page clears the list before adding, then resets this flag.
	 */
	private boolean isRefresh = false;
	private boolean isLastRow = false;
	private boolean isLoading = false;// 请求是否进行中

	@Override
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
		adTopBarView.top_title.setText("已售商品");

		AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);
	}

	private void initUseCase() {
		// Read before refreshData because it is sent with each request; it is null if the extra is
		// absent.
		store_id = getIntent().getStringExtra("store_id");

		getSaledGoodsListUsecase.addListener(this);
		getSaledGoodsListUsecase.setRequestId(0);
		refreshData();
		agent_list.setOnItemClickListener(new SaledGoodItemClickListener());
		agent_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					loadMoreData();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Uses >= so the end also counts when the visible range reaches or passes the item
				// count.
				if ((firstVisibleItem + visibleItemCount >= totalItemCount)
						&& totalItemCount > 0) {
					isLastRow = true;
				} else {
					isLastRow = false;
				}
			}

		});
	}

	private void refreshData() {
		isLoading = true;
		getSaledGoodsListUsecase.setParamentes(store_id,
				String.valueOf(limit), String
						.valueOf(offset));
		ExecutorUtils.execute(getSaledGoodsListUsecase);
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		// A failure only clears isLoading so later loads can start; the list and the toast state
		// are left as they are.
		isLoading = false;
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// The use case may finish on a worker thread, so parsing and list updates are moved to the
		// UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				switch (requestId) {
				case 0:
					parseSaledData();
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

	@Override
	public void onClick(View v) {
	}

	private void parseSaledData() {
		List<DbnGoodsDto> goods = new ArrayList<DbnGoodsDto>();
		JsonObjectWrapper wrapper = getSaledGoodsListUsecase.getJsonObject();
		if (wrapper != null) {
			try {
				// Status is compared as the string "200". Any other status shows the network-error
				// toast and leaves goods empty.
				if (wrapper.getString("status").equals("200")) {
					String ret = wrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);
					for (int i = 0; array != null && i < array.size(); i++) {
						DbnGoodsDto dto = JSONObject.parseObject(array.get(i)
								.toString(), DbnGoodsDto.class);
						goods.add(dto);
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

		isLoading = false;
		ptrFrame.refreshComplete();

		// An empty page leaves the list and isRefresh unchanged and shows the no-more-data toast.
		if (goods.size() > 0) {
			if (isRefresh) {
				list.clear();
			}
			list.addAll(goods);
			isRefresh = false;
		} else {
			ToastUtils.showToast(R.string.nomore_data);
		}

		// The adapter is created once, on the first response, and holds this same list, so later
		// pages only need notifyDataSetChanged.
		if (saledGoodsAdapter == null) {
			saledGoodsAdapter = new SaledGoodsAdapter(context, list);
			agent_list.setAdapter(saledGoodsAdapter);
		}
		saledGoodsAdapter.notifyDataSetChanged();

	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// A pull during a running request is closed at once and fetches nothing.
		if (isLoading) {
			frame.refreshComplete();
			return;
		}
		isRefresh = true;
		limit = 10;
		offset = 0;
		refreshData();
	}

	class SaledGoodItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			Intent intent = new Intent(context, SingleGoodsActivity.class);
			// pos indexes list directly to get the goods_id for the detail screen.
			intent.putExtra("goodsId", list.get(pos).goods_id);
			startActivity(intent);

		}
	}

	/**
	 * Skipped while busy. Clearing isRefresh makes the next page append rather than replace.
	 */
	private void loadMoreData() {
		if (isLoading) {
			return;
		}
		isRefresh = false;
		// Next page starts after the loaded items, e.g. 10, then 20. Pull-to-refresh resets it to 0.
		offset = list.size();
		refreshData();
	}
}
