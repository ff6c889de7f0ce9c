/*
 * Runs as a full-screen share dialog for one goods item. It reads the goods, store and price
 * figures from the launching Intent, and the nearType value from that Intent decides which buttons
 * and panels show. In the consignment mode (nearType 5) the user can float the share price up or
 * down by a percentage picked from a popup. That choice changes the shared fields share_price and
 * flu_price and the commission text. Each share button builds a WeiXinObject for
 * ShareWeiXinUtils.wechatShare; some paths also send a consignment request through one of two use
 * cases. Those use cases call back into onFinishUseCase, which switches to the UI thread and, by
 * request id, picks a parser that toasts the result and closes the dialog.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.common.util.ShareWeiXinUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.WeiXinObject;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.bean.filter.DistributionFilter;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.torretra.dorlalix.ui.near.view.MultEditText;
import com.sky.dorlalix.newusecase.SetDbnGoodsUsecase;
import com.sky.dorlalix.newusecase.SetDbnStoreUsecase;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * 微信分享
 *
 */
public class ShareWeiXinPopupWindow extends Activity implements View.OnClickListener,UseCaseListener{


	@ViewInject(R.id.pop_layout)
	private LinearLayout layout;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;//取消分享
	@ViewInject(R.id.btn_share_pengyou)
	private Button btn_share_pengyou;//分享到朋友圈
	@ViewInject(R.id.btn_share_weixin)
	private Button btn_share_weixin;//分享给朋友
	@ViewInject(R.id.btn_add_store)
	private Button btn_add_store;
	@ViewInject(R.id.edtv_goods_name)
	private EditText edtv_goods_name;
	@ViewInject(R.id.edtv_goods_price)
	private EditText edtv_goods_price;
	@ViewInject(R.id.iv_goods_name)
	private ImageView iv_goods_name;
	@ViewInject(R.id.edtv_goods_describe)
	private MultEditText edtv_goods_describe;//商品描述
	@ViewInject(R.id.benjin_price)
	private TextView benjin_price;
	@ViewInject(R.id.tuiguang_price)
	private TextView tuiguang_price;
	@ViewInject(R.id.layout_share_proxy)
	private LinearLayout layout_share_proxy;
	@ViewInject(R.id.dissKeybroad)
	private LinearLayout dissKeybroad;
	/**
	 * initData hides this button in every nearType branch, yet it only gets a click listener when
	 * nearType is 1.
	 */
	@ViewInject(R.id.btn_dbn_store)
	private Button btn_dbn_store;//代卖此店按钮不显示
	@ViewInject(R.id.store_adv_singlegoods)
	TextView store_adv_singlegoods;
	@ViewInject(R.id.flu_price_rel)
	 RelativeLayout flu_price_rel;
	@ViewInject(R.id.flu_price_rel_down)
	 RelativeLayout flu_price_rel_down;
	@ViewInject(R.id.flu_precent)
	TextView flu_precent;
	@ViewInject(R.id.flu_precent_down)
	TextView flu_precent_down;
	/**
	 * Read when the store button is clicked. Empty text sends a float of 0.0; any other text goes
	 * through Double.parseDouble, so it must be numeric.
	 */
	@ViewInject(R.id.flu_price_store)
	EditText  flu_price_store;
	/**
	 * initToggle couples this toggle with tb_flu_price_down: turning either one on turns the other
	 * off and resets the float to 0%.
	 */
	@ViewInject(R.id.tb_flu_price_up)
	ToggleButton tb_flu_price_up;
	@ViewInject(R.id.tb_flu_price_down)
	ToggleButton tb_flu_price_down;
	@ViewInject(R.id.dbn_store_lin)
	LinearLayout dbn_store_lin;
	@ViewInject(R.id.my_dbn_goods)
	Button my_dbn_goods;
	private Context context = this;
	private String store_id;
	private String store_name;
	private String goods_id;
	private String goods_name;
	/**
	 * Rounded to two decimals by double_price in initData (19.999 becomes 20.0). It is the base
	 * that every float is applied to.
	 */
	private double goods_price;
	private String[] strs;
	private ListView lv_distribution ;
	private PopupWindow distribution_pop ;
	private String imagePath = "";
	private IWXAPI api;
	/**
	 * initData and onClick also branch on 5, the consignment mode. initData gives any value other
	 * than 5 or 1 the plain layout. onClick treats any value other than 5 or 0 as a nearby share
	 * (flag 1).
	 */
	private int nearType=0;//分享类型  0.微店，1.附近店铺
	private String userId="";
	private String description="";
	/**
	 * Parsed from the Intent only when nearType is 5 and left at 0.0 otherwise. The commission is
	 * the translated price minus all four of these.
	 */
	double sys_price,o_price,b_price,c_price;
	/**
	 * initUseCase gives each use case its listener and request id, and onFinishUseCase uses that
	 * id to pick a parser.
	 */
	private SetDbnGoodsUsecase setDbnGoodsUsecase = new SetDbnGoodsUsecase();
	private SetDbnStoreUsecase setDbnStoreUsecase = new SetDbnStoreUsecase();
	private static final String TAG = "ShareWeiXinPopupWindow";
	private String benjin;
	private String tuiguang;
	/**
	 * Fraction picked from the percentage popup ("20%" becomes 0.2, "-30%" becomes -0.3). Either
	 * toggle resets it to 0.0, and initAddStoreData sends it as the float price.
	 */
	Double flu_price = 0.0;
	private  String a_price = "";
	/**
	 * Price put into every WeiXinObject. It starts as the unrounded Intent price, a toggle resets
	 * it to the rounded goods_price, and a popup pick replaces it with the floated price.
	 */
	private double share_price = 0;
	/**
	 * The nearType 5 share buttons set this to true and the add-store button sets it to false.
	 * parseAddSotreData opens MyDbnGoodsAndStoreActivity on success only when it is false.
	 */
	private boolean isWXShare=false;//微信分享
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_share_dialog_new);
		ViewUtils.inject(this);
		initData();
		// Loaded after initData, which does not read userId. The share buttons and
		// initAddStoreData use it.
		userId=SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);  
        btn_cancel.setOnClickListener(this);
        
        btn_share_pengyou.setOnClickListener(this);
        btn_share_weixin.setOnClickListener(this);
        btn_add_store.setOnClickListener(this);
        dissKeybroad.setOnClickListener(this);
        flu_price_rel.setOnClickListener(this);
        flu_price_rel_down.setOnClickListener(this);
        my_dbn_goods.setOnClickListener(this);
        initUseCase();
	}

	/**
	 * Makes this activity the listener of both use cases, so their completions reach
	 * onFinishUseCase.
	 */
	private void initUseCase() {
		setDbnGoodsUsecase.addListener(this);
		// NEARBY_ADD_STORE_REQID and 1 are the ids onFinishUseCase checks to pick a parser;
		// change both places together.
		setDbnGoodsUsecase.setRequestId(NearByConsts.NEARBY_ADD_STORE_REQID);
		setDbnStoreUsecase.addListener(this);
		setDbnStoreUsecase.setRequestId(1);
	}

	/**
	 * Copies the Intent extras into fields, then shows or hides controls for the nearType mode.
	 * Toggle listeners are attached last, whatever the mode.
	 */
	private void initData() {
		tb_flu_price_up.setToggleOn();
		Intent intent =getIntent();
		store_id=intent.getStringExtra("store_id");
		store_name=intent.getStringExtra("store_name");
		goods_id=intent.getStringExtra("goods_id");
		goods_name=intent.getStringExtra("goods_name");
		// A missing goods_price extra gives 0.
		goods_price=intent.getDoubleExtra("goods_price", 0);
		// share_price keeps the unrounded value until a toggle or a popup pick replaces it.
		// goods_price is rounded to two decimals right after.
		share_price = goods_price;
		goods_price = double_price(goods_price);
		imagePath = intent.getStringExtra("imagePath");
		nearType = intent.getIntExtra("nearType", 0);
		description= intent.getStringExtra("goods_desc");
		benjin = intent.getStringExtra("o_price");
		a_price=intent.getStringExtra("a_price");
		// In this mode the caller must supply o_price, b_price, c_price, sys_price and a_price as
		// numeric strings; Double.parseDouble throws if one is missing or not a number.
		if (nearType==5) {
			o_price=Double.parseDouble(intent.getStringExtra("o_price"));
			b_price=Double.parseDouble(intent.getStringExtra("b_price"));
			c_price=Double.parseDouble(intent.getStringExtra("c_price"));
			sys_price = Double.parseDouble(intent.getStringExtra("sys_price"));
			tuiguang = a_price;
			btn_dbn_store.setVisibility(View.GONE);
			dbn_store_lin.setVisibility(View.GONE);
			layout_share_proxy.setVisibility(View.VISIBLE);
			btn_add_store.setVisibility(View.VISIBLE);
			edtv_goods_name.setText(goods_name);
			edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(goods_price)));
			btn_share_pengyou.setText("店铺代销分享朋友圈");
			btn_share_weixin.setText("店铺代销发送给朋友");
			if (!TextUtils.isEmpty(description)) {
				edtv_goods_describe.setText(Html.fromHtml(description));
			} else {
				edtv_goods_describe.setText("暂无描述");
			}
			benjin_price.setText(benjin+"元");
			// The commission shown is the price minus b, c, sys and o. For example, a price of 100
			// with b 10, c 5, sys 3 and o 60 shows 22. This path does not clamp the result to zero
			// the way the popup handler does.
			if(Double.parseDouble(tuiguang)>0){
				double new_yongjin = IntervalUtil.translateDouble(goods_price) - b_price - c_price - sys_price - o_price;
				tuiguang_price.setText(IntervalUtil.getPrice(new_yongjin));
			}else{
				tuiguang_price.setText("¥0");
			}
			store_adv_singlegoods.setVisibility(View.INVISIBLE);
		} else if(1 == nearType) {
			btn_dbn_store.setOnClickListener(this);
			dbn_store_lin.setVisibility(View.GONE);
			btn_dbn_store.setVisibility(View.GONE);
			layout_share_proxy.setVisibility(View.GONE);
			btn_add_store.setVisibility(View.GONE);
			my_dbn_goods.setVisibility(View.GONE);
			btn_share_pengyou.setVisibility(View.VISIBLE);
			btn_share_weixin.setVisibility(View.VISIBLE);
			store_adv_singlegoods.setVisibility(View.VISIBLE);
		} else {
			store_adv_singlegoods.setVisibility(View.GONE);
			btn_dbn_store.setVisibility(View.GONE);
			my_dbn_goods.setVisibility(View.GONE);
			layout_share_proxy.setVisibility(View.GONE);
			btn_add_store.setVisibility(View.GONE);
			dbn_store_lin.setVisibility(View.GONE);
			btn_share_pengyou.setVisibility(View.VISIBLE);
			btn_share_weixin.setVisibility(View.VISIBLE);
		}
		initToggle();
	}


	/**
	 * Each toggle resets the float to 0%, sets the price back to goods_price and sets the
	 * commission text back to the raw a_price value. Switching a toggle on turns the other one off
	 * and shows only its own percentage row; switching it off hides that row.
	 */
	private void initToggle() {
		tb_flu_price_up.setOnToggleChanged(new ToggleButton.OnToggleChanged(){
			@Override
			public void onToggle(boolean on) {
				if(on==true){
					flu_price = 0.0;
					flu_precent.setText("0%");
					share_price = goods_price ;
					edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(goods_price)));
					// This shows tuiguang itself, not the derived commission that initData
					// displayed.
					tuiguang_price.setText(IntervalUtil.getPrice(Double.parseDouble(tuiguang)));
					// Switches the opposite direction off so the up and down floats are not both
					// on.
					tb_flu_price_down.setToggleOff();
					flu_price_rel.setVisibility(View.VISIBLE);
					flu_price_rel_down.setVisibility(View.GONE);
				}
				else{
					flu_price = 0.0;
					flu_precent.setText("0%");
					edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(goods_price)));
					share_price = goods_price ;
					tuiguang_price.setText(IntervalUtil.getPrice(Double.parseDouble(tuiguang)));
					flu_price_rel.setVisibility(View.GONE);
				}
			};
		});
		tb_flu_price_down.setOnToggleChanged(new ToggleButton.OnToggleChanged(){

			@Override
			public void onToggle(boolean on) {

				if(on==true){
					flu_price = 0.0;
					flu_precent_down.setText("0%");
					share_price = goods_price;
					edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(goods_price)));
					tuiguang_price.setText(IntervalUtil.getPrice(Double.parseDouble(tuiguang)));
					tb_flu_price_up.setToggleOff();
					flu_price_rel.setVisibility(View.GONE);
					flu_price_rel_down.setVisibility(View.VISIBLE);
				}
				else{
					flu_price = 0.0;
					flu_precent_down.setText("0%");
					share_price = goods_price;
					edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(goods_price)));
					tuiguang_price.setText(IntervalUtil.getPrice(Double.parseDouble(tuiguang)));
					flu_price_rel_down.setVisibility(View.GONE);
				}
			};
		});

	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so tapping outside the
	 * controls closes the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();  
		return true;
	}
	
	/**
	 * Dispatches clicks by view id. Every share path checks Constants.isLogined and sends the user
	 * to login when it is not 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;	
		case R.id.dissKeybroad:
			KeyboardUtils.hideInputMethod(this, v);
			break;
		case R.id.btn_add_store://代销按钮
			// A plain consignment: clearing the flag lets parseAddSotreData open the consignment
			// list on success.
			isWXShare=false;
			if(verification()){
				initAddStoreData();
			}
			break;
		case R.id.btn_share_pengyou:
			// A consignment share is posted under the user's own id and owner name, not under the
			// Intent's store, and the price goes through translateDouble.
			if (nearType==5) {
				isWXShare=true;
				if (Constants.isLogined == 1) {
					if(verification()){
						WeiXinObject weixinObject=new WeiXinObject();
						weixinObject.setFlag(1);//朋友圈
						weixinObject.setGoods_id(goods_id);
						weixinObject.setGoods_name(goods_name);
						weixinObject.setImagePath(imagePath);
						weixinObject.setNearType(5);//推荐店铺
						weixinObject.setStore_id(userId);
						weixinObject.setUserId(userId);
						weixinObject.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
						double price = share_price ;
						String new_price = String.valueOf(price);
						weixinObject.setGoods_price(IntervalUtil.translateDouble(share_price));
						ShareWeiXinUtils.wechatShare(weixinObject,context);
						// btn_add_store is made visible by initData in this mode, so this normally
						// submits the consignment too.
						if(btn_add_store.getVisibility()==View.VISIBLE){
							initAddStoreData();
						}
						// finish() is called right after the request is handed to ExecutorUtils,
						// without waiting for onFinishUseCase.
						finish();
					}
				} else {
					hasLogin();
				}
			} else if (nearType==0) {
				if (Constants.isLogined == 1) {
					WeiXinObject weixinObject=new WeiXinObject();
					weixinObject.setFlag(1);//朋友圈
					weixinObject.setGoods_id(goods_id);
					weixinObject.setGoods_name(goods_name);
					weixinObject.setImagePath(imagePath);
					weixinObject.setNearType(0);//0微店,1附近分享
					weixinObject.setStore_id(store_id);
					weixinObject.setUserId(userId);
					weixinObject.setStore_name(store_name);
					weixinObject.setGoods_price(share_price);
					ShareWeiXinUtils.wechatShare(weixinObject,context);
					finish();
				} else {
					hasLogin();
				}
			} else {
				// Every other nearType shares as a nearby store (1).
				if (Constants.isLogined == 1) {
					WeiXinObject weixinObject=new WeiXinObject();
					weixinObject.setFlag(1);//朋友圈
					weixinObject.setGoods_id(goods_id);
					weixinObject.setGoods_name(goods_name);
					weixinObject.setImagePath(imagePath);
					weixinObject.setNearType(1);//0微店,1附近分享
					weixinObject.setStore_id(store_id);
					weixinObject.setUserId(userId);
					weixinObject.setStore_name(store_name);
					weixinObject.setGoods_price(share_price);
					ShareWeiXinUtils.wechatShare(weixinObject,context);
					finish();
				} else {
					hasLogin();
				}
			}
			break;
		case R.id.btn_share_weixin:
			if (nearType==5) {
				isWXShare=true;
				if (Constants.isLogined == 1) {
					if(verification()){
						WeiXinObject weixinObject=new WeiXinObject();
						// Flag 0 sends to a chat, where the moments button uses 1.
						weixinObject.setFlag(0);
						weixinObject.setGoods_id(goods_id);
						weixinObject.setGoods_name(goods_name);
						weixinObject.setImagePath(imagePath);
						weixinObject.setNearType(5);
						weixinObject.setStore_id(userId);
						weixinObject.setUserId(userId);
						weixinObject.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
						double price = share_price ;
						String new_price = String.valueOf(price);
						weixinObject.setGoods_price(IntervalUtil.translateDouble(share_price));
						ShareWeiXinUtils.wechatShare(weixinObject,context);
						// Unlike the moments button, this path submits the consignment without
						// checking btn_add_store visibility.
						initAddStoreData();
						finish();
					}
				} else {
					hasLogin();
				}
			} else if (nearType==0) {
				if (Constants.isLogined == 1) {
					WeiXinObject weixinObject=new WeiXinObject();
					weixinObject.setFlag(0);//微信
					weixinObject.setGoods_id(goods_id);
					weixinObject.setGoods_name(goods_name);
					weixinObject.setImagePath(imagePath);
					weixinObject.setNearType(0);//0微店,1附近分享
					weixinObject.setStore_id(store_id);
					weixinObject.setUserId(userId);
					weixinObject.setStore_name(store_name);
					weixinObject.setGoods_price(share_price);
					ShareWeiXinUtils.wechatShare(weixinObject,context);
					finish();
				} else {
					hasLogin();
				}
			} else {
				if (Constants.isLogined == 1) {
					WeiXinObject weixinObject=new WeiXinObject();
					weixinObject.setFlag(0);
					weixinObject.setGoods_id(goods_id);
					weixinObject.setGoods_name(goods_name);
					weixinObject.setImagePath(imagePath);
					weixinObject.setNearType(1);//0微店,1附近分享
					weixinObject.setStore_id(store_id);
					weixinObject.setUserId(userId);
					weixinObject.setStore_name(store_name);
					weixinObject.setGoods_price(share_price);
					ShareWeiXinUtils.wechatShare(weixinObject,context);
					finish();
				} else {
					hasLogin();
				}
			}

			break;

		// Flag 1 opens the positive percentages under the up row and flag 2 opens the negative
		// ones under the down row.
		case R.id.flu_price_rel://上浮
			showDistributionPop(1);
			break;
		case R.id.flu_price_rel_down://下浮
			showDistributionPop(2);
			break;
		case R.id.btn_dbn_store://代卖此店
			if(Constants.isLogined == 1){
				// The progress dialog stays up until parseAddDbnStoreData dismisses it.
				DialogUtils.showProgressDialog(context);
				DistributionFilter dFilter = new DistributionFilter();
				if(!TextUtils.isEmpty(flu_price_store.getText().toString())){
					// Store id and user id are set the same way in both branches; only the float
					// differs.
					dFilter.setFlu_price((Double.parseDouble(flu_price_store.getText().toString())));
					dFilter.setStore_id(store_id);
					dFilter.setUser_id(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
				}else{
					dFilter.setFlu_price(0.0);
					dFilter.setStore_id(store_id);
					dFilter.setUser_id(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
				}
				String filterStr = JSON.toJSONString(dFilter);
				setDbnStoreUsecase.setParamentes(filterStr);
				ExecutorUtils.execute(setDbnStoreUsecase);
			} else{
				hasLogin();
			}
			break;
			
		case R.id.my_dbn_goods://我的代卖商品
			if(Constants.isLogined == 1){
				Intent intent = new Intent(context, MyDbnGoodsAndStoreActivity.class);
				startActivity(intent);
				finish();
			} else{
				hasLogin();
			}
			break;	

		default:
			break;
		}
	}

	/**
	 * Builds a fresh popup on each open. The true argument makes it focusable, and the background
	 * drawable lets the outside-touch setting dismiss it.
	 */
	private void showDistributionPop(final int flag) {
		final View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.distribution_pop, null,false);  
		lv_distribution = (ListView) view.findViewById(R.id.lv_distribution);

		if(flag == 1){
			// strs is a field so that the item click handler below reads the same labels the
			// adapter shows.
			strs = new String[]{"0%","10%","20%","30%","40%","50%","60%","70%","80%","90%","100%"};
		}else{
			strs = new String[]{"0%","-10%","-20%","-30%","-40%","-50%","-60%","-70%","-80%","-90%","-100%"};
		}
		DistributionAdapter dAdapter = new DistributionAdapter(this, strs);
		lv_distribution.setAdapter(dAdapter);
		distribution_pop = new PopupWindow(view,  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);  
		distribution_pop.setBackgroundDrawable(new BitmapDrawable());
		distribution_pop.setOutsideTouchable(true);
		if(flag == 1){
			distribution_pop.showAsDropDown(findViewById(R.id.flu_price_rel)); 
		}else{
			distribution_pop.showAsDropDown(findViewById(R.id.flu_price_rel_down)); 
		}

		lv_distribution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				//百分比
				String doubleStr = strs[position].replace("%", "");
				// Turns the label into a fraction, for example "-30%" into -30 and then -0.3.
				Double double_per = Integer.parseInt(doubleStr)/100.0;
				flu_price = double_per;
				//推广价格
				Double tuiguang_pc = Double.parseDouble(tuiguang)*(1+double_per);
				//新的价格
				Double newGoogs_pc =goods_price + Double.parseDouble(tuiguang)*double_per;
				share_price = newGoogs_pc;
				edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(newGoogs_pc)));
				// Using the example figures b 10, c 5, sys 3 and o 60, a price of 110 leaves a
				// commission of 32. A result of zero or less shows as ¥0.
				double new_yongjin = IntervalUtil.translateDouble(newGoogs_pc) - b_price - c_price - sys_price - o_price;
				if(new_yongjin>0){
					tuiguang_price.setText(IntervalUtil.getPrice(new_yongjin));
				}else{
					tuiguang_price.setText("¥0");
				}
				if(flag==1){
					flu_precent.setText(strs[position]);
				}else{
					flu_precent_down.setText(strs[position]);
				}

				distribution_pop.dismiss();
			}
		});
	}

	/**
	 * Starts a thread that GETs mUrl and copies the body byte by byte into the file at imagePath.
	 * It then rewrites that file through ImageUtils as a small bitmap. The method returns "" at
	 * once, before the download ends, and errors are only printed.
	 */
	private String downLoad(String mUrl){
		final HttpGet httpGet=new HttpGet(mUrl);
		final HttpClient httpClient=new DefaultHttpClient();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				LogUtil.d("IO","runnable");
				try {  
					HttpResponse response=httpClient.execute(httpGet);
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
					{  
						InputStream in=response.getEntity().getContent();  

						File file=new File(imagePath);  
						FileOutputStream fos=new FileOutputStream(file.getPath());  
						while(true)  
						{  
							int ch=in.read();  
							if(-1==ch)
							{  
								break;  
							}  
							fos.write(ch);  
						}  
						ImageUtils.saveImageToSD(imagePath, ImageUtils.getSmallBitmap(imagePath, 100), 50);
					}  

				} catch (Exception e) {  
					e.printStackTrace();
				}					
			}
		});
		thread.start();


		return "";  
	}

	/**
	 * Sets imagePath to CAMERA_FOLDER_PATH + package name + "/image/GOODS_<goods_id>.jpg" and
	 * creates the folder if needed. A goods_id of "42" ends in image/GOODS_42.jpg.
	 */
	public void createImagePath() {

		String title = "GOODS_" + goods_id;
		String filename = title + ".jpg";
		String dirPath = Constants.CAMERA_FOLDER_PATH
				+ context.getPackageName() + "/image";
		File file = new File(dirPath);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		imagePath = dirPath + "/" + filename;
	}

	/**
	 * A null or already recycled bitmap does nothing. Otherwise it is recycled and a GC is
	 * requested.
	 */
	public static void recycleBitmap(Bitmap bitmap) {  
		if (bitmap != null && !bitmap.isRecycled()) {  
			bitmap.recycle();  
			System.gc();
			LogUtil.e("Bitmap", "回收资源");
		}  
	}

	/**
	 * Opens LoginActivity and closes this dialog, so the user must reopen the share after logging
	 * in.
	 */
	private void hasLogin(){
		Intent intent = new Intent(context, LoginActivity.class);
		startActivityForResult(intent, 0);
		finish();
	}
	/**
	 * Copies the edited name and description into goods_name and description before sharing. It
	 * returns false only after showing an alert with the text in ref.
	 */
	private boolean verification() {
		boolean isCheck = true;
		goods_name=edtv_goods_name.getText().toString();
		description=edtv_goods_describe.getText().toString();
		String ref="";
		if(!StringUtil.isNull(ref)){
			android.framework.ui.ViewInject.createAlter(this, ref);
			isCheck = false;
		}

		return isCheck;
	}
	
	/**
	 * Sends a consignment request with goods id, user id and the current flu_price as JSON. The
	 * reply goes to onFinishUseCase under NEARBY_ADD_STORE_REQID. userId is reloaded because the
	 * login state may have changed since onCreate.
	 */
	private void initAddStoreData() {
		if (Constants.isLogined == 1) {
			userId=SharedPreferencesUtils.loadPreference(Constants.USER_ID);
			goods_name=edtv_goods_name.getText().toString();
			String goods_ss = "";
			if(edtv_goods_price.getText().toString().contains("元")){
				goods_ss = edtv_goods_price.getText().toString().replace("元", "");
			}else {
				goods_ss = edtv_goods_price.getText().toString();
			}
			DistributionFilter dFilter = new DistributionFilter();
			dFilter.setGoods_id(goods_id);
			dFilter.setUser_id(userId);
			dFilter.setFlu_price(flu_price);
			String filterStr = JSON.toJSONString(dFilter);
			setDbnGoodsUsecase.setParamentes(filterStr);
			ExecutorUtils.execute(setDbnGoodsUsecase);
		} else {
			hasLogin();
		}
	}

	/**
	 * Handles the reply to the store button. It always dismisses the progress dialog first. Status
	 * "200" toasts success, and any other status toasts the server's msg; both cases finish. A
	 * parse error is only logged and leaves the dialog open, and a null reply does nothing more.
	 */
	private void parseAddDbnStoreData() {
		JsonObjectWrapper objectWrapper = setDbnStoreUsecase.getData();
		DialogUtils.dismissProgressDialog();
		
		if (objectWrapper != null) {
			String status;
			try {
				status = objectWrapper.getString("status");
				if (status.equals("200")) {
					ToastUtils.showToast("分享成功");
					finish();

				}
				if (!status.equals("200")) {
					

					ToastUtils.showToast(objectWrapper.getString("msg"));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
		//解析数据代码
		private void parseAddSotreData() {
			// Handles the consignment reply. On status "200" it toasts, opens the consignment list
			// unless this came from a WeChat share, and finishes; if no longer logged in it goes
			// to login instead. Any other status is shown as already consigned and finishes. A
			// parse error or null data only shows an error toast and leaves the dialog open.
			JsonObjectWrapper objectWrapper = setDbnGoodsUsecase.getData();
			if(objectWrapper!=null){
				String status;
				try {
					status = objectWrapper.getString("status");
					if (status.equals("200")) {
						ToastUtils.showToast("代销成功");
						if (Constants.isLogined == 1) {
							if (!isWXShare) {
								Intent intent = new Intent(context, MyDbnGoodsAndStoreActivity.class);
								startActivity(intent);
							}
							finish();
						} else {
							hasLogin();
						}
						
					}
					if (!status.equals("200")) { 
						ToastUtils.showToast("已加入我的店铺代销");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast("数据解析失败,请与管理员联系!");
				}
			}else{
				ToastUtils.showToast("获取数据失败,请与管理员联系!");
	
			}
		
	
		}

	/**
	 * Feeds the percentage labels into the popup list. Item ids are the positions, and the click
	 * handler uses the position to index strs.
	 */
	class DistributionAdapter extends BaseAdapter {

		private Context context;
		private String[] percent;
		private LayoutInflater inflater;

		public DistributionAdapter(Context context,String[] percent) {
			this.context = context;
			this.percent = percent;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return percent.length;
		}

		@Override
		public Object getItem(int position) {
			return percent[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows by reading the ViewHolder stored in the view's tag, and
			// inflates a new row only when none is passed in.
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.percent_dis, null);
				holder.tv_per = (TextView) convertView.findViewById(R.id.tv_per);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_per.setText(percent[position]);
			return convertView;
		}

		class ViewHolder{
			private TextView tv_per;
		}

	}
	/**
	 * After each edit, a value below goods_price sets the commission to 0.00元. A value above it
	 * sets the commission to the rounded edtv_goods_price minus the rounded benjin, for example
	 * 120 minus 80 gives "40.00元". An equal value changes nothing. Non-numeric text makes
	 * parseDouble throw.
	 */
	class EditChangeListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(s.toString().trim())){
				if(Double.parseDouble(s.toString().trim())<goods_price){
					tuiguang_price.setText("0.00元");
				}
				if(Double.parseDouble(s.toString().trim())>goods_price){
					Double yongjin = double_price(Double.parseDouble(edtv_goods_price.getText().toString().trim()))-double_price(Double.parseDouble(benjin));
					DecimalFormat df = new DecimalFormat("######0.00");   
					df.format(yongjin); 
					tuiguang_price.setText(df.format(yongjin)+"元");
				}
			}
		}
	}
	/**
	 * 保留2位小数
	 * @param price
	 * @return
	 */
	public Double double_price(Double price){
		// Rounds to at most two decimals with DecimalFormat's default half-even mode: 19.999 gives
		// "20" and 3.14159 gives "3.14". US symbols keep '.' as the separator in any locale, so
		// parseDouble can read the string back.
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));   
		String f = df.format(price);
		return Double.parseDouble(f);   
	}
	/**
	 * The start, update, failure and cancel callbacks take no action; only completion is handled.
	 */
	@Override
	public void onStartUseCase() {
		
	}

	@Override
	public void onUpdateUseCase() {
		
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		
	}

	/**
	 * The parsers show toasts, start activities and finish, so they run on the UI thread whatever
	 * thread reports completion.
	 */
	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The two ids must stay distinct. If NEARBY_ADD_STORE_REQID were 1, both parsers
				// would run for one reply.
				if(NearByConsts.NEARBY_ADD_STORE_REQID == requestId){//添加我的代销
					parseAddSotreData();
				}
				if(1 == requestId){//代卖此店
					parseAddDbnStoreData();
				}
			}
		});
		
	}

	@Override
	public void onCanceledUseCase() {
		
	}
}
