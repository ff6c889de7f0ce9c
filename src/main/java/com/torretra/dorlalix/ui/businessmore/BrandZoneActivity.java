/*
 * Shows brand stores in a pull-to-refresh grid, loaded by GetBrandZoneUseCase on ExecutorUtils.
 * onFinishUseCase parses the JSON array, appends one placeholder entry for the trailing extra
 * cell, and passes the new list to handler message 1. Message 1 appends the list to brandZoneDtos,
 * ends the refresh and redraws the grid. A pull clears the list and runs initData again. On
 * failure message 1 still arrives with no list, so the spinner stops and the grid stays empty. The
 * apply_for text opens a chat or the login screen and then closes this activity.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.BrandZoneDto;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.activity.SingleStoreActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.usecase.GetBrandZoneUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BrandZoneActivity extends Activity implements  View.OnClickListener,UseCaseListener, PtrHandler{
	
	private GridView gridview;
	private BrandZoneAdapter adapter;
	private GetBrandZoneUseCase getBrandZoneUseCase;
	/**
	 * This is the same list object BrandZoneAdapter reads, and every change to it here is followed
	 * by notifyDataSetChanged.
	 */
	private List<BrandZoneDto> brandZoneDtos = new ArrayList<BrandZoneDto>();
	private PtrFrameLayout ptrFrame ;
	private TextView apply_for;
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 carries the rebuilt list, including the trailing "more" entry, or null when
			// loading failed.
			case 1:
				if (msg.obj != null) {
					brandZoneDtos.addAll((List<BrandZoneDto>) msg.obj);
				}
				DialogUtils.dismissProgressDialog();
				ptrFrame.refreshComplete();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brandzone);
		initView();
		initData();
		}

	
    public void initView(){
    	ADTopBarView adTopBarView= new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText(getString(R.string.brand_zone));	
		
		apply_for=(TextView) findViewById(R.id.apply_for);
		gridview = (GridView) findViewById(R.id.gridview);
		
		
		adapter = new BrandZoneAdapter(this, brandZoneDtos);
		gridview.setAdapter(adapter);
		
		 ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
         AnimationHeader header = new AnimationHeader(this);
         // The header is both the header view and a UI handler, so it animates with the pull
         // state. This activity, as PtrHandler, decides when a pull may start and what a refresh
         // does.
         ptrFrame.setDurationToCloseHeader(500);
         ptrFrame.setHeaderView(header);
         ptrFrame.addPtrUIHandler(header);
         ptrFrame.setPtrHandler(this);
         
         apply_for.setOnClickListener(this);
         
         gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the last cell is the "more" entry: call the brand service line
				if (position == brandZoneDtos.size()-1) {
					CallPhoneUtil.callPhoneBrand(BrandZoneActivity.this, "400-555-0100");
				}else {
					Intent intent = new Intent(BrandZoneActivity.this, SingleStoreActivity.class);
					intent.putExtra("storeId", brandZoneDtos.get(position).getStore_id());
					startActivity(intent);
				}
			}
		});
     }
	  /**
	   * Called from onCreate and from every pull-to-refresh; each call builds a new use case with
	   * request id 0.
	   */
	  private void initData() {
		  getBrandZoneUseCase = new GetBrandZoneUseCase();
		  getBrandZoneUseCase.addListener(this);
		  getBrandZoneUseCase.setRequestId(0);
		  ExecutorUtils.execute(getBrandZoneUseCase);
		  
	  }

	@Override
	public void onStartUseCase() {
		
	}

	@Override
	public void onUpdateUseCase() {
		
	}

	@Override
	public void onFailedUseCase(RuntimeException e, int requestId) {
		ToastUtils.showToastOnUIThread(R.string.network_error);
		// The empty message closes the dialog and ends the refresh without touching the list.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onFinishUseCase(int requestId) {
		 switch (requestId) {
		case 0:
			String message = getBrandZoneUseCase.getData();
			if (message!=null) {
				try {
					JSONArray jsonArray=new JSONArray(message);
					// Items are parsed into a separate list and handed over through the handler,
					// so the grid's list is only appended in handleMessage.
					List<BrandZoneDto> loaded = new ArrayList<BrandZoneDto>();
					BrandZoneDto brandZoneDto;
					for (int i = 0; i < jsonArray.length(); i++) {
						brandZoneDto=JSON.parseObject(jsonArray.get(i).toString(), BrandZoneDto.class);
						loaded.add(brandZoneDto);
					}
					
					// The placeholder has an empty name and the plus drawable, and the adapter and
					// the item click both treat the last position as this entry. For example, 7
					// brands give 8 items, with the placeholder at index 7.
					BrandZoneDto brandZoneDto_more = new BrandZoneDto();
					brandZoneDto_more.setBrand_name("");
					brandZoneDto_more.setJia(R.drawable.upload_jia);
					loaded.add(brandZoneDto_more);
					
					handler.obtainMessage(1, loaded).sendToTarget();
					
				} catch (JSONException e) {
					// A malformed array still sends message 1, so neither the dialog nor the
					// refresh header is left open.
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}else {
				ToastUtils.showToastOnUIThread("获取数据失败，请检查网络连接！");
				handler.sendEmptyMessage(1);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onCanceledUseCase() {
		
	}


	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}


	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// The list is cleared first so that the handler's addAll doesn't duplicate items when the
		// reload lands.
		brandZoneDtos.clear();
		adapter.notifyDataSetChanged();
		initData();	
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_for:
			if (Constants.isLogined==1) {
				Intent chatIntent = new Intent(this, ChatActivity.class);
				chatIntent.putExtra("target_id", "1092");
				chatIntent.putExtra("store_name", "示例客服");
				chatIntent.putExtra("target_store_loge", "http://img.example/data/files/store_1092/other/logo.jpg");
				startActivity(chatIntent);
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			// finish() runs on both paths, so this screen closes whether chat or login opens.
			finish();
			break;

		default:
			break;
		}
	}

}
