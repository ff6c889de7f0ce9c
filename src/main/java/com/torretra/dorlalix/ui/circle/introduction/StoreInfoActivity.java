/*
 * Shows one piece of store text on a single screen, with the mode chosen by the "STORE_INFO_KEY"
 * int extra: 0 shows the introduction and 1 shows the address. Both texts come from the
 * "STORE_VUALES_KEY" extra. Introduction text that starts with "<" is treated as HTML and is
 * rendered in the WebView after IntervalUtil.changeImgWidth, while any other text goes to the
 * TextView.
 */
package com.torretra.dorlalix.ui.circle.introduction;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;

/**
 * 描述：商家地址，商家简介。
 */
public class StoreInfoActivity extends Activity {

	private TextView tvStorinfo;
	private ScrollView scrollviewStoreinfo;
	private LinearLayout layoutStoreinfo;
	private int requestCode;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_introduction);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		ADTopBarView viewTop = new ADTopBarView(StoreInfoActivity.this);
		viewTop.top_back.setVisibility(View.VISIBLE);
		viewTop.top_title.setVisibility(View.VISIBLE);
		layoutStoreinfo = (LinearLayout) findViewById(R.id.layout_storeintroduction);
		scrollviewStoreinfo = (ScrollView) findViewById(R.id.scrollview_store);
		tvStorinfo = (TextView) findViewById(R.id.tv_storeintroduction);
		webview = (WebView) findViewById(R.id.webview);
		// The layout is shown and the scroll view hidden in every mode, before the extra is read.
		layoutStoreinfo.setVisibility(View.VISIBLE);
		scrollviewStoreinfo.setVisibility(View.GONE);

		// A missing extra gives 0, so the introduction mode is the default.
		requestCode = this.getIntent().getIntExtra(
				"STORE_INFO_KEY", 0);
		switch (requestCode) {
		case 0:
			String contents = "";
			viewTop.top_title
					.setText(R.string.single_store_Intro);
			contents = getIntent().getStringExtra(
					"STORE_VUALES_KEY");
			if (!TextUtils.isEmpty(contents)) {
				// For example, "<p>hi</p>" goes to the WebView and the TextView is hidden, while
				// "hi" goes to the TextView and the WebView is hidden.
				if (contents.startsWith("<")) {
					tvStorinfo.setVisibility(View.GONE);
					webview.loadDataWithBaseURL(null, IntervalUtil
							.changeImgWidth(contents), "text/html", "utf-8",
							null);
				} else {
					webview.setVisibility(View.GONE);
					tvStorinfo.setText(getIntent().getStringExtra(
							"STORE_VUALES_KEY"));
				}
			} else {
				tvStorinfo.setText("");
				webview.setVisibility(View.GONE);
			}
			// Reads static fields of StoreIntroductionActivity, so idString must be set before
			// this screen opens, or equals throws; when the two ids differ, the title is
			// overwritten.
			if (!StoreIntroductionActivity.idString.equals(StoreIntroductionActivity.store_id)) {   //判断就否 是不是自身
				viewTop.top_title.setText("个人简介");
			}
			break;

		case 1:
			viewTop.top_title
					.setText("地址");
			// The address is always set as plain text, even when it begins with "<".
			tvStorinfo.setText(getIntent().getStringExtra(
					"STORE_VUALES_KEY"));
			break;
		// Any other code leaves the title unset and both views empty.
		default:
			break;
		}
	}
}
