/*
 * Shows a grid of ExpertStoreDto entries for the stored user id, fetched by one
 * GetUserDbnInfoUsecase that is created in initUseCase. That use case runs again on
 * pull-to-refresh and when scrolling stops at the end. onFinishUseCase posts parseIdentifyData to
 * the UI thread, which parses the JSON array and ends the refresh animation. It then clears the
 * shared list unless isLoadMore is set, appends the rows and creates or notifies IdentifyAdapter.
 * The activity itself handles clicks, use-case callbacks, pull-to-refresh and scrolling, and a
 * failure ends the refresh and shows a network-error toast.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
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
import com.sky.dorlalix.newusecase.GetUserDbnInfoUsecase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetUserDbnInfoActivity extends Activity implements View.OnClickListener, UseCaseListener, PtrHandler, AbsListView.OnScrollListener {
	/**
	 * 变量命名
	 */
	private IdentifyAdapter identifyAdapter;	
	private int limit=20;
	private int offset=0;
	/**
	 * Rows shown by the grid; IdentifyAdapter holds this same list, so it is refilled in place
	 * rather than replaced.
	 */
	private List<ExpertStoreDto> list=new ArrayList<ExpertStoreDto>();
	
	private Context context=this;
	
	/**
	 * Created once in initUseCase; refresh and load-more run this same instance again with the
	 * parameters set there.
	 */
	private GetUserDbnInfoUsecase getUserDbnInfoUsecase;
	
	private View moreView;
	/**
	 * True while the last grid position is visible, and cleared once a fetch has been fired from
	 * it.
	 */
	private boolean isLastRow=false;
	
	private GridViewWithHeaderAndFooter gridview;
	private PtrFrameLayout ptrFrame;
	/**
	 * 控件（按钮）命名
	 */

	private TextView apply_for;

	/**
	 * When false, parseIdentifyData empties the list before appending; onRefreshBegin sets it to
	 * false.
	 */
	private boolean isLoadMore=false;

	/**
	 * 方法重载（Override...）
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_shop);
		
		// initView runs first because the result callbacks use ptrFrame, gridview and moreView.
		initView();
		initUseCase();
	}

	/**
	 * 业务处理
	 */
	private void initUseCase() {
		getUserDbnInfoUsecase=new GetUserDbnInfoUsecase();
		getUserDbnInfoUsecase.addListener(this);
		getUserDbnInfoUsecase.setRequestId(0);
		// The user id is read from shared preferences once, here; a refresh does not read it
		// again.
		getUserDbnInfoUsecase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
		ExecutorUtils.execute(getUserDbnInfoUsecase);
		
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		ADTopBarView adTopBarView=new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText("加盟会员");
		
		apply_for = (TextView) findViewById(R.id.apply_for);
		gridview= (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
		// Hidden from the start, although its click handler is still registered below.
		apply_for.setVisibility(View.GONE);
		//下拉刷新
		ptrFrame= (PtrFrameLayout) findViewById(R.id.ptrFrame);
		AnimationHeader header = new AnimationHeader(this);
		
        // The header closes over 500 ms after refreshComplete; as both view and UI handler, it
        // animates with the pull progress.
        ptrFrame.setDurationToCloseHeader(500);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(this);
		
		moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
    	// Added as a non-selectable footer with no data; parseIdentifyData later sets its
    	// visibility from the item count.
    	gridview.addFooterView(moreView, null, false);
    	moreView.setVisibility(View.VISIBLE);
		
    	gridview.setOnItemClickListener(new MyItemClickListener());
    	gridview.setOnScrollListener(this);
    	apply_for.setOnClickListener(this);
	}
	
	private class MyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException error, int requestId) {
		// The use case runs through ExecutorUtils, so the refresh reset and the toast are posted
		// to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ptrFrame.refreshComplete();
				ToastUtils.showToast(R.string.network_error);
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only request id 0 is set in this class; any other id is ignored.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_for:
			// A logged-in user (isLogined == 1) opens the chat screen with fixed target extras;
			// anyone else is sent to the login screen.
			if (Constants.isLogined==1) {
				Intent intent=new Intent(context, ChatActivity.class);
				intent.putExtra("target_id","1092");
				intent.putExtra("store_name","示例客服小组");
				intent.putExtra("target_store_loge","http://img.shop-images.example/data/files/store_1092/other/201506070151418124.jpg");
				startActivity(intent);
				
			}else {
				Intent intent=new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Runs on the UI thread after each fetch. A null response or a JSONException shows a
	 * parse-error toast, and rows parsed before the exception are kept.
	 */
	private void parseIdentifyData() {
		//解析json 添加到list
		String message=getUserDbnInfoUsecase.getData();
		List<ExpertStoreDto> elist=new ArrayList<ExpertStoreDto>();
		if (message!=null) {
			try {
				JSONArray array=new JSONArray(message);
				for (int i = 0; i < array.length(); i++) {
					ExpertStoreDto eDto=JSONObject.parseObject(array.get(i).toString().toString(), ExpertStoreDto.class);
					elist.add(eDto);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		}else {
			ToastUtils.showToast(R.string.data_prase_error);
		}
		// The refresh header is closed whether or not parsing succeeded.
		ptrFrame.refreshComplete();
		// Outside load-more mode the list is emptied first, so a refresh replaces the contents
		// instead of adding to them.
		if (!isLoadMore) {
			list.clear();
		}
		if (elist.size()>0) {
			list.addAll(elist);
			if (identifyAdapter == null) {
				identifyAdapter = new IdentifyAdapter(context, list);
				gridview.setAdapter(identifyAdapter);
			}
			identifyAdapter.notifyDataSetChanged();
			//设置是否显示更多footer
			if (gridview.getAdapter().getCount()<=20) {
				moreView.setVisibility(View.GONE);
			}else {
				moreView.setVisibility(View.VISIBLE);
			}
		}else {
			ToastUtils.showToast(R.string.nomore_data);
			// With no rows the list stays cleared, and an existing adapter is notified so the grid
			// empties.
			if (identifyAdapter != null) {
				identifyAdapter.notifyDataSetChanged();
			}
		}
		
	}
	

	/**
	 * Binds each ExpertStoreDto to a brand_zone_item cell: a square logo sized from the screen
	 * width, and the store name.
	 */
	public class IdentifyAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<ExpertStoreDto> list = new ArrayList<ExpertStoreDto>();
		private Context context;

		public IdentifyAdapter(Context context, List<ExpertStoreDto> list) {
			this.list = list;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExpertStoreDto eDto=list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.brand_zone_item,null);
				holder.brand_zone_ioc = (ImageView) convertView.findViewById(R.id.brand_zone_ioc);
				holder.brand_zone_name = (TextView) convertView.findViewById(R.id.brand_zone_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each logo is a square of screenWidth/4 - 16 px; on a 1080 px wide display that is
			// 270 - 16 = 254 px.
			FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams( getScreenWidth(context)/4-16, getScreenWidth(context)/4-16);
			holder.brand_zone_ioc.setLayoutParams(rl);
			if (!StringUtil.isStrEmpty(eDto.getStore_logo())) {
				eDto.getStore_logo().replaceAll("", "");
				ImageLoader.getInstance().displayImage(eDto.getStore_logo(), holder.brand_zone_ioc,ImageOptionsUtils.options);
			} else {
				ImageLoader.getInstance().displayImage(eDto.getStore_logo(), holder.brand_zone_ioc,ImageOptionsUtils.options);
			}
			holder.brand_zone_name.setText(eDto.getStore_name());
			return convertView;
		}
		
		@SuppressWarnings("deprecation")
		public  int getScreenWidth(Context context) {
	        WindowManager manager = (WindowManager) context
	                .getSystemService(Context.WINDOW_SERVICE);
	        Display display = manager.getDefaultDisplay();
	        return display.getWidth(); // 宽度
		}

		class ViewHolder {
			public ImageView brand_zone_ioc;
			public TextView brand_zone_name;
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,View header) {
		// Allows a pull only when the grid content is scrolled to its top, as judged by
		// PtrDefaultHandler.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Switches back to replace mode and runs the same use case again; the result reaches
		// parseIdentifyData through onFinishUseCase.
		isLoadMore=false;
		ExecutorUtils.execute(getUserDbnInfoUsecase);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: items 12 to 21 visible out of 22 gives 12 + 10 == 22, so the end is reached; an
		// empty grid never counts as the end.
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
			isLastRow = true;
		} else {
			isLastRow = false;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadNextGoodsData();
			// Cleared after firing so that another idle event without new scrolling does not fetch
			// again.
			isLastRow=false;
		}
	}
	
	private void loadNextGoodsData() {
		// Runs the use case again with the parameters set in initUseCase and leaves isLoadMore
		// unchanged.
		ExecutorUtils.execute(getUserDbnInfoUsecase);
	}


}
