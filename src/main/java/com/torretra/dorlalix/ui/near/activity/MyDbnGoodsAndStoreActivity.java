/*
 * Shows the current user's distributed goods and stores in two swipe-menu lists that the top bar
 * tabs switch between, plus a third list with the goods of one chosen store. Each list is paged: a
 * list use case gets a JSON DistributionFilter with limit and offset and is run through
 * ExecutorUtils. onFinishUseCase then moves to the UI thread and dispatches on the request id to a
 * parse method, which appends rows (clearing first when ifRefresh is set) and notifies the
 * adapter. Swipe menus open an edit screen or send a delete request, and the delete callback
 * removes the row remembered in pos or posStore. A goods row's share button builds a WeiXinObject,
 * starts a background image download to a per-goods file and shows a share popup.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ShareWeiXinUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.DbnGoodsDto;
import com.torretra.dorlalix.ui.bean.DbnStoreDto;
import com.torretra.dorlalix.ui.bean.WeiXinObject;
import com.torretra.dorlalix.ui.box.UpdateDbnGoodAndStoreActivity;
import com.torretra.dorlalix.ui.near.bean.filter.DistributionFilter;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.dorlalix.newusecase.DeleteDbnGoodsUsecase;
import com.sky.dorlalix.newusecase.DeleteDbnStoreUsecase;
import com.sky.dorlalix.newusecase.GetListStoreGoodsUseCase;
import com.sky.dorlalix.newusecase.ListDbnGoodsUsecase;
import com.sky.dorlalix.newusecase.ListDbnStoreUsecase;
import com.sky.dorlalix.newusecase.UpdateDbnGoodsUsecase;
import com.sky.dorlalix.newusecase.UpdateDbnStoreUsecase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * The activity is the listener for every use case, so all results arrive through the same
 * onFinishUseCase and onFailedUseCase; the request ids below are the only way to tell them apart.
 */
public class MyDbnGoodsAndStoreActivity extends Activity implements OnClickListener, UseCaseListener {
	private ADTopBarView adTopBarView;
	private SwipeMenuListView goods_dbn_lv;
	private SwipeMenuCreator creator;
	private SwipeMenuCreator creator_store;
	/**
	 * Each use case is created once per activity and reused; later runs only change its parameters
	 * through setParamentes, so the single listener registration in initUseCase serves every
	 * request.
	 */
	private ListDbnGoodsUsecase listDbnGoodsUsecase = new ListDbnGoodsUsecase();
	private ListDbnStoreUsecase listDbnStoreUsecase = new ListDbnStoreUsecase();
	private DeleteDbnGoodsUsecase deleteDbnGoodsUsecase = new DeleteDbnGoodsUsecase();
	private DeleteDbnStoreUsecase deleteDbnStoreUsecase = new DeleteDbnStoreUsecase();
	private UpdateDbnGoodsUsecase updateDbnGoodsUsecase = new UpdateDbnGoodsUsecase();
	private UpdateDbnStoreUsecase updateDbnStoreUsecase = new UpdateDbnStoreUsecase();
	private GetListStoreGoodsUseCase getListStoreGoodsUseCase = new GetListStoreGoodsUseCase();

	/**
	 * Request ids given to the use cases in initUseCase and matched again in onFinishUseCase and
	 * onFailedUseCase; they must stay distinct or results would reach the wrong parser.
	 */
	private final int DBN_GOODS = 0;
	private final int DBN_STORE = 1;
	private final int DELETE_GOODS = 2;
	private final int DELETE_STORE = 3;
	private final int UPDATE_GOODS = 4;
	private final int UPDATE_STORE = 5;
	private final int GETLIST_STOREGOODS = 6;
	/**
	 * Empty until initUseCase loads it from preferences; it goes into every list and delete
	 * filter.
	 */
	private String user_id = "";
	/**
	 * The adapters keep a reference to these same lists, so an add, remove or clear here shows on
	 * screen once notifyDataSetChanged is called.
	 */
	private List<DbnGoodsDto> list_goods = new ArrayList<DbnGoodsDto>();
	private List<DbnStoreDto> list_stores = new ArrayList<DbnStoreDto>();

	private Button btn_share_pengyou;
	private Button btn_share_weixin;
	private Button btn_cancel;

	/**
	 * A new popup is created on each shopPop call; ShareOnClickListener dismisses whichever one
	 * this field holds last.
	 */
	private PopupWindow dbn_popupWindow;

	/**
	 * Each adapter stays null until its list receives its first non-empty page, and is then
	 * created once and bound to its list view.
	 */
	private DbnGoodsAdapter dbnGoodsAdapter;
	private DbnStoresAdapter dbnStoresAdapter;
	private DbnStoreAllGoodsAdapter dbnStoreAllGoodsAdapter;
	/**
	 * Row index of the last goods delete tapped. It is read back in the goods delete callback.
	 */
	private int pos;
	/**
	 * Row index of the last store delete tapped. It is read back in the store delete callback.
	 */
	private int posStore;
	/**
	 * Set by onResume so the next goods or stores parse clears its list before appending page 0;
	 * both of those parsers and the load-more methods set it back to false, while
	 * getDbnStoreGoodsData only reads it.
	 */
	private Boolean ifRefresh = false;
	/**
	 * Set when the instance is constructed; the inner listeners and adapters use it for intents,
	 * dialogs and menu items.
	 */
	private Context context = this;
	/**
	 * Becomes true when an edit screen is launched from either swipe menu; nothing in this class
	 * sets it back, so from then on every onResume reloads the visible tab.
	 */
	private boolean isFirstIn = false;
	/**
	 * Paging for the store-goods list; StoresItemClickListener resets it to 10 and 0 whenever a
	 * store is tapped.
	 */
	private int limit = 10;// 每页条数
	private int offset = 0;// 偏移量
	private SwipeMenuListView store_all_dbngoods;
	/**
	 * Set by the scroll listeners while the last row is on screen and read when scrolling goes
	 * idle to decide whether to load the next page.
	 */
	private boolean isLastRow = false;
	/**
	 * Store id of the tapped store; LoadMoreData sends it again for each further page.
	 */
	private String ds_id;
	/**
	 * Backing list of DbnStoreAllGoodsAdapter, cleared whenever a different store is tapped.
	 */
	private List<DbnGoodsDto> storelist_goods = new ArrayList<DbnGoodsDto>();
	private boolean isLastRowgoods = false;
	private boolean isLastRowstores = false;
	/**
	 * Replaced on each share tap and read by ShareOnClickListener, so the popup always shares the
	 * goods from the latest tap.
	 */
	private WeiXinObject weixinObject = new WeiXinObject();

