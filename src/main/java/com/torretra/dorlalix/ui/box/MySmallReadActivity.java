/*
 * Shows the user's shareable article pages in a WebView and shares the article being viewed
 * through ShareWeiXinUtils. onCreate reads the user id and prepares a local image path, starting a
 * background download of the stored logo if the file is missing. It then loads PATH plus the user
 * id. The WebView client keeps links in the view, shows a progress dialog while loading, and shows
 * the share button only on article URLs, remembering that URL. The chrome client takes the share
 * title from the page title. The share button opens a bottom popup whose two buttons send the
 * title, URL and image path with flag 1 or 0.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.util.ADTopBarView;
import android.common.util.ShareWeiXinUtils;
import android.common.util.SharedPreferencesUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.WeiXinObject;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MySmallReadActivity extends Activity implements View.OnClickListener {

	/**
	 * The user id is appended directly as the id query value.
	 */
	private static final String PATH = "http://www.share-site.example/fenxiang.asp?id=";
	
	private WebView mWebView;
	private ADTopBarView topView;
	private String USER_ID;
	
	private View myPopWindow;
	private FancyButton btn_send_to_friend;
	private FancyButton btn_goods_share;
	private FancyButton popup_cancel;
	private PopupWindow popWindow;
	private TextView share_to_weixin;
	
	/**
	 * Set in onPageFinished from the last article URL loaded; null until one loads.
	 */
	private String Share_url;
	/**
	 * Changes only when a title contains an em dash; otherwise it keeps its earlier value, or
	 * null.
	 */
	private String Share_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mysmallread);
		USER_ID = SharedPreferencesUtils.loadPreference(
				Constants.USER_ID, "");
				
		// Runs before initview so that imagePath is set before any share click.
		createImagePath();
		initview();
	}

	@SuppressLint("SetJavaScriptEnabled") private void initview() {
		topView = new ADTopBarView(this);
		topView.top_back.setVisibility(View.VISIBLE);
		topView.top_title.setVisibility(View.VISIBLE);
		topView.setTitleText(R.string.article_share);
		mWebView = (WebView) findViewById(R.id.dorlalix_webview);
		mWebView.loadUrl(PATH + USER_ID);
		share_to_weixin = (TextView) findViewById(R.id.share_to_weixin);
		share_to_weixin.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.i("111", "title:"+title);
				// For "Title — Site" this gives "Title " with a trailing space; for "A — B — C" it
				// gives "A — B ", because lastIndexOf picks the final dash.
				if(title.contains("\u2014")){
					// 分享标题取最后一个破折号之前的部分
					int index = title.lastIndexOf("\u2014");
					Share_title = title.substring(0,index);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView.
				view.loadUrl(url);
				return true; // 返回值是true 的时候控制页面在WebView 中去打开，如果为false 调用系统浏览器或第三方浏览器打开
			}
			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Network images are blocked in onPageStarted and unblocked here, and the progress
				// dialog shown there is closed here.
				mWebView.getSettings().setBlockNetworkImage(false);
				DialogUtils.dismissProgressDialog();
				super.onPageFinished(view, url);
				// Any URL containing this prefix counts as an article. Other pages hide the button
				// but keep the last Share_url.
				if (url.contains( "http://www.share-site.example/wenzhang2")) {
					share_to_weixin.setVisibility(View.VISIBLE);
					Share_url = url;
				} else {
					share_to_weixin.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mWebView.getSettings().setBlockNetworkImage(true);
				DialogUtils.showProgressDialog(view.getContext());
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_weixin:
			showPopWindow(v);
			break;

		// The popup buttons share this listener, so their ids are handled here next to the share
		// button.
		case R.id.popup_cancel:
			popWindow.dismiss();
			break;
			
		case R.id.btn_goods_send_to_friend:
			WeiXinObject weixinObject = new WeiXinObject();
			// This case differs from the next only by flag 1 instead of 0; ShareWeiXinUtils
			// decides what the flag means.
			weixinObject.setFlag(1);
			weixinObject.setTitle(Share_title);
			weixinObject.setUrl(Share_url);
			// The path is passed even if the logo download has not finished, or never took place.
			weixinObject.setImagePath(imagePath);
			ShareWeiXinUtils.wechatShareArticle(weixinObject, this);
			popWindow.dismiss();
			break;
		case R.id.btn_single_goods_share:
			WeiXinObject object = new WeiXinObject();
			object.setFlag(0);
			object.setTitle(Share_title);
			object.setUrl(Share_url);
			object.setImagePath(imagePath);
			ShareWeiXinUtils.wechatShareArticle(object, this);
			popWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first; when there is none, the default handling
		// runs.
		boolean result=true;
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			//返回键退回
			mWebView.goBack();
		}else{			
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private void showPopWindow(View v) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);	
		myPopWindow = mInflater.inflate(R.layout.weixin_share_popup, null,false);
		// A new popup is inflated on every share click.
		popWindow = new PopupWindow(myPopWindow,android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT,true);
		popWindow.setAnimationStyle(R.style.AnimBottom);		
		btn_send_to_friend = (FancyButton) myPopWindow.findViewById(R.id.btn_goods_send_to_friend);
		btn_goods_share = (FancyButton) myPopWindow.findViewById(R.id.btn_single_goods_share);
		popup_cancel = (FancyButton) myPopWindow.findViewById(R.id.popup_cancel);
		btn_send_to_friend.setOnClickListener(this);
		btn_goods_share.setOnClickListener(this);
		popup_cancel.setOnClickListener(this);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Stays empty until createImagePath runs.
	 */
	private String imagePath = "";
	private void createImagePath(){
		String id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		// For user id "42" the file is <CAMERA_FOLDER_PATH><package>/image/STORE_42.jpg.
		String temp_str = "STORE_" + id;
		String imageFileName = temp_str + ".jpg";
		String storageDir = Constants.CAMERA_FOLDER_PATH + getPackageName()+"/image";
		File dir = new File(storageDir);
		if(!dir.exists() || !dir.isDirectory()){
			dir.mkdirs();
		}
		imagePath = storageDir + "/" + imageFileName ;
		
		// Downloads only when the file is missing and the USER_STORE_LOGO preference is non-empty;
		// the fixed suffix is appended to that URL.
		if(!new File(imagePath).exists()&&!TextUtils.isEmpty(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"))){
			downLoad(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO")+"@!192");
		}
	}
	
	
	
	/**
	 * 下载文件
	 */
	private String downLoad(String mUrl) {
		final HttpGet httpGet = new HttpGet(mUrl);
		final HttpClient httpClient = new DefaultHttpClient();
	
		Thread thread = new Thread(new Runnable() {
			public void run() {
				LogUtil.d("IO","runnable");
			try {
				HttpResponse response  = httpClient.execute(httpGet);
				if(response.getStatusLine().getStatusCode() == 200){
					InputStream in = response.getEntity().getContent();
					try {
					File file = new File(imagePath);
					FileOutputStream fos = new FileOutputStream(file.getPath());
					try {
					// Copies the body one byte at a time until read returns -1.
					while(true) {
						int ch = in.read();
						if (-1 == ch) {
							break;
						}
						fos.write(ch);
					}
					} finally {
						fos.close();
					}
					} finally {
						in.close();
					}
				// After the copy, the file is passed through ImageUtils using the same path.
				ImageUtils.saveImageToSD(imagePath, ImageUtils.getSmallBitmap(imagePath, 100),50);
				}
			} catch(Exception e) {
				e.printStackTrace();
				new File(imagePath).delete();
			}
			}
		});
		thread.start();
		return "";
	}
}
