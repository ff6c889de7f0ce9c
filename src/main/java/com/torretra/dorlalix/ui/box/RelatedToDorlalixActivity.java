/*
 * Shows an about screen for the current store. Its logo and name come straight from saved
 * preferences, while contact details are fetched by an IntroductionUsecase run on ExecutorUtils.
 * The activity registers as the use case's listener; when the use case finishes, onFinishUseCase
 * switches to the UI thread and parseIntroData fills the text views. Tapping the feedback row
 * opens a chat with the store, unless the store ID equals the user's own ID.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.IntroductionDto;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.circle.introduction.IntroductionUsecase;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;

public class RelatedToDorlalixActivity extends Activity implements
		View.OnClickListener, UseCaseListener {

	private LinearLayout linearlayoutMyFeedBack;
	private ADTopBarView atopView;
	private IntroductionUsecase introductionUsecase = new IntroductionUsecase();
	/**
	 * Request ID that lets the finish callback match the result to this request.
	 */
	private final int INTRODUCTIONID = 0;
	private TextView dorlalix_version, address_num, qq_num, weixin_num,
			email_num, zone_num, contact_tv;
	private String all_details;
	private ImageView imageViewHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dorlalix_related);
		initview();
		initUseCase();
	}

	/**
	 * 调用网络获取简介
	 */
	private void initUseCase() {
		// The listener is attached before execute so the finish callback can reach this activity;
		// the store ID from preferences is the request parameter.
		introductionUsecase.addListener(this);
		introductionUsecase.setRequestId(INTRODUCTIONID);
		introductionUsecase.setParamentes(SharedPreferencesUtils
				.loadPreference("STORE_ID"));
		ExecutorUtils.execute(introductionUsecase);
	}

	private void initview() {
		atopView = new ADTopBarView(this);
		atopView.top_back.setVisibility(View.VISIBLE);
		atopView.top_title.setVisibility(View.VISIBLE);
		atopView.setTitleText(R.string.related_to_dorlalix);

		linearlayoutMyFeedBack = (LinearLayout) findViewById(R.id.linearlayoutMyFeedBack);
		linearlayoutMyFeedBack.setOnClickListener(this);
		imageViewHead = (ImageView) findViewById(R.id.imageViewHead);
		dorlalix_version = (TextView) findViewById(R.id.dorlalix_version);
		contact_tv = (TextView) findViewById(R.id.contact_tv);
		qq_num = (TextView) findViewById(R.id.qq_num);
		weixin_num = (TextView) findViewById(R.id.weixin_num);
		email_num = (TextView) findViewById(R.id.email_num);
		address_num = (TextView) findViewById(R.id.address_num);
		zone_num = (TextView) findViewById(R.id.zone_num);
		// Logo and name appear right away from saved preferences, without waiting for the network
		// call.
		ImageLoader.getInstance().displayImage(
				SharedPreferencesUtils.loadPreference("STORE_LOGO"),
				imageViewHead, ImageOptionsUtils.option);
		dorlalix_version.setText(SharedPreferencesUtils
				.loadPreference("STORE_NAME"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayoutMyFeedBack:
			handleChat();
			break;
		default:
			break;

		}
	}

	/**
	 * 处理聊天
	 */
	private void handleChat() {
		// Chat is refused when the saved store ID equals the logged-in user's ID.
		if (SharedPreferencesUtils.loadPreference("STORE_ID", "").equals(
				SharedPreferencesUtils.loadPreference(Constants.USER_ID, ""))) {
			ToastUtils.showToast("不能与自己进行聊天");
		} else {
			Intent intent = new Intent(RelatedToDorlalixActivity.this,
					ChatActivity.class);
			// Chat opens only when both the store ID and the store name are present; otherwise the
			// tap does nothing.
			if (!TextUtils.isEmpty(SharedPreferencesUtils
					.loadPreference("STORE_ID"))
					&& !TextUtils.isEmpty(SharedPreferencesUtils
							.loadPreference("STORE_NAME"))) {
				intent.putExtra("target_id",
						SharedPreferencesUtils.loadPreference("STORE_ID"));
				intent.putExtra("store_name",
						SharedPreferencesUtils.loadPreference("STORE_NAME"));
				intent.putExtra("target_store_loge",
						SharedPreferencesUtils.loadPreference("STORE_LOGO"));
				startActivity(intent);
			}
		}
	}

	/**
	 * Only the finish callback does any work; start, update, failure and cancel are ignored, so a
	 * failed request leaves the contact fields unchanged.
	 */
	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeExp, int requestId) {
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Views may only be changed on the UI thread, so parsing and filling are posted there.
		runOnUiThread(new Runnable() {
			public void run() {
				if (requestId == INTRODUCTIONID) {
					parseIntroData();// 简介
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	private void parseIntroData() {
		// A null wrapper shows a network-error toast, a status other than "200" is silently
		// ignored, and a JSON read failure shows a parse-error toast.
		JsonObjectWrapper wrapper = introductionUsecase.getData();
		if (wrapper != null) {
			try {
				if (wrapper.getString("status").equals("200")) {
					String ret = wrapper.getString("data");
					// The "data" string is parsed with fastjson into an IntroductionDto, whose
					// fields fill the contact text views.
					IntroductionDto introductionDto = JSONObject.parseObject(
							ret, IntroductionDto.class);
					Log.i("111", introductionDto.toString());
					contact_tv.setText(introductionDto.getTel());
					qq_num.setText(introductionDto.getIm_qq());
					weixin_num.setText(introductionDto.getIm_msn());
					email_num.setText(introductionDto.getEmail());
					address_num.setText(introductionDto.getAddress());
					zone_num.setText(introductionDto.getRegion_name());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		} else {
			ToastUtils.showToast(R.string.network_error);
		}
	}
}
