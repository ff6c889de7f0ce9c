/*
 * Lists a store's top-level goods categories and lets the user add or delete them. Every request
 * goes through one shared BabyClassificationUseCase, which is filled by setParamentes and run on
 * ExecutorUtils. Each reply lands in parseCateData. After an add or delete, parseCateData starts a
 * new show request; after a show, it rebuilds babyClassCateDtos. The requesting flag is set before
 * each run and cleared by parseCateData or onFailedUseCase, and new adds or deletes are refused
 * while it is true. Parsed results reach the ListView through handler message 0.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.BabyClassCateDto;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;
import com.torretra.dorlalix.usecase.BabyClassificationUseCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class BabyClassificationActivity extends Activity implements View.OnClickListener,UseCaseListener {

	private ADTopBarView adTopBarView;
	private ListView lv_baby_Cate;
	private Button add_cate_btn;
	private PopupWindow addBabyCatePop;
	private FancyButton add_cancel,add_baby_cate;
	private EditText et_class,et_sort;
	private BabyClassCateAdapter babyClassCateAdapter;
	
	private List<BabyClassCateDto> babyClassCateDtos = new ArrayList<BabyClassCateDto>();
	/**
	 * True from the moment a request is queued until its reply is handled; both use-case callbacks
	 * and UI click handlers read and write it, hence volatile.
	 */
	private volatile boolean requesting = false;
	/**
	 * These fields are always passed together to setParamentes. store_id is filled in initUseCase,
	 * cate_name by an add and cate_id by a delete.
	 */
	private String store_id ="";
	private String cate_name ="";
	private String cate_id ="";
	private String parent_id ="";
	private String if_show ="1";
	private String sort_order ="255";
	/**
	 * Chooses what the next request does and how parseCateData reads its reply: show, add or
	 * delete.
	 */
	private String action ="show";
	
	private BabyClassificationUseCase babyClassificationUseCase = new BabyClassificationUseCase();
	/**
	 * Message 0 is sent at the end of every parseCateData call. A new adapter is built each time
	 * because parseCateData replaces babyClassCateDtos with a new list object instead of filling
	 * the old one.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				DialogUtils.dismissProgressDialog();
				babyClassCateAdapter = new BabyClassCateAdapter(BabyClassificationActivity.this, babyClassCateDtos);
				lv_baby_Cate.setAdapter(babyClassCateAdapter);
				babyClassCateAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_classification);
		
		initView();		
		initUseCase();
	}


	/**
	 * Runs once from onCreate. Request id 0 is fixed here and reused by every later show, add and
	 * delete request.
	 */
	private void initUseCase() {
		DialogUtils.showProgressDialog(this);
		store_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		babyClassificationUseCase.addListener(this);
		babyClassificationUseCase.setRequestId(0);
		babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
		requesting = true;
		ExecutorUtils.execute(babyClassificationUseCase);
	}


	private void initView() {
		 adTopBarView = new ADTopBarView(this);
		 adTopBarView.top_back.setVisibility(View.VISIBLE);
		 adTopBarView.top_title.setVisibility(View.VISIBLE);
		 adTopBarView.top_title.setText(R.string.babyfenlei);
		 
		 lv_baby_Cate = (ListView) findViewById(R.id.lv_baby_Cate);
		 
		// The add button sits in a footer view, so it scrolls at the end of the list and must be
		// found through the inflated footer.
		lv_baby_Cate.setFooterDividersEnabled(false);
		 View view = LayoutInflater.from(this).inflate(R.layout.baby_cate_foot, null);
	     lv_baby_Cate.addFooterView(view);
		 add_cate_btn = (Button) view.findViewById(R.id.add_cate_btn);
		 
		 add_cate_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_cate_btn:
			showAddBabyCatePop(v);
			break;
		case R.id.add_baby_cate:
			addBabyCate();
			break;
		case R.id.add_cancel:
			addBabyCatePop.dismiss();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * @Description: 增加宝贝分类
	 */
	private void addBabyCate() {
		// sort_order keeps the typed value only if it parses to 0..255. For example, 12 stays 12,
		// while 300, -1 or an empty field all become 255.
		if (!TextUtils.isEmpty(et_sort.getText().toString().trim())) {
			if (Integer.parseInt(et_sort.getText().toString().trim()) < 256 && Integer.parseInt(et_sort.getText().toString().trim())>=0) {
				sort_order = et_sort.getText().toString().trim();
			}else{
				sort_order="255";
			}
		}else{
			sort_order="255";
		}
		if (TextUtils.isEmpty(et_class.getText().toString().trim())) {
			PopupWindowUtils.showPopupWindow(this, "请输入宝贝分类！");
		}else if (!requesting) {
			action = "add";
			cate_name =  et_class.getText().toString().trim();
			babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id,
					parent_id, if_show, sort_order, action);
			requesting = true;
			ExecutorUtils.execute(babyClassificationUseCase);
			empty();
		}
	}
	 /**
	  * Closes the popup and clears its inputs right after an add is queued; it needs
	  * addBabyCatePop to have been created by showAddBabyCatePop.
	  */
	 private void empty() {
		addBabyCatePop.dismiss();
		et_class.setText("");
		et_sort.setText("");
		sort_order ="255";
	}


	/**
	 * @Description: 显示增加宝贝分类的弹出框
	 * @param v
	 */
	private void showAddBabyCatePop(View v) {
		// A new popup and new field views are made on every open, and et_class, et_sort and both
		// buttons are re-pointed at them, so addBabyCate reads the latest popup.
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_add_babycate, null, false);
		addBabyCatePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		addBabyCatePop.setAnimationStyle(R.style.AnimBottom); // 设置窗口弹出效果
		
		ADTopBarView adTopBarView = new ADTopBarView(view);
		adTopBarView.top_title.setText("增加大类");
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		
		add_cancel = (FancyButton) view.findViewById(R.id.add_cancel);
		add_baby_cate = (FancyButton) view.findViewById(R.id.add_baby_cate);
		et_class = (EditText) view.findViewById(R.id.et_class);
		et_sort = (EditText) view.findViewById(R.id.et_sort);
		
		add_cancel.setOnClickListener(this);
		add_baby_cate.setOnClickListener(this);
		
		addBabyCatePop.setBackgroundDrawable(new BitmapDrawable());
		addBabyCatePop.setOutsideTouchable(true);
		addBabyCatePop.setFocusable(true);
		addBabyCatePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * The name text and the child-class text both open BabyChildClassificationActivity with the
	 * row's cate_id. The delete icon queues a delete through the activity's shared use case and
	 * fields.
	 */
	class BabyClassCateAdapter extends BaseAdapter{
		private Context context;
		private List<BabyClassCateDto> list;
		private LayoutInflater inflater;
		
		public BabyClassCateAdapter(Context context,List<BabyClassCateDto> list){
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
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
			
			ViewHolder holder;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView = inflater.inflate(R.layout.baby_cate_item, null);
				holder.baby_cate_name=(TextView) convertView.findViewById(R.id.baby_cate_name);
				holder.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
				holder.baby_order = (TextView) convertView.findViewById(R.id.baby_order);
				holder.babychild_tv=(TextView) convertView.findViewById(R.id.babychild_tv);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Listeners are re-created on every getView call, so a recycled row always acts on the
			// item at its current position.
			final BabyClassCateDto bClassCateDto = list.get(position);
			holder.baby_order.setText(bClassCateDto.getSort_order());
			holder.baby_cate_name.setText("大类名称："+bClassCateDto.getCate_name());
			/**
			 * 点击跳转到宝贝小类页
			 */
			holder.baby_cate_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context, BabyChildClassificationActivity.class);
					intent.putExtra("cate_id", bClassCateDto.getCate_id());
					startActivity(intent);
				}
			});
			/**
			 * 大类删除
			 */
			holder.delete_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (requesting) {
						return;
					}
					DialogUtils.showProgressDialog(context);
					action = "delete";
					cate_id = bClassCateDto.getCate_id();
					
					babyClassificationUseCase.setParamentes(store_id, cate_name,
							cate_id, parent_id, if_show, sort_order, action);
					requesting = true;
					 ExecutorUtils.execute(babyClassificationUseCase);
				}
			});
			holder.babychild_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context, BabyChildClassificationActivity.class);
					intent.putExtra("cate_id", bClassCateDto.getCate_id());
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			TextView baby_cate_name,baby_order,babychild_tv;
			ImageView delete_iv;
		}
		
		
	}
	
	@Override
	public void onStartUseCase() {
		
	}

	@Override
	public void onUpdateUseCase() {
		
	}

	@Override
	public void onFailedUseCase(RuntimeException e, int requestId) {
		requesting = false;
		ToastUtils.showToast(R.string.network_error);
		DialogUtils.dismissProgressDialog();
	}

	@Override
	public void onFinishUseCase(int requestId) {
		 // Every request uses id 0, so show, add and delete replies all reach parseCateData, which
		 // tells them apart by action.
		 switch (requestId) {
		case 0:
			
			parseCateData();
			
			break;

		default:
			break;
		}
	}

	private void parseCateData() {
		 // handled remembers which action this reply belongs to, because the add and delete
		 // branches switch action to show.
		 final String handled = action;
		 JsonObjectWrapper jsonObjectWrapper = babyClassificationUseCase.getData();
		 // The HashSet drops entries that BabyClassCateDto's equals and hashCode treat as equal,
		 // but it loses server order, which the sort by sort_order then restores.
		 final Set<BabyClassCateDto> set=new HashSet<BabyClassCateDto>();
		 BabyClassCateDto bDto;
		 if (jsonObjectWrapper!=null) {
			try {
				 // If status is not 200, data is empty or parsing throws, babyClassCateDtos and
				 // action stay as they were, and the list is redrawn with its old contents.
				 if (jsonObjectWrapper.getString("status").equals("200")) {
					 String ret = jsonObjectWrapper.getString("data");
					 if (!TextUtils.isEmpty(ret)) {
						 if (action.equals("show")) {
								JSONArray array = JSONArray.parseArray(ret);
					            for (int i = 0; i <array.size(); i++) {
					            	 bDto =  JSONObject.parseObject(array.get(i).toString(), BabyClassCateDto.class);
					            	 set.add(bDto);
								}
					        babyClassCateDtos= new ArrayList<BabyClassCateDto>(set);
							SortComparator comp=new SortComparator();
							Collections.sort(babyClassCateDtos,comp);
					            
						}else if (action.equals("delete")) {
							// The list is reloaded after a successful delete or add by a show
							// request on the same use case.
							action = "show";
							babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
							ExecutorUtils.execute(babyClassificationUseCase);
							
						}else if (action.equals("add")) {
							action = "show";
							babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
							ExecutorUtils.execute(babyClassificationUseCase);
						}
							
						
					} 
				 } 
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
			}
		 // Sent for every reply, including add and delete, so the progress dialog closes even
		 // while a reload is still pending.
		 handler.sendEmptyMessage(0);
		 // This is true only when an add or delete just queued its reload. A delete followed by a
		 // show gives true. A handled show gives false. A rejected add leaves action as add and
		 // gives false.
		 requesting = !handled.equals("show") && action.equals("show");
		
	}

	
	/**
	 * Sorts ascending by sort_order. For 3 and 10 it returns 3 - 10 = -7, so 3 comes first; both
	 * values must parse as integers.
	 */
	public class SortComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			BabyClassCateDto a=(BabyClassCateDto)lhs;
			BabyClassCateDto b=(BabyClassCateDto)rhs;
			// 升序
			return Integer.parseInt(a.getSort_order())-Integer.parseInt(b.getSort_order());
		}
		
	}
	
	@Override
	public void onCanceledUseCase() {
		
	}
	
	/**
	 * @Description: 判断当前是否需要隐藏键盘（如果点中的不是EditText就隐藏键盘）
	 * @param v
	 * @param event
	 * @return boolean
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can trigger hiding, and the bounds are exclusive. Take a field
		// at left 20, top 100, 200 wide and 50 high: a touch at (30, 160) lies below it and
		// returns true, while (30, 120) returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @Description: 隐藏输入键盘
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN and before normal dispatch, so the touch still reaches its
		// target after the keyboard hides.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	

}
