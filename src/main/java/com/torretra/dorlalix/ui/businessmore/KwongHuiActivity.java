/*
 * Builds a page with a title bar, two phone-number views and a WebView. The WebView loads a fixed
 * page, and tapping a number forwards the matching phone string resource to
 * CallPhoneUtil.callPhone. The click listener must be attached in initView, after setContentView
 * has inflated the views.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvetor.android.R;

public class KwongHuiActivity extends Activity {
	
	private TextView phone1,phone2;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws
		// an error.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kwonghui);
		initView();
		
	}
	public void initView(){
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText(getString(R.string.kwong_hui));
		
		phone1 = (TextView) findViewById(R.id.phone1);
		phone2 = (TextView) findViewById(R.id.phone2);
		
		 webView = (WebView) findViewById(R.id.web);
		
		phone1.setOnClickListener(listener);
		phone2.setOnClickListener(listener);
		
		webView.loadUrl("http://www.market-b.example");
		webView.setWebViewClient(new MyWebViewClient(this));//重写
	}
	/**
	 * This is a field initializer, so the listener is ready before initView registers it. It
	 * compares the clicked view by identity with phone1 and phone2 and ignores all other views.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == phone1) {
				CallPhoneUtil.callPhone(KwongHuiActivity.this,getString(R.string.phone1));
			}else if (v == phone2) {
				CallPhoneUtil. callPhone(KwongHuiActivity.this,getString(R.string.phone2));
			}
			
		}
	};
}
