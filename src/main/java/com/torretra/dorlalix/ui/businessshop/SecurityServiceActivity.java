/*
 * Shows a shop's guarantee status from intent extras. A positive guarantee value switches to the
 * large flower icon, the signed-agreement line and the auth_company name; otherwise only the
 * store_name is shown. The guarantee extra must be an integer string, because a missing or
 * non-numeric value makes Integer.parseInt throw during onCreate.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;

/**
 * 保障服务
 *
 */
public class SecurityServiceActivity extends Activity {
	private ADTopBarView adTopBarView;
	private TextView tv_service_company, tv_service1;
	private ImageView iv_service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_security_service);
		// Runs after setContentView so that findViewById can reach the inflated layout.
		initView();
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("保障服务");
		tv_service_company = (TextView) findViewById(R.id.tv_service_company);
		iv_service = (ImageView) findViewById(R.id.iv_service);
		tv_service1 = (TextView) findViewById(R.id.tv_service1);
		// Example: guarantee "2" gives the signed view, while "0" or "-1" shows the store name.
		String guaranteString = getIntent().getStringExtra("guarantee");
		int guaRantee =Integer.parseInt(guaranteString);
		if (guaRantee>0) {
			iv_service.setImageDrawable(getResources().getDrawable(R.drawable.icon_flower_big));
			tv_service1.setText("已签署消费者保障服务协议");
			tv_service_company.setText(getIntent().getStringExtra("auth_company"));
		}else {
			tv_service_company.setText(getIntent().getStringExtra("store_name"));
		}
	}
}
