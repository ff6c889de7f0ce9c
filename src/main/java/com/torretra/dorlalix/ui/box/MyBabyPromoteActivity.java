/*
 * Lists the logged-in user's goods in a paged grid and lets the user share a tapped item to
 * WeChat. onCreate reads the user id into store_id and runs GetWeiBoUsecase for the first page of
 * 18 items at offset 0. onFinishUseCase moves to the UI thread, where parseGoodsData appends the
 * parsed JSON array to nList, the list the adapter also holds. Stopping a scroll on the last row
 * calls LoadMoreData, which requests the next page unless a request is running or an empty page
 * has been seen. Tapping an item with a goods id fills weixinObject, starts a thumbnail download
 * to a local file and opens a popup whose share buttons wait for that download before sharing.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ShareWeiXinUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.bean.WeiXinObject;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.near.view.GridViewWithHeaderAndFooter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.dorlalix.newusecase.GetWeiBoUsecase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

/*
 * 功能：我的宝贝推广
 */
public class MyBabyPromoteActivity extends Activity implements View.OnClickListener,UseCaseListener,AbsListView.OnScrollListener{
	private ADTopBarView topView;
	@ViewInject(R.id.babypro_gv)
	private GridViewWithHeaderAndFooter babypro_gv;	//商品列表控件
	
	/**
	 * One use-case instance serves the first page and every later page; initUseCase adds the
	 * listener once and LoadMoreData only resets the parameters.
	 */
	private GetWeiBoUsecase getWeiBoUsecase=new GetWeiBoUsecase();	//逻辑处理类
	private GoodsListAdapter goodsListAdapter;	//商品列表数据适配器
	/**
	 * The adapter is given this same list object, so appending here and then calling
	 * notifyDataSetChanged is how each new page reaches the grid.
	 */
	private List<NearGoodsDto> nList = new ArrayList<NearGoodsDto>() ;	//商品列表数据集合
	private String store_id;
	
