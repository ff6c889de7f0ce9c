/*
 * Full-screen dialog-style activity that offers three navigation choices for the address passed in
 * the Intent. Each choice posts a MapNavigationEvent with one flag set through EventBus and then
 * closes; cancel, or a touch that no view consumes, just closes.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetor.android.R;
import com.torretra.dorlalix.de.greenrobot.event.EventBus;
import com.torretra.dorlalix.ui.near.event.MapNavigationEvent;

public class SelectMapPopupWindow extends Activity  implements
		OnClickListener {
	private LinearLayout layout;
	private String address;
	private TextView tv_dialog_address;
	private Button btn_cancel;
	private Button btn_in_gaode;
	private Button btn_in_baidu;
	private Button btn_in_luxian;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_map_dialog);
		initData();
		btn_in_gaode = (Button) findViewById(R.id.btn_in_gaode);
		btn_in_baidu = (Button) findViewById(R.id.btn_in_baidu);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_in_luxian=(Button) findViewById(R.id.btn_in_luxian);
		tv_dialog_address = (TextView) findViewById(R.id.tv_dialog_address);
		layout = (LinearLayout) findViewById(R.id.pop_layout);
		
		// Filling the whole screen makes taps outside pop_layout land in this window, where
		// onTouchEvent closes it.
		this.getWindow().setLayout(	LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// Clicks on pop_layout are consumed here with a toast, so touches inside the panel do not
		// reach onTouchEvent and do not close the screen.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), R.string.imssiog,
						Toast.LENGTH_SHORT).show();
			}
		});
		// The prompt is built from two string resources placed around the address.
		String addressStr=getResources().getString(R.string.Navigate_to)+" "+address+" "+getResources().getString(R.string.weizhi);
		tv_dialog_address.setText(addressStr);
		
		btn_cancel.setOnClickListener(this);
		btn_in_gaode.setOnClickListener(this);
		btn_in_baidu.setOnClickListener(this);
		btn_in_luxian.setOnClickListener(this);
	}

	private void initData() {
		address = getIntent().getStringExtra("address");
	}

	// 这里java还会截获屏幕点击事件，屏幕点击之后就退出dialog
	public boolean onTouchEvent(MotionEvent event) {
		// Called for touches that no child view handled; returning true marks the touch as
		// consumed.
		finish();
		return true;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_in_gaode:
			eventShowGaodeMap();
			break;
		case R.id.btn_in_baidu:
			eventShowBaiduMap();
			break;
		case R.id.btn_in_luxian:
			eventRoutePlan();
			break;
		
		default:
			break;
		}	
		// Reached for every button, so cancel closes here through the default case; the three
		// event methods also call finish themselves.
		finish();
	}
	
	/**
	 * Receivers tell the three choices apart by which flag is set: route plan, Baidu map or Gaode
	 * map.
	 */
	public void eventRoutePlan() {
		MapNavigationEvent event = new MapNavigationEvent();
		event.setViewRoutePlan(true);
		EventBus.getDefault().post(event);
		finish();
	}
	
	public void eventShowBaiduMap() {
		MapNavigationEvent event = new MapNavigationEvent();
		event.setShowBaiduMapNav(true);
		EventBus.getDefault().post(event);
		finish();
	}
	public void eventShowGaodeMap() {
		MapNavigationEvent event = new MapNavigationEvent();
		event.setShowGaodeMapNav(true);
		EventBus.getDefault().post(event);
		finish();
	}
	

}
