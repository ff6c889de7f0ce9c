/*
 * Shows one store's album feed under a header of store details, loading it page by page from a use
 * case that runs on a background executor. onResume resets paging and requests the first page.
 * onFinishUseCase then runs on the UI thread, parses the JSON with Gson and appends the album
 * items to the adapter's static list. It rebuilds the adapter and posts message 100 to the
 * handler, which fills the header once and afterwards only refreshes the list. The static fields
 * idString, store_logo and adapter are shared across instances and reset in onDestroy.
 */
package com.torretra.dorlalix.ui.circle.introduction;

import android.app.Activity;
import android.common.MyApplication;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.content.Intent;
import android.framework.ui.widget.MSRefreshListener;
import android.framework.ui.widget.SwipeMenuMSListView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.androidlib.json.JsonObjectWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.ui.bean.MyPhotoAlbumbean;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.StorePhotoAlbumUseCase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePhotoAlbumActivity extends Activity implements
		PtrHandler, UseCaseListener, AbsListView.OnScrollListener {

	private SwipeMenuMSListView StorePhotoSwipeMenuListView;
	/**
	 * Replaced by a new instance on every successful result and set to null in onDestroy, so
	 * holders of this static reference can see a stale or null adapter.
	 */
	public static StorePhotoAlbumAdapter adapter;

	/**
	 * Filled from the "storeId" extra in onCreate, sent with every page request, and passed as
	 * "id" when the logo is tapped.
	 */
	public static String idString = ""; // 店铺ID
	private StorePhotoAlbumUseCase storePhotoAlbumUseCase = new StorePhotoAlbumUseCase();// 照片墙UseCase
	ADTopBarView adTopBarView;

	public static List<String> imageIDList;
	
	/**
	 * Null until the first request succeeds, and set back to null at the start of each result for
	 * request 1 before it is parsed again.
	 */
	public  MyPhotoAlbumbean storeInfo;
	private LinearLayout storePhotoAlbumItemTop; // 标题View
	/**
	 * Guards the header setup so the views and the logo click listener are set up only on the
	 * first handler message.
	 */
	public boolean isOne = true;
	public static String store_logo = "";
	/**
	 * Starts at 5, but onResume and onRefresh set it to 10 before any request, so pages are ten
	 * items.
	 */
	private int Limit = 5;// 每页计数
	private int Offset = 0;// 偏移量
	/**
	 * Set when request 2 finishes, so that the next result for request 1 empties the album list
	 * before appending.
	 */
	private boolean isRrefresh = false;
	/**
	 * True while loading more, so that after the result the list jumps to the position equal to
	 * the new item count.
	 */
	private boolean isEndresh = false;
	
	private PtrFrameLayout ptrFrame;
	public ADTopBarView topBarView;	// top title
	public String album_type;	// 相册类型
	
	// Handler 加载数据
	public Handler handler  =  new  Handler (){
		// The first message of any kind fills the header and skips notifyDataSetChanged. Only
		// later messages with what == 100 refresh the adapter.
		public void  handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isOne) {
            	 ImageView background = (ImageView) storePhotoAlbumItemTop.findViewById(R.id.mybaby_store_bg); //背景
            	 ImageView mybaby_iv_verify = (ImageView) storePhotoAlbumItemTop.findViewById(R.id.mybaby_iv_verify);//认证
            	 ImageView mybaby_iv_flower = (ImageView) storePhotoAlbumItemTop.findViewById(R.id.mybaby_iv_flower);//红花
            	  //显示背景
               	 ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(storeInfo.store_background),background, bjoptions);        	 			
            	// 用户头像
       			ImageView logo = (ImageView) storePhotoAlbumItemTop.findViewById(R.id.footerview_imageview);
       			ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(storeInfo.store_logo), logo, options);
                
    			// 活跃度
    			TextView mybaby_tv_ganggang1 = (TextView) storePhotoAlbumItemTop.findViewById(R.id.mybaby_tv_ganggang1);
    			setLastDiffTime(mybaby_tv_ganggang1,storeInfo.last_login);
    			// 距离
    			TextView mybaby_tv_locainfo1 = (TextView) storePhotoAlbumItemTop.findViewById(R.id.mybaby_tv_locainfo1);
    			// Distance is unknown when either store coordinate is empty, or when the user's
    			// own position is exactly 0,0.
    			if(TextUtils.isEmpty(storeInfo.longitude) || TextUtils.isEmpty(storeInfo.latitude)
    					|| (TabHostMainActivity.myLat == 0 && TabHostMainActivity.myLng == 0))
    			{
    				mybaby_tv_locainfo1.setText("未知  |");
    			}else
    				{
    				// Argument order is the user's longitude and latitude, then the store's
    				// longitude and latitude.
    				String DiZhi = IntervalUtil.getLocationInterval(TabHostMainActivity.myLng, TabHostMainActivity.myLat, Double.parseDouble(storeInfo.longitude), Double.parseDouble(storeInfo.latitude));
    				if(DiZhi.equals("未知")){
    					mybaby_tv_locainfo1.setText("未知  |");
    				}else{
    					mybaby_tv_locainfo1.setText(DiZhi+"以内  |");
    				}
    				}
    			TextView mybaby_account = (TextView) storePhotoAlbumItemTop.findViewById(R.id.mybaby_account);
    			mybaby_account.setText(storeInfo.store_name);
    			// 店铺位置信息
    			TextView mybaby_tv_locainfo2 = (TextView) storePhotoAlbumItemTop.findViewById(R.id.mybaby_tv_locainfo2);
    			mybaby_tv_locainfo2.setText(CommonUtils.convertAddress(storeInfo.region_name));
    			// 认证信息
    			if ("1".equals(storeInfo.identification)) {
    				mybaby_iv_verify.setImageResource(R.drawable.icon_flower);
    			} else {
    				mybaby_iv_verify.setImageResource(R.drawable.icon_flower_gray);
    			}
    			// 红花保障信息
    			if (Integer.parseInt(storeInfo.guarantee)> 0) {
    				mybaby_iv_flower.setImageResource(R.drawable.icon_verify);
    			} else {
    				mybaby_iv_flower.setImageResource(R.drawable.icon_verify_gray);
    			}               
                isOne = false;
              // 点击头像进入店铺介绍
         		logo.setOnClickListener(new View.OnClickListener() {
         			public void onClick(View v) {
         				Intent intent = new Intent();
         				intent.setClass(StorePhotoAlbumActivity.this, StoreIntroductionActivity.class);
         				intent.putExtra("id", idString);
         		    	startActivity(intent);
         			}
         		});
            }else if(msg.what==100){
            	adapter.notifyDataSetChanged();
    			}
		}  	
	};

	/**
	 * bjoptions serves the header background and options serves the logo; both cache in memory and
	 * on disk and show a placeholder for an empty URI.
	 */
	public DisplayImageOptions bjoptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).showImageForEmptyUri(R.drawable.store_bg_bdefault)
			.showStubImage(R.drawable.store_bg_bdefault).cacheOnDisc(true).build(); // 图片缓存
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).showImageForEmptyUri(R.drawable.ic_recently) 	// 未知用户
			.showStubImage(R.drawable.ic_recently).cacheOnDisc(true).build();  // 图片缓存
	/**
	 * oncreate 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_photo_album);
		// The launching Intent must carry extras with "storeId", or getExtras() returns null here.
		idString = getIntent().getExtras().getString("storeId"); 
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		adTopBarView = new ADTopBarView(this);
		ptrFrame = (PtrFrameLayout) findViewById(R.id.dynamic_ptrframe);
		AnimationHeader header = new AnimationHeader(this);
		// This pull frame never starts a refresh, because checkCanDoRefresh returns false; refresh
		// and load-more come from the list view's own listener.
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);
		
		StorePhotoSwipeMenuListView = (SwipeMenuMSListView) findViewById(R.id.myPhotoSwipeMenuListView);
		//启用下拉刷新
		StorePhotoSwipeMenuListView.setPullRefreshEnable(true);
		//启用加载更多
		StorePhotoSwipeMenuListView.setPullLoadEnable(true);
		//初始化顶部HeadView
		storePhotoAlbumItemTop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.storephoto_album_item_top, null);
		
		// Request id 1 sends results into the parsing branch of onFinishUseCase.
		storePhotoAlbumUseCase.setRequestId(1);
		storePhotoAlbumUseCase.addListener(this);

		MyApplication app = (MyApplication) getApplication();//获取全局Application
		// adapter
		adapter = new StorePhotoAlbumAdapter(this, storeInfo, app);
		// Listview  添加headview
		StorePhotoSwipeMenuListView.addHeaderView(storePhotoAlbumItemTop);
		StorePhotoSwipeMenuListView.setAdapter(adapter);
		//清空集合
		StorePhotoAlbumAdapter.albumsList.clear();
		//topbar
		topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);//显示返回键
		topBarView.top_title.setVisibility(View.VISIBLE);//显示左上角标题
		topBarView.setTitleText("企业动态");
		
		
		//是否使用默认的底部和分割线
		StorePhotoSwipeMenuListView.setFooterDividersEnabled(false);

		//刷新监听
		StorePhotoSwipeMenuListView.setOnRefreshListener(new MSRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Starts over from the first page: clears the shared list, resets offset and end
				// flag, and asks for ten items at offset 0.
				StorePhotoAlbumAdapter.albumsList.clear();
				Offset = 0;
				isEndresh =  false;
				StorePhotoSwipeMenuListView.setSelection(0);// 回到顶部
	            Limit =10;
	             StorePhotoSwipeMenuListView.stopRefreshData();
	            initData(Limit + "", Offset + "");
			}
			
			@Override
			public void onLoadMore() {
				// The offset is the count already loaded, so with 10 items held the next request
				// is limit "10", offset "10", giving items 10 to 19.
				Offset = StorePhotoAlbumAdapter.albumsList.size();
				isEndresh =  true;
	            initData(Limit + "", Offset + "");
			}
		});
		
		// 返回键监听
		adTopBarView.top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.dismissProgressDialog();
						finish();
					}
				});
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		 // onResume runs after onCreate too, so the initial load happens here, and every return to
		 // the screen reloads from the first page.
		 Offset = 0;
		 isEndresh =  false;
		 StorePhotoSwipeMenuListView.setSelection(0);// 回到顶部
         Limit =10;
         StorePhotoSwipeMenuListView.stopRefreshData();
         StorePhotoAlbumAdapter.albumsList.clear();
		
		initData(Limit + "", Offset + "");
	}

	
	// 获取数据
	private void initData(String limId, String pagOffset) {
		 // The dialog opened here is closed in onFinishUseCase for request 1; onFailedUseCase does
		 // not close it.
		 runOnUiThread(new Runnable() {
		       @Override
		       public void run() {
		    	   DialogUtils.showProgressDialog(StorePhotoAlbumActivity.this);
		       }
		 });
		storePhotoAlbumUseCase.setMyPhotoAlbumUseCase(idString, limId, pagOffset);
		//执行UseCase
		ExecutorUtils.execute(storePhotoAlbumUseCase);
	}
	
	/**
	 * 始终不允许下拉刷新框架触发刷新。
	 */
	@Override
	public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
		// Returning false keeps PtrFrameLayout from ever calling onRefreshBegin.
		return false;
	}

	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	 @Override
	    public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	    		// Request 1 carries page data. Request 2 marks the list for clearing and re-runs
	    		// the same use case with the parameters it was last given.
	    		if (1 == requestId) {
					try {
						storeInfo = null;
						if(isRrefresh)
						{
							StorePhotoAlbumAdapter.albumsList.removeAll(StorePhotoAlbumAdapter.albumsList);
							isRrefresh = false;
						}
						
						// The progress dialog is dismissed for every result of this request.
						DialogUtils.dismissProgressDialog();
					   JsonObjectWrapper result = storePhotoAlbumUseCase.getData();
						 // Only a non-null status is required here; its value is not compared,
						 // unlike in parseResult.
						 if (result != null && result.getString("status") != null) {
								result.getString("status");
								String data = result.getString("data");
								Gson gson = new Gson();
								storeInfo = gson.fromJson(data,new TypeToken<MyPhotoAlbumbean>() {}.getType());
								//显示特殊信息
								store_logo = storeInfo.getStore_logo();				   			
								// Items are appended to the static list, so pages accumulate until
								// a refresh, a resume or a request-2 result clears it.
								for (int i = 0; i < storeInfo.getAlbumslist().size(); i++) {
									StorePhotoAlbumAdapter.albumsList.add(storeInfo.getAlbumslist().get(i));
								}
								MyApplication app = (MyApplication) getApplication();//获取全局Application
								// adapter
								adapter = new StorePhotoAlbumAdapter(StorePhotoAlbumActivity.this, storeInfo, app);
								StorePhotoSwipeMenuListView.setAdapter(adapter);
								StorePhotoSwipeMenuListView.stopPullRefresh();
								StorePhotoSwipeMenuListView.setPullLoadEnable(true);
								// On the first result this message fills the header; on later ones
								// it triggers notifyDataSetChanged.
								handler.sendEmptyMessage(100);
								if(isEndresh){
									StorePhotoSwipeMenuListView.setSelection(StorePhotoAlbumAdapter.albumsList.size());
								}
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			}else if (2 == requestId) {
    				isRrefresh = true;
    				ExecutorUtils.execute(storePhotoAlbumUseCase);
    			}
	        }	        
		});
	    }	
	
	/**
	 * 解析结果中的图片ID列表
	 * 
	 * @param result
	 */
	private List<String> parseResult(JSONObject result) {
		// Rebuilds the static list of image ids and returns null when status is not "200".
		// Otherwise it collects image_id from each element's "image" array in order. For example,
		// data [{image:[{image_id:a},{image_id:b}]},{image:[{image_id:c}]}] yields [a, b, c]. On a
		// JSONException the ids gathered so far are returned.
		imageIDList = new ArrayList<String>();
		try {
			if (!("200".equals(result.getString("status")))) {
				return null;
			} else {
				JSONArray data = new JSONArray(result.getString("data"));
				for (int i = 0; i < data.length(); i++) {// 取出需要的信息
					JSONObject images = (JSONObject) data.get(i);
					JSONArray image = new JSONArray(images.getString("image"));
					// album_type is cleared and then always becomes "0".
					album_type = "";
					if (TextUtils.isEmpty(album_type)) {
						album_type = "0";
					}
					for (int j = 0; j < image.length(); j++) {
						JSONObject imageID = (JSONObject) image.get(j);
						imageIDList.add(imageID.getString("image_id"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return imageIDList;
	}
	
	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
	}

	@Override
	public void onCanceledUseCase() {
	}
	
	  /**
     * 设置上次登录时间
     * @param tv
     * @param bean
     */
    private void setLastDiffTime(TextView tv,String bean){
    	// A non-empty timestamp is turned into a date string and then into relative interval text;
    	// an empty one blanks the view.
    	if (Utils.isNotEmpty(bean)) {
			String lastLoginTime=Utils.convertTimeStampToString(bean);
			String difTime=IntervalUtil.getTimeInterval(lastLoginTime);
			tv.setText(difTime);
		}else {
			tv.setText("");
		}
    }

  
	  @Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    }

	    
		@Override
		public void onBackPressed() {
			super.onBackPressed();
 
			// Clears the shared Bimp image state when leaving by the back key; onDestroy clears it
			// again for every other way out.
			Bimp.bmp1.clear();
			Bimp.drr1.clear();
			Bimp.max1 = 0;
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			Bimp.drr1.clear();
			Bimp.bmp1.clear();
			Bimp.max1 = 0;
			idString = "";
			store_logo = "";
			// Drops pending messages so the handler does not touch the header or adapter after the
			// activity is gone.
			handler.removeCallbacksAndMessages(null);
			adapter = null;
		}
}
