/*
 * Lists the members of the store whose id is saved under STORE_ID and lets the user change a
 * member's VIP level from 0 to 3. GetStoreMemberUseCase loads the members and SetStoreVipUseCase
 * sends a new level; both report to this activity, and onFinishUseCase moves to the UI thread and
 * picks the parser by request id. A row's setting button copies that member's level, user id and
 * name into fields, then opens a popup, and picking a level sends it and marks the next member
 * load as a refresh. A reply of "200" reloads the members, and the refresh flag makes the list be
 * replaced rather than appended to.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.extra.bean.StoreMem;
import com.sky.extra.usecase.GetStoreMemberUseCase;
import com.sky.extra.usecase.SetStoreVipUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 设置店铺用户会员等级
 *
 */
public class SetStoreMemVIPActivity extends Activity implements UseCaseListener,OnClickListener {
	
	@ViewInject(R.id.lv_stores) 
	private ListView lv_stores;
	
	private GetStoreMemberUseCase getStoreMemberUseCase = new GetStoreMemberUseCase();
	private SetStoreVipUseCase setStoreVipUseCase = new SetStoreVipUseCase();
	
	
	/**
	 * Request ids that onFinishUseCase uses to tell the two use cases apart: 0 for loading
	 * members, 1 for setting a level.
	 */
	private final int GET_STORE_MEM = 0;
	private final int SET_STORE_VIP = GET_STORE_MEM + 1;
	
	
	private ADTopBarView adTopBarView;
	private List<StoreMem> list = new ArrayList<StoreMem>();
	private String store_id;

	private StoreAdapter storeAdapter;
	private PopupWindow popupWindow;
	private View view;
	private RelativeLayout normal,copper,silver,gold;
	private FancyButton cancel;
	private ImageView normal_circle,copper_circle,silver_circle,gold_circle;
	private TextView user_name;
	private String vip_class;
	/**
	 * Level, user id and name of the member whose setting button was last tapped; showPop marks
	 * vip and shows store_name, and setVip sends user_id.
	 */
	private int vip;
	private String user_id;
	private String store_name;

