/*
 * Lists a store's product categories so the user can pick one for one of three calling screens,
 * chosen by the "which" intent extra ("1", "2" or "3"). On create it reads the store id from
 * preferences and runs the classification use case with action "show". When that finishes,
 * parseCateData fills babyClassCateDtos from the JSON, and setAdapter posts a message so the
 * handler binds the list and dismisses the progress dialog. A row with children opens
 * SelectBabyChildActivity, while a leaf row writes its name and id into the caller's static fields
 * and finishes. The footer button opens the category editor, and onResume reloads the list when
 * the user comes back.
 */
package com.torretra.dorlalix.ui.uploadactivity;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.framework.ui.widget.MSListView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.BabyClassCateDto;
import com.torretra.dorlalix.ui.box.EditBadyActivity;
import com.torretra.dorlalix.ui.box.UploadBabyActivity;
import com.torretra.dorlalix.ui.businessmore.BabyClassificationActivity;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.usecase.BabyClassificationUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SelectBAbyCateActivity extends Activity implements OnClickListener,UseCaseListener {
	/**
	 * Static reference to the latest instance, set in onCreate and never cleared here.
	 */
	public static SelectBAbyCateActivity selectBAbyCateActivity;
	private ADTopBarView adTopBarView;
	private MSListView lv_baby_Cate;
	/**
	 * These fields are the request parameters for every use-case run; only store_id and action
	 * change in this class.
	 */
	private String store_id = "";
	private String cate_name = "";
	private String cate_id = "";
	private String parent_id = "";
	private String if_show = "1";
	private String sort_order = "255";
	/**
	 * Besides "show", parseCateData also handles "delete" and "add" by clearing the list and
	 * sending a fresh "show" request.
	 */
	private String action = "show";
	private Button add_cate_btn;
	private BabyClassificationUseCase babyClassificationUseCase = new BabyClassificationUseCase();
	/**
	 * The adapter holds this same list instance, so clearing or appending here and then calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private List<BabyClassCateDto> babyClassCateDtos = new ArrayList<BabyClassCateDto>();
	private BabyClassCateAdapter babyClassCateAdapter = null;
	/**
	 * Stays true until the first result is bound, so the onResume that follows onCreate does not
	 * send a second load.
	 */
	private Boolean isFirstIn = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcate);
		selectBAbyCateActivity = this;
		initView();
		initUseCase();
	}
	
	/**
	 * The progress dialog shown here is dismissed by the handler once a result, or a failure, has
	 * been bound.
	 */
	private void initUseCase() {
		DialogUtils.showProgressDialog(this);
		store_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		babyClassificationUseCase.addListener(this);
		// Request id 0 is the only id onFinishUseCase acts on.
		babyClassificationUseCase.setRequestId(0);
		babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
		ExecutorUtils.execute(babyClassificationUseCase);
	}

	private void initView(){
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText(R.string.select_babyfenlei);
		lv_baby_Cate = (MSListView) findViewById(R.id.lv_baby_Cate);
		lv_baby_Cate.setPullLoadEnable(false);
		lv_baby_Cate.setPullRefreshEnable(false);
		lv_baby_Cate.setFooterDividersEnabled(false);
		View view = LayoutInflater.from(this).inflate(R.layout.baby_cate_foot, null);
		lv_baby_Cate.addFooterView(view);
		add_cate_btn = (Button) view.findViewById(R.id.add_cate_btn);
		add_cate_btn.setText("编辑宝贝分类");
		add_cate_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_cate_btn:
			// The list picks up the editor's changes on return, because onResume reloads it once
			// isFirstIn is false.
			startActivity(new Intent(SelectBAbyCateActivity.this,BabyClassificationActivity.class));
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
	public void onFailedUseCase(RuntimeException e, int RequestId) {
		// Binding the current list, even an empty one, still dismisses the progress dialog and
		// shows the screen after a failed request.
		e.printStackTrace();
		setAdapter(babyClassCateDtos);
	}

	@Override
	public void onFinishUseCase(int RequestId) {
		switch (RequestId) {
		case 0:
			parseCateData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rows are used only when status is "200" and data is non-empty. For "show", each array
	 * element is turned back into a string and parsed into a BabyClassCateDto, then appended after
	 * any rows already present. For example, data holding two objects adds two rows. The list is
	 * not cleared here; onResume clears it before it reloads.
	 */
	private void parseCateData(){
		JsonObjectWrapper jsonObjectWrapper= babyClassificationUseCase.getData();
		if(jsonObjectWrapper!=null){
			try {
				if(jsonObjectWrapper.getString("status").equals("200")){
					String ret =  jsonObjectWrapper.getString("data");
					if(!TextUtils.isEmpty(ret)){
						if(action.equals("show")){
							JSONArray array=JSONArray.parseArray(ret);
							for (int i = 0; i < array.size(); i++) {
								BabyClassCateDto bDto=JSONObject.parseObject(array.get(i).toString(),BabyClassCateDto.class);
								babyClassCateDtos.add(bDto);
							}
						}else if(action.equals("delete")){
							// After a delete or an add, the list is emptied and a "show" request
							// is sent again. Until that reply arrives, the setAdapter call below
							// binds the empty list.
							babyClassCateDtos.clear();
							action = "show";
							babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
							ExecutorUtils.execute(babyClassificationUseCase);
						}else if(action.equals("add")){
							babyClassCateDtos.clear();
							action = "show";
							babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
							ExecutorUtils.execute(babyClassificationUseCase);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		// This runs on every path, including null data, a non-200 status and a JSONException, so
		// the dialog is always dismissed.
		setAdapter(babyClassCateDtos);
	}
	
	/**
	 * Wraps the activity's own list instead of a copy. The item id is simply the row position.
	 */
	class BabyClassCateAdapter extends BaseAdapter{
		private Context context;
		private List<BabyClassCateDto> list;
		private LayoutInflater inflater;
		public BabyClassCateAdapter(Context context,List<BabyClassCateDto> list) {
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
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse the cached views.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.select_baby_cate_item, null);
				holder.baby_cate_name = (TextView) convertView.findViewById(R.id.baby_cate_name);
				holder.secect_circle = (ImageView) convertView.findViewById(R.id.secect_circle);
				holder.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final BabyClassCateDto bClassCateDto = list.get(position);
			holder.baby_cate_name.setText(bClassCateDto.getCate_name());
			// A row is checked when its cate_id matches the stored id of any of the three callers,
			// whatever "which" is; any other row, recycled ones too, shows unchecked.
			holder.secect_circle.setImageResource(R.drawable.checkbox_2);
			if(!TextUtils.isEmpty(UploadActivity.store_cate_id)){
				if(UploadActivity.store_cate_id.equals(bClassCateDto.getCate_id())){
					holder.secect_circle.setImageResource(R.drawable.checkbox_1);
				}
			}
			if(!TextUtils.isEmpty(UploadBabyActivity.store_cate_id)){
				if(UploadBabyActivity.store_cate_id.equals(bClassCateDto.getCate_id())){
					holder.secect_circle.setImageResource(R.drawable.checkbox_1);
				}
			}
			if(!TextUtils.isEmpty(EditBadyActivity.store_cate_id)){
				if(EditBadyActivity.store_cate_id.equals(bClassCateDto.getCate_id())){
					holder.secect_circle.setImageResource(R.drawable.checkbox_1);
				}
			}
			//判断是否有子分类
			if(bClassCateDto.getChild().size() == 0){
				holder.delete_iv.setVisibility(View.GONE);
			}else{
				holder.delete_iv.setVisibility(View.VISIBLE);
			}
			// Final copy of the holder so the click listeners below can mark this row's circle.
			final ViewHolder clickHolder = holder;
			// Shared by the name text and delete_iv. A row with children opens the child screen
			// and passes on cate_id and which. The caller's first-level name is set and its
			// second-level name cleared, but no id is stored yet. A row without children is taken
			// as the final choice.
			OnClickListener onclick = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bClassCateDto.getChild().size() > 0){
						Intent intent = new Intent();
						intent.setClass(SelectBAbyCateActivity.this, SelectBabyChildActivity.class);
						intent.putExtra("cate_id", bClassCateDto.getCate_id());
						// Each "which" value is tested separately, so only the matching caller's
						// fields are written, and an unmatched value writes nothing.
						if(getIntent().getStringExtra("which").equals("1")){
							UploadActivity.customClass_FtName = bClassCateDto.getCate_name();
							UploadActivity.customClass_ScName = "";
							intent.putExtra("which", "1");
						}
						if(getIntent().getStringExtra("which").equals("2")){
							UploadBabyActivity.customClass_FtName = bClassCateDto.getCate_name();
							UploadBabyActivity.customClass_ScName = "";
							intent.putExtra("which", "2");
						}
						if(getIntent().getStringExtra("which").equals("3")){
							EditBadyActivity.customClass_FtName = bClassCateDto.getCate_name();
							EditBadyActivity.customClass_ScName = "";
							intent.putExtra("which", "3");
						}
						startActivity(intent);
					}else{
						// Marks the row checked, then stores name and id for the caller picked by
						// "which" and closes this screen.
						clickHolder.secect_circle.setImageResource(R.drawable.checkbox_1);
						if(getIntent().getStringExtra("which").equals("1")){
							UploadActivity.customClass_FtName = bClassCateDto.getCate_name();
							UploadActivity.customClass_ScName = "";
							UploadActivity.store_cate_id = bClassCateDto.getCate_id();
							finish();
						}
						if(getIntent().getStringExtra("which").equals("2")){
							UploadBabyActivity.customClass_FtName = bClassCateDto.getCate_name();
							UploadBabyActivity.customClass_ScName = "";
							UploadBabyActivity.store_cate_id = bClassCateDto.getCate_id();
							finish();
						}
						if(getIntent().getStringExtra("which").equals("3")){
							EditBadyActivity.customClass_FtName = bClassCateDto.getCate_name();
							EditBadyActivity.customClass_ScName = "";
							EditBadyActivity.store_cate_id = bClassCateDto.getCate_id();
							finish();
						}
					}
				}
			};
			holder.baby_cate_name.setOnClickListener(onclick);
			holder.delete_iv.setOnClickListener(onclick);
			// A tap on the circle always takes the row as the final choice, even when it has
			// children, without opening the child screen.
			holder.secect_circle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickHolder.secect_circle.setImageResource(R.drawable.checkbox_1);
					if(getIntent().getStringExtra("which").equals("1")){
						UploadActivity.customClass_FtName = bClassCateDto.getCate_name();
						UploadActivity.customClass_ScName = "";
						UploadActivity.store_cate_id = bClassCateDto.getCate_id();
						finish();
					}
					if(getIntent().getStringExtra("which").equals("2")){
						UploadBabyActivity.customClass_FtName = bClassCateDto.getCate_name();
						UploadBabyActivity.customClass_ScName = "";
						UploadBabyActivity.store_cate_id = bClassCateDto.getCate_id();
						finish();
					}
					if(getIntent().getStringExtra("which").equals("3")){
						EditBadyActivity.customClass_FtName = bClassCateDto.getCate_name();
						EditBadyActivity.customClass_ScName = "";
						EditBadyActivity.store_cate_id = bClassCateDto.getCate_id();
						finish();
					}
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			TextView baby_cate_name;
			ImageView secect_circle;
			ImageView delete_iv;
		}
		
	}
	
	/**
	 * The adapter is created once, on the first call, and later calls reuse it. It is always given
	 * the same list field, so the argument adds nothing after that. Binding is posted rather than
	 * done here.
	 */
	private void setAdapter(List<BabyClassCateDto> babyClassCateDtos){
		if(null == babyClassCateAdapter){
			babyClassCateAdapter = new BabyClassCateAdapter(this, babyClassCateDtos);
		}
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Created while the activity is being built, so messages are handled on that thread and the
	 * list view is touched there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// From now on, onResume reloads the list whenever the screen comes back.
				isFirstIn = false;
				DialogUtils.dismissProgressDialog();
				lv_baby_Cate.setAdapter(babyClassCateAdapter);
				babyClassCateAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCanceledUseCase() {
		
	}
	
	/**
	 * Clears the list first so reloaded rows are not appended to the old ones, then resends the
	 * request with the current action, normally "show".
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!isFirstIn){
			babyClassCateDtos.clear();
			DialogUtils.showProgressDialog(this);
			babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
			ExecutorUtils.execute(babyClassificationUseCase);
		}
	}

}
