/*
 * Shows a store's feed of posts in a pull-to-refresh list that loads more rows page by page, with
 * a store header, filter buttons, likes and comments. InitData sends the feed request with the
 * current limit, offset and filter. onFinishUseCase then routes each result by request id to a
 * parser on the UI thread. resolveDynamicData turns the JSON into ShopDynamicObj rows in shopList
 * and feeds them to the adapter. A successful like or comment reloads every row already loaded,
 * from offset 0 with limit equal to the list size, so the user stays near the row they acted on.
 * The fields offset, limit, isRrefresh, FooterBL and issetlistviewposition carry this paging state
 * between calls.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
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

import com.google.androidlib.json.JsonArrayWrapper;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.DynamicImageObject;
import com.torretra.dorlalix.ui.circle.entity.DynamicObject;
import com.torretra.dorlalix.ui.circle.entity.JsonToBeanUtil;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;
import com.torretra.dorlalix.ui.circle.entity.StoreObject;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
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

import org.json.JSONObject;

/**
 * The activity is its own listener for use-case callbacks, list scrolling, pull-to-refresh and the
 * filter buttons. Clicks on the header image and the send button go to the separate listener
 * field.
 */
public class ShopDynamicActivity extends Activity implements UseCaseListener,AbsListView.OnScrollListener,PtrHandler,View.OnClickListener{

	private  static final String TAG = "ShopDynamic";
	private PtrFrameLayout ptrFrame;
	private ListView dynamic_listview;
	private View dynamic_head;
	private ScrollView scrollview_dynamic;
	
	private TextView tv_dynamic_store, tv_city, tv_last_login;
	private TextView dynamic_place_Tv;
	private TextView tv_dynamicnum;
	private ImageView iv_verify, iv_flower, iv_userdynamic;
	private ImageView iv_dynamicrun;
	private ImageView iv_dynamic_head;
	private ImageView store_introduction;
	private LinearLayout layout_dynamicnum;

	private ShopDynamicAdapter adapter;
	private ProgressBar pbFooter;
	private TextView tvFooter;
	private View moreView;
	
	private LinearLayout ll_sendmassge;
    private EditText et_edittext;
    private TextView tv_sendbtn;

	/**
	 * A single instance is reused for every feed load, always with request id 0, which is how
	 * onFinishUseCase tells its result apart.
	 */
	private ShopDynamicModels circleDynamicUsecase = new ShopDynamicModels();

	private ShopDynamicTool shopDynamicTool =new ShopDynamicTool();

	private DynamicObjTool dynamicTool = new DynamicObjTool();

	private DynamicImageObjTool imageTool = new DynamicImageObjTool();

	List<CommentObject> list_comment;

	List<DynamicImageObject> list_image;

	List<LikesObject> list_likes;

	List<DynamicObject> list_dynamic;
	
	/**
	 * These set the paging window sent with each feed request. The first load asks for 5 rows at
	 * offset 0, and each scroll to the end adds limit to offset (0, then 5, then 10).
	 */
	private int offset = 0, limit = 5;
	/**
	 * This starts false and is set true only by the load-more path. Once true, resolveDynamicData
	 * updates the existing adapter instead of building a new one, for as long as the activity
	 * lives.
	 */
	private Boolean FooterBL = false;

	
	private String chatData;
	private JSONObject obj;
	private String userId;
	public String goods_id = "";
	public String type = "";

	/**
	 * The adapter is handed this same list, so rows appended here show up after
	 * notifyDataSetChanged.
	 */
	private List<ShopDynamicObj> shopList = new ArrayList<ShopDynamicObj>();

	public static int RecordTheListview = 0;
	/**
	 * When true, the next status-200 feed response empties shopList before appending, and the flag
	 * is cleared once used.
	 */
	private boolean isRrefresh = false;
	DynamicAlbumLikeModel albumLikeModel = new DynamicAlbumLikeModel();
	GoodsLikeUseCase goodsLikeUseCase = new GoodsLikeUseCase();
	ShopCommentModels commentUsecase = new ShopCommentModels();

	/**
	 * Set after a like or comment so the next feed result scrolls back near setposition, which
	 * onScrollStateChanged records.
	 */
	private boolean issetlistviewposition = false;
	private int setposition;