	/**
	 * Set when a level is picked; parseStoreData clears the list once on the next load and then
	 * resets it.
	 */
	private boolean isRrfresh = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getstore_member);
		ViewUtils.inject(this);
		initUseCase();
		initView();
	}


	/**
	 * 初始化UseCase数据
	 */
	private void initUseCase() {
		// store_id stays the member-load parameter for every later reload, since parseSetVipData
		// re-executes the same use case.
		store_id = SharedPreferencesUtils.loadPreference("STORE_ID");
		// user_id starts as the logged-in user's id but is replaced by a row's user id before any
		// level is sent.
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		
		//获取店铺成员
		getStoreMemberUseCase.addListener(this);
		getStoreMemberUseCase.setParamentes(store_id);
		getStoreMemberUseCase.setRequestId(GET_STORE_MEM);
		ExecutorUtils.execute(getStoreMemberUseCase);
		
		//设置店铺会员
		setStoreVipUseCase.addListener(this);
		setStoreVipUseCase.setRequestId(SET_STORE_VIP);
		
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText("店铺用户");
	}

	
	@Override
	public void onStartUseCase() {
		
	}

	@Override
	public void onUpdateUseCase() {
		
	}

	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
		
	}

	
	@Override
	public void onFinishUseCase(final int requestId) {
		// Parsing updates views and the adapter, so it is run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				if(requestId == GET_STORE_MEM){
					parseStoreData();//解析数据
				}
				if(requestId == SET_STORE_VIP){
					parseSetVipData();
				}
			}
		});
		
	}

	/**
	 * 解析设置vip数据
	 */
	private void parseSetVipData() {
		// Only the message "200" counts as success; the member list is then fetched again, and
		// isRrfresh makes that load replace the rows.
		if(setStoreVipUseCase.getMessage().equals("200")){
			ToastUtils.showToast("修改成功");
			ExecutorUtils.execute(getStoreMemberUseCase);
		}else{
			ToastUtils.showToast(R.string.network_error);
		}
	}

	/** 
	 * 解析店铺成员数据
	 */
	private void parseStoreData() {
		
		List<StoreMem> stores = new ArrayList<StoreMem>();
		String ret = getStoreMemberUseCase.getMessage();
	
		//解析json数据
		try {
			// Each array element is turned back into JSON text and mapped to StoreMem by fastjson.
			// On a parse error, the members read so far are kept and used below.
			JSONArray array = new JSONArray(ret);
			for(int i=0 ;i< array.length();i++){
				StoreMem storeMem = JSONObject.parseObject(array.get(i)+"", StoreMem.class);
				stores.add(storeMem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_prase_error);
		}
		//刷新时清空原有数据
		if(isRrfresh){
			list.clear();
			isRrfresh = false;
		}
		//如果当前获取的集合的长度大于零，
		//则将新数据返回并添加再原本数据之后
		//并显示。
		if(stores.size() > 0 ){
			list.addAll(stores);
		}else{
			//刷新完成后提示没有新数据
			ToastUtils.showToast(R.string.nomore_data);
		}
		//判断adapter是否为空
		if(storeAdapter == null ){
			storeAdapter = new StoreAdapter(SetStoreMemVIPActivity.this, list);
			lv_stores.setAdapter(storeAdapter);
		}
		storeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCanceledUseCase() {
		
	}
	
	/**
	 * 显示对话框
	 */
	private void showPop(View v){
		// A new popup and view are built on each call, so the level fields always point at the
		// views now shown.
		view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setvip_pop, null, false);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		
		normal = (RelativeLayout) view.findViewById(R.id.normal);
		copper = (RelativeLayout) view.findViewById(R.id.copper);
		silver = (RelativeLayout) view.findViewById(R.id.silver);
		gold = (RelativeLayout) view.findViewById(R.id.gold);
		cancel = (FancyButton) view.findViewById(R.id.cancel);
		
		normal_circle = (ImageView) view.findViewById(R.id.normal_circle);
		copper_circle = (ImageView) view.findViewById(R.id.copper_circle);
		silver_circle = (ImageView) view.findViewById(R.id.silver_circle);
		gold_circle = (ImageView) view.findViewById(R.id.gold_circle);
		
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_name.setText(String.format("当前用户：%s", store_name));
		
		ADTopBarView topBarView = new ADTopBarView(view);
		topBarView.top_back.setVisibility(View.GONE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("设置VIP等级");
	
		// vip is the tapped member's level, and its circle is marked; a value outside 0 to 3 marks
		// none.
		switch (vip) {
		case 0:
			normal_circle.setBackgroundResource(R.drawable.checkbox_1);
			break;
		case 1:
			copper_circle.setBackgroundResource(R.drawable.checkbox_1);
			break;
		case 2:
			silver_circle.setBackgroundResource(R.drawable.checkbox_1);
			break;
		case 3:
			gold_circle.setBackgroundResource(R.drawable.checkbox_1);
			break;
		default:
			break;
		}
		
		normal.setOnClickListener(this);
		copper.setOnClickListener(this);
		silver.setOnClickListener(this);
		gold.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// A background drawable together with outside touch lets a tap outside close the focusable
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to half while the popup shows; the dismiss listener sets
		// it back to full.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, -10);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the popup's level rows and cancel button use this listener, so every click closes
		// the popup; cancel then falls to default and sends nothing.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.normal:
			normal_circle.setBackgroundResource(R.drawable.checkbox_1);
			vip = 0;
			// Level 0, for example, is sent as the string "0".
			setVip(vip+ "");
			isRrfresh  = true;
			break;
		case R.id.copper:
			vip = 1;
			setVip(vip + "");
			copper_circle.setBackgroundResource(R.drawable.checkbox_1);
			isRrfresh  = true;
			break;
		case R.id.silver:
			vip = 2;
			setVip(vip + "");
			silver_circle.setBackgroundResource(R.drawable.checkbox_1);
			isRrfresh  = true;
			break;
		case R.id.gold:
			vip = 3;
			setVip(vip + "");
			gold_circle.setBackgroundResource(R.drawable.checkbox_1);
			isRrfresh  = true;
			break;
		default:
			break;
		}
	}
	
	//发送vip
	private void setVip(String vip) {
		// Sends the store id, the chosen member's user id and the level text.
		setStoreVipUseCase.setParamentes(store_id,user_id,vip);
		ExecutorUtils.execute(setStoreVipUseCase);
	}
	
	class StoreAdapter extends BaseAdapter {
		public StoreAdapter(Context context, List<StoreMem> store_list) {
			super();
			this.context = context;
			this.store_list = store_list;
		}

		// 列表中出现的对象集合
		private List<StoreMem> store_list = new ArrayList<StoreMem>();

		// 上下文
		public Context context;

		@Override
		public int getCount() {
			return store_list.size();
		}

		@Override
		public Object getItem(int pos) {
			return store_list.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows keep their looked-up views in the tag, so findViewById runs only for
			// newly inflated rows.
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.store_mem_item, null);
				holder.logo = (ImageView) view.findViewById(R.id.logo);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.vip = (TextView) view.findViewById(R.id.vip);
				holder.setting = (TextView) view.findViewById(R.id.setting);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			final StoreMem sMem = store_list.get(position);

			ImageLoader.getInstance().displayImage(sMem.getStore_logo(), holder.logo, ImageOptionsUtils.options);
			holder.name.setText(sMem.getStore_name());
			
			// vip_class holds the level as text, with 0 to 3 mapping to the four member names; any
			// other value sets no text on the row.
			int vip_lv = Integer.parseInt(sMem.getVip_class());
			switch (vip_lv) {
			case 0:
				holder.vip.setText("普通会员");
				break;
			case 1:
				holder.vip.setText("铜牌会员");
				break;
			case 2:
				holder.vip.setText("银牌会员");
				break;
			case 3:
				holder.vip.setText("金牌会员");
				break;

			default:
				break;
			}
			
			// A new listener is set on each bind, so a recycled row's button uses the member now
			// shown there.
			holder.setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies this member into the activity fields that showPop and setVip read.
					vip = Integer.parseInt(sMem.getVip_class());// 获取会员等级
					user_id = sMem.getUser_id();//获取用户id
					store_name = sMem.getStore_name();//获取用户名
					showPop(v);	
				}
			});
			return view;
		}

		class ViewHolder {
			ImageView logo;
			TextView name;
			TextView vip;
			TextView setting;
		}
	}
	
	
}
