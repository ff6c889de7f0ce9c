/*
 * Shows a store's feed of posts in a list under a header with the store's details, and lets the
 * user like posts and album pictures and comment on them. Four use cases run off the UI thread and
 * report back through onFinishUseCase or onFailedUseCase, which switch to the UI thread and
 * dispatch on the request id: 1 for a feed page, 2 for a goods like, 3 for a comment, 4 for an
 * album like. A successful like or comment sets offset to 0 and limit to the number of loaded
 * rows, then reloads the feed so the list is replaced in place. Pull-to-refresh, scroll-to-bottom
 * paging and these reloads all share offset, limit and the refresh flags, and list_all is the one
 * list the adapter shows.
 */
package com.torretra.dorlalix.ui.circle;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicAlbumLikeModel;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;
import com.torretra.dorlalix.ui.circle.entity.CirclrDynamicObject;
import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.DynamicObject;
import com.torretra.dorlalix.ui.circle.entity.JsonToBeanUtil;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;
import com.torretra.dorlalix.ui.circle.entity.StoreObject;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.GoodsLikeUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家动态
 */
public class CircleDynamicActivity extends Activity implements UseCaseListener, AbsListView.OnScrollListener,
		PtrHandler {
	private String chatData;
	// 下拉刷新控件
	private PtrFrameLayout ptrFrame;
	// listview,和他的头部
	private ListView dynamic_listview;
	private View dynamic_head;
	private RelativeLayout dynamic_back;
	private LinearLayout ll_sendmassge;
	private EditText et_edittext;
	private TextView tv_sendbtn;
	private ScrollView scrollview_dynamic;
	// 头部控件
	private TextView tv_dynamic_store, tv_city, dynamic_place_Tv,
			tv_last_login, tv_dynamicnum;
	private ImageView store_introduction, iv_dynamic_head, iv_verify,
			iv_flower, iv_userdynamic, iv_dynamicrun;
	private LinearLayout layout_dynamicnum;
	/**
	 * Device position read in InitView from the location preferences; static, so every instance
	 * shares it. When both are 0 there is no fix, and setStoreData then shows the distance as
	 * unknown.
	 */
	public static double myLat = 0;
	public static double myLng = 0;

	private JSONObject obj;
	
	private ProgressBar pbFooter;
	private TextView tvFooter;
	private View moreView;
	
	/**
	 * Rows shown by the adapter. It is created in onCreate before InitView builds the adapter
	 * around it, cleared only when a refresh result arrives, and appended to on every non-empty
	 * page.
	 */
	List<CirclrDynamicObject> list_all;
	CircleDynamicListAdapter cdlistadapter;
	CircleDynamicUsecase circleDynamicUsecase = new CircleDynamicUsecase();
	private String userId;
	/**
	 * Paging window sent with every feed request. loadNextCircleDynamicData adds limit to offset,
	 * so with the default 5 the pages start at 0, 5 and 10. Pull-to-refresh puts both back to 0
	 * and 5, while a like or comment sets limit to the loaded row count.
	 */
	private int offset = 0;
	private int limit = 5;
	public String goods_id = "";
	public String type = "";
	
	/**
	 * Each use case gets its own request id (2, 3 or 4 here, 1 for the feed), so onFinishUseCase
	 * knows whose result to read.
	 */
	GoodsLikeUseCase goodsLikeUseCase = new GoodsLikeUseCase(); 
	CommentUsecase commentUsecase = new CommentUsecase();
	DynamicAlbumLikeModel dynamicAlbumLikeModel = new DynamicAlbumLikeModel();
	/**
	 * Last post parsed by resolveDynamicData; it is overwritten for each feed item.
	 */
	DynamicObject currentDynamic;
	
	/**
	 * Set by onScroll when the final adapter row, footer included, is on screen; read and cleared
	 * by onScrollStateChanged.
	 */
	boolean isLastRow = false;
	/**
	 * True while the pending feed request is a refresh: resolveDynamicData then clears list_all
	 * before adding the result, and the flag is cleared once the result is handled.
	 */
	private boolean isRrefreshGoods = false;
	/**
	 * Makes the load-more footer visible after the first non-empty page only; after that it stays
	 * false.
	 */
	private boolean isLoadGoods = true;
	
	/**
	 * Scratch lists filled anew for each feed item in resolveDynamicData; each post keeps its own
	 * lists, so these fields end up holding only the last item's.
	 */
	List<DynamicObject> list_dynamic;
	List<DynamicImageObj> list_image;
	List<LikesObject> list_likes;
	List<CommentObject> list_comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.activity_circledynamic);
		// Created before InitView because the adapter is built around this list.
		list_all = new ArrayList<CirclrDynamicObject>();
		userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		InitView();
		// The dialog is dismissed by onFinishUseCase or onFailedUseCase, whichever the feed
		// request ends with.
		DialogUtils.showProgressDialog(CircleDynamicActivity.this);
		InitData();
	}

	private void InitView() {
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText(getString(R.string.circle_dynamic));
		SharedPreferences preferences = MyApplication.get().locationPreferences;
		String lat = preferences.getString("latitude", "");
		String lng = preferences.getString("longitude", "");
		// An empty preference leaves the static value as it was, 0 at start.
		if(!StringUtil.isStrEmpty(lat))
			myLat = Double.valueOf(lat);
		if(!StringUtil.isStrEmpty(lng))
			myLng = Double.valueOf(lng);
		// 下拉刷新
		ptrFrame = (PtrFrameLayout) findViewById(R.id.dynamic_ptrframe);
		AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		// This activity decides when a pull is allowed and what it does, through checkCanDoRefresh
		// and onRefreshBegin.
		ptrFrame.setPtrHandler(this);
		
		dynamic_listview = (ListView) findViewById(R.id.dynamic_listview);
		dynamic_head = LayoutInflater.from(this).inflate(
				R.layout.dynamic_head, null);
		store_introduction = (ImageView) dynamic_head
				.findViewById(R.id.iv_introduction);
		iv_dynamic_head = (ImageView) dynamic_head
				.findViewById(R.id.iv_dynamic_head);
		tv_dynamic_store = (TextView) dynamic_head
				.findViewById(R.id.tv_dynamic_store);
		tv_city = (TextView) dynamic_head.findViewById(R.id.tv_city);
		dynamic_place_Tv = (TextView) dynamic_head
				.findViewById(R.id.dynamic_place_Tv);
		tv_last_login = (TextView) dynamic_head
				.findViewById(R.id.tv_last_login);
		iv_verify = (ImageView) dynamic_head.findViewById(R.id.iv_verify);
		iv_flower = (ImageView) dynamic_head.findViewById(R.id.iv_flower);
		iv_userdynamic = (ImageView) dynamic_head
				.findViewById(R.id.iv_userdynamic);
		tv_dynamicnum = (TextView) dynamic_head
				.findViewById(R.id.tv_dynamicnum);
		iv_dynamicrun = (ImageView) dynamic_head
				.findViewById(R.id.iv_dynamicrun);
		layout_dynamicnum = (LinearLayout) dynamic_head
				.findViewById(R.id.layout_dynamicnum);
		layout_dynamicnum.setOnClickListener(listener);
		store_introduction.setOnClickListener(listener);
		// The header is added as not selectable and takes adapter position 0, so positions such as
		// getLastVisiblePosition count it.
		dynamic_listview.addHeaderView(dynamic_head, null, false);
		
		
		//底部加载更多
		moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		tvFooter = (TextView) moreView.findViewById(R.id.tvFooter);
		pbFooter = (ProgressBar) moreView.findViewById(R.id.pbFooter);
		// Header and footer are both added before setAdapter below; the footer stays hidden until
		// resolveDynamicData shows it after the first page.
		dynamic_listview.addFooterView(moreView, null, false);
		//开始隐藏底部的加载更多菜单，当采用底部的刷新的时候再显示
		moreView.setVisibility(View.GONE);

		RelativeLayout store_RelativeLayout = (RelativeLayout) dynamic_head
				.findViewById(R.id.store_RelativeLayout);
		FrameLayout store_FrameLayout = (FrameLayout) dynamic_head
				.findViewById(R.id.store_FrameLayout);

		ScreenUtils.WidthRelativeLayout(CircleDynamicActivity.this,
				store_RelativeLayout);
		ScreenUtils.WidthFrameLayout(CircleDynamicActivity.this,
				store_FrameLayout);
		ScreenUtils.WidthImgBg(CircleDynamicActivity.this, iv_dynamic_head);
		
		ll_sendmassge = (LinearLayout) findViewById(R.id.ll_sendmassge);
		et_edittext = (EditText) findViewById(R.id.et_edittext);
		tv_sendbtn = (TextView) findViewById(R.id.tv_sendbtn);
		tv_sendbtn.setOnClickListener(listener);

		
		cdlistadapter = new CircleDynamicListAdapter(this, list_all);

		// Taps in rows for likes, album likes, comments and cancelling come back through
		// MyThumdOnClick.
		cdlistadapter.setthumdonClick(new MyThumdOnClick());

		dynamic_listview.setAdapter(cdlistadapter);// 外层父listview
		// Scroll callbacks drive load-more paging and close row popups.
		dynamic_listview.setOnScrollListener(this);
	}

	private void InitData() {
		// Sends one feed request with the current limit and offset. Every caller sets offset,
		// limit and the refresh flags first, because the result handler reads them. An exception
		// while submitting only shows a network error toast.
		circleDynamicUsecase.setRequestId(1);
		circleDynamicUsecase.addListener(this);
		circleDynamicUsecase.setParamentes(String.valueOf(limit),
				String.valueOf(offset),userId);
		try {
			ExecutorUtils.executeUseCase(circleDynamicUsecase);
		} catch (Exception e) {
			ToastUtils.showToastOnUIThread(R.string.network_error);
		}
	}


	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// layout_dynamicnum does nothing on click; iv_introduction opens the store
			// introduction with the user id loaded from preferences.
			switch (v.getId()) {
			case R.id.layout_dynamicnum:
				break;
			case R.id.dynamic_back:
				finish();
				break;
			case R.id.iv_introduction:
				Intent intent = new Intent();
				intent.setClass(CircleDynamicActivity.this,
						StoreIntroductionActivity.class);
				intent.putExtra("id", userId);
				startActivity(intent);
				break;
			case R.id.tv_sendbtn:
				// Only an exactly empty string is refused, so whitespace-only text is sent. The
				// keyboard is hidden first, and requstCommentData reads the text itself, so the
				// text must still be there when it is called.
				if (et_edittext.getText().toString().equals("")) {
					Toast.makeText(CircleDynamicActivity.this, "请输入评论内容", 1000)
							.show();
				} else {
					InputMethodManager imm = (InputMethodManager) et_edittext
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					requstCommentData();
					ll_sendmassge.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Use cases finish off the UI thread, so all view work is posted back. The progress dialog
		// is dismissed whatever the request id.
		runOnUiThread(new Runnable() {
			public void run() {
				DialogUtils.dismissProgressDialog();
				//处理动态列表
				if (requestId == 1) {
					resolveDynamicData();
				}
				//处理点赞
				else if(requestId==2)
				{
					parseGoodsLikeData();
				}
				//评论请求
				else if(requestId==3){
					parseCommentData();
				}else if(requestId==4){
					parseAlbumLikeData();
				}
			}
		});
	}

	private void resolveDynamicData() {
		
		// Items parsed before an exception stay in this list and are still shown; the rest of that
		// page is dropped and only logged.
		List<CirclrDynamicObject> list_circlrdynamicobject = new ArrayList<CirclrDynamicObject>();
		try {
			JsonObjectWrapper objectWrapper = circleDynamicUsecase.getData();
			if (objectWrapper != null) {
				String status = objectWrapper.getString("status");
				// Any status other than 200 leaves the list empty, which ends in the no-data
				// toast.
				if (status.equals("200")) {
					//json转商店对象
					JsonToBeanUtil<StoreObject> jsontobean = new JsonToBeanUtil<StoreObject>();
					// The store header is refilled from every page, load-more pages included.
					StoreObject obj = jsontobean.getJSON(objectWrapper.getString("store"), StoreObject.class);
					setStoreData(obj);
					
					JSONArray data_list = new JSONArray(objectWrapper.getString("data"));
					
					for (int i = 0; i < data_list.length(); i++) {
						JSONObject temp =(JSONObject) data_list.get(i);
						// Each item is parsed twice: fastjson builds the row object, and its
						// dynamic field is parsed again into a DynamicObject whose image, likes
						// and comment strings are expanded into lists.
						CirclrDynamicObject circlrobj = com.alibaba.fastjson.JSONObject.parseObject(
								data_list.get(i).toString(), CirclrDynamicObject.class);
						
						//json转动态对象
						JsonToBeanUtil<DynamicObject> jsontobean2 = new JsonToBeanUtil<DynamicObject>();
						currentDynamic = jsontobean2.getJSON(temp.getString("dynamic"), DynamicObject.class);
						list_dynamic = new ArrayList<DynamicObject>();
						//转图片
						JsonToBeanUtil<DynamicImageObj> jsontobean3 = new JsonToBeanUtil<DynamicImageObj>();
						list_image = jsontobean3.getJSONs(currentDynamic.getImage(), DynamicImageObj.class);
						
						currentDynamic.setList_image(list_image);
						
							//json转点赞
							JsonToBeanUtil<LikesObject> jsontobean4 = new JsonToBeanUtil<LikesObject>();
							list_likes = jsontobean4.getJSONs(currentDynamic.getLikes(), LikesObject.class);
							currentDynamic.setList_likes(list_likes);

							//json转评论
							JsonToBeanUtil<CommentObject> jsontobean5 = new JsonToBeanUtil<CommentObject>();
							list_comment = jsontobean5.getJSONs(currentDynamic.getComment(), CommentObject.class);
							currentDynamic.setList_comment(list_comment);
						
						list_dynamic.add(currentDynamic);
						// Each row holds exactly one post.
						circlrobj.setList_dynamic(list_dynamic);
						
						list_circlrdynamicobject.add(circlrobj);
					}
				}
			}
		} catch (Exception e) {
			Log.e("", "parseStoresData.error." + e.getMessage());
		}
		
		// Cleared only once the result has arrived, so the old rows stay visible while a refresh
		// is loading.
		if(isRrefreshGoods){
			list_all.clear();
		}
		// Runs for every result, so the pull header closes even when nothing came back.
		ptrFrame.refreshComplete();
		if (list_circlrdynamicobject != null && list_circlrdynamicobject.size() > 0) {
			// After a like or comment reload the list jumps to setposition, the last visible
			// position saved at the latest scroll state change. This happens before the new rows
			// are added.
			if(issetlistviewposition){
				//代表是刷新
				dynamic_listview.setSelection(setposition);
				issetlistviewposition = false;
			}
			list_all.addAll(list_circlrdynamicobject);
			cdlistadapter.setData(list_all);
			cdlistadapter.notifyDataSetChanged();
			//显示底部加载更多菜单
			if(isLoadGoods)
			{
				moreView.setVisibility(View.VISIBLE);
			}
			// Both flags are cleared only on a non-empty result.
			isLoadGoods=false;
			isRrefreshGoods=false;
		}else {
			// Shown for every empty or failed page, including a load-more past the end of the
			// feed.
			Toast.makeText(CircleDynamicActivity.this, "暂无符合条件的数据", Toast.LENGTH_SHORT).show();
		}
		// The flag is still set here only when a refresh brought no rows: list_all was cleared
		// above, so the adapter gets the empty list and the footer is hidden.
		if(isRrefreshGoods){
			//刷新后，隐藏加载更多菜单
			moreView.setVisibility(View.GONE);
			cdlistadapter.setData(list_all);
			cdlistadapter.notifyDataSetChanged();
			isRrefreshGoods=false;
		}
	}

	/**
	 * 设置商店信息
	 */
	private void setStoreData(StoreObject obj) {
		// Fills the header from the store object; each call sets every text and image shown here
		// again.
		tv_dynamic_store.setText(obj.getStore_name());
		//设置商店所在城市
		String[] region_name = obj.getRegion_name().split("\\ ");
		// region_name is split on single spaces and only the last part goes through getStr; for
		// '广东 深圳市' the last part is '深圳市', which getStr returns unchanged.
		tv_city.setText(getStr(region_name[region_name.length - 1]));
		
		//设置商家距离
		String place = "";
		// Distance needs both store coordinates and a device position other than (0, 0);
		// IntervalUtil takes longitude before latitude for each point.
		if (Utils.isNotEmpty(obj.getLatitude()) && Utils.isNotEmpty(obj.getLongitude())
				&& (myLat != 0 || myLng != 0)) {
			double lat = Double.valueOf(obj.getLatitude());
			double lng = Double.valueOf(obj.getLongitude());
			place = IntervalUtil.getLocationInterval(lng, lat, myLng, myLat);
		} else {
			place = "未知";
		}
		dynamic_place_Tv.setText(place);
		//设置商家最后登录时间
		if (Utils.isNotEmpty(obj.getLast_login())) {
			// The timestamp becomes a date string first, then an interval text; an empty interval
			// falls back to unknown, the same as a missing timestamp.
			String dd_time = Utils.convertTimeStampToString(obj.getLast_login());
			String difTime = IntervalUtil.getTimeInterval(dd_time);
			if (Utils.isEmpty(difTime)) {
				tv_last_login.setText("未知");
			} else {
				tv_last_login.setText(difTime);
			}
		} else {
			tv_last_login.setText("未知");
		}
		//如果有认证
		if (Utils.isNotEmpty(obj.getIdentification()) && obj.getIdentification().equals("1")){
			iv_verify.setImageResource(R.drawable.icon_verify);		
		} else {
			iv_verify.setImageResource(R.drawable.icon_verify_gray);
		}
		//如果有送花
		if(Utils.isNotEmpty(obj.getGuarantee()) && Integer.parseInt(obj.getGuarantee())>0){
			iv_flower.setImageResource(R.drawable.icon_flower);
		} else {
			iv_flower.setImageResource(R.drawable.icon_flower_gray);
		}
		//显示商店的logo既商店logo
		ImageLoader.getInstance().displayImage(obj.getStore_logo(), store_introduction);
		//显示商店的背景图片
		ImageLoader.getInstance().displayImage(obj.getStore_background(), iv_dynamic_head);
	}

	private String getStr(String str) {
		// Keeps the text after the last province character up to and including the last city
		// character, then drops repeated characters, keeping the first occurrence. For '广东省深圳市':
		// start 2, end 5, substring(3, 6) gives '深圳市'. With no province character start is -1, so
		// '北京市' gives substring(0, 3) = '北京市'. With neither character, or the city character
		// before the province one, the result is empty.
		int startindex = str.lastIndexOf("省");
		int endindex = str.lastIndexOf("市");
		String str_name = "";
		str_name = str_name + str.substring(startindex + 1, Math.max(startindex, endindex) + 1);
		
		// 去掉重复字符
		List<Character> list = new LinkedList<Character>();
		StringBuffer temp = new StringBuffer();  
		for (int i = 0; i < str_name.length(); i++) {  
		    char c = str_name.charAt(i);  
		    if (!list.contains(c)) {  
		        temp.append(c);  
		        list.add(c);  
		    }
		}
		return temp.toString();
	}

	//是否刷新分页数据
	private boolean issetlistviewposition = false;

	//处理商品点赞
	private void parseGoodsLikeData() {
		// Status 300 shows the server message and stops; 200 reloads every loaded row in one
		// request, marked as a refresh that restores the scroll position. With 15 rows loaded that
		// is offset 0, limit 15, and because limit keeps that value, the next load-more asks for
		// offset 15, limit 15. Other statuses do nothing.
		try {
			JsonObjectWrapper objectWrapper = goodsLikeUseCase.getData();
			if (objectWrapper != null) {
				String status = objectWrapper.getString("status");
				if (status.equals("300")) {
					String msg = objectWrapper.getString("msg");
					Toast toast = Toast.makeText(CircleDynamicActivity.this, msg,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (status.equals("200")) {
					Toast toast = Toast.makeText(CircleDynamicActivity.this, "点赞成功",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					offset=0;
					limit = list_all.size();
					issetlistviewposition = true;
					isRrefreshGoods=true;
					InitData();
				}
			}
		} catch (Exception e) {
			LogUtil.e("CircleDynamicActivity",
					"parseGoodsLikeData.error." + e.getMessage());
		}
	}
	
	//处理相册点赞
	private void parseAlbumLikeData() {
		// Handled like parseGoodsLikeData, but the result is read from the album like model.
		try {
			JsonObjectWrapper objectWrapper = dynamicAlbumLikeModel.getData();
			if (objectWrapper != null) {
				String status = objectWrapper.getString("status");
				if (status.equals("300")) {
					String msg = objectWrapper.getString("msg");
					Toast toast = Toast.makeText(CircleDynamicActivity.this, msg,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (status.equals("200")) {
					Toast toast = Toast.makeText(CircleDynamicActivity.this, "点赞成功",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					offset=0;
					limit = list_all.size();
					issetlistviewposition = true;
					isRrefreshGoods=true;
					InitData();
				}
			}
		} catch (Exception e) {
			LogUtil.e("CircleDynamicActivity",
					"相册点赞.error." + e.getMessage());
		}
	}

	/**
	 * 点赞与评论
	 *
	 */
	class MyThumdOnClick implements CircleDynamicListAdapter.thumdOnClickInterface {

		/**
		 * Starts a goods like as request id 2; its result goes to parseGoodsLikeData.
		 */
		@Override
		public void thumdOnClick(String goodsid, int position) {
			goodsLikeUseCase.setRequestId(2);
			goodsLikeUseCase.addListener(CircleDynamicActivity.this);
			goodsLikeUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID),goodsid);
			ExecutorUtils.executeUseCase(goodsLikeUseCase);
		}
		@Override
		public void commentOnClick(String str_goods_id, String str_type,int position) {
			// The target id and type are kept in fields because the comment is sent later, from
			// the send button or the keyboard's send action, through requstCommentData.
			goods_id =str_goods_id;
			type=str_type;
			//键盘弹出效果
			ll_sendmassge.setVisibility(View.VISIBLE);
			InputMethodManager inputManager = (InputMethodManager) et_edittext
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state rather than forcing it open.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			et_edittext.setFocusable(true);
			et_edittext.setFocusableInTouchMode(true);
			et_edittext.requestFocus();
			et_edittext.setImeOptions(EditorInfo.IME_ACTION_SEND);
			et_edittext.setInputType(InputType.TYPE_CLASS_TEXT);
			// Each call sets a new listener in place of the old one. It acts only on the send
			// action, returning true, and returns false for other actions so their default
			// handling goes on.
			et_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEND) {
						if (et_edittext.getText().toString().equals("")) {
							Toast.makeText(CircleDynamicActivity.this,
									"请输入评论内容", 1000).show();
						} else {
							InputMethodManager imm = (InputMethodManager) et_edittext
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							// 隐藏软键盘
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// Hiding the bar does not clear the text, so requstCommentData still
							// reads what was typed.
							ll_sendmassge.setVisibility(View.GONE);
							requstCommentData();
						}
						return true;
					}
					return false;
				}
			});
		}

		@Override
		public void cancelSend() {
			// Uses the decor view's window token, so it does not depend on which view has focus;
			// the typed text is thrown away.
			InputMethodManager imm = (InputMethodManager) et_edittext
			.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			et_edittext.setText("");
			ll_sendmassge.setVisibility(View.GONE);
		}
		
		//相册点赞
		@Override
		public void album_thumdOnClick(String album_id, int position) {
			// An album like goes through request id 4 and parseAlbumLikeData.
			dynamicAlbumLikeModel.setRequestId(4);
			dynamicAlbumLikeModel.addListener(CircleDynamicActivity.this);
			dynamicAlbumLikeModel.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID),album_id);
			ExecutorUtils.executeUseCase(dynamicAlbumLikeModel);
			
		}
	}

	/**
	 * 评论请求
	 */
	private void requstCommentData() {
		// Sends the stored target id and type with the user id, the user name from preferences and
		// the current input text; the result comes back as request id 3.
		commentUsecase.setRequestId(3);
		commentUsecase.addListener(this);
		commentUsecase.setParamentes(goods_id, type, SharedPreferencesUtils.loadPreference(Constants.USER_ID), 
				SharedPreferencesUtils.loadPreference("USER_USERNAME"),et_edittext.getText().toString());
		ExecutorUtils.executeUseCase(commentUsecase);
	}
	/**
	 * 处理评论
	 */
	private void parseCommentData() {
		try {
			JsonObjectWrapper objectWrapper = commentUsecase.getData();
			if (objectWrapper != null) {
				String status = objectWrapper.getString("status");
				// The input is cleared only on status 200, so after a 300 the typed text stays for
				// another try. Success then reloads every loaded row, as a like does.
				if (status.equals("300")) {
					String msg = objectWrapper.getString("msg");
					Toast toast = Toast.makeText(CircleDynamicActivity.this, msg,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (status.equals("200")) {
					String msg = objectWrapper.getString("msg");
					Toast toast = Toast.makeText(CircleDynamicActivity.this, "评论成功",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					et_edittext.setText("");
					//刷新列表
					offset=0;
					limit = list_all.size();
					issetlistviewposition = true;
					isRrefreshGoods=true;
					InitData();
				}
			}
		} catch (Exception e) {
			LogUtil.e("CircleDynamicActivity",
					"parseGoodsLikeData.error." + e.getMessage());
		}
	}
	
	@Override
	public void onCanceledUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		// Failures from every request id land here: the dialog and pull header are closed, and a
		// BusinessException becomes a localized message built from its error code and parameters.
		final RuntimeException myRuntimeException = runtimeException;
	    runOnUiThread(new Runnable() {
	      @Override
	      public void run() {
	        DialogUtils.dismissProgressDialog();
	        ptrFrame.refreshComplete();
	        if (myRuntimeException instanceof BusinessException) {
	          BusinessException exception = (BusinessException) myRuntimeException;
	          ToastUtils.showToastOnUIThread(LocalizationUtils.getMessageFor(exception.getErrorCode(), exception.getErrorCodeParameters()));
	        } else {
	          // Any failure other than a BusinessException is reported as a network error.
	          ToastUtils.showToastOnUIThread(R.string.network_error);
	        }
	      }
	    });

	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// A pull starts only when the list content is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Pull-to-refresh goes back to the first page of 5; isRrefreshGoods makes the result
		// replace the list instead of being appended.
		offset=0;
		limit = 5;
		isRrefreshGoods=true;
		InitData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row, footer included, is visible; an empty adapter never counts as
		// the end.
		if(firstVisibleItem+visibleItemCount ==totalItemCount && totalItemCount > 0) {
			isLastRow = true;
		} else {
			isLastRow = false;
		}
	}

	private int setposition=0;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any popup opened from a list row is closed as soon as the list scrolls (onScroll also
		// comes with every layout of the list, a picture loaded into a row too).
		cdlistadapter.cannelpopuppwin();
		// Saved on every scroll state change; resolveDynamicData uses it to restore the position
		// after a like or comment reload.
		setposition = dynamic_listview.getLastVisiblePosition();
		
		// The next page loads only once scrolling stops at the bottom. isLastRow is then cleared,
		// so it takes another onScroll at the end to set it again.
		if(isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			//加载下一页
			isRrefreshGoods=false;
			loadNextCircleDynamicData();
			isLastRow = false;
		}
	}
	/**
	 * 加载更多
	 */
	private void loadNextCircleDynamicData() {
		// offset moves by the current limit before the request, from 5 to 10 with limit 5. An
		// empty or failed page does not move it back, so the following load-more asks for the
		// window after it.
		offset += limit;
		InitData();
	}

}
