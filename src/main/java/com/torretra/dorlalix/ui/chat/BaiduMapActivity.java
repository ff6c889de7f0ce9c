/*
 * Locates the phone once with the Baidu location client, shows the address in a bubble above the
 * map's centre pin, and returns the fix to the caller when Send is tapped. onCreate builds the top
 * bar and the bubble, then starts the client. The listener stores the first non-null fix in
 * lastLocation and stops the client, and sendLocation reads that field. While this screen is open,
 * ChatActivity.instance points at it, and onDestroy clears that only if it still does.
 */
package com.torretra.dorlalix.ui.chat;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvetor.android.R;

/**
 * 发送位置：地图上显示当前位置和地址，点“发送”把它返回给聊天页面
 * （RESULT_OK，字符串 "latitude" / "longitude"，和 "address"）。
 * 打开时ChatActivity.instance指向本页面。
 */
public class BaiduMapActivity extends Activity {

	private TextView locationPop;
	private TextView sendButton;
	private LocationClient locationClient;
	/** 定位结果，定位到之前为null */
	private BDLocation lastLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidumap);
		ChatActivity.instance = this;

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText("位置");
		sendButton = adTopBarView.top_registration;
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setText("发送");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLocation();
			}
		});

		// 地址气泡放在地图中间的定位针上方
		View loc_icon = findViewById(R.id.loc_icon);
		// The bubble is added to the pin's parent so its ABOVE and CENTER_HORIZONTAL rules can
		// refer to loc_icon; the cast requires that parent to be a RelativeLayout.
		RelativeLayout mapLayout = (RelativeLayout) loc_icon.getParent();
		// It is inflated without attaching, so popParams replaces its layout params when it is
		// added.
		locationPop = (TextView) LayoutInflater.from(this).inflate(R.layout.mylocation_pop, mapLayout, false);
		RelativeLayout.LayoutParams popParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popParams.addRule(RelativeLayout.ABOVE, R.id.loc_icon);
		popParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mapLayout.addView(locationPop, popParams);
		locationPop.setText("正在确定你的位置...");

		startLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
		if (ChatActivity.instance == this) {
			ChatActivity.instance = null;
		}
	}

	private void startLocation() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests Baidu's latitude/longitude coordinates, and addrType "all" requests the
		// address string that the bubble shows.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A fix that arrives after finish has begun is ignored, so a closing screen's
				// views are not updated; stopping the client after the first fix keeps the sent
				// location equal to the one shown.
				if (location == null || isFinishing()) {
					return;
				}
				locationClient.stop();
				lastLocation = location;
				locationPop.setText(TextUtils.isEmpty(location.getAddrStr()) ? "当前位置" : location.getAddrStr());
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		locationClient.start();
	}

	private void sendLocation() {
		// Send before the first fix only shows a toast and keeps the screen open.
		if (lastLocation == null) {
			ToastUtils.showToast("正在确定你的位置，请稍候");
			return;
		}
		Intent data = new Intent();
		// The coordinates go as strings, so a latitude of 31.2 is sent as "31.2"; a null address
		// becomes "" so the caller never reads null.
		data.putExtra("latitude", String.valueOf(lastLocation.getLatitude()));
		data.putExtra("longitude", String.valueOf(lastLocation.getLongitude()));
		data.putExtra("address", lastLocation.getAddrStr() == null ? "" : lastLocation.getAddrStr());
		setResult(RESULT_OK, data);
		finish();
	}
}
