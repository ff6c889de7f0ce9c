/*
 * Hosts one web page in a WebView and picks its title and URL from the "which" intent extra. For
 * the member, order and shipping pages, a path joined to the stored user id is Base64-encoded,
 * stripped of whitespace, URL-encoded and sent to a jump link. The cart and store pages load the
 * "url" extra directly. The "taobao" case loads nothing; it shows a price notice and, ten seconds
 * later, opens the "url" extra externally through the shared handler and runnable, which onDestroy
 * cancels.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.Constants;
import android.app.Activity;
import android.common.util.ADTopBarView;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 我的商家中心
 * */
public class MyShopCenterActivity extends Activity {
	private WebView webView;
	private TextView adv_tv;
	private String user_name;
	private String pass_word;
	private LinearLayout adv_lin;			//调转广告

	private ADTopBarView adTopBarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_center);
		init();
	}

	/**
	 * The intent must carry a "which" extra, or the first equals call throws NullPointerException.
	 * The values tested are all different, so at most one branch runs. An unmatched value loads no
	 * page, but the client below is still installed.
	 */
	private void init() {
		user_name = SharedPreferencesUtils.loadPreference("USER_USERNAME");//获取缓存中用户名
		pass_word = SharedPreferencesUtils.loadPreference("USER_PASSWORD");//获取缓存中密码
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
//		*************************** 淘宝APP跳转 相关******************
		
		adv_tv = (TextView) findViewById(R.id.adv_tv);			//广告内容
		adv_lin = (LinearLayout) findViewById(R.id.adv_lin);
		
//		******************************************************
		
		//个人中心功能
		if (getIntent().getStringExtra("which").equals("dorlalix")) {		
			adTopBarView.top_title.setText("个人中心");
			// The user id is joined to the path with a semicolon, and the whole string becomes the
			// scret parameter.
			String url = "http://www.shop.example/index.php?app=member&mapp=mapp" + ";" + SharedPreferencesUtils.loadPreference(Constants.USER_ID);	
			replaceBlank(getBASE64(url));
			WebSettings settings = webView.getSettings();
			webView.getSettings().setBuiltInZoomControls(true);
			settings.setJavaScriptEnabled(true);
			// Base64.DEFAULT wraps lines and ends with a newline, so replaceBlank removes them
			// before Uri.encode escapes characters such as the "=" padding.
			webView.loadUrl(replaceBlank("http://www.shop.example/index.php?app=jump&act=goto&scret="+Uri.encode(replaceBlank(getBASE64(url)))));
		}
		//订单管理功能
		if (getIntent().getStringExtra("which").equals("manageorder")) {
			adTopBarView.top_title.setText("订单管理");
			String url = "http://www.shop.example/index.php?app=seller_order&act=index&type=pending" + ";" + SharedPreferencesUtils.loadPreference(Constants.USER_ID);
			WebSettings settings = webView.getSettings();
			webView.getSettings().setBuiltInZoomControls(true);

			settings.setJavaScriptEnabled(true);
			webView.loadUrl(replaceBlank("http://www.shop.example/index.php?app=jump&act=goto&scret="+Uri.encode(replaceBlank(getBASE64(url)))));
		}
		
//		***********************************淘宝APP跳转*********************************************
		if (getIntent().getStringExtra("which").equals("taobao")) {
			adTopBarView.top_title.setText("淘宝");
			adv_lin.setVisibility(View.VISIBLE);
			// A missing price defaults to 0.0. For a price of 12.5 the notice shows ¥12.50 in
			// orange, and the (int) cast below gives 12 as the quantity to order at the listed
			// ¥1.00. The cast truncates rather than rounds.
			double goods_price = this.getIntent().getDoubleExtra("goods_price",0.00);				
			DecimalFormat df = new DecimalFormat("0.00");
			String text = "¥"+df.format(goods_price);
			StringBuilder text1 = new StringBuilder();
			text1.append("<font color = #F17E21>");
			text1.append(new StringBuilder(String.valueOf((int)goods_price)).toString());
			text1.append("</font>");
			adv_tv.setText("·标价¥1.00元不是商品的实际销售价格。\n·该商品的实际销售价格为");
			adv_tv.append(Html.fromHtml("<font color= #F17E21>"+text+"</font>"));			
			adv_tv.append("元。\n·请直接拍");
			adv_tv.append(Html.fromHtml(text1.toString()));
			adv_tv.append("件的商品数量后下单购买。\n·若下单后的商品购买价格与“玉光宝盒”平台的商品销售价格不一致，系统将关闭该交易。");
		    final String url = this.getIntent().getStringExtra("url");		
    		WebSettings settings = webView.getSettings();
    		settings.setJavaScriptEnabled(true);
    		WebSettings webSettings = webView.getSettings();
    		webSettings.setDomStorageEnabled(true);
    		// The runnable is kept in a field so onDestroy can remove it. When it runs, it hides
    		// the notice and opens the url extra with ACTION_VIEW.
    		runnable = new Runnable() {				
				@Override
				public void run() {							
					adv_lin.setVisibility(View.GONE);
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);	
					startActivity(it);
				}
			};
			handler.postDelayed(runnable, 10 * 1000);
		}
		
