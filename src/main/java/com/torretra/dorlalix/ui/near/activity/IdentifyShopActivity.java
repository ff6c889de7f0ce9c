/*
 * Lists real-name stores in a paged grid loaded through GetRealNameStoreUsecase, with
 * pull-to-refresh and load-more when scrolling stops on the last row. Refresh and load-more share
 * one use case; each sets limit and offset before running it through ExecutorUtils. The callbacks
 * switch to the UI thread, where parseIdentifyData maps the JSON array to ExpertStoreDto items.
 * isLoadMore decides whether those items replace or extend list, which the adapter reads in place.
 * Taps on a tile open SingleStoreActivity, and the apply button opens a fixed chat or the login
 * screen.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.ExpertStoreDto;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.view.GridViewWithHeaderAndFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.dorlalix.newusecase.GetRealNameStoreUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 实名店铺
 */
public class IdentifyShopActivity extends Activity implements View.OnClickListener, UseCaseListener, PtrHandler,AbsListView.OnScrollListener{

	private TextView apply_for;
	private GridViewWithHeaderAndFooter gridview;
	private PtrFrameLayout ptrFrame;
	private GetRealNameStoreUsecase getRealNameStoreUsecase;
	/**
	 * Page size requested each time and the step by which offset moves.
	 */
	private int limit = 20;
	/**
	 * Index of the first item to request: 0 on refresh, advanced by limit on each load-more and
	 * moved back when a load-more fails.
	 */
	private int offset = 0;
	private IdentifyAdapter identifyAdapter;
	/**
	 * Shared with IdentifyAdapter and MyItemClickListener, so the grid and the click handler see
	 * the same items in the same order.
	 */
	private List<ExpertStoreDto> list = new ArrayList<ExpertStoreDto>();
	private Context context = this;
	/**
	 * Written by onScroll and read and cleared by onScrollStateChanged.
	 */
	private boolean isLastRow = false;
	/**
	 * Records whether the running request is a load-more (true) or a refresh (false) for the
	 * callbacks to read.
	 */
	private boolean isLoadMore = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_shop);
		// Views are set up before the first request so callbacks find ptrFrame and gridview ready.
		initView();
		initUseCase();
	}
	/**
	 * 初始化UseCase
	 */
	private void initUseCase() {

		getRealNameStoreUsecase = new GetRealNameStoreUsecase();
		getRealNameStoreUsecase.addListener(this);
		// Id 0 matches the only case parseIdentifyData is reached from in onFinishUseCase.
		getRealNameStoreUsecase.setRequestId(0);
		getRealNameStoreUsecase.setParamentes(limit+"", offset+"");
		ExecutorUtils.execute(getRealNameStoreUsecase);

	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText("实名店铺");
		apply_for = (TextView)findViewById(R.id.apply_for);
		gridview = (GridViewWithHeaderAndFooter)findViewById(R.id.gridview);
		ptrFrame = (PtrFrameLayout)findViewById(R.id.ptrFrame);
		AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);
		//footer
		View moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		gridview.addFooterView(moreView, null, false);
		moreView.setVisibility(View.VISIBLE);
		gridview.setOnScrollListener(this);
		gridview.setOnItemClickListener(new MyItemClickListener());
		apply_for.setOnClickListener(this);
	}
	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		// The failure work is posted with runOnUiThread so the view and offset change run on the
		// main thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ptrFrame.refreshComplete();
				if(isLoadMore){
					// Example: offset 40 from a failed load-more returns to 20, so the next scroll
					// requests offset 40 again instead of skipping to 60.
					offset = offset-limit;
				}
			}
		});

	}

	@Override
	public void onFinishUseCase(final int requestId) {

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				switch (requestId) {
				case 0:
					parseIdentifyData();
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
	/**
	 * click事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_for:
			// Any value other than 1 is treated as logged out and opens LoginActivity.
			if(Constants.isLogined==1){
				// Chat extras are fixed values, the same for every user.
				Intent chatIntent = new Intent(context,ChatActivity.class);
				chatIntent.putExtra("target_id", "1092");
				chatIntent.putExtra("store_name", "示例客服团队");
				chatIntent.putExtra("target_store_loge", "http://img.example/data/files/store_1092/other/201506070151418124.jpg");
				startActivity(chatIntent);
			}else{
				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}
	/**
	 * 解析实名店铺列表信息
	 */
	private void parseIdentifyData(){
		// Null text shows the parse-error toast and leaves elist empty.
		String message = getRealNameStoreUsecase.getData();
		List<ExpertStoreDto> elist = new ArrayList<ExpertStoreDto>();
		if(message!=null){
			JSONArray array;
			try {
				array = new JSONArray(message);
				for (int i = 0;i<array.length();i++){
					// Each element of the org.json array is serialised back to text and handed to
					// fastjson for mapping to ExpertStoreDto.
					ExpertStoreDto eDto = JSONObject.parseObject(array.get(i).toString().toString(), ExpertStoreDto.class);
					elist.add(eDto);
				}
			} catch (JSONException e) {

				// Elements mapped before the exception remain in elist and are still added to the
				// grid.
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		}else{
			ToastUtils.showToast(R.string.data_prase_error);
		}

		// Always closes the refresh header, whatever the parse outcome.
		ptrFrame.refreshComplete();
		if(!isLoadMore){
			// Because this clear runs before the size check, an empty refresh result leaves the
			// grid empty, while an empty load-more result leaves it as it was.
			list.clear();
		}
		if(elist.size()>0){
			list.addAll(elist);
			if(identifyAdapter==null){
				// First non-empty result creates the adapter around list; later pages only trigger
				// notifyDataSetChanged.
				identifyAdapter = new IdentifyAdapter(context, list );
				gridview.setAdapter(identifyAdapter);
			}
			identifyAdapter.notifyDataSetChanged();
		}else{
			// Reached for an empty page and for a parse failure that produced no items.
			ToastUtils.showToast(R.string.nomore_data);
			if(identifyAdapter!=null){
				identifyAdapter.notifyDataSetChanged();
			}
		}

	}
	/**
	 * 判断是否能够刷新
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {

		// Defers to the library's default test of whether the content can be pulled down.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}
	/**
	 * 刷新
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// A refresh restarts paging at offset 0 and marks the request as a replacement.
		isLoadMore = false;
		limit = 20;
		offset = 0;
		getRealNameStoreUsecase.setParamentes(limit+"", offset+"");
		ExecutorUtils.execute(getRealNameStoreUsecase);

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {


		// Example: items 12 to 19 visible (first 12, visible 8, total 20) gives 12 + 8 = 20, so
		// the last row is on screen; total 0 never counts.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
		{
			isLastRow = true;
		}
		else
		{
			isLastRow = false;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loads only when scrolling comes to rest on the last row, then clears the flag so one
		// stop starts one request.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			loadNextGoodsData();
			isLastRow = false;
		}
	}
	/**
	 * 上拉加载更多
	 */
	private void loadNextGoodsData() {
		// No load-more while a refresh is still running, so offset is not pushed past page 0.
		if(ptrFrame.isRefreshing()){
			return;
		}
		// Example: from offset 20 the next request starts at 40.
		offset = offset+limit;
		isLoadMore = true;
		getRealNameStoreUsecase.setParamentes(limit+"", offset+"");
		ExecutorUtils.execute(getRealNameStoreUsecase);
	}
	/**
	 * 店铺列表适配器
	 *
	 */
	public class IdentifyAdapter  extends BaseAdapter {

		private LayoutInflater inflater = null;
		/**
		 * The constructor swaps this list for the activity's list.
		 */
		private List<ExpertStoreDto> list = new ArrayList<ExpertStoreDto>();
		private Context context;

		public IdentifyAdapter(Context context,List<ExpertStoreDto> list) {
			this.list =list;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position,View view,ViewGroup parent) {

			ExpertStoreDto eDto =list.get(position);
			final ViewHolder holder ;
			// New tiles are inflated and their ViewHolder stored as the tag; recycled tiles reuse
			// it.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.brand_zone_item, null);
				holder.brand_zone_ioc = (ImageView)view.findViewById(R.id.brand_zone_ioc);
				holder.brand_zone_name = (TextView)view.findViewById(R.id.brand_zone_name);
				view.setTag(holder);
			}else {
				holder = (ViewHolder)view.getTag();
			}
			// Icon side is screen width / 4 - 16 px, e.g. 720 px wide gives 720/4-16 = 164 px.
			FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(getScreenWidth(context)/4-16,getScreenWidth(context)/4-16);
			holder.brand_zone_ioc.setLayoutParams(rl);
			if(!StringUtil.isStrEmpty(eDto.getStore_logo())){
				eDto.getStore_logo().replaceAll("", "");
				ImageLoader.getInstance().displayImage(eDto.getStore_logo(), holder.brand_zone_ioc,ImageOptionsUtils.options);
			}else{
				ImageLoader.getInstance().displayImage(eDto.getStore_logo(), holder.brand_zone_ioc,ImageOptionsUtils.options);
			}
			holder.brand_zone_name.setText(eDto.getStore_name());
			return view;
		}

		class ViewHolder{
			public ImageView brand_zone_ioc ;
			public TextView brand_zone_name;

		}

		public int getScreenWidth(Context context){
			// getDefaultDisplay().getWidth() is the display width in pixels.
			WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			return display.getWidth();
		}	
	}
	/**
	 * gridview item点击监听器
	 *
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(context,SingleStoreActivity.class);
			// The tapped position indexes list, giving the store whose id is passed on as storeId.
			intent.putExtra("storeId", list.get(position).getStore_id());
			startActivity(intent);

		}

	}

}
