/*
 * Lets the user pick a child baby category under the parent whose id arrives as the cate_id extra,
 * and hands the choice back through static fields on another screen. onCreate builds the list,
 * then runs BabyClassificationUseCase with request id 0. onFinishUseCase parses the returned
 * categories into babyClassCateDtos, and both the success and failure callbacks post message 0 to
 * the handler. The handler copies the matching parent's children into cList, the same list the
 * adapter reads, and refreshes the list. A row click stores the child's name and id on the screen
 * chosen by the which extra, then closes this screen and SelectBAbyCateActivity.
 */
package com.torretra.dorlalix.ui.uploadactivity;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.framework.ui.widget.MSListView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.BabyClassCateDto;
import com.torretra.dorlalix.ui.box.BabyClassCateDto.Child;
import com.torretra.dorlalix.ui.box.EditBadyActivity;
import com.torretra.dorlalix.ui.box.UploadBabyActivity;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.usecase.BabyClassificationUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SelectBabyChildActivity extends Activity implements View.OnClickListener ,UseCaseListener{

	private ADTopBarView adTopBarView;
	private MSListView lv_baby_Cate;
	private BabyClassCateAdapter babyClassCateAdapter;
	/**
	 * Query parameters sent to the use case; action decides how parseCateData reads the reply, and
	 * cate_id is replaced by the intent extra in initView before the first request.
	 */
	private String cate_name="",cate_id="",parent_id = "",if_show = "1",sort_order = "255",action = "show";
	private BabyClassificationUseCase babyClassificationUseCase = new BabyClassificationUseCase();
	/**
	 * Every parent category parsed from the reply; filled in parseCateData and read by the handler
	 * when it picks the matching parent.
	 */
	private List<BabyClassCateDto> babyClassCateDtos = new ArrayList<BabyClassCateDto>();
	/**
	 * Children of the selected parent; the adapter holds this same instance, so adding to it and
	 * calling notifyDataSetChanged is enough to redraw the list.
	 */
	private List<Child> cList = new ArrayList<BabyClassCateDto.Child>();
	private String store_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcate);
		// initView must run first: it reads cate_id from the intent, which initUseCase then sends,
		// and it creates the adapter that message 0 refreshes.
		initView();
		initUseCase();
	}
	private void initUseCase() {
		// The dialog is dismissed only by handler message 0, which both the finish and failure
		// callbacks post.
		DialogUtils.showProgressDialog(this);
		store_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		babyClassificationUseCase.addListener(this);
		// Request id 0 is the one onFinishUseCase dispatches to parseCateData.
		babyClassificationUseCase.setRequestId(0);
		babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
		ExecutorUtils.execute(babyClassificationUseCase);
	}
	private void initView() {
		cate_id = getIntent().getStringExtra("cate_id");
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText(R.string.select_babyfenlei);
		lv_baby_Cate = (MSListView)findViewById(R.id.lv_baby_Cate);
		lv_baby_Cate.setPullLoadEnable(false);
		lv_baby_Cate.setPullRefreshEnable(false);
		lv_baby_Cate.setFooterDividersEnabled(false);
		babyClassCateAdapter = new BabyClassCateAdapter(this, cList);
		lv_baby_Cate.setAdapter(babyClassCateAdapter);
	}
	/**
	 * Created while the activity is constructed on the main thread, so message 0 does its list and
	 * view work there, whatever thread the use case reports from.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					DialogUtils.dismissProgressDialog();
					// Only parents whose id equals cate_id contribute; e.g. with parents 5 and 9
					// and cate_id 9, only the children of 9 are added, and two parents both with
					// id 9 would both be added.
					for (int i = 0; i < babyClassCateDtos.size(); i++) {
						if(babyClassCateDtos.get(i).getCate_id().equals(cate_id)){
							cList.addAll(babyClassCateDtos.get(i).getChild());
						}
					}
					// Registered again on every message 0; each new listener replaces the previous
					// one.
					lv_baby_Cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
							// The which extra picks the receiving screen: 1 for UploadActivity, 2
							// for UploadBabyActivity, 3 for EditBadyActivity; any other value sets
							// nothing but still closes both screens.
							if(getIntent().getStringExtra("which").equals("1")){
								// position - 1 treats list row 0 as a non-item, so row 1 maps to
								// cList index 0.
								UploadActivity.customClass_ScName = cList.get(position - 1).getCate_name();
								UploadActivity.store_cate_id = cList.get(position - 1).getCate_id();
							}
							if(getIntent().getStringExtra("which").equals("2")){
								UploadBabyActivity.customClass_ScName = cList.get(position - 1).getCate_name();
								UploadBabyActivity.store_cate_id = cList.get(position - 1).getCate_id();
							}
							if(getIntent().getStringExtra("which").equals("3")){
								EditBadyActivity.customClass_ScName = cList.get(position - 1).getCate_name();
								EditBadyActivity.store_cate_id = cList.get(position - 1).getCate_id();
							}
							
							//通过静态变量传递select baby category的信息到上传宝贝页面
							SelectBAbyCateActivity.selectBAbyCateActivity.finish();
							SelectBabyChildActivity.this.finish();
						}
					});
					babyClassCateAdapter.notifyDataSetChanged();
				break;

				default:
				break;
			}
		};
	};
	
	
	
	@Override
	public void onStartUseCase() {
	}
	@Override
	public void onUpdateUseCase() {
	}
	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
		ToastUtils.showToast(R.string.network_error);
		// Posting message 0 after a failure still dismisses the progress dialog and shows whatever
		// cList already holds.
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onFinishUseCase(int requestId) {
		switch (requestId){
			case 0 :
				parseCateData();
            	break;
        	default:
            	break;
    	}
	}
	private void parseCateData() {
		JsonObjectWrapper jsonObjectWrapper = babyClassificationUseCase.getData();
		if (jsonObjectWrapper != null) {
			try {
				// Only status 200 with non-empty data is parsed; in every other case nothing is
				// added, but message 0 is still posted below.
				if(jsonObjectWrapper.getString("status").equals("200")){
					String ret = jsonObjectWrapper.getString("data");
					if (!TextUtils.isEmpty(ret)) {
						// show appends each array element to babyClassCateDtos as a
						// BabyClassCateDto without clearing the list first.
						if(action.equals("show")){
							 JSONArray array = JSONArray.parseArray(ret);
							for (int i = 0; i < array.size(); i++) {
								BabyClassCateDto bDto = JSONObject.parseObject(array.get(i).toString(), BabyClassCateDto.class);
								babyClassCateDtos.add(bDto);
							}
						}
						
						else if(action.equals("delete")){
							// After a delete or add reply, both lists are cleared, action is reset
							// to show and cate_id is reread, so the same use case refetches the
							// tree; the message posted below then dismisses the dialog before that
							// refetch returns.
							babyClassCateDtos.clear();
							cList.clear();
							action = "show";
							cate_id = getIntent().getStringExtra("cate_id");
							babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
							ExecutorUtils.execute(babyClassificationUseCase);
						}
						
						else if(action.equals("add")){
							babyClassCateDtos.clear();
							cList.clear();
							action = "show";
							cate_id = getIntent().getStringExtra("cate_id");
							babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
							ExecutorUtils.execute(babyClassificationUseCase);
						}
					}
					}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.network_error);
			}
		}
		// Posted on every path, including a null reply or a JSON error, so the progress dialog
		// gets dismissed.
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onCanceledUseCase() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			default:
		}
	}

	/**
	 * Adapter over the children list shared with the activity; it keeps the reference it is given.
	 */
	class BabyClassCateAdapter extends BaseAdapter{
		private Context context;
		private List<Child> list;
		private LayoutInflater inflater;
		public BabyClassCateAdapter(Context context,List<Child> list){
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
			// The id is just the row position.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			ViewHolder holder ;
			// Rows are recycled through a ViewHolder stored as the view tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.select_baby_cate_item, null);
				holder.baby_cate_name = (TextView) convertView.findViewById(R.id.baby_cate_name);
				holder.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
				holder.secect_circle =(ImageView)convertView.findViewById(R.id.secect_circle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Child child = list.get(position);
			holder.baby_cate_name.setText(child.getCate_name());
			// Both icons are reset on every bind because a recycled row may come from another
			// position; this screen shows only the name.
			holder.delete_iv.setVisibility(View.GONE);
			holder.secect_circle.setVisibility(View.INVISIBLE);
			return convertView;
		}
		
		
		class ViewHolder{
			TextView baby_cate_name;
			ImageView delete_iv;
			ImageView secect_circle;
		}
	}
}