	/**
	 * limit is the page size sent with every request; offset is where the next request starts, and
	 * LoadMoreData advances it before each later request.
	 */
	private int limit = 18 ;
	private int offset = 0 ;
	/**
	 * isLastRow is set by onScroll; isLoading stops overlapping requests; hasMore is cleared once
	 * a page comes back empty.
	 */
	private boolean isLastRow = false ;
	private boolean isLoading = false ;
	private boolean hasMore = true ;
	private View moreView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mybabypromote);
		ViewUtils.inject(this);
		initview();
		initUseCase();
	}
	private void initview() {
		topView = new ADTopBarView(this);
		topView.top_back.setVisibility(View.VISIBLE);
		topView.top_title.setVisibility(View.VISIBLE);
		topView.setTitleText(R.string.mybaby_promote);
		// The user id serves as the store id: it is the first request parameter and also goes into
		// every WeiXinObject built on tap.
		store_id=SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		//加载自定义的“加载更多”布局，并设置为列表的底部
    	moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null) ;
    	// The footer is added as not selectable, so tapping it is not treated as tapping a grid
    	// item.
    	babypro_gv.addFooterView(moreView, null, false) ;
    	babypro_gv.setOnScrollListener(this);
	}
	/*
	 * 初始化逻辑处理类
	 */
	private void initUseCase() {
		getWeiBoUsecase.addListener(this);
		getWeiBoUsecase.setRequestId(0);
		// Set before execute, so a scroll that ends at the bottom while the first page is loading
		// is dropped by LoadMoreData.
		isLoading = true ;
		getWeiBoUsecase.setParamentes(store_id,limit+"",offset+"");
		ExecutorUtils.execute(getWeiBoUsecase);
	}
	@Override
	public void onClick(View v) {
		// Only the popup's buttons route here; grid items get their own listeners in getView.
		switch (v.getId()) {
		case R.id.popup_cancel:
			popWindow.dismiss() ;
			break;

		case R.id.btn_goods_send_to_friend://发给朋友
			// The flag is set before shareWhenImageWritten copies weixinObject. The popup closes
			// at once while the share waits on a background thread.
			weixinObject.setFlag(1);
			shareWhenImageWritten();
			popWindow.dismiss() ;
			break;
			
		case R.id.btn_single_goods_share://分享到朋友圈
			weixinObject.setFlag(0);
			shareWhenImageWritten();
			popWindow.dismiss() ;
			break;
		default:
			break;
		}
	}
	@Override
	public void onStartUseCase() {
		
	}
	@Override
	public void onUpdateUseCase() {
		
	}
	@Override
	public void onFailedUseCase(RuntimeException runtimeException,final int requestId) {
		// Clearing the flag lets the next scroll to the bottom send a new request.
		isLoading = false ;
		ToastUtils.showToast(runtimeException.getLocalizedMessage());
	}
	@Override
	public void onFinishUseCase(final int requestId) {
		// The view and adapter updates in parseGoodsData must run on the UI thread, so the result
		// is handled in a posted Runnable.
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				switch (requestId) 
				{
				case 0:
					parseGoodsData();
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
	private void parseGoodsData() {
		List<NearGoodsDto> list = new ArrayList<NearGoodsDto>();  
        isLoading = false ;
        String ret = getWeiBoUsecase.getMessage(); 
        try {
			 // The message must be a JSON array string; fastjson re-parses each element into a
			 // NearGoodsDto.
			 JSONArray array = new JSONArray(ret);  
             for(int i = 0; i < array.length(); i++)  
             {  
            	 NearGoodsDto nearGoodsDto=JSONObject.parseObject(array.get(i).toString(), NearGoodsDto.class);
            	 list.add(nearGoodsDto);
            }
		} catch (JSONException e) {
			// Elements parsed before the failure stay in list and are still appended below.
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_prase_error);
		}
        if(list.size()>0)
        {
        	nList.addAll(list);
        }
        else
        {
			// An empty page, including a failure on the first element, sets hasMore to false, so
			// later scrolls to the bottom send no more requests.
			hasMore = false ;
			ToastUtils.showToast(R.string.nomore_data);
	    }
        // This tests the running total, not the page size: a first page of 10 items hides the
        // footer, and a full page of 18 shows it.
        if(nList.size() < 18)//数据不足18条时，不再显示加载更多
		{
			moreView.setVisibility(View.GONE) ;
		 }
		else
		{
			moreView.setVisibility(View.VISIBLE) ;
		}
        // The adapter is created after the first parsed response; later pages only trigger a
        // notify.
        if(goodsListAdapter == null)
        {
        	goodsListAdapter = new GoodsListAdapter(this, nList);
        	babypro_gv.setAdapter(goodsListAdapter);
        }
        goodsListAdapter.notifyDataSetChanged();
	}

	/**  
	* 以下为滚动加载
	*/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is true when the last item is on screen. For example, first 12 + visible 6 == total
		// 18 sets isLastRow.
		if( firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 )
		{
			isLastRow = true ;
		}
		else
		{
			isLastRow = false ;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollstate) {
		// Loading waits until scrolling stops, so each stop at the bottom calls LoadMoreData at
		// most once.
		if( scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRow == true )
		{
			LoadMoreData() ;
		}
		
	}
	private void LoadMoreData() {
		if( isLoading || !hasMore )
		{
			return ;
		}
		isLoading = true ;
		// Successive requests start at 0, 18, 36 and so on.
		offset=limit+offset;
		getWeiBoUsecase.setParamentes(store_id,limit+"",offset+"");
		ExecutorUtils.execute(getWeiBoUsecase);
	}
	/*
	 * 商品列表数据适配器
	 */
	public class GoodsListAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater = null;
		private List<NearGoodsDto> list = null;
		public int photoSize;
		/**
		 * Images are cached in memory and on disk, and the R.drawable.zxy placeholder is shown
		 * while loading and for an empty URI.
		 */
		public DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.zxy)
				.showStubImage(R.drawable.zxy)
				.cacheOnDisc(true)
				.build() ;
		public GoodsListAdapter(Context context,List<NearGoodsDto> list){
			this.list = list ;
			this.context = context ;
			inflater = LayoutInflater.from(context);
			// The result is display width, minus two list margins, minus three 3-dip gaps; each
			// margin and gap is passed through dip2px.
			photoSize = (ImageUtils.getDisplayWidth(context) - ImageUtils.dip2px(context, context.getResources().getDimension(R.dimen.near_list_item_margin))*2 - ImageUtils.dip2px(context, 3)*3);
		}
		@Override
		public int getCount() {
			return  list.size() ;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		public List<NearGoodsDto> getList() {
			return list;
		}
		public void setList(List<NearGoodsDto> list) {
			this.list = list;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
	        // Recycled views keep their child lookups in a ViewHolder tag, so findViewById runs
	        // only when a view is first inflated.
	        if (view == null) 
	        {  
	        	view = inflater.inflate(R.layout.fragment_nearby_goods_list_item, null) ;
	            holder=new ViewHolder();  
	            holder.moneyTv = (TextView) view.findViewById(R.id.moneyTv) ;
	            holder.imageIV = (ImageView) view.findViewById(R.id.imageIV);
	            view.setTag(holder);  
	        }
	        else
	        {  
	            holder=(ViewHolder)view.getTag();  
	        }
	        final NearGoodsDto bean = list.get(position) ;
        	// An item without a goods id shows no price, and its click listener below does
        	// nothing.
        	if(StringUtil.isStrEmpty(bean.getGoods_id()))
        	{
        		holder.moneyTv.setVisibility(View.GONE);
        	}
        	else
        	{
        		holder.moneyTv.setVisibility(View.VISIBLE);
        		holder.moneyTv.setText(IntervalUtil.getPrice(bean.getPrice()));
        	}
	        ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getDefault_image_small()), holder.imageIV, options);
	        // A fresh listener is set on every bind, so a recycled view always captures the bean
	        // at its current position.
	        view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!StringUtil.isStrEmpty(bean.getGoods_id()))
					{
						// goodsId and thumbnail must be set before createImagePath, which builds
						// the file name from goodsId and downloads thumbnail.
						goodsId=bean.getGoods_id();
						thumbnail=bean.getDefault_image_small();
						createImagePath();
						weixinObject=new WeiXinObject();
						weixinObject.setGoods_id(bean.getGoods_id());
						weixinObject.setGoods_name(bean.getGoods_name());
						weixinObject.setImagePath(imagePath);
						weixinObject.setNearType(0);
						weixinObject.setStore_id(store_id);
						weixinObject.setUserId(bean.getStore_id());
						// The store-name suffix depends on whether Constants.APP_ID equals the
						// literal compared here.
						if(Constants.APP_ID.equals("YOUR_WECHAT_APP_ID"))
						{
							weixinObject.setStore_name(SharedPreferencesUtils.loadPreference("USER_STORE_NAME")+" - 玉光宝盒");
						}
						else
						{
							weixinObject.setStore_name(SharedPreferencesUtils.loadPreference("USER_STORE_NAME")+" - 玉器移动店");
						}
						weixinObject.setGoods_price(bean.getPrice());
						showPopWindow(v);
					}
				}
			});
	        // Each image cell is square, with side (screen width − 4 × margin) / 3. For example,
	        // width 1080 and margin 16 give (1080 − 64) / 3 = 338 px. The image's layout params
	        // must be FrameLayout params for the cast below.
	        Point size = new Point();
	        WindowManager wm = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
	        Display d =wm.getDefaultDisplay();
	       d.getSize(size);
			int width = size.x;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageIV.getLayoutParams();
			params.width=(int)((width-4*context.getResources().getDimension(R.dimen.near_list_item_margin))/3f);
			params.height=(int)((width-4*context.getResources().getDimension(R.dimen.near_list_item_margin))/3f);
			
			holder.imageIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageIV.setLayoutParams(params);

	        return  view;
		}
		class ViewHolder{  
            public TextView moneyTv;  
            public ImageView imageIV;  
		} 
	}
	/*
	 * 以下代码实现了微信分享到朋友圈，微信朋友的弹窗
	 */
	private View myPopWindow;
	private PopupWindow popWindow ;
	private FancyButton btn_send_to_friend ;
	private FancyButton btn_goods_share;
	private FancyButton popup_cancel ;
	private String goodsId;
	private String thumbnail;
	private String imagePath="";
	private WeiXinObject weixinObject;
	private Thread downLoadThread;
	/**
	 * A new popup is built on each tap. It fills the screen and is created focusable. Its three
	 * buttons send their clicks to this activity's onClick.
	 */
	private void showPopWindow(View view) 
	{
		//加载popwindow的布局文件
		LayoutInflater  inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		myPopWindow = inflater.inflate(R.layout.weixin_share_popup, null, false);
		popWindow = new PopupWindow(myPopWindow,  LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
		popWindow.setAnimationStyle(R.style.AnimBottom); 
		btn_send_to_friend = (FancyButton) myPopWindow.findViewById(R.id.btn_goods_send_to_friend) ;
		btn_goods_share = (FancyButton) myPopWindow.findViewById(R.id.btn_single_goods_share) ;
		popup_cancel = (FancyButton) myPopWindow.findViewById(R.id.popup_cancel) ;
        btn_send_to_friend.setOnClickListener(this);
        btn_goods_share.setOnClickListener(this);
        popup_cancel.setOnClickListener(this);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * The file is CAMERA_FOLDER_PATH + package name + "/image/GOODS_<goodsId>.jpg". The download
	 * runs only when the file is missing, so an image saved earlier is reused. In that case
	 * downLoadThread still refers to an earlier thread.
	 */
	public void createImagePath() {
		String filename = "GOODS_" + goodsId;
    	String fn = filename + ".jpg";
		String phonePath = Constants.CAMERA_FOLDER_PATH + getPackageName() + "/image";
		File destDir = new File(phonePath);
		if (!destDir.exists() || !destDir.isDirectory()) 
		{
			destDir.mkdirs();
		}
	    imagePath = phonePath + "/" + fn;
	    File file_IM=new File(imagePath);
	    if(!file_IM.exists() && thumbnail != null)
	    {
	    	downLoad(thumbnail);
	    }
	    
	}
	/**
	 * Shares weixinObject once the download that createImagePath started has written the image,
	 * so the share carries it; the wait runs off the main thread and the share on it.
	 */
	private void shareWhenImageWritten() {
		// The thread and object are copied now, so a later tap that replaces these fields does not
		// change this share. Joining a finished thread returns at once.
		final Thread download = downLoadThread;
		final WeiXinObject object = weixinObject;
		new Thread(new Runnable() {
			public void run() {
				try {
					// An interrupt is ignored, and the share goes ahead either way.
					if (download != null) download.join();
				} catch (InterruptedException e) {
				}
				runOnUiThread(new Runnable() {
					public void run() {
						ShareWeiXinUtils.wechatShare(object,MyBabyPromoteActivity.this);
					}
				});
			}
		}).start();
	}
	 /**
	  * The download runs on its own thread and returns "" at once, so the caller continues before
	  * the file is written; a share waits for this thread (shareWhenImageWritten).
	  */
	 public  String downLoad(String mUrl)
	 {
       // Each download gets its own HttpClient, which the finally block shuts down.
       final HttpGet httpGet = new HttpGet(mUrl);
       final HttpClient httpClient = new DefaultHttpClient();
       // The path is copied now because the next tap reassigns imagePath.
       final String path = imagePath;
       Thread thread=new Thread(new Runnable() {
		public void run() {
			 LogUtil.d("IO", "runnable");
			 InputStream in = null;
			 FileOutputStream fos = null;
			 try {
				 HttpResponse httpResponse = httpClient.execute(httpGet);
				 // A non-200 reply writes no file and raises no error, and the share then proceeds
				 // without the image.
				 if (httpResponse.getStatusLine().getStatusCode() == 200)
				 {
					 in = httpResponse.getEntity().getContent();
					 File defaultFile =new File(path);
					 fos = new FileOutputStream(defaultFile.getPath());
					 // The stream is copied one byte at a time until read returns -1.
					 while (true) {
						 int ch = in.read();
						 if (-1 == ch) {
							 break;
						 }
						 fos.write(ch);
					 }
					 fos.close();
					 fos = null;
					 // After the raw copy is closed, the file is read back and saved again through
					 // ImageUtils with the arguments shown.
					 ImageUtils.saveImageToSD(path, ImageUtils.getSmallBitmap(path, 100), 50);
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
				 // Any failure deletes the partly written file, so a later createImagePath finds
				 // it missing and downloads again.
				 new File(path).delete();
			 } finally {
				 try { if (in != null) in.close(); } catch (Exception e) { }
				 try { if (fos != null) fos.close(); } catch (Exception e) { }
				 httpClient.getConnectionManager().shutdown();
			 }
		}
       });
	   // The thread is stored before it starts, so shareWhenImageWritten can join it.
	   downLoadThread=thread;
	   thread.start();
	   return "";
	 }
}