//		*********************************购物车*******************************************
		if (getIntent().getStringExtra("which").equals("buy_dorlalix")) {
			adTopBarView.top_title.setText("购物车");
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			WebSettings webSettings = webView.getSettings();
			webSettings.setDomStorageEnabled(true);
			webView.loadUrl(this.getIntent().getStringExtra("url"));
		}
//		*********************************店铺首页*******************************************
		if (getIntent().getStringExtra("which").equals("storeIntro")) {
			adTopBarView.top_title.setText("店铺首页");
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			WebSettings webSettings = webView.getSettings();
			webSettings.setDomStorageEnabled(true);
			webView.loadUrl(this.getIntent().getStringExtra("url"));
		}
		//运费设置
		if (getIntent().getStringExtra("which").equals("deliver")) {
			adTopBarView.top_title.setText("运费设置");
			String url = "http://www.shop.example/index.php?app=my_shipping" + ";" + SharedPreferencesUtils.loadPreference(Constants.USER_ID);	
			replaceBlank(getBASE64(url));
			WebSettings settings = webView.getSettings();
			webView.getSettings().setBuiltInZoomControls(true);
			settings.setJavaScriptEnabled(true);
			webView.loadUrl(replaceBlank("http://www.shop.example/index.php?app=jump&act=goto&scret="+Uri.encode(replaceBlank(getBASE64(url)))));
		}
		
		// This client is installed for every "which" value. From here on, links tapped in the page
		// load inside this WebView.
		webView.setWebViewClient(new WebViewClient() {// 此时要加载的页面在第一个显示在webview上

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {// 重写此方法表明点击webview中的链接web自己处理
																// ，不跳出到其他浏览器
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {// 页面下载完毕
						// Closes the DialogUtils progress dialog when each page finishes loading,
						// including pages reached through links.
						DialogUtils.dismissProgressDialog();
						super.onPageFinished(view, url);
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {// 页面开始下载
						super.onPageStarted(view, url, favicon);
					}

				});

	}
	/**
	 * Uses the platform default charset, and a null input returns null. For example, "ab" encodes
	 * to "YWI=" followed by a trailing newline.
	 */
	public String getBASE64(String s) {		//base64编码
		if (s == null)
			return null;
		return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
	}
	public static String replaceBlank(String str) { //去除空白字符，为空时返回空串
		String dest = "";
		if (str!=null) {
			// The pattern \s* also matches empty spans, which are replaced with nothing, so the
			// net effect is to delete every whitespace character: "YWI=\n" becomes "YWI=".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (event.getAction() == KeyEvent.ACTION_DOWN) {
	            // If there is history, Back steps back and consumes the event. Other keys and
	            // key-up events return false, so the default handling still runs.
	            if ((keyCode == KeyEvent.KEYCODE_BACK)&& webView.canGoBack()) {
	            	webView.goBack();  //goBack()表示返回WebView的上一页面
	                return true;
	            }
	            // With no history left, the activity finishes, and returning false lets the
	            // default Back handling run as well.
	            if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
	                finish(); //结束当前页面
	            }
	        }
	        return false;

	    }
	 
//	 **********************************淘宝APP跳转 定时显示对话框************************************
	  private Handler handler = new Handler();
		private Runnable runnable; 

		@Override
		protected void onDestroy() {
			super.onDestroy();
		
			// Cancels the pending ten-second redirect so that it cannot open an external viewer
			// after this screen is destroyed.
			handler.removeCallbacks(runnable);
		}
}
