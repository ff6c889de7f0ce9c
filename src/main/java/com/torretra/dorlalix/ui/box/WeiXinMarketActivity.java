/*
 * Shows a WeChat marketing menu that opens three sub-screens and lets the user pick one of two
 * share targets. Picking a target writes the matching WeChat APP_ID and App_Secret pair into the
 * global Constants, which other code reads later. The first target is selected when the screen
 * opens and is restored when it is destroyed, so the global values go back to the first pair once
 * this screen is gone.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.util.ADTopBarView;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralvetor.android.R;

/**
 * @ClassName: WeiXinMarketActivity
 * @Description: 微信营销Activity
 */
public class WeiXinMarketActivity extends Activity implements View.OnClickListener {

	/** 自定义标题栏 */
	private ADTopBarView adTopBarView;

	/** 微信营销 */
	private LinearLayout linearLayoutWeinXinMarket;
	/** 小阅读 */
	private LinearLayout linearLayoutSmallRead;
	/** 宝贝推广 */
	private LinearLayout linearLayoutSmallBaby;
	
	//选择分享目标的布局
	private LinearLayout shareWithDorlaLixLin;
	private LinearLayout shareWithJadeLin;
	//选择分享目标
	private CheckBox dorlalix_cb;
	/**
	 * Kept mutually exclusive with dorlalix_cb by hand in onClick, not by a RadioGroup.
	 */
	private CheckBox jade_cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to be requested before setContentView, or the window feature cannot take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weixinmarket);
		initView();
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText(R.string.weixinmarket);

		linearLayoutWeinXinMarket = (LinearLayout) findViewById(R.id.linearLayoutWeinXinMarket);
		linearLayoutSmallRead = (LinearLayout) findViewById(R.id.linearLayoutSmallRead);
		linearLayoutSmallBaby = (LinearLayout) findViewById(R.id.linearLayoutSmallBaby);

		linearLayoutWeinXinMarket.setOnClickListener(this);
		linearLayoutSmallRead.setOnClickListener(this);
		linearLayoutSmallBaby.setOnClickListener(this);
		
		shareWithDorlaLixLin = (LinearLayout) findViewById(R.id.shareWithDorlaLixLin);
		shareWithJadeLin = (LinearLayout) findViewById(R.id.shareWithJadeLin);
		dorlalix_cb = (CheckBox) findViewById(R.id.dorlalix_cb);
		jade_cb = (CheckBox) findViewById(R.id.jade_cb);
		
		shareWithDorlaLixLin.setOnClickListener(this);
		shareWithJadeLin.setOnClickListener(this);
		jade_cb.setOnClickListener(this);
		dorlalix_cb.setOnClickListener(this);
		// Loads the first pair to match the default target shown on entry.
		initAPP_IDandApp_Secret(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayoutWeinXinMarket:
			Intent intent1 = new Intent(this, MySmallShopActivity.class);
			startActivity(intent1);
			break;
		case R.id.linearLayoutSmallRead:
			Intent intent2 = new Intent(this, MySmallReadActivity.class);
			startActivity(intent2);
			break;
		case R.id.linearLayoutSmallBaby:
			Intent intent3 = new Intent(this, MyBabyPromoteActivity.class);
			startActivity(intent3);
			break;
		// Clicking a checkbox first toggles it; setting both boxes explicitly here fixes the
		// state, so tapping an already checked box leaves it checked.
		case R.id.shareWithDorlaLixLin:
		case R.id.dorlalix_cb:
			dorlalix_cb.setChecked(true);
			jade_cb.setChecked(false);
			initAPP_IDandApp_Secret(1);
			break;
		case R.id.shareWithJadeLin:
		case R.id.jade_cb:
			dorlalix_cb.setChecked(false);
			jade_cb.setChecked(true);
			initAPP_IDandApp_Secret(2);
			break;
		}
	}
	// 按所选分享目标切换微信应用配置
	private void initAPP_IDandApp_Secret(int flag) {
		// Only 1 selects the first pair; any other flag, such as the 2 passed from onClick,
		// selects the second.
		if (flag == 1) {
			Constants.APP_ID = "YOUR_WX_APP_ID_1";
			Constants.App_Secret = "YOUR_WX_APP_SECRET_1";
		} else {
			Constants.APP_ID = "YOUR_WX_APP_ID_2";
			Constants.App_Secret = "YOUR_WX_APP_SECRET_2";
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the first pair so a second-target choice does not stay in the globals after
		// this screen closes.
		initAPP_IDandApp_Secret(1);
	}
}