	private TextView all_album;
	private Button btn_guajia;
	private Button btn_jianping;
	private Button btn_qiugou;
	private Button btn_dingzhi;
	private Button btn_huati;
	/**
	 * Device coordinates read from location preferences. If both stay 0, setStoreData treats the
	 * location as unknown and skips the distance.
	 */
	public static double myLat,myLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_circledynamic);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
        // The first feed response then starts from an empty list.
        isRrefresh = true;
		// Views must exist before InitData, because its result is parsed into these views.
		InitView();
		InitData();
    }

	private void InitView() {
		ADTopBarView adTopBarView = new ADTopBarView(ShopDynamicActivity.this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText(ShopDynamicActivity.this.getString(R.string.circle_dynamicadd));
		// Coordinates are stored as strings. An empty value leaves the static field unchanged, and
		// a non-numeric one makes Double.valueOf throw NumberFormatException.
		SharedPreferences preferences = MyApplication.get().locationPreferences;
		String lat = preferences.getString("latitude", "");
		String lng = preferences.getString("longitude", "");
		if(!StringUtil.isStrEmpty(lat)){
			myLat = Double.valueOf(lat);
		}
		if(!StringUtil.isStrEmpty(lng)){
			myLng = Double.valueOf(lng);
		}
		ptrFrame = (PtrFrameLayout) findViewById(R.id.dynamic_ptrframe);
		AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		// With this handler, checkCanDoRefresh decides whether a pull may start and onRefreshBegin
		// reloads the first page.
		ptrFrame.setPtrHandler(this);
		
		dynamic_listview = (ListView) findViewById(R.id.dynamic_listview);
		dynamic_head = LayoutInflater.from(this).inflate(R.layout.dynamic_head,null);
		
		store_introduction = (ImageView) dynamic_head.findViewById(R.id.iv_introduction);
		iv_dynamic_head = (ImageView) dynamic_head.findViewById(R.id.iv_dynamic_head);
		
		tv_dynamic_store = (TextView) dynamic_head.findViewById(R.id.tv_dynamic_store);
        tv_city = (TextView) dynamic_head.findViewById(R.id.tv_city);
        dynamic_place_Tv = (TextView) dynamic_head.findViewById(R.id.dynamic_place_Tv);
        tv_last_login = (TextView) dynamic_head.findViewById(R.id.tv_last_login);
        
        iv_verify = (ImageView) dynamic_head.findViewById(R.id.iv_verify);
        iv_flower = (ImageView) dynamic_head.findViewById(R.id.iv_flower);
        iv_userdynamic = (ImageView) dynamic_head.findViewById(R.id.iv_userdynamic);
        tv_dynamicnum = (TextView) dynamic_head.findViewById(R.id.tv_dynamicnum);
        iv_dynamicrun = (ImageView) dynamic_head.findViewById(R.id.iv_dynamicrun);
        
        layout_dynamicnum = (LinearLayout) dynamic_head.findViewById(R.id.layout_dynamicnum);
        
        RelativeLayout store_RelativeLayout = (RelativeLayout) dynamic_head.findViewById(R.id.store_RelativeLayout);
        FrameLayout store_FrameLayout = (FrameLayout) dynamic_head.findViewById(R.id.store_FrameLayout);
        
        btn_guajia = (Button) findViewById(R.id.btn_guajia);
		btn_jianping = (Button) findViewById(R.id.btn_jianping);
		btn_qiugou = (Button) findViewById(R.id.btn_qiugou);
		btn_dingzhi = (Button) findViewById(R.id.btn_dingzhi);
		btn_huati = (Button) findViewById(R.id.btn_huati);
		all_album = (TextView) findViewById(R.id.all_album);

		btn_guajia.setOnClickListener(this);
		btn_jianping.setOnClickListener(this);
		btn_qiugou.setOnClickListener(this);
		btn_dingzhi.setOnClickListener(this);
		btn_huati.setOnClickListener(this);
		all_album.setOnClickListener(this); //全部动态
		
		ScreenUtils.WidthRelativeLayout(ShopDynamicActivity.this, store_RelativeLayout);
		ScreenUtils.WidthFrameLayout(ShopDynamicActivity.this, store_FrameLayout);
		ScreenUtils.WidthImgBg(ShopDynamicActivity.this, iv_dynamic_head);
		
		store_introduction.setOnClickListener(listener);
		layout_dynamicnum.setOnClickListener(listener);
		
		// The header is added before any adapter is set and is not selectable. It counts toward
		// totalItemCount in onScroll.
		dynamic_listview.addHeaderView(dynamic_head,null,false);
		
		moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		tvFooter = (TextView) moreView.findViewById(R.id.tvFooter);
		pbFooter=(ProgressBar)moreView.findViewById(R.id.pbFooter);
		// The footer also counts toward totalItemCount, so a list of 5 rows reports 7 items.
		dynamic_listview.addFooterView(moreView, null, false);
		moreView.setVisibility(View.VISIBLE);
		
		ll_sendmassge = (LinearLayout) findViewById(R.id.ll_sendmassge);
        et_edittext = (EditText) findViewById(R.id.et_edittext);
        tv_sendbtn = (TextView) findViewById(R.id.tv_sendbtn);
        tv_sendbtn.setOnClickListener(listener);
        
		dynamic_listview.setOnScrollListener(this);
	}

	/**
	 * "0" selects all posts, and the five filter buttons in onClick select "1" to "5".
	 */
	private String albumType="0";
	private void InitData() {
		// The dialog is closed in onFinishUseCase or onFailedUseCase, whichever comes back.
		DialogUtils.showProgressDialog(ShopDynamicActivity.this);
		circleDynamicUsecase.setRequestId(0);
		circleDynamicUsecase.addListener(this);
		// The arguments go in the order limit, offset, user id, filter, then the store id from
		// preferences.
		circleDynamicUsecase.setParamentes(String.valueOf(limit),String.valueOf(offset),userId,albumType,SharedPreferencesUtils.loadPreference("STORE_ID"));
		ExecutorUtils.execute(circleDynamicUsecase);
	}

	/**
	 * Parses a feed response into shopList and then either makes a new adapter or refreshes the
	 * existing one.
	 */
	private void resolveDynamicData() {
		try {
			JsonObjectWrapper responseData = circleDynamicUsecase.getData();
			if (responseData != null) {
				String status = responseData.getString("status");
				if (status.equals("200")) {
					// The list is cleared only after a status-200 reply, so a failed or rejected
					// refresh keeps the old rows.
					if (isRrefresh) {
						shopList.removeAll(shopList);
						isRrefresh = false;
					}
					// The store header is filled only while logged in. Its JSON comes as a string
					// under "store".
					if(Constants.isLogined == 1){
						StoreObject store_obj = new JsonToBeanUtil<StoreObject>().getJSON(responseData.getString("store"), StoreObject.class);
						if (store_obj.getStore_background() != null && !"".equals(store_obj.getStore_background())) {
							ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(store_obj.getStore_background()), iv_dynamic_head);
						}
						setStoreData(store_obj);
					}
					JsonArrayWrapper resultsArray = responseData.getJSONArray("data");
					if (resultsArray != null) {
						// Each element is parsed in stages. The row gives a dynamic JSON string,
						// that string becomes a DynamicObj, and its image, comment and likes
						// strings become the three lists attached to the row.
						for (int i = 0; i < resultsArray.length(); i++) {
							ShopDynamicObj shopdynamicObj = new ShopDynamicObj();
							shopdynamicObj = shopDynamicTool.getJsonToObj(resultsArray.get(i).toString());
							
							DynamicObj dynamic_obj = new DynamicObj();
							dynamic_obj = dynamicTool.getJsonToObj(shopdynamicObj.getDynamic());
							shopdynamicObj.setDynamicObj(dynamic_obj);
							
							List<DynamicImageObj> list_image;
							list_image = new ArrayList<DynamicImageObj>();
							list_image = imageTool.getJsonToList(dynamic_obj.getImage());
							shopdynamicObj.setImagecObj(list_image);
							
							List<CommentObject> list_comment;
							list_comment = new ArrayList<CommentObject>();
							JsonToBeanUtil<CommentObject> jtb_comment = new JsonToBeanUtil<CommentObject>();
							list_comment = jtb_comment.getJSONs(dynamic_obj.getComment(), CommentObject.class);
							shopdynamicObj.setCommentObject(list_comment);
							
							List<LikesObject> list_likes;
							list_likes = new ArrayList<LikesObject>();
							JsonToBeanUtil<LikesObject> jtb_likes = new JsonToBeanUtil<LikesObject>();
							list_likes = jtb_likes.getJSONs(dynamic_obj.getLikes(), LikesObject.class);
							shopdynamicObj.setLikesObject(list_likes);
							
							shopList.add(shopdynamicObj);
						}
					}
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "parseStoresData.error." + e.getMessage());
		}
		
		// This runs on every path, so the pull header closes even after an error or a non-200
		// status.
		ptrFrame.refreshComplete();

		// This handles an empty result: the adapter gets the empty list so the old rows disappear.
		if (adapter != null && shopList.size() == 0) {
			adapter.setData(shopList);
			adapter.notifyDataSetChanged();
		}
		if (shopList != null && shopList.size()>0) {
			// Before any load-more, each result replaces the adapter, and setting a new adapter
			// moves the list back to its top. That is why the position restore below exists.
			if (FooterBL) {
				adapter.setData(shopList);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new ShopDynamicAdapter(ShopDynamicActivity.this,
						shopList);
				dynamic_listview.setAdapter(adapter);
			}
			if (issetlistviewposition) {
				// setposition is the last visible row recorded at the latest scroll-state change,
				// and the list returns to the row just above it, once.
				dynamic_listview.setSelection(setposition - 1);
				issetlistviewposition = false;
			}

			// Click callbacks are attached again after every load because the adapter may be a new
			// instance.
			adapter.setthumdonClicks(new MyThumdOnClick());

		}
	}
	
	/**
	 * Turns row taps from the adapter into like requests or into opening the comment input panel.
	 */
	class MyThumdOnClick implements ShopDynamicAdapter.thumdOnClickInterface{

		@Override
		public void thumdOnClick(String goods_id, String category, int position) {
			// "album" rows are liked through albumLikeModel with request id 3. Every other
			// category uses goodsLikeUseCase with request id 2.
			if (category.equals("album")) {
				albumLikeModel.setRequestId(3);
				albumLikeModel.addListener(ShopDynamicActivity.this);
				albumLikeModel.setParamentes(userId, goods_id);
				ExecutorUtils.executeUseCase(albumLikeModel);
			} else {
				goodsLikeUseCase.setRequestId(2);
				goodsLikeUseCase.addListener(ShopDynamicActivity.this);
				goodsLikeUseCase.setParamentes(userId, goods_id);
				ExecutorUtils.executeUseCase(goodsLikeUseCase);
			}
		}

		@Override
		public void commentOnClick(String str_goods_id, String str_type, int position) {

			// These fields are read later by the send button in listener, so a comment goes to
			// whichever row's comment action was tapped last.
			goods_id = str_goods_id;
			type = str_type;
			ll_sendmassge.setVisibility(View.VISIBLE);

			InputMethodManager imm = (InputMethodManager) et_edittext.getContext().getSystemService(INPUT_METHOD_SERVICE);
			// toggleSoftInput shows the keyboard if it is hidden, so the user can type right away.
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			et_edittext.setFocusable(true);
			et_edittext.setFocusableInTouchMode(true);
			et_edittext.requestFocus();
			et_edittext.setImeOptions(EditorInfo.IME_ACTION_SEND);
			et_edittext.setInputType(InputType.TYPE_CLASS_TEXT);
			
			if (ll_sendmassge.getVisibility() == View.VISIBLE)
			{
				et_edittext.setFocusable(true);
				et_edittext.setFocusableInTouchMode(true);
				et_edittext.requestFocus();
								
			} 
			// The keyboard's send action only hides the keyboard and the panel. The comment
			// request is sent only from tv_sendbtn in listener.
			et_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			        boolean handled = false;
			        if (actionId == EditorInfo.IME_ACTION_SEND) {
			        	InputMethodManager imm = (InputMethodManager) et_edittext.getContext().getSystemService(INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			            ll_sendmassge.setVisibility(View.GONE);
			            handled = true;
			        }
			        return handled;
			    }
			});

		}

		@Override
		public void cancelSend() {
			// Only the panel is hidden here. Typed text stays in et_edittext.
			ll_sendmassge.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		case RESULT_OK:
			switch(requestCode){
			case 0:
				InitData();
				break;
			}
			break;
		case RESULT_FIRST_USER:
			break;

		}
	}

	/**
	 * Fills the store header. If the store name or region name is empty, the views below it keep
	 * what they showed before.
	 */
	private void setStoreData(StoreObject store_obj) {
		if (Constants.isLogined == 1 && Utils.isNotEmpty(store_obj.getStore_name())) {
			tv_dynamic_store.setText(store_obj.getStore_name());
			if (Constants.isLogined == 1 && Utils.isNotEmpty(store_obj.getRegion_name())) {
				// The region name is split on spaces and only the last part is shortened by
				// getStr.
				String[] region_name = store_obj.getRegion_name().split("\\ ");
				tv_city.setText(getStr(region_name[region_name.length - 1]));
				String place = "未知";
				// The distance is worked out only when the store has both coordinates and the
				// device location is known. The call takes longitude before latitude.
				if(Utils.isNotEmpty(store_obj.getLatitude()) && Utils.isNotEmpty(store_obj.getLongitude())
						&& (myLat != 0 || myLng != 0)){
					double lat = Double.valueOf(store_obj.getLatitude());
					double lng = Double.valueOf(store_obj.getLongitude());
					place = IntervalUtil.getLocationInterval(lng, lat, myLng, myLat);
				}
				dynamic_place_Tv.setText(place);
                if (Utils.isNotEmpty(store_obj.getLast_login()))
                {
                    // The last-login timestamp is turned into a date string and then into an
                    // interval text. An empty result falls back to the same placeholder used when
                    // there is no timestamp.
                    String dd_time = Utils.convertTimeStampToString(store_obj.getLast_login());
                    String difTime = IntervalUtil.getTimeInterval(dd_time);
                    if (Utils.isEmpty(difTime))
                    {
                        tv_last_login.setText("未知");
                    }
                    else
                    {
                        tv_last_login.setText(difTime);
                    }

				}
                else
                {
                    tv_last_login.setText("未知");
                }

                if (Utils.isNotEmpty(store_obj.getIdentification()) && store_obj.getIdentification().equals("1") && Constants.isLogined == 1) {
					iv_verify.setImageResource(R.drawable.icon_verify);
				}else{
					iv_verify.setImageResource(R.drawable.icon_verify_gray);
				}
				// A non-numeric guarantee makes parseInt throw. Because setStoreData runs inside
				// resolveDynamicData's try, the catch there ends parsing for the whole response.
				if (Utils.isNotEmpty(store_obj.getGuarantee()) && Constants.isLogined == 1 && Integer.parseInt(store_obj.getGuarantee())>0) {
					iv_flower.setImageResource(R.drawable.icon_flower);
				}else{
					iv_flower.setImageResource(R.drawable.icon_flower_gray);
				}

				if (store_obj.getStore_logo() != null && Constants.isLogined == 1) {
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(store_obj.getStore_logo()), store_introduction);
				}
			}
			
		}
		
	}

	/**
	 * Keeps the text after the last '省' up to and including the last '市', then drops repeated
	 * characters. For "X省YZ市", the start is 1 and the end is 4, so the result is "YZ市". With no
	 * '省', the start is -1, so the text begins at index 0.
	 */
	private String getStr(String regionName) {
		int startindex = regionName.lastIndexOf('省');
		int endindex = regionName.lastIndexOf('市');
		// If '市' comes before '省', or is missing, the end moves to the start. The substring is
		// then empty, and so is the result.
		if (endindex < startindex) {
			endindex = startindex;
		}
		String str_temp = regionName;
		String str_name = ""+str_temp.substring(startindex+1, endindex+1);
		List<Character> list = new LinkedList<Character>();
		StringBuffer temp = new StringBuffer();
		// Only the first occurrence of each character is kept, in order, so "aab" becomes "ab".
		for(int i=0;i<str_name.length();i++){  
		      char c = str_name.charAt(i);  
		        if(!list.contains(c)){  
		            temp.append(c);  
		            list.add(c);  
		        }  
		}  
		return temp.toString();
	}
	
	/**
	 * Status 300 shows the server's message. Status 200 shows a fixed text and reloads every
	 * loaded row in one request, for example offset 0 and limit 15 when 15 rows are shown.
	 */
	private void parseAlbumLikeData() {

		try {
			JsonObjectWrapper responseData = albumLikeModel.getData();

			if (responseData != null) {
				String status = responseData.getString("status");
				if(status.equals("300")){
					Toast toast = Toast.makeText(ShopDynamicActivity.this, responseData.getString("msg"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(status.equals("200")){
					Toast toast = Toast.makeText(ShopDynamicActivity.this, "点赞成功", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					offset = 0;
					// If limit stays at the list size, later load-more pages advance by that size
					// too.
					limit = shopList.size();
					issetlistviewposition = true;
					isRrefresh = true;
					InitData();
				}
				
			}
		} catch (Exception e) {
			LogUtil.e("CircleDynamicActivity", "parseGoodsLikeData.error." + e.getMessage());
		}

	}
	
	/**
	 * Works like parseAlbumLikeData, except that status 200 also shows the server's message.
	 */
	private void parseGoodsLikeData() {

		try {
			JsonObjectWrapper responseData = goodsLikeUseCase.getData();

			if (responseData != null) {
				String status = responseData.getString("status");
				if(status.equals("300")){
					Toast toast = Toast.makeText(ShopDynamicActivity.this, responseData.getString("msg"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(status.equals("200")){
					Toast toast = Toast.makeText(ShopDynamicActivity.this, responseData.getString("msg"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					offset = 0;
					limit = shopList.size();
					issetlistviewposition = true;
					isRrefresh = true;
					InitData();
				}
				
			}
		} catch (Exception e) {
			LogUtil.e("CircleDynamicActivity", "parseGoodsLikeData.error." + e.getMessage());
		}

	}

	/**
	 * On status 200 this reloads all loaded rows the same way the like parsers do.
	 */
	private void parseCommentData() {

		try {
			JsonObjectWrapper responseData = commentUsecase.getData();

			if (responseData != null) {
				String status = responseData.getString("status");
				if(status.equals("300")){
					Toast toast = Toast.makeText(ShopDynamicActivity.this, responseData.getString("msg"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(status.equals("200")){

					String msg = responseData.getString("msg");

					Toast toast = Toast.makeText(ShopDynamicActivity.this, "评论成功", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					offset = 0;
					limit = shopList.size();
					issetlistviewposition = true;
					isRrefresh = true;
					InitData();
				}
				
			}
		} catch (Exception e) {
			LogUtil.e("ShopDynamicActivity", "parseGoodsLikeData.error." + e.getMessage());
		}

	}

	/**
	 * Handles the comment send button and the store header image.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			case R.id.tv_sendbtn:
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				// Only an exactly empty string is rejected. Text made only of spaces is sent.
				if (et_edittext.getText().toString().equals("")) {
					ToastUtils.showToastOnUIThread("评论内容不能为空");
				} else {
					commentUsecase.setRequestId(1);
					commentUsecase.addListener(ShopDynamicActivity.this);
					// The comment text is read here, before the field is cleared below. The user
					// id and username are read fresh from preferences.
					commentUsecase.setParamentes(
							goods_id,
							type,
							SharedPreferencesUtils
									.loadPreference(Constants.USER_ID),
							SharedPreferencesUtils.loadPreference("USER_USERNAME"),
							et_edittext.getText().toString());
					et_edittext.setText("");
					ExecutorUtils.executeUseCase(commentUsecase);
					ll_sendmassge.setVisibility(View.GONE);
				}
				
				// The field is cleared on both paths, including after the empty-text toast.
				et_edittext.setText("");
		        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        if (imm.isActive()) {  
		            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);  
		        }  

				break;
			case R.id.iv_introduction:
				// With no saved user id, the login screen opens and this activity closes.
				if(userId == null){
					startActivity(new Intent(ShopDynamicActivity.this, LoginActivity.class));
					ShopDynamicActivity.this.finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(ShopDynamicActivity.this, StoreIntroductionActivity.class);
					intent.putExtra("id", userId);
					startActivity(intent);
				}
				
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Set by onScroll once the last item is visible, and used and cleared by onScrollStateChanged.
	 */
	boolean isLastRow = false;

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// A pull can start only when the list is already scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		offset = 0;
		limit=5;
		isRrefresh = true;
		InitData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with first item 3, 4 visible and 7 in total (5 rows plus header and
		// footer), 3 + 4 >= 7 marks the last row.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount
				&& totalItemCount != 0) {
			isLastRow = true;
		}
		if (adapter != null) {
			adapter.cannelpopuppwin();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This is recorded on every state change and later used to restore the position after a
		// like or comment.
		setposition = dynamic_listview.getLastVisiblePosition();
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && isLastRow) {
			isLastRow = true;
			isRrefresh = false;
			// After a like on 12 rows, limit is 12, so the next load-more asks for offset 12 and
			// limit 12.
			offset = offset+limit;
			FooterBL=true;
			InitData();
			// Cleared so that a later idle state without reaching the end again does not load
			// another page.
			isLastRow = false;

		}
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				if (requestId == 0) {
					resolveDynamicData();
				} else if (requestId == 1) {
					parseCommentData();
				} else if (requestId == 2) {
					parseGoodsLikeData();
				} else if (requestId == 3) {
					parseAlbumLikeData();
				}

			}
		});
	}

	@Override
	public void onFailedUseCase(final RuntimeException runtimeException,
			int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				// The pull header closes on failure too, so it does not stay open.
				ptrFrame.refreshComplete();
				if (runtimeException instanceof BusinessException) {
					BusinessException businessException = (BusinessException) runtimeException;
					ToastUtils.showToastOnUIThread(LocalizationUtils
							.getMessageFor(businessException.getErrorCode(),
									businessException.getErrorCodeParameters()));
				} else {
					// Only BusinessException becomes a toast; any other exception is logged.
					Log.e(TAG, "request failed", runtimeException);
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.all_album:
			albumType="0";
			btn_guajia.setSelected(false);
			btn_jianping.setSelected(false);
			btn_qiugou.setSelected(false);
			btn_dingzhi.setSelected(false);
			btn_huati.setSelected(false);
			onRefreshBegin(ptrFrame);
			break;
		case R.id.btn_guajia:
			albumType="1";
			btn_guajia.setSelected(true);
			btn_jianping.setSelected(false);
			btn_qiugou.setSelected(false);
			btn_dingzhi.setSelected(false);
			btn_huati.setSelected(false);
			onRefreshBegin(ptrFrame);
			break;
		case R.id.btn_jianping:
			albumType="2";
			btn_guajia.setSelected(false);
			btn_jianping.setSelected(true);
			btn_qiugou.setSelected(false);
			btn_dingzhi.setSelected(false);
			btn_huati.setSelected(false);
			onRefreshBegin(ptrFrame);
			break;
		case R.id.btn_qiugou:
			albumType="3";
			btn_guajia.setSelected(false);
			btn_jianping.setSelected(false);
			btn_qiugou.setSelected(true);
			btn_dingzhi.setSelected(false);
			btn_huati.setSelected(false);
			onRefreshBegin(ptrFrame);
			break;
		case R.id.btn_dingzhi:
			albumType="4";
			btn_guajia.setSelected(false);
			btn_jianping.setSelected(false);
			btn_qiugou.setSelected(false);
			btn_dingzhi.setSelected(true);
			btn_huati.setSelected(false);
			onRefreshBegin(ptrFrame);
			break;
		case R.id.btn_huati:
			albumType="5";
			btn_guajia.setSelected(false);
			btn_jianping.setSelected(false);
			btn_qiugou.setSelected(false);
			btn_dingzhi.setSelected(false);
			btn_huati.setSelected(true);
			onRefreshBegin(ptrFrame);
			break;
		default:
			break;
		}
	}

}
