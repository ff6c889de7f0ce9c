/*
 * Shows one of six information pages in a WebView, picked by the which extra, and for the store
 * introduction also fills a store header. intiview sets the title, shows a progress dialog,
 * registers this activity on the matching use case with a distinct request id from 0 to 5, and
 * runs it. onFinishUseCase moves to the UI thread, dismisses the dialog, and for ids 0 to 4 loads
 * the reply's content field as HTML; id 5 parses a store record into the header and description.
 * onClick handles the contact button, shown only on the value-added page, and the store avatar,
 * which listens only after an introduction reply with status 200.
 */
package com.torretra.dorlalix.ui.uploadactivity;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.IntroductionDto;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.circle.introduction.IntroductionUsecase;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.dorlalix.newusecase.GetActicleCashDelivUseCase;
import com.sky.dorlalix.newusecase.GetActicleDistributionUseCase;
import com.sky.dorlalix.newusecase.GetActicleSDayRefundDetailUseCase;
import com.sky.dorlalix.newusecase.GetActicleSDayRefundUseCase;
import com.sky.dorlalix.newusecase.GetActicleValueAddedUseCase;

import org.json.JSONException;

public class UploadDistributionActivity extends Activity implements UseCaseListener ,View.OnClickListener{
	private WebView webView ;
	private FancyButton contact_us;
	/**
	 * One use case per page; only the one picked in intiview gets this listener and runs, so only
	 * its request id reaches onFinishUseCase.
	 */
	private GetActicleDistributionUseCase getActicleDistributionUseCase = new GetActicleDistributionUseCase();
	private GetActicleSDayRefundUseCase getActicleSDayRefundUseCase = new GetActicleSDayRefundUseCase();
	private GetActicleSDayRefundDetailUseCase getActicleSDayRefundDetailUseCase = new GetActicleSDayRefundDetailUseCase();
	private GetActicleCashDelivUseCase getActicleCashDelivUseCase = new GetActicleCashDelivUseCase();
	private GetActicleValueAddedUseCase getActicleValueAddedUseCase = new GetActicleValueAddedUseCase(); 
	private IntroductionUsecase introductionUsecase = new IntroductionUsecase();
	/**
	 * Store header text and images, filled only by request id 5; storeTopLin is made visible only
	 * on the storeIntro page.
	 */
	private TextView  mybaby_tv_ganggang1,mybaby_tv_locainfo1,mybaby_tv_locainfo2,mybaby_account;
	private ImageView mybaby_store_bg,footerview_imageview;
	private LinearLayout storeTopLin;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uploaddistribution);
		intiview();
		initUseCase();
	}
	/**
	 * Left empty; requests are started inside intiview, where the page choice is made.
	 */
	private void initUseCase() {
	}
	private void intiview() {
	
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webView);
		contact_us = (FancyButton) findViewById(R.id.contact_us);
		mybaby_store_bg = (ImageView) findViewById(R.id.mybaby_store_bg);
		footerview_imageview = (ImageView) findViewById(R.id.footerview_imageview);//头像
		mybaby_account = (TextView) findViewById(R.id.mybaby_account);
		
		mybaby_tv_locainfo1 = (TextView) findViewById(R.id.mybaby_tv_locainfo1);
		mybaby_tv_ganggang1 = (TextView) findViewById(R.id.mybaby_tv_ganggang1);
		mybaby_tv_locainfo2 = (TextView) findViewById(R.id.mybaby_tv_locainfo2);
		storeTopLin = (LinearLayout) findViewById(R.id.storeTopLin);

		// Callers must pass the which extra: getStringExtra returns null when it is absent, and
		// equals then throws. A value that matches no branch starts no request and leaves the page
		// blank with no dialog.
		if(getIntent().getStringExtra("which").equals("distribution")){
			adTopBarView.setTitleText(R.string.tab_distrbution);
			DialogUtils.showProgressDialog(this);
			getActicleDistributionUseCase.addListener(this);
			// Request ids 0 to 5 pair each branch with its block in onFinishUseCase.
			getActicleDistributionUseCase.setRequestId(0);
			ExecutorUtils.execute(getActicleDistributionUseCase);
		}
		else if(getIntent().getStringExtra("which").equals("smallshoptrade")){
			adTopBarView.setTitleText("示例商城担保交易");
			DialogUtils.showProgressDialog(this);
			getActicleSDayRefundUseCase.addListener(this);
			getActicleSDayRefundUseCase.setRequestId(1);
			ExecutorUtils.execute(getActicleSDayRefundUseCase);
		}
		else if(getIntent().getStringExtra("which").equals("svdaysrefunddetail")){
			adTopBarView.setTitleText("7天退货细则");
			DialogUtils.showProgressDialog(this);
			getActicleSDayRefundDetailUseCase.addListener(this);
			getActicleSDayRefundDetailUseCase.setRequestId(2);
			ExecutorUtils.execute(getActicleSDayRefundDetailUseCase);
		}
		else if(getIntent().getStringExtra("which").equals("cashondeliver")){
			adTopBarView.setTitleText("货到付款");
			DialogUtils.showProgressDialog(this);
			getActicleCashDelivUseCase.addListener(this);
			getActicleCashDelivUseCase.setRequestId(3);
			ExecutorUtils.execute(getActicleCashDelivUseCase);
		}
		else if(getIntent().getStringExtra("which").equals("valueadded")){
			// Only this page shows the contact button and wires it to onClick.
			contact_us.setVisibility(View.VISIBLE);
			contact_us.setOnClickListener(this);
			adTopBarView.setTitleText("增值服务");
			DialogUtils.showProgressDialog(this);
			getActicleValueAddedUseCase.addListener(this);
			getActicleValueAddedUseCase.setRequestId(4);
			ExecutorUtils.execute(getActicleValueAddedUseCase);
		}
		else if(getIntent().getStringExtra("which").equals("storeIntro")){
			adTopBarView.setTitleText("企业简介");
			storeTopLin.setVisibility(View.VISIBLE);
			DialogUtils.showProgressDialog(this);
			introductionUsecase.addListener(this);
			introductionUsecase.setRequestId(5);
			// The store id comes from the STORE_ID preference; the same key is read again when the
			// avatar is clicked.
			introductionUsecase.setParamentes(SharedPreferencesUtils.loadPreference("STORE_ID"));
			ExecutorUtils.execute(introductionUsecase);
			
		}
	}
	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	/**
	 * Nothing happens on failure; onFinishUseCase is the only place that dismisses the progress
	 * dialog.
	 */
	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
	}
	@Override
	public void onFinishUseCase(int requestId) {
		 // Reply handling touches the WebView and other views, so it is posted to the UI thread;
		 // each block checks requestId and reads only its own use case's data.
		 runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(requestId == 0){ 
						DialogUtils.dismissProgressDialog();
						// For ids 0 to 2 the reply is used when isSuccess is true; ids 3 and 4
						// also require non-null data before content is read.
						if(getActicleDistributionUseCase.isSuccess()){
						JsonObjectWrapper jsonObj=getActicleDistributionUseCase.getData();
							try {
							String result =jsonObj.getString("content");
								// The whole content value is treated as an HTML page and replaces
								// whatever the WebView showed.
								webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
							} catch (JSONException e) {
							e.printStackTrace();
							}
						}
				}
				if(requestId == 1){
						DialogUtils.dismissProgressDialog();
						if(getActicleSDayRefundUseCase.isSuccess()){
						JsonObjectWrapper jsonObj=getActicleSDayRefundUseCase.getData();
							try {
							String result =jsonObj.getString("content");
								webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
							} catch (JSONException e) {
							e.printStackTrace();
							}
						}
				}
				if(requestId == 2){
						DialogUtils.dismissProgressDialog();
						if(getActicleSDayRefundDetailUseCase.isSuccess()){
						JsonObjectWrapper jsonObj=getActicleSDayRefundDetailUseCase.getData();
							try {
							String result =jsonObj.getString("content");
								webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
							} catch (JSONException e) {
							e.printStackTrace();
							}
					}
				}
				
				if(requestId == 3){
						DialogUtils.dismissProgressDialog();
					JsonObjectWrapper jsonObj=getActicleCashDelivUseCase.getData();
							// The if guards only the try block that follows; the dialog is already
							// dismissed either way.
							if(getActicleCashDelivUseCase.isSuccess() && jsonObj != null)
							try {
							String result =jsonObj.getString("content");
								webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
							} catch (JSONException e) {
							e.printStackTrace();
							}
					
				}
				if(requestId == 4){
						DialogUtils.dismissProgressDialog();
					JsonObjectWrapper jsonObj=getActicleValueAddedUseCase.getData();
							if(getActicleValueAddedUseCase.isSuccess() && jsonObj != null)
							try {
							String result =jsonObj.getString("content");
								webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
							} catch (JSONException e) {
							e.printStackTrace();
							}
					
				}
				if(requestId == 5){
						DialogUtils.dismissProgressDialog();
					JsonObjectWrapper jsonObj=introductionUsecase.getData();
					// A null reply or a status other than 200 leaves the header and WebView empty,
					// with no message to the user.
					if(jsonObj != null){
						try {
								String status=jsonObj.getString("status");
								if(status.equals("200")){
									String ret = jsonObj.getString("data");
									IntroductionDto	storeLocationEntity = JSONObject.parseObject(ret, IntroductionDto.class);
									// The avatar becomes clickable as soon as the status is 200,
									// even if the description check below fails.
									footerview_imageview.setOnClickListener(UploadDistributionActivity.this);                                           
									// Everything shown on this page depends on a non-empty
									// description; the background, logo and store name come from
									// stored preferences, not from the reply.
									if (!TextUtils.isEmpty(storeLocationEntity.getDescription())) {
										ImageLoader.getInstance().displayImage(SharedPreferencesUtils.loadPreference("STORE_BACK"), mybaby_store_bg);
										ImageLoader.getInstance().displayImage(SharedPreferencesUtils.loadPreference("STORE_LOGO"), footerview_imageview, ImageOptionsUtils.option);
										webView.loadDataWithBaseURL(null, IntervalUtil.changeImgWidth(storeLocationEntity.getDescription()), "text/html", "utf-8", null);
										mybaby_account.setText(SharedPreferencesUtils.loadPreference("STORE_NAME"));
										// Distance is shown only when the store has both
										// coordinates and the device location is known, where a
										// latitude and longitude both equal to 0 count as unknown;
										// e.g. myLat 0 and myLng 0 give the unknown label.
										if (!TextUtils.isEmpty(storeLocationEntity.getLongitude()) && !TextUtils.isEmpty(storeLocationEntity.getLatitude())
												&& (TabHostMainActivity.myLat != 0 || TabHostMainActivity.myLng != 0)){
											// Both points are passed longitude first, then
											// latitude. A coordinate that is not a number makes
											// parseDouble throw NumberFormatException, which the
											// JSONException handler below does not catch.
											String DiZhi = IntervalUtil.getLocationInterval(TabHostMainActivity.myLng, TabHostMainActivity.myLat, Double.parseDouble(storeLocationEntity.getLongitude()),Double.parseDouble(storeLocationEntity.getLatitude()));
											mybaby_tv_locainfo1.setText(DiZhi+ "以内"+"  |");
										} else {
											mybaby_tv_locainfo1.setText("未知"+"  |");
										}
										// last_login is a timestamp; it is turned into a date
										// string, then into elapsed-time text, and an empty value
										// clears the label.
										if(Utils.isNotEmpty(storeLocationEntity.getLast_login())){
									String lastLoginTime=	Utils.convertTimeStampToString(storeLocationEntity.getLast_login());
									   String difTime= IntervalUtil.getTimeInterval(lastLoginTime);
									mybaby_tv_ganggang1.setText(difTime);
										}else{
											mybaby_tv_ganggang1.setText("");
										}
										mybaby_tv_locainfo2.setText(CommonUtils.convertAddress(storeLocationEntity.getRegion_name()));
									}
						}} catch (JSONException e) {
							// Only JSON errors from getString reach here; they get a parse-error
							// toast, and the dialog is already gone.
							e.printStackTrace();
							ToastUtils.showToast(R.string.data_prase_error);
						}
					}
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
		
	}

	@Override
	public void onClick(View v) {
		// Only two views get this listener: contact_us on the value-added page and the avatar
		// after an introduction reply with status 200.
		switch (v.getId()) {
		case R.id.contact_us: {
			// Opens a chat with a fixed team target whose id, name and logo are passed as extras.
			Intent intent =new Intent(this, ChatActivity.class);  
			intent.putExtra("target_id", "1092");
			intent.putExtra("store_name", "示例商城团队");
			intent.putExtra("target_store_loge", "http://images.example/data/files/store_1092/other/201506070151418124.jpg");
			startActivity(intent);  
		}
			break;
		case R.id.footerview_imageview: {//店长的头像
			// Opens the full store introduction for the same STORE_ID preference used in the
			// request.
			Intent intent = new Intent(this, StoreIntroductionActivity.class);
			intent.putExtra("id", SharedPreferencesUtils.loadPreference("STORE_ID"));
			startActivity(intent);
		}
			break;
		}
	}
}