	/**
	 * The goods offset grows by limit_goods on each load-more, e.g. 0, 10, 20, and onResume resets
	 * it to 0.
	 */
	private int limit_goods = 10;// 每页条数
	private int offet_goods = 0;// 偏移量

	private int limit_stores = 10;// 每页条数
	private int offet_stores = 0;// 偏移量

	private SwipeMenuListView store_dbn_lv;

	/**
	 * Written by createImagePath and read by the share object and by downLoad, which copies it at
	 * call time.
	 */
	private String imagePath = "";
	/**
	 * flu_price of the last tapped store, as text; DbnStoreAllGoodsAdapter parses it for every
	 * row's price, "0" adds no markup and -1 forces a zero commission.
	 */
	private String flu_store = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first so the list views and the top bar exist before any request
		// result is parsed into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydbn);
		initView();
		initUseCase();
	}

	private void initUseCase() {
		// All requests of this screen are scoped to this user id.
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		DistributionFilter dFilter_goods = new DistributionFilter();
		dFilter_goods.setUser_id(user_id);
		// Limit and offset are sent as strings, so the first goods request carries "10" and "0".
		dFilter_goods.setLimit(limit_goods + "");
		dFilter_goods.setOffset(offet_goods + "");
		String filterStr_goods = JSON.toJSONString(dFilter_goods);
		// The listener is added before execute so the first run's result is delivered.
		listDbnGoodsUsecase.addListener(this);
		listDbnGoodsUsecase.setRequestId(DBN_GOODS);
		listDbnGoodsUsecase.setParamentes(filterStr_goods);
		ExecutorUtils.execute(listDbnGoodsUsecase);

		DistributionFilter dFilter_store = new DistributionFilter();
		dFilter_store.setUser_id(user_id);
		dFilter_store.setLimit(limit_stores + "");
		dFilter_store.setOffset(offet_stores + "");
		String filterStr_store = JSON.toJSONString(dFilter_store);
		listDbnStoreUsecase.addListener(this);
		listDbnStoreUsecase.setRequestId(DBN_STORE);
		listDbnStoreUsecase.setParamentes(filterStr_store);
		ExecutorUtils.execute(listDbnStoreUsecase);

		// The dialog is started after both list requests; only parseDbnGoodsData or a failed goods
		// request dismisses it, so the store result does not close it.
		DialogUtils.showProgressDialog(context);

		// The remaining use cases only get their listener and id here; their parameters are set
		// when the user acts on a row.
		deleteDbnGoodsUsecase.addListener(this);
		deleteDbnGoodsUsecase.setRequestId(DELETE_GOODS);

		deleteDbnStoreUsecase.addListener(this);
		deleteDbnStoreUsecase.setRequestId(DELETE_STORE);

		updateDbnGoodsUsecase.addListener(this);
		updateDbnGoodsUsecase.setRequestId(UPDATE_GOODS);

		updateDbnStoreUsecase.addListener(this);
		updateDbnStoreUsecase.setRequestId(UPDATE_STORE);

		getListStoreGoodsUseCase.addListener(this);
		getListStoreGoodsUseCase.setRequestId(GETLIST_STOREGOODS);

	}

	private void initView() {
		// The top bar's two tab texts act as the goods and stores switch; the goods tab starts
		// selected, and onResume reads that selection to choose which list to reload.
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_near_linear.setVisibility(View.VISIBLE);
		adTopBarView.top_neabyTv.setText("代销宝贝");
		adTopBarView.top_nearbyShopTv.setText("代销店铺");
		adTopBarView.top_neabyTv.setSelected(true);

		// The three lists share one screen; onClick, the back handlers and the store tap keep just
		// one of them visible.
		goods_dbn_lv = (SwipeMenuListView) findViewById(R.id.goods_dbn_lv);
		store_dbn_lv = (SwipeMenuListView) findViewById(R.id.store_dbn_lv);
		store_all_dbngoods = (SwipeMenuListView) findViewById(R.id.store_all_dbngoods);

		initClick();
	}

	private void initClick() {
		adTopBarView.top_neabyTv.setOnClickListener(this);
		adTopBarView.top_nearbyShopTv.setOnClickListener(this);

		// Builds each goods row's swipe menu with edit at index 0 and delete at index 1;
		// MyMenuItemClickListener switches on these indexes, so the order here must not change.
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem openItem = new SwipeMenuItem(context);
				openItem.setBackground(R.drawable.chat_zhidin);
				// 60 dp is converted to pixels so the button width matches across screen
				// densities.
				openItem.setWidth(dp2px(60));
				openItem.setTitle("编辑");
				openItem.setTitleColor(Color.WHITE);
				openItem.setTitleSize(16);
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				deleteItem.setBackground(R.drawable.chat_shangchu);
				deleteItem.setWidth(dp2px(60));
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(16);
				menu.addMenuItem(deleteItem);
			}
		};
		goods_dbn_lv.setMenuCreator(creator);
		goods_dbn_lv.setOnMenuItemClickListener(new MyMenuItemClickListener());
		goods_dbn_lv.setOnItemClickListener(new GoodsItemClickListener());
		goods_dbn_lv.setOnScrollListener(new goodsScolllistener());

		// Same two items in the same order, which MyMenuStoreItemClickListener relies on.
		creator_store = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem openItem = new SwipeMenuItem(context);
				openItem.setBackground(R.drawable.chat_zhidin);
				openItem.setWidth(dp2px(60));
				openItem.setTitle("编辑");
				openItem.setTitleColor(Color.WHITE);
				openItem.setTitleSize(16);
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				deleteItem.setBackground(R.drawable.chat_shangchu);
				deleteItem.setWidth(dp2px(60));
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(16);
				menu.addMenuItem(deleteItem);
			}
		};
		store_dbn_lv.setMenuCreator(creator_store);
		store_dbn_lv.setOnMenuItemClickListener(new MyMenuStoreItemClickListener());
		store_dbn_lv.setOnScrollListener(new storesScolllistener());
		store_dbn_lv.setOnItemClickListener(new StoresItemClickListener());

		// The store-goods list gets no menu creator, so its rows cannot be swiped into edit or
		// delete.
		store_all_dbngoods.setOnScrollListener(new storeGoodsScollListener());
		store_all_dbngoods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, SingleGoodsActivity.class);
				// getItemId returns the position, so id is the row index into storelist_goods.
				intent.putExtra("goodsId", storelist_goods.get((int) id).goods_id);
				startActivity(intent);
			}
		});

		// While a store's goods are shown, the top back button returns to the stores list instead
		// of closing; onKeyDown does the same for the back key.
		adTopBarView.top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (store_all_dbngoods.getVisibility() == View.VISIBLE) {
					store_dbn_lv.setVisibility(View.VISIBLE);
					store_all_dbngoods.setVisibility(View.GONE);
				} else {
					finish();
				}

			}
		});

	}

	private void LoadMoreStoresData() {
		// Loading more cancels a pending refresh, so the next page is appended.
		ifRefresh = false;
		// The next page starts where the last one ended: offset 0 with limit 10 becomes 10, asking
		// for rows 10 to 19, and onFailedUseCase steps it back if the request fails.
		offet_stores = limit_stores + offet_stores;
		DistributionFilter dFilter_goods = new DistributionFilter();
		dFilter_goods.setUser_id(user_id);
		dFilter_goods.setLimit(limit_stores + "");
		dFilter_goods.setOffset(offet_stores + "");
		listDbnStoreUsecase.setParamentes(JSON.toJSONString(dFilter_goods));
		// The same use case and DBN_STORE id are reused, so the result goes to parseDbnStoreData,
		// which appends it.
		ExecutorUtils.execute(listDbnStoreUsecase);
	}

	
	/**
	 * Requests the next page of the current store's goods by ds_id; it leaves ifRefresh as it is.
	 */
	private void LoadMoreData() {
		DistributionFilter dFilter_goods = new DistributionFilter();
		dFilter_goods.setDs_id(ds_id);
		offset = limit + offset;
		dFilter_goods.setLimit(limit + "");
		dFilter_goods.setOffset(offset + "");
		getListStoreGoodsUseCase.setParamentes(JSON.toJSONString(dFilter_goods));
		ExecutorUtils.execute(getListStoreGoodsUseCase);
	}

	private void LoadMoreGoodsData() {
		// Loading more cancels a pending refresh, so the next page is appended.
		ifRefresh = false;
		// Same paging step as for stores, e.g. offset 10 becomes 20.
		offet_goods = limit_goods + offet_goods;
		DistributionFilter dFilter_goods = new DistributionFilter();
		dFilter_goods.setUser_id(user_id);
		dFilter_goods.setLimit(limit_goods + "");
		dFilter_goods.setOffset(offet_goods + "");
		String filterStr_goods = JSON.toJSONString(dFilter_goods);
		listDbnGoodsUsecase.setParamentes(filterStr_goods);
		ExecutorUtils.execute(listDbnGoodsUsecase);
	}

	private int dp2px(int dp) {
		// applyDimension multiplies by the display density and the cast truncates, so 60 dp
		// becomes 120 px at density 2.0 and 90 px at 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	// 网络请求
	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException t, final int requestId) {

		// A failed request shows a toast. A failed goods request also closes the progress dialog.
		// A failed list request steps its offset back one page. Lists and flags stay as they were.
		MyDbnGoodsAndStoreActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (requestId == DBN_GOODS) {
					DialogUtils.dismissProgressDialog();
					// The guard keeps the offset from going negative: a failed load at offset 20
					// goes back to 10, so the next scroll asks for page 20 again, while a failed
					// first page stays at 0.
					if (offet_goods >= limit_goods) {
						offet_goods = offet_goods - limit_goods;
					}
				} else if (requestId == DBN_STORE && offet_stores >= limit_stores) {
					offet_stores = offet_stores - limit_stores;
				} else if (requestId == GETLIST_STOREGOODS && offset >= limit) {
					offset = offset - limit;
				}
				ToastUtils.showToast(R.string.networkdefail);
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Use case callbacks may arrive off the UI thread; every parser touches adapters, views or
		// toasts, so the work is posted to the UI thread.
		MyDbnGoodsAndStoreActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each request id maps to one parser that reads the result kept on that same use
				// case.
				switch (requestId) {
				case DBN_GOODS:// 代盈商品列表
					parseDbnGoodsData();
					break;

				case DBN_STORE:// 代盈店铺列表
					parseDbnStoreData();
					break;

				case DELETE_GOODS:
					parseDeleteDbnGoodsData();
					break;

				case DELETE_STORE:
					parseDeleteDbnStoreData();
					break;

				case UPDATE_GOODS:
					parseUpdateGoodsData();
					break;

				case UPDATE_STORE:
					parseUpdateStoreData();
					break;

				case GETLIST_STOREGOODS:
					getDbnStoreGoodsData();
					break;

				default:
					break;
				}

			}
		});

	}

	@Override
	public void onCanceledUseCase() {

	}

	// 获取代销店铺的具体商品信息
	private void getDbnStoreGoodsData() {
		// Only a status of "200" is parsed; each element of data becomes one DbnGoodsDto. A null
		// wrapper or another status leaves goods empty, so the no-more toast follows.
		List<DbnGoodsDto> goods = new ArrayList<DbnGoodsDto>();
		JsonObjectWrapper jsonObjectWrapper = getListStoreGoodsUseCase.getData();
		if (jsonObjectWrapper != null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					String ret = jsonObjectWrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);
					for (int i = 0; i < array.size(); i++) {
						DbnGoodsDto dto = JSONObject.parseObject(array.get(i).toString(), DbnGoodsDto.class);
						goods.add(dto);
					}
				} else {
					ToastUtils.showToast("网络连接出错，请与管理员联系");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast("数据获取失败");
			}
		}
		// Unlike the other list parsers, this one clears on ifRefresh but does not reset it; a
		// store tap clears storelist_goods on its own anyway.
		if (ifRefresh) {
			storelist_goods.clear();
		}
		if (goods.size() > 0) {
			storelist_goods.addAll(goods);
			// The adapter is made once, on the first non-empty page, and bound to storelist_goods;
			// later pages only need a notify.
			if (dbnStoreAllGoodsAdapter == null) {
				dbnStoreAllGoodsAdapter = new DbnStoreAllGoodsAdapter(this, storelist_goods);
				store_all_dbngoods.setAdapter(dbnStoreAllGoodsAdapter);
			}
			dbnStoreAllGoodsAdapter.notifyDataSetChanged();
			dbnStoreAllGoodsAdapter.getCount();
		} else {
			// An empty page, including a failed status or missing data, only shows the no-more
			// toast; the offset that LoadMoreData already advanced is kept.
			ToastUtils.showToast(R.string.nomore_data);
		}
	}

	// 解析代盈商品列表数据
	private void parseDbnGoodsData() {
		// Dismissed first because the dialog opened in initUseCase waits on this first goods
		// result.
		DialogUtils.dismissProgressDialog();
		List<DbnGoodsDto> goods = new ArrayList<DbnGoodsDto>();
		JsonObjectWrapper jsonObjectWrapper = listDbnGoodsUsecase.getData();
		if (jsonObjectWrapper != null) {
			try {
				String status = jsonObjectWrapper.getString("status");
				// The isEmpty check also guards against a null status before equals is called.
				if (!TextUtils.isEmpty(status) && status.equals("200")) {
					String ret = jsonObjectWrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);
					for (int i = 0; i < array.size(); i++) {
						DbnGoodsDto dto = JSONObject.parseObject(array.get(i).toString(), DbnGoodsDto.class);
						goods.add(dto);
					}
				} else {
					ToastUtils.showToast("网络连接出错，请与管理员联系");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast("解析数据异常");
			}
		}
		// On refresh the old rows are cleared and shown as gone even if the new page turns out
		// empty; resetting the flag lets later load-more pages append again.
		if (ifRefresh) {
			list_goods.clear();
			ifRefresh = false;
			if (dbnGoodsAdapter != null) {
				dbnGoodsAdapter.notifyDataSetChanged();
			}
		}
		// Each non-empty page is appended, e.g. a second page of 10 rows makes 20 rows in
		// list_goods.
		if (goods.size() > 0) {
			list_goods.addAll(goods);
			if (dbnGoodsAdapter == null) {
				dbnGoodsAdapter = new DbnGoodsAdapter(this, list_goods);
				goods_dbn_lv.setAdapter(dbnGoodsAdapter);
			}
			dbnGoodsAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showToast(R.string.nomore_data);
		}

	}

	// 解析代盈店铺列表
	private void parseDbnStoreData() {
		// Same parsing and refresh rules as the goods list, except that the progress dialog is not
		// touched here.
		List<DbnStoreDto> stores = new ArrayList<DbnStoreDto>();
		JsonObjectWrapper jsonObjectWrapper = listDbnStoreUsecase.getData();
		if (jsonObjectWrapper != null) {
			try {
				String status = jsonObjectWrapper.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("200")) {
					String ret = jsonObjectWrapper.getString("data");
					JSONArray array = JSON.parseArray(ret);
					for (int i = 0; i < array.size(); i++) {
						DbnStoreDto dStoreDto = JSONObject.parseObject(array.get(i).toString(), DbnStoreDto.class);
						stores.add(dStoreDto);
					}
				} else {
					ToastUtils.showToast("网络连接出错，请与管理员联系");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast("解析数据异常");
			}
		}
		if (ifRefresh) {
			list_stores.clear();
			ifRefresh = false;
			if (dbnStoresAdapter != null) {
				dbnStoresAdapter.notifyDataSetChanged();
			}
		}
		if (stores.size() > 0) {
			list_stores.addAll(stores);
			if (dbnStoresAdapter == null) {
				dbnStoresAdapter = new DbnStoresAdapter(context, list_stores);
				store_dbn_lv.setAdapter(dbnStoresAdapter);
			}
			dbnStoresAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showToast(R.string.nomore_data);
		}

	}

	// 删除代盈商品回调
	private void parseDeleteDbnGoodsData() {
		// Only a status of "200" removes a row; then the row at pos goes from list_goods, so pos
		// must still point at the deleted goods when the reply arrives.
		JsonObjectWrapper jsonObjectWrapper = deleteDbnGoodsUsecase.getData();
		if (jsonObjectWrapper != null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					ToastUtils.showToast("删除成功");
					list_goods.remove(pos);
					dbnGoodsAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast("删除失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast("解析数据出错，请与管理员联系！");
			}
		}
	}

	// 删除代盈店铺
	private void parseDeleteDbnStoreData() {
		JsonObjectWrapper jsonObjectWrapper = deleteDbnStoreUsecase.getData();
		if (jsonObjectWrapper != null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					ToastUtils.showToast("删除成功");
					// Same rule as the goods delete: posStore must still point at the deleted store.
					list_stores.remove(posStore);
					dbnStoresAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast("删除失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast("解析数据出错，请与管理员联系！");
			}
		}
	}

	// 更新代盈商品回调
	private void parseUpdateGoodsData() {

	}

	// 更新代盈店铺回调
	private void parseUpdateStoreData() {

	}

	// 代盈宝贝item点击事件
	private class GoodsItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The id is the row position, so it indexes list_goods directly, and the goods_id goes
			// out as the "goodsId" extra.
			Intent intent = new Intent(context, SingleGoodsActivity.class);
			intent.putExtra("goodsId", list_goods.get((int) id).goods_id);
			startActivity(intent);
		}

	}

	// 代盈宝贝item menu点击事件
	private class MyMenuItemClickListener implements OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// getItem calls list get, so position has to be a valid index into list_goods before
			// either menu action runs.
			if (dbnGoodsAdapter.getItem(position) == null) {
				ToastUtils.showToast("数据错误");
			} else {
				switch (index) {
				case 0:
					// 编辑
					Intent intent = new Intent(context, UpdateDbnGoodAndStoreActivity.class);
					// The edit screen gets the row's price fields and d_id, and "which" set to
					// "goods" marks these extras as a goods record.
					intent.putExtra("goods_name", list_goods.get(position).goods_name);
					intent.putExtra("goods_price", list_goods.get(position).price);
					intent.putExtra("yongjin", list_goods.get(position).a_price);
					intent.putExtra("yongjin_old", list_goods.get(position).d_price);
					intent.putExtra("benjin", list_goods.get(position).o_price);
					intent.putExtra("des", list_goods.get(position).description);
					intent.putExtra("flu_price", list_goods.get(position).flu_price);
					intent.putExtra("d_id", list_goods.get(position).d_id);
					intent.putExtra("b_price", list_goods.get(position).b_price);
					intent.putExtra("c_price", list_goods.get(position).c_price);
					intent.putExtra("sys_price", list_goods.get(position).sys_price);
					intent.putExtra("which", "goods");
					startActivity(intent);
					// Marks that an edit screen was opened so onResume reloads the list after it.
					isFirstIn = true;
					break;
				case 1:
					// 删除
					pos = position;
					DistributionFilter dFilter = new DistributionFilter();
					dFilter.setUser_id(user_id);
					dFilter.setD_id(list_goods.get(position).d_id);
					String filterStr = JSON.toJSONString(dFilter);
					deleteDbnGoodsUsecase.setParamentes(filterStr);
					ExecutorUtils.execute(deleteDbnGoodsUsecase);
					ToastUtils.showToast("正在删除...");
					break;
				default:
					break;
				}
			}
			return false;
		}

	}

	// 代盈店铺item menu点击事件
	private class MyMenuStoreItemClickListener implements OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			if (dbnStoresAdapter.getItem(position) == null) {
				ToastUtils.showToast("数据错误");
			} else {
				switch (index) {
				case 0:
					// 编辑
					Intent intent = new Intent(context, UpdateDbnGoodAndStoreActivity.class);
					// A store edit only passes the flu_price, under "flu_price_store_", and the
					// ds_id, with "which" set to "stores".
					intent.putExtra("flu_price_store_", list_stores.get(position).flu_price);
					intent.putExtra("ds_id", list_stores.get(position).ds_id);
					intent.putExtra("which", "stores");
					startActivity(intent);
					isFirstIn = true;
					break;

				case 1:
					// 删除
					posStore = position;
					DistributionFilter dFilter = new DistributionFilter();
					dFilter.setUser_id(user_id);
					dFilter.setDs_id(list_stores.get(position).ds_id);
					String filterStr = JSON.toJSONString(dFilter);
					deleteDbnStoreUsecase.setParamentes(filterStr);
					ExecutorUtils.execute(deleteDbnStoreUsecase);
					ToastUtils.showToast("正在删除...");
					break;
				default:
					break;
				}
			}
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		// Switching tabs also hides the store-goods list, so the stores tab always opens on the
		// list of stores.
		switch (v.getId()) {
		case R.id.top_neabyTv:
			adTopBarView.top_neabyTv.setSelected(true);
			adTopBarView.top_nearbyShopTv.setSelected(false);
			store_dbn_lv.setVisibility(View.GONE);
			store_all_dbngoods.setVisibility(View.GONE);
			goods_dbn_lv.setVisibility(View.VISIBLE);
			break;
		case R.id.top_nearbyShopTv:
			adTopBarView.top_neabyTv.setSelected(false);
			adTopBarView.top_nearbyShopTv.setSelected(true);
			store_dbn_lv.setVisibility(View.VISIBLE);
			goods_dbn_lv.setVisibility(View.GONE);
			store_all_dbngoods.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	// 弹出微信分享popupwindow
	private void shopPop(View v) {
		// Inflated anew on every call; all three buttons share ShareOnClickListener, which
		// dismisses the popup first.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dbn_share_pop, null);
		// LayoutParams here is the RelativeLayout one from the imports; FILL_PARENT and
		// WRAP_CONTENT are inherited constants, so the popup spans the width and fits its content
		// height.
		dbn_popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		btn_share_pengyou = (Button) view.findViewById(R.id.btn_share_pengyou);
		btn_share_weixin = (Button) view.findViewById(R.id.btn_share_weixin);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_share_pengyou.setOnClickListener(new ShareOnClickListener());
		btn_share_weixin.setOnClickListener(new ShareOnClickListener());
		btn_cancel.setOnClickListener(new ShareOnClickListener());

		dbn_popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is dimmed to half alpha while the popup is up, and the dismiss listener below
		// sets it back to 1.0.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		dbn_popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// False on the first resume after onCreate, so initUseCase's load is not repeated; once
		// any edit screen has been opened, each resume reloads.
		if (isFirstIn) {
			ifRefresh = true;
			// Only the visible tab reloads; the other list keeps its rows and offset.
			if (adTopBarView.top_neabyTv.isSelected()) {
				// Limit, offset and the last-row flag go back to the first page; ifRefresh makes
				// the parser clear the list before it appends that page.
				limit_goods = 10;// 每页条数
				offet_goods = 0;// 偏移量
				isLastRowgoods = false;
				DistributionFilter dFilter_goods = new DistributionFilter();
				dFilter_goods.setUser_id(user_id);
				dFilter_goods.setLimit(limit_goods + "");
				dFilter_goods.setOffset(offet_goods + "");
				String filterStr_goods = JSON.toJSONString(dFilter_goods);
				listDbnGoodsUsecase.setParamentes(filterStr_goods);
				ExecutorUtils.execute(listDbnGoodsUsecase);
			} else {
				limit_stores = 10;// 每页条数
				offet_stores = 0;// 偏移量
				isLastRowstores = false;
				DistributionFilter dFilter_store = new DistributionFilter();
				dFilter_store.setUser_id(user_id);
				dFilter_store.setLimit(limit_stores + "");
				dFilter_store.setOffset(offet_stores + "");
				String filterStr_store = JSON.toJSONString(dFilter_store);
				listDbnStoreUsecase.setParamentes(filterStr_store);
				ExecutorUtils.execute(listDbnStoreUsecase);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back return false without reaching super.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from a store's goods returns to the stores list and consumes the event;
			// otherwise the default handling runs.
			if (store_all_dbngoods.getVisibility() == View.VISIBLE) {
				store_all_dbngoods.setVisibility(View.GONE);
				goods_dbn_lv.setVisibility(View.GONE);
				store_dbn_lv.setVisibility(View.VISIBLE);
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		}

		return flag;
	}

	// 微信分享监听事件
	class ShareOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Dismissing first runs the dismiss listener, which restores the window alpha; cancel
			// does nothing more.
			dbn_popupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_share_pengyou:
				// The two share buttons differ only in the flag, 1 or 0, set on the object built
				// by the last share tap before it goes to ShareWeiXinUtils.
				weixinObject.setFlag(1);
				ShareWeiXinUtils.wechatShare(weixinObject, context);
				break;
			case R.id.btn_share_weixin:
				weixinObject.setFlag(0);
				ShareWeiXinUtils.wechatShare(weixinObject, context);
				break;

			default:
				break;
			}
		}
	}

	// 代盈宝贝的适配器
	class DbnGoodsAdapter extends BaseAdapter {
		private Context context;
		private List<DbnGoodsDto> goods;

		public DbnGoodsAdapter(Context context, List<DbnGoodsDto> goods) {
			this.context = context;
			this.goods = goods;
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which the item click listeners use to index their
			// lists.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled with their ViewHolder in the tag, so every field must be set on
			// each call; that is why the else branches clear the name text and the price tag.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.dbn_goods_item, null);
				holder.dbn_good_iv = (ImageView) view.findViewById(R.id.dbn_good_iv);// 宝贝图片
				holder.dbn_good_name = (TextView) view.findViewById(R.id.dbn_good_name);// 宝贝名字
				holder.dbn_good_pc = (TextView) view.findViewById(R.id.dbn_good_pc);// 宝贝单价
				holder.yongjin_pc = (TextView) view.findViewById(R.id.yongjin_pc);// 佣金单价
				holder.tuiguang_btn = (Button) view.findViewById(R.id.tuiguang_btn);
				holder.edit_rel = (RelativeLayout) view.findViewById(R.id.edit_rel);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final DbnGoodsDto dbnGoodsDto = goods.get(position);

			String url = dbnGoodsDto.default_image;
			ImageLoader.getInstance().displayImage(url, holder.dbn_good_iv, ImageOptionsUtils.options);

			if (!TextUtils.isEmpty(dbnGoodsDto.goods_name)) {
				holder.dbn_good_name.setText(dbnGoodsDto.goods_name);
			} else {
				holder.dbn_good_name.setText("");
			}

			// Shown price is price + a_price * flu_price, e.g. 100 + 20 * 0.5 = 110; an empty
			// a_price or flu_price counts as 0, giving just price, and non-numeric text makes
			// parseDouble throw NumberFormatException.
			double price = 0.0;
			double aPrice = 0.0;
			double fluPrice = 0.0;
			double totalPrice = 0.0;

			if (!TextUtils.isEmpty(dbnGoodsDto.price)) {
				price = Double.parseDouble(dbnGoodsDto.price);
				if (!TextUtils.isEmpty(dbnGoodsDto.a_price)) {
					aPrice = Double.parseDouble(dbnGoodsDto.a_price);
				}

				if (!TextUtils.isEmpty(dbnGoodsDto.flu_price)) {
					fluPrice = Double.parseDouble(dbnGoodsDto.flu_price);
				}
				totalPrice = price + aPrice * fluPrice;
				holder.dbn_good_pc.setText("售价:" + IntervalUtil.getPrice(IntervalUtil.translateDouble(totalPrice)));
				// The rounded total is kept on the view so the share button can read it back as a
				// Double. It is cleared when price is empty.
				holder.dbn_good_pc.setTag(IntervalUtil.translateDouble(totalPrice));
			} else {
				holder.dbn_good_pc.setText("");
				holder.dbn_good_pc.setTag(null);
			}

			// Commission is only drawn when new_d_price is set: the rounded total minus b_price,
			// c_price, o_price and sys_price, e.g. 110 - 50 - 10 - 20 - 5 = 25; zero or less shows
			// the zero text. All four fields must then parse as numbers.
			if (!TextUtils.isEmpty(dbnGoodsDto.new_d_price)) {
				double yuanProfile = 0;
				double b_price = Double.parseDouble(dbnGoodsDto.b_price);// 批发价
				double c_price = Double.parseDouble(dbnGoodsDto.c_price);// 手层批发价
				double o_price = Double.parseDouble(dbnGoodsDto.o_price);// 成本价
				double sys_price = Double.parseDouble(dbnGoodsDto.sys_price);// 系统佣金价
				yuanProfile = IntervalUtil.translateDouble(totalPrice) - b_price - c_price - o_price - sys_price;
				if (yuanProfile > 0) {
					holder.yongjin_pc.setText(String.format("佣金:%1$s", IntervalUtil.getPrice(IntervalUtil.translateDouble(totalPrice) - b_price - c_price - o_price - sys_price)));
				} else {
					holder.yongjin_pc.setText("佣金:¥0");
				}
			}
			// A final copy so the click listener below can read this row's price tag.
			final ViewHolder boundHolder = holder;
			holder.tuiguang_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets imagePath for this goods id; the download starts only when that file is
					// not yet on disk.
					createImagePath(dbnGoodsDto.goods_id);
					File file = new File(imagePath);
					if (!file.exists()) {
						if (!TextUtils.isEmpty(imagePath)) {
							// downLoad runs on its own thread, so the popup below appears without
							// waiting for the image.
							downLoad(dbnGoodsDto.default_image);
						}
					}
					weixinObject = new WeiXinObject();
					weixinObject.setGoods_id(dbnGoodsDto.goods_id);
					weixinObject.setGoods_name(dbnGoodsDto.goods_name);
					weixinObject.setImagePath(imagePath);
					weixinObject.setNearType(5);
					weixinObject.setStore_id(user_id);
					weixinObject.setUserId(user_id);
					weixinObject.setStore_name(SharedPreferencesUtils.loadPreference("USER_STORE_NAME"));

					// The total stored on the price view, or null when the goods has no price.
					Double sp = (Double) boundHolder.dbn_good_pc.getTag();
					weixinObject.setGoods_price(sp);

					// imagePath分享
					shopPop(v);

				}
			});

			// The edit area gets a click handler only while the goods list is visible, opening
			// that row's swipe menu; otherwise it is hidden.
			if (goods_dbn_lv.getVisibility() == View.VISIBLE) {
				holder.edit_rel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goods_dbn_lv.smoothOpenMenu(position);
					}
				});
			} else {
				holder.edit_rel.setVisibility(View.GONE);
			}

			return view;
		}

		/**
		 * Holds the views found once per inflated row so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView dbn_good_iv;
			TextView dbn_good_name;
			TextView dbn_good_pc;
			TextView yongjin_pc;
			Button tuiguang_btn;
			RelativeLayout edit_rel;
		}

	}

	// 代盈店铺的适配器
	class DbnStoresAdapter extends BaseAdapter {
		private Context context;
		private List<DbnStoreDto> stores;

		public DbnStoresAdapter(Context context, List<DbnStoreDto> stores) {
			this.context = context;
			this.stores = stores;
		}

		@Override
		public int getCount() {
			return stores.size();
		}

		@Override
		public Object getItem(int position) {
			return stores.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.dbn_stores_item, null);
				holder.dbn_store_iv = (ImageView) view.findViewById(R.id.dbn_store_iv);// 店铺图片
				holder.dbn_store_name = (TextView) view.findViewById(R.id.dbn_store_name);// 店铺名字
				holder.dbn_store_addr = (TextView) view.findViewById(R.id.dbn_store_addr);// 店铺地址
				holder.dbn_store_flu = (TextView) view.findViewById(R.id.dbn_store_flu);// 浮动价格
				holder.edit_store_rel = (RelativeLayout) view.findViewById(R.id.edit_store_rel);// 编辑
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			DbnStoreDto dbnStoreDto = stores.get(position);
			String url = dbnStoreDto.store_logo;
			ImageLoader.getInstance().displayImage(url, holder.dbn_store_iv, ImageOptionsUtils.options);
			holder.dbn_store_name.setText(dbnStoreDto.store_name);
			holder.dbn_store_addr.setText(dbnStoreDto.address);
			// flu_price is shown as a whole percentage: "0.15" becomes 15%, and the int cast
			// truncates toward zero; null or non-numeric text makes parseDouble throw.
			holder.dbn_store_flu.setText("浮动价格:" + ((int) (Double.parseDouble(dbnStoreDto.flu_price) * 100)) + "%");
			holder.edit_store_rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					store_dbn_lv.smoothOpenMenu(position);// 侧滑显示出编辑，删除

				}
			});
			return view;
		}

		class ViewHolder {
			ImageView dbn_store_iv;
			TextView dbn_store_name;
			TextView dbn_store_addr;
			TextView dbn_store_flu;
			RelativeLayout edit_store_rel;
		}

	}

	// 代盈店铺item点击事件
	private class StoresItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The previous store's goods are cleared and the adapter notified before the request,
			// so old rows do not show while the new page loads.
			storelist_goods.clear();
			if (dbnStoreAllGoodsAdapter != null) {
				dbnStoreAllGoodsAdapter.notifyDataSetChanged();
			}
			limit = 10;
			offset = 0;
			DistributionFilter dFilter_goods = new DistributionFilter();
			// The id is the row position in list_stores; ds_id is kept so LoadMoreData can fetch
			// later pages of this store.
			ds_id = list_stores.get((int) id).ds_id;
			dFilter_goods.setDs_id(ds_id);
			dFilter_goods.setLimit(limit + "");
			dFilter_goods.setOffset(offset + "");
			getListStoreGoodsUseCase.setParamentes(JSON.toJSONString(dFilter_goods));
			ExecutorUtils.execute(getListStoreGoodsUseCase);
			store_all_dbngoods.setVisibility(View.VISIBLE);
			goods_dbn_lv.setVisibility(View.GONE);
			store_dbn_lv.setVisibility(View.GONE);

			// DbnStoreAllGoodsAdapter reads this markup for every row it draws, so prices follow
			// the tapped store.
			flu_store = list_stores.get((int) id).flu_price;
		}

	}

	// 店铺下商品的监听器
	class storeGoodsScollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The last row is on screen when first plus visible equals total, e.g. 0 + 10 = 10;
			// totalItemCount above 0 keeps an empty list from counting as scrolled to the end.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isLastRow = true;
			} else {
				isLastRow = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loading waits until scrolling stops with the last row visible, so a fling sends one
			// request when it settles, not one per scroll event.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRow) {
				LoadMoreData();
			}
		}
	}

	
	// 商品的监听器
	class goodsScolllistener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Same end-of-list test as the store-goods listener, tracked in its own flag.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {

				isLastRowgoods = true;

			} else {
				isLastRowgoods = false;

			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// LoadMoreGoodsData advances offet_goods before it sends the request.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRowgoods) {
				LoadMoreGoodsData();

			}
		}
	}
	
	// 店铺的监听器
	class storesScolllistener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Same end-of-list test, kept in isLastRowstores so the three lists do not share a
			// flag.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isLastRowstores = true;
			} else {
				isLastRowstores = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRowstores) {
				LoadMoreStoresData();
			}
		}
	}

	/**
	 * Draws one store's goods with the same row layout as the goods list; the edit area is always
	 * hidden and the share button gets a 20 px right margin.
	 */
	class DbnStoreAllGoodsAdapter extends BaseAdapter {
		private Context context;
		private List<DbnGoodsDto> goods;

		public DbnStoreAllGoodsAdapter(Context context, List<DbnGoodsDto> goods) {
			this.context = context;
			this.goods = goods;
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.dbn_goods_item, null);
				holder.dbn_good_iv = (ImageView) view.findViewById(R.id.dbn_good_iv);// 宝贝图片
				holder.dbn_good_name = (TextView) view.findViewById(R.id.dbn_good_name);// 宝贝名字
				holder.dbn_good_pc = (TextView) view.findViewById(R.id.dbn_good_pc);// 宝贝单价
				holder.yongjin_pc = (TextView) view.findViewById(R.id.yongjin_pc);// 佣金单价
				holder.tuiguang_btn = (Button) view.findViewById(R.id.tuiguang_btn);
				holder.edit_rel = (RelativeLayout) view.findViewById(R.id.edit_rel);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final DbnGoodsDto dbnGoodsDto = goods.get(position);
			String url = dbnGoodsDto.default_image;
			ImageLoader.getInstance().displayImage(url, holder.dbn_good_iv, ImageOptionsUtils.options);
			holder.edit_rel.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (LayoutParams) holder.tuiguang_btn.getLayoutParams();
			// rightMargin is in pixels, so this spacing does not scale with density.
			lp.rightMargin = 20;
			holder.tuiguang_btn.setLayoutParams(lp);

			if (!TextUtils.isEmpty(dbnGoodsDto.goods_name)) {
				holder.dbn_good_name.setText(dbnGoodsDto.goods_name);
			} else {
				holder.dbn_good_name.setText("");
			}

			double price = 0.0;
			double aPrice = 0.0;
			double fluPrice = 0;
			double totalPrice = 0.0;
			if (!TextUtils.isEmpty(dbnGoodsDto.price)) {
				price = Double.parseDouble(dbnGoodsDto.price);
				if (!TextUtils.isEmpty(dbnGoodsDto.a_price)) {
					aPrice = Double.parseDouble(dbnGoodsDto.a_price);
				}
				// The markup comes from the tapped store's flu_store, not from the item: flu_store
				// "0.2", price 50 and a_price 10 give 50 + 10 * 0.2 = 52.
				fluPrice = Double.parseDouble(flu_store);
				totalPrice = price + aPrice * fluPrice;
				holder.dbn_good_pc.setText("售价:" + IntervalUtil.getPrice(IntervalUtil.translateDouble(totalPrice)));

				holder.dbn_good_pc.setTag(IntervalUtil.translateDouble(totalPrice));
			} else {
				holder.dbn_good_pc.setText("");
				holder.dbn_good_pc.setTag(null);
			}

			if (!TextUtils.isEmpty(dbnGoodsDto.new_d_price)) {
				double yuanProfile = 0;
				double b_price = Double.parseDouble(dbnGoodsDto.b_price);// 批发价
				double c_price = Double.parseDouble(dbnGoodsDto.c_price);// 手层批发价
				double o_price = Double.parseDouble(dbnGoodsDto.o_price);// 成本价
				double sys_price = Double.parseDouble(dbnGoodsDto.sys_price);// 系统佣金价
				yuanProfile = IntervalUtil.translateDouble(totalPrice) - b_price - c_price - o_price - sys_price;
				// A markup of -1 always shows a zero commission, whatever the profit works out to.
				if (fluPrice == -1) {
					holder.yongjin_pc.setText("佣金:¥0");
				} else if (yuanProfile > 0) {
					holder.yongjin_pc.setText(String.format("佣金:%1$s", IntervalUtil.getPrice(IntervalUtil.translateDouble(totalPrice) - b_price - c_price - o_price - sys_price)));
				} else {
					holder.yongjin_pc.setText("佣金:¥0");
				}
			}

			// A final copy so the share click can read this row's price tag.
			final ViewHolder boundHolder = holder;
			// 按钮监听
			holder.tuiguang_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					createImagePath(dbnGoodsDto.goods_id);
					File file = new File(imagePath);
					if (!file.exists()) {
						if (!TextUtils.isEmpty(imagePath)) {
							downLoad(dbnGoodsDto.default_image);
						}
					}
					weixinObject = new WeiXinObject();
					weixinObject.setGoods_id(dbnGoodsDto.goods_id);
					weixinObject.setGoods_name(dbnGoodsDto.goods_name);
					weixinObject.setImagePath(imagePath);
					weixinObject.setNearType(5);
					weixinObject.setStore_id(user_id);
					weixinObject.setUserId(user_id);
					weixinObject.setStore_name(SharedPreferencesUtils.loadPreference("USER_STORE_NAME"));

					Double sp = (Double) boundHolder.dbn_good_pc.getTag();
					weixinObject.setGoods_price(sp);

					// imagePath分享
					shopPop(v);

				}
			});

			return view;
		}

		class ViewHolder {
			ImageView dbn_good_iv;
			TextView dbn_good_name;
			TextView dbn_good_pc;
			TextView yongjin_pc;
			Button tuiguang_btn;
			RelativeLayout edit_rel;
		}

	}

	public void createImagePath(String id) {
		// The file name depends only on the goods id, e.g. id 42 gives GOODS_42.jpg, so a second
		// tap on the same goods finds the file and skips the download.
		String title = "GOODS_" + id;
		String filename = title + ".jpg";
		String dirPath = Constants.CAMERA_FOLDER_PATH + context.getPackageName() + "/image";
		File file = new File(dirPath);
		// mkdirs creates any missing parent folders before the path is used.
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		imagePath = dirPath + "/" + filename;
	}

	// 请求URL下载图片
	public String downLoad(final String mUrl) {
		// The request is built on the caller's thread, outside the worker's try, so an unparsable
		// URL throws here rather than being caught below.
		final HttpGet httpGet = new HttpGet(mUrl);
		final HttpClient httpClient = new DefaultHttpClient();
		// Network and file work run on a new thread. imagePath is read when downLoad is called, so
		// a later tap does not change the target file.
		final String path = imagePath;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("IO", "runnable");
				try {
					final HttpResponse response = httpClient.execute(httpGet);
					// Only a 200 response writes the file; any other status leaves nothing on
					// disk.
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream in = response.getEntity().getContent();
						try {
							File file = new File(path);
							FileOutputStream fos = new FileOutputStream(file.getPath());
							try {
								int ch = 0;
								// The body is copied one byte per read until -1, and the finally
								// blocks close both streams even when a read or write throws.
								while ((ch = in.read()) != -1) {
									fos.write(ch);
								}
							} finally {
								fos.close();
							}
						} finally {
							in.close();
						}
						// This runs only after both streams are closed, so it reads the complete
						// file.
						ImageUtils.saveImageToSD(path, ImageUtils.getSmallBitmap(path, 100), 50); // 将原有图片压缩
					}
				} catch (Exception e) {
					// Every failure in the download is printed and dropped; the caller is not
					// told.
					e.printStackTrace();
				}
			}
		});
		thread.start();
		// Returns an empty string at once, before the download finishes; callers must not treat it
		// as the file path.
		return "";
	}

}
