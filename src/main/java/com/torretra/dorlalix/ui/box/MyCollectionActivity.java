package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.framework.ui.widget.MSListView;
import android.framework.ui.widget.MSRefreshListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.box.entity.CollectStoreAdapter;
import com.torretra.dorlalix.ui.box.entity.CollectStoreObject;
import com.torretra.dorlalix.ui.box.entity.CollectStoreUsecase;
import com.torretra.dorlalix.ui.box.entity.CollectbabyAdapter;
import com.torretra.dorlalix.ui.box.entity.CollectbabyObject;
import com.torretra.dorlalix.ui.box.entity.CollectbabyUsecase;
import com.torretra.dorlalix.ui.circle.entity.JsonToBeanUtil;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyCollectionActivity extends Activity implements UseCaseListener,
		AbsListView.OnScrollListener, PtrHandler {
	// 数据
	CollectbabyAdapter adapter;
	private ListView lv_collectbaby;
	/**
	 * Goods paging starts at offset 0 with 10 rows; onRefreshBegin switches the page size to 20,
	 * so the first refreshed page covers rows 0 to 19.
	 */
	private int offset = 0;
	private int limit = 10;
	private int offset_store = 0;
	private int limit_store = 10;
	/**
	 * The same list instance is handed to CollectbabyAdapter, so it is changed in place and the
	 * adapter is notified rather than replaced.
	 */
	private List<CollectbabyObject> list_collectbaby = new ArrayList<CollectbabyObject>();
	/**
	 * One use case per list, reused for every page; its getData() is read only after
	 * onFinishUseCase reports that request id.
	 */
	CollectbabyUsecase collectbabyUsecase = new CollectbabyUsecase();
	CollectStoreUsecase collectStoreUsecase = new CollectStoreUsecase();
	private List<CollectStoreObject> list_collectstore = new ArrayList<CollectStoreObject>();

	private PtrFrameLayout collect_ptrframe;

	// 商品收藏
	private View moreView;
	private TextView tvFooter;
	/**
	 * Set by onScroll when the last row is visible and consumed once by onScrollStateChanged when
	 * scrolling stops.
	 */
	boolean isLastRow = false;
	private boolean isRrefreshGoods = false;// 是否刷新的标志位true刷新，false加载
	/**
	 * Stays true until the first non-empty goods page arrives; while true, tapping the goods tab
	 * refetches and that first page shows the footer.
	 */
	private boolean isLoadGoods = true;

	private LinearLayout baby_layout;// 宝贝模块

	// 店铺收藏
	private CollectStoreAdapter store_adapter;
	private MSListView lv_collectstore;
	private boolean isRrefreshStore = false;// 是否刷新的标志位true刷新，false加载
	/**
	 * Same role for stores: tapping the store tab fetches only until a non-empty store page has
	 * been loaded.
	 */
	private boolean isLoadStore = true;

	// 最上面顶部
	private ADTopBarView adTopBarView;
	private String userId;
	/**
	 * Read from the "SEND_COLLECTION" extra (false when absent) and passed to both adapters.
	 */
	private boolean isSendCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_collection);
		new SharedPreferencesUtils();
		// The user id must be loaded before the first request because every request sends it.
		userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);

		isSendCollect = getIntent().getBooleanExtra("SEND_COLLECTION", false);

		initView();
		// The goods tab is selected at start; the dialog is dismissed in onFinishUseCase or
		// onFailedUseCase.
		DialogUtils.showProgressDialog(this);// 进来默认执行宝贝收藏
		requestCollectBaby();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each tab toggles the selected state and swaps visibility between the goods block and the
	 * store list. It fetches only if that tab's isLoad flag is still set, with the refresh flag on
	 * so the resolve method clears old rows first.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 宝贝收藏
			case R.id.top_collectbabyTv:
				adTopBarView.top_collectbabyTv.setSelected(true);
				adTopBarView.top_collectstoreTv.setSelected(false);
				baby_layout.setVisibility(View.VISIBLE);
				lv_collectstore.setVisibility(View.GONE);
				if (isLoadGoods) {
					DialogUtils.showProgressDialog(MyCollectionActivity.this);
					isRrefreshGoods = true;
					requestCollectBaby();
				}
				break;

			// 店铺收藏
			case R.id.top_collectstoreTv:
				adTopBarView.top_collectbabyTv.setSelected(false);
				adTopBarView.top_collectstoreTv.setSelected(true);
				baby_layout.setVisibility(View.GONE);
				lv_collectstore.setVisibility(View.VISIBLE);
				if (isLoadStore) {
					DialogUtils.showProgressDialog(MyCollectionActivity.this);
					isRrefreshStore = true;
					requestCollectStore();
				}
				break;

			default:
				break;
			}
		}
	};

	private void initView() {
		adTopBarView = new ADTopBarView(MyCollectionActivity.this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_collect_linear.setVisibility(View.VISIBLE);
		adTopBarView.top_collectbabyTv.setSelected(true);
		adTopBarView.top_collectstoreTv.setSelected(false);
		// The store tab starts hidden, so only the goods tab shows, although both still get the
		// listener.
		adTopBarView.top_collectstoreTv.setVisibility(View.GONE);
		adTopBarView.top_collectbabyTv.setOnClickListener(listener);
		adTopBarView.top_collectstoreTv.setOnClickListener(listener);

		collect_ptrframe = (PtrFrameLayout) findViewById(R.id.collect_ptrframe);

		AnimationHeader header = new AnimationHeader(this);
		collect_ptrframe.setDurationToCloseHeader(500);
		collect_ptrframe.setHeaderView(header);
		collect_ptrframe.addPtrUIHandler(header);
		// This activity answers checkCanDoRefresh and onRefreshBegin for the goods pull-to-refresh
		// frame.
		collect_ptrframe.setPtrHandler(this);

		baby_layout = (LinearLayout) findViewById(R.id.baby_layout);
		lv_collectbaby = (ListView) findViewById(R.id.lv_collectbaby);
		lv_collectstore = (MSListView) findViewById(R.id.lv_collectstore);

		// 上拉加载的布局
		moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		// The footer is added before setAdapter and is not selectable, so taps on it are ignored;
		// it stays hidden until the first goods page arrives.
		lv_collectbaby.addFooterView(moreView, null, false);
		tvFooter = (TextView) moreView.findViewById(R.id.tvFooter);
		moreView.setVisibility(View.GONE);

		lv_collectbaby.setOnScrollListener(this);

		/**
		 * 宝贝收藏
		 */
		adapter = new CollectbabyAdapter(this, list_collectbaby, isSendCollect);
		lv_collectbaby.setAdapter(adapter);
		lv_collectbaby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer comes after the data rows, so item positions index list_collectbaby
				// directly.
				CollectbabyObject goodsInfo = list_collectbaby.get(position);
				String goodsId = goodsInfo.getGoods_id();
				Intent intent = new Intent(MyCollectionActivity.this,
						SingleGoodsActivity.class);
				intent.putExtra("goodsId", goodsId);
				startActivity(intent);
			}
		});

		/**
		 * 店铺收藏
		 */
		store_adapter = new CollectStoreAdapter(this, list_collectstore,
				isSendCollect);
		lv_collectstore.setAdapter(store_adapter);
		lv_collectstore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts one from the row position before indexing, so position 1 maps to the
				// first store in list_collectstore.
				CollectStoreObject storeInfo = list_collectstore.get(position - 1);
				String storeID = storeInfo.getStore_id();
				Intent intent = new Intent(MyCollectionActivity.this,
						StoreIntroductionActivity.class);
				intent.putExtra("id", storeID);
				startActivity(intent);
			}
		});
		// 店铺收藏listview的下拉刷新，上拉加载
		lv_collectstore.setPullLoadEnable(true);

		lv_collectstore.setOnRefreshListener(new MSRefreshListener() {

			@Override
			public void onRefresh() {
				// Store refresh restarts from offset 0 with a page size of 20 and re-enables
				// load-more; the refresh flag makes resolveCollectstoreData clear the list before
				// adding.
				offset_store = 0;
				limit_store = 20;
				lv_collectstore.setPullLoadEnable(true);
				isRrefreshStore = true;
				requestCollectStore();
				lv_collectstore.stopRefreshData();
				store_adapter.refresh(); // 刷新
			}

			@Override
			public void onLoadMore() {
				isRrefreshStore = false;
				// The current row count is kept so the selection can be moved to the first row
				// after the old ones.
				int count = list_collectstore.size();
				loadNextStoreData(count);
				lv_collectstore.stopRefreshData();
				store_adapter.refresh(); // adapter通知本地刷新视图
				lv_collectstore.setSelection(count); // 跳至第count个
			}
		});

	}

	/**
	 * 宝贝收藏
	 */
	private void requestCollectBaby() {
		// Request id 1 routes the result in onFinishUseCase to resolveCollectbabyData.
		collectbabyUsecase.setRequestId(1);
		collectbabyUsecase.addListener(this);
		collectbabyUsecase.setParamentes(String.valueOf(limit),
				String.valueOf(offset), userId);
		ExecutorUtils.executeUseCase(collectbabyUsecase);
	}

	// 获取和解析数据
	private void resolveCollectbabyData() {
		// Starts empty and stays empty when there is no response, the status is not "200", or the
		// JSON fails to parse; all three are then handled like a page with no rows.
		List<CollectbabyObject> collectbaby_list = new ArrayList<CollectbabyObject>();
		JsonObjectWrapper objectWrapper = collectbabyUsecase.getData();
		try {
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					collectbaby_list = new JsonToBeanUtil<CollectbabyObject>()
							.getJSONs(objectWrapper.getString("data"),
									CollectbabyObject.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On refresh the old rows are dropped, so the new first page replaces them instead of
		// being appended.
		if (isRrefreshGoods) {
			list_collectbaby.clear();
		}
		// Ends the pull-to-refresh header animation whether or not rows came back.
		collect_ptrframe.refreshComplete();
		if (Utils.isNotEmpty(collectbaby_list)) {
			list_collectbaby.addAll(collectbaby_list);
			adapter.notifyDataSetChanged();
			// The footer appears only on the first non-empty page; clearing isLoadGoods afterwards
			// stops tab taps from refetching.
			if (isLoadGoods) {
				moreView.setVisibility(View.VISIBLE);
			}
			isLoadGoods = false;
			isRrefreshGoods = false;
		}
		// The flag is still set only when a refresh returned no rows, so the footer is hidden and
		// the now empty list is redrawn.
		if (isRrefreshGoods) {
			moreView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			isRrefreshGoods = false;
		}
		// An empty page changes the footer text so the list shows that nothing more came back.
		if (collectbaby_list.size() == 0) {
			tvFooter.setText("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
		}
	}

	// 加载下一页数据
	public void loadNextGoodsData() {
		// Advances by the current page size: offset 0 and limit 10 give 10, while after a refresh
		// (limit 20) the next page starts at 20.
		offset += limit;
		requestCollectBaby();
	}

	/**
	 * 店铺收藏
	 */
	private void requestCollectStore() {
		// Request id 2 routes the result to resolveCollectstoreData.
		collectStoreUsecase.setRequestId(2);
		collectStoreUsecase.addListener(this);
		collectStoreUsecase.setParamentes(String.valueOf(limit_store),
				String.valueOf(offset_store), userId);
		ExecutorUtils.executeUseCase(collectStoreUsecase);
	}

	// 获取和解析数据
	private void resolveCollectstoreData() {
		List<CollectStoreObject> collectstore_list = new ArrayList<CollectStoreObject>();
		JsonObjectWrapper objectWrapper = collectStoreUsecase.getData();
		try {
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					collectstore_list = new JsonToBeanUtil<CollectStoreObject>()
							.getJSONs(objectWrapper.getString("data"),
									CollectStoreObject.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (isRrefreshStore) {
			list_collectstore.clear();
		}
		// A non-empty page is appended and keeps load-more on. An empty page turns load-more off
		// and sets the load-more text.
		if (collectstore_list != null && collectstore_list.size() > 0) {
			list_collectstore.addAll(collectstore_list);
			store_adapter.notifyDataSetChanged();
			lv_collectstore.setPullLoadEnable(true);
			isLoadStore = false;
			isRrefreshStore = false;
		} else {
			lv_collectstore.setPullLoadEnable(false);
			lv_collectstore.setLoadMoreText("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
		}
		// Reached with the flag set only when a refresh returned nothing: load-more stays off and
		// the cleared list is redrawn.
		if (isRrefreshStore) {
			lv_collectstore.setPullLoadEnable(false);
			store_adapter.notifyDataSetChanged();
			isRrefreshStore = false;
		}
	}

	/**
	 * Moves offset_store forward by limit_store and requests that page; for example offset 0 and
	 * limit 10 request offset 10 next.
	 */
	public void loadNextStoreData(int count) {
		offset_store += limit_store;
		requestCollectStore();
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(final RuntimeException runtimeException,
			int requestId) {
		// Business errors become a localized toast. Any other RuntimeException is logged.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				collect_ptrframe.refreshComplete();
				if (runtimeException instanceof BusinessException) {
					BusinessException exception = (BusinessException) runtimeException;
					ToastUtils.showToastOnUIThread(LocalizationUtils
							.getMessageFor(exception.getErrorCode(),
									exception.getErrorCodeParameters()));
				} else {
					runtimeException.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// The resolve methods touch views and adapters, so the work moves to the UI thread before
		// the dialog is dismissed and the page is parsed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				if (requestId == 1) {// 宝贝收藏
					resolveCollectbabyData();
				} else if (requestId == 2) {// 店铺收藏
					resolveCollectstoreData();
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Lets the header be pulled only when PtrDefaultHandler finds the content view scrolled to
		// its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {// 刷新并重新加载列表数据
		// Restarts goods paging at offset 0 with 20 rows. The refresh flag makes
		// resolveCollectbabyData replace the list, and the footer text is reset.
		offset = 0;
		limit = 20;
		isRrefreshGoods = true;
		tvFooter.setText("\u67e5\u770b\u66f4\u591a");// 刷新
		requestCollectBaby();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断是否已经滑到了ListView的最后一项
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {// 防止第一项已经加载的情况
			isLastRow = true;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next goods page once scrolling stops at the end; resetting isLastRow allows
		// only one request per stop.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {// listview不滚动时加载更多
			isRrefreshGoods = false;
			loadNextGoodsData();
			isLastRow = false;
		}

	}

}
