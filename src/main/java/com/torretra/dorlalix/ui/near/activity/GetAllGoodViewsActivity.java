/*
 * Shows a paged list of recent views for either one goods item or one store. The mode depends on
 * whether the launching intent carries a goods_id extra. initUseCase picks one of two use cases,
 * tags it with request id 0 (goods) or 1 (store) and runs it with the current limit and offset.
 * onFinishUseCase moves to the UI thread and uses that id to call a parser, which appends the JSON
 * rows to the shared list and creates or refreshes the matching adapter. A scroll listener notes
 * when the last row is visible; an idle stop there makes LoadMoreGoodsData advance offset by limit
 * and run the same use case again, with isLoading holding back a second request.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.StoreViewDto;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.dorlalix.newusecase.GetGoodsViewsListUsecase;
import com.sky.dorlalix.newusecase.GetStoreViewListUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

// 最近浏览 浏览的商品

public class GetAllGoodViewsActivity extends Activity implements UseCaseListener{
	private ADTopBarView adTopBarView;//头部
	@ViewInject(R.id.store_views_lv)
	private ListView store_views_lv;
	/**
	 * Adapter for store mode (request id 1), created on the first store response and only notified
	 * after that.
	 */
	private StoreViewsAdapter storeViewsAdapter;
	
	/**
	 * Adapter for goods mode (request id 0); it wraps the same list as the store adapter, and only
	 * the one matching the launch mode is ever created.
	 */
	private ViewsAdapter viewsAdapter;
	
	private GetGoodsViewsListUsecase getGoodsViewsListUsecase=new GetGoodsViewsListUsecase();
	private GetStoreViewListUsecase getStoreViewListUsecase=new GetStoreViewListUsecase();
	
	
	/**
	 * Page size sent as the limit parameter; offset grows by this much on each load-more, so pages
	 * start at 0, 10, 20 and so on.
	 */
	private int limit=10;
	private int offset=0;
	/**
	 * Rows from every page received so far; both parsers only append to it and never clear it.
	 */
	private List<StoreViewDto> list=new ArrayList<StoreViewDto>();
	
	private View moreView;
	/**
	 * Set by onScroll whenever the last adapter position, footer included, is on screen.
	 */
	private boolean isLastRowgoods = false;
	/**
	 * Blocks LoadMoreGoodsData from starting another request; it is true from launch until a
	 * finish, failure or cancel callback clears it.
	 */
	private boolean isLoading = false;
	
	/**
	 * Set only in goods mode; LoadMoreGoodsData tests it to pick the same use case again.
	 */
	private String goods_id;
	private String store_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_good_views);
		// Binds the @ViewInject field store_views_lv, which initUseCase uses right after, so this
		// call must come first.
		ViewUtils.inject(this);
		
		initView();
		initUseCase();
	}
	private void initView() {
		adTopBarView=new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("最近浏览");
	}
	private void initUseCase() {
		// Marked as loading before the first request, so an early stop at the bottom cannot start
		// a second page in parallel.
		isLoading = true;
		// A goods_id extra selects goods mode; otherwise the storeId extra is read and used as
		// given, even if absent.
		if (getIntent().getStringExtra("goods_id")!=null) {
			goods_id=getIntent().getStringExtra("goods_id");
			getGoodsViewsListUsecase.addListener(this);
	    	// Request id 0 routes the result to parseViewsData in onFinishUseCase; id 1 in the
	    	// other branch routes to parseViewsStoresData.
	    	getGoodsViewsListUsecase.setRequestId(0);
	    	getGoodsViewsListUsecase.setParamentes(goods_id,String.valueOf(limit),String.valueOf(offset));
	    	ExecutorUtils.execute(getGoodsViewsListUsecase);
		}else {
			store_id=getIntent().getStringExtra("storeId");
			getStoreViewListUsecase.addListener(this);
			getStoreViewListUsecase.setRequestId(1);
			getStoreViewListUsecase.setParamentes(store_id,String.valueOf(limit),String.valueOf(offset));
			ExecutorUtils.execute(getStoreViewListUsecase);
		}
		// The footer is added before any adapter is set, which older ListView versions require,
		// and it is never removed.
		moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		store_views_lv.addFooterView(moreView);
		initItemClick();
		initScollListener();
	}
	
	private void initScollListener() {
		store_views_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on every idle stop at the bottom; a stop while a page is loading requests
				// nothing.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRowgoods) {
					LoadMoreGoodsData();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				// Example: rows 5 to 14 visible out of 15 (14 data rows plus the footer) gives 5 +
				// 10 == 15, so the last row is on screen.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
					isLastRowgoods = true;
				} else {
					isLastRowgoods = false;
				}
			}
		});
	}
	
	private void initItemClick() {
		store_views_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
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
	public void onFailedUseCase(RuntimeException error, int requestId) {
		// Clears the guard so that a later idle stop at the bottom can request again.
		isLoading = false;
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Parsing touches the list view and adapters, so it is posted to the UI thread; isLoading
		// is cleared only after the rows are appended.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (requestId==0) {
					parseViewsData();
				}
				if (requestId==1) {
					parseViewsStoresData();
				}
				isLoading = false;
			}
		});
	}
	@Override
	public void onCanceledUseCase() {
		isLoading = false;
	}
	/**
	 * Reads the raw JSON array text from the store use case and maps each element to StoreViewDto
	 * with fastjson. An empty response or a JSONException shows a parse-error toast, but rows
	 * parsed before the exception are still appended. A page with no rows shows the no-more-data
	 * toast instead.
	 */
	private void parseViewsStoresData() {
		List<StoreViewDto> view_list=new ArrayList<StoreViewDto>();
		StoreViewDto views_Info;
		String jsonString=getStoreViewListUsecase.getMessage();
		if (!TextUtils.isEmpty(jsonString)) {
				JSONArray array;
				try {
					array = new JSONArray(jsonString);
					for (int i = 0; i < array.length(); i++) {
						views_Info=JSONObject.parseObject(array.get(i).toString(), StoreViewDto.class);
						view_list.add(views_Info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(R.string.data_prase_error);
				}
		}else {
			ToastUtils.showToast(R.string.data_prase_error);
		}
		//增加加载更多
		if (view_list.size() > 0) {
			list.addAll(view_list);
		}else {
			ToastUtils.showToast(R.string.nomore_data);
		}
		// The adapter wraps the shared list by reference, so later addAll calls only need
		// notifyDataSetChanged.
		if (storeViewsAdapter == null) {
			storeViewsAdapter = new StoreViewsAdapter(this, list);
			store_views_lv.setAdapter(storeViewsAdapter);
		}
		storeViewsAdapter.notifyDataSetChanged();
	}
	/**
	 * Same parsing and paging steps as parseViewsStoresData, but it reads the goods use case and
	 * feeds ViewsAdapter.
	 */
	private void parseViewsData() {
		List<StoreViewDto> view_list=new ArrayList<StoreViewDto>();
		StoreViewDto views_Info;
		String jsonString=getGoodsViewsListUsecase.getMessage();
		if (!TextUtils.isEmpty(jsonString)) {
				JSONArray array;
				try {
					array = new JSONArray(jsonString);
					for (int i = 0; i < array.length(); i++) {
						views_Info=JSONObject.parseObject(array.get(i).toString(), StoreViewDto.class);
						view_list.add(views_Info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(R.string.data_prase_error);
				}
		}else {
			ToastUtils.showToast(R.string.data_prase_error);
		}
		//增加加载更多
		if (view_list.size() > 0) {
			list.addAll(view_list);
		}else {
			ToastUtils.showToast(R.string.nomore_data);
		}
		if (viewsAdapter == null) {
			viewsAdapter = new ViewsAdapter(this, list);
			store_views_lv.setAdapter(viewsAdapter);
		}
		viewsAdapter.notifyDataSetChanged();
	}
	/**
	 * Does nothing while a request is pending. Otherwise offset moves one page forward (0 to 10 on
	 * the first call), and the use case chosen at launch runs again without resetting its listener
	 * or request id.
	 */
	private void LoadMoreGoodsData() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		offset+=limit;
		if (goods_id!=null) {
			getGoodsViewsListUsecase.setParamentes(goods_id,String.valueOf(limit),String.valueOf(offset));
			ExecutorUtils.execute(getGoodsViewsListUsecase);
		}else {
			getStoreViewListUsecase.setParamentes(store_id,String.valueOf(limit),String.valueOf(offset));
			ExecutorUtils.execute(getStoreViewListUsecase);
		}
	}

	/**
	 * Renders goods-mode rows from the shared list into good_views_item and shows the view_time
	 * field as the row time.
	 */
	public class ViewsAdapter extends BaseAdapter {
		/**
		 * listview的数据
		 */
		private List<StoreViewDto> view_list;
		public Context context;

		public ViewsAdapter(Context ctx,List<StoreViewDto> view_list) {
			this.context = ctx;
			this.view_list = view_list;
		}

		@Override
		public int getCount() {
			return view_list.size();
		}

		@Override
		public Object getItem(int position) {
			return view_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and caches the four child views only for a new row; a recycled row reuses
			// the holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.good_views_item, null);
				viewHolder.store_logo = (ImageView)convertView.findViewById(R.id.store_logo);
				viewHolder.store_name = (TextView) convertView.findViewById(R.id.store_name);
				viewHolder.place = (TextView) convertView.findViewById(R.id.place);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StoreViewDto info = view_list.get(position);
			if (info!=null&&info.getStore_id()!=null) {
				// store_id chooses the image display options: "0" uses vis_option, and any other
				// non-null id uses options.
				if (info.getStore_id().equals("0")) {
					ImageLoader.getInstance().displayImage(info.getStore_logo(), viewHolder.store_logo,ImageOptionsUtils.vis_option);
					viewHolder.store_name.setText(info.getStore_name());
				} else {
					ImageLoader.getInstance().displayImage(info.getStore_logo(), viewHolder.store_logo,ImageOptionsUtils.options);
					viewHolder.store_name.setText(IntervalUtil.encryptionStr(info.getStore_name()));
				}
			}else {
				ImageLoader.getInstance().displayImage("", viewHolder.store_logo,ImageOptionsUtils.vis_option);
				viewHolder.store_name.setText(info.getStore_name());
			}
			
			viewHolder.store_name.setText(IntervalUtil.encryptionStr(info.getStore_name()));
			// view_time is formatted by IntervalUtil.setTime; the store adapter formats add_time
			// instead.
			viewHolder.time.setText(IntervalUtil.setTime(info.getView_time()));
			if (info.getRegion_name()!=null) {
				// A region name longer than three characters keeps only its last three: a
				// seven-character name shows characters 5 to 7. A null name shows a fixed
				// placeholder text.
				if (info.getRegion_name().length()>3) {
					String regin=info.getRegion_name();
					regin=regin.substring(regin.length()-3);
					viewHolder.place.setText(regin);
				}else {
					viewHolder.place.setText(info.getRegion_name());
				}
			}else {
				viewHolder.place.setText("未知");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView store_logo;
			TextView store_name;
			TextView place;
			TextView time;
		}

	}

	/**
	 * Uses the same row layout, image options and region rule as ViewsAdapter in store mode, and
	 * shows add_time as the row time.
	 */
	public class StoreViewsAdapter extends BaseAdapter {
		/**
		 * listview的数据
		 */
		private List<StoreViewDto> view_list;
		public Context context;

		public StoreViewsAdapter(Context ctx,List<StoreViewDto> view_list) {
			this.context = ctx;
			this.view_list = view_list;
		}

		@Override
		public int getCount() {
			return view_list.size();
		}

		@Override
		public Object getItem(int position) {
			return view_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.good_views_item, null);
				viewHolder.store_logo = (ImageView)convertView.findViewById(R.id.store_logo);
				viewHolder.store_name = (TextView) convertView.findViewById(R.id.store_name);
				viewHolder.place = (TextView) convertView.findViewById(R.id.place);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StoreViewDto info = view_list.get(position);
			if (info!=null&&info.getStore_id()!=null) {
				if (info.getStore_id().equals("0")) {
					ImageLoader.getInstance().displayImage(info.getStore_logo(), viewHolder.store_logo,ImageOptionsUtils.vis_option);
					viewHolder.store_name.setText(info.getStore_name());
				} else {
					ImageLoader.getInstance().displayImage(info.getStore_logo(), viewHolder.store_logo,ImageOptionsUtils.options);
					viewHolder.store_name.setText(IntervalUtil.encryptionStr(info.getStore_name()));
				}
			}else {
				ImageLoader.getInstance().displayImage("", viewHolder.store_logo,ImageOptionsUtils.vis_option);
				viewHolder.store_name.setText(info.getStore_name());
			}
			
			viewHolder.time.setText(IntervalUtil.setTime(info.getAdd_time()));
			if (info.getRegion_name()!=null) {
				if (info.getRegion_name().length()>3) {
					String regin=info.getRegion_name();
					regin=regin.substring(regin.length()-3);
					viewHolder.place.setText(regin);
				}else {
					viewHolder.place.setText(info.getRegion_name());
				}
			}else {
				viewHolder.place.setText("未知");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView store_logo;
			TextView store_name;
			TextView place;
			TextView time;
		}

	}
}
