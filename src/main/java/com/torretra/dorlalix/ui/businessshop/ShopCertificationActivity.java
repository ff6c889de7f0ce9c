/*
 * Shows a shop's real-name certification status from intent extras. When has_identify equals "1"
 * it shows the large attestation icon, the auth_company name and the 已认证 label; otherwise it shows
 * only the store_name text. The has_identify extra must be present, because equals is called on it
 * directly and a missing extra throws NullPointerException.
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
 * 实名认证
 *
 */
public class ShopCertificationActivity extends Activity {

	private ADTopBarView adTopBarView;
	private ImageView iv_attestation;
	private TextView tv_attestation;
	private TextView has_attestation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcertification);
		// Runs after setContentView so that findViewById can reach the inflated layout.
		initView();
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("实名认证");
		iv_attestation = (ImageView) findViewById(R.id.iv_attestation);
		has_attestation = (TextView) findViewById(R.id.has_attestation);
		tv_attestation = (TextView) findViewById(R.id.tv_attestation);
		// Only the exact string "1" counts as certified; any other value, such as "0" or "2",
		// takes the store_name branch.
		if (getIntent().getStringExtra("has_identify").equals("1")) {
			iv_attestation.setImageDrawable(getResources().getDrawable(R.drawable.icon_attestation_big));
			tv_attestation.setText(getIntent().getStringExtra("auth_company"));
			has_attestation.setText("已认证");
		}else {
			tv_attestation.setText(getIntent().getStringExtra("store_name"));
		}
	}
}
