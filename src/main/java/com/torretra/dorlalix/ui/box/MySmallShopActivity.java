/*
 * Shows the current user's store page in a WebView and lets the user share the store link to
 * WeChat. onCreate reads the user id from preferences and starts a background thread that
 * downloads the store logo into the bit field. It then builds the page in initview. Tapping the
 * share text opens a bottom popup. Its two buttons call wechatshare with a flag that picks the
 * WeChat scene, and its cancel button dismisses it. The logo field is shared between the download
 * thread and the share path, so a share made before the download ends, or after it fails, is sent
 * without a thumbnail.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.util.ADTopBarView;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

public class MySmallShopActivity extends Activity implements
		android.view.View.OnClickListener {
	private ADTopBarView topView;
	private WebView myWebView;
	/**
	 * Base store page address. The user id is appended as the id query value, so an empty id loads
	 * the page with an empty id.
	 */
	private static final String PATH = "http://www.shopsite.example/index.php?app=store&id=";
	/**
	 * Read in onCreate before initview, which needs it to build the page address. Defaults to an
	 * empty string when no id is stored.
	 */
	private String USER_ID;;
	private TextView weixin_share;
	private View myPopWindow;// 自定义popWindow的view
	private FancyButton btn_send_to_friend;
	private FancyButton btn_goods_share;
	private FancyButton popup_cancel;
	private PopupWindow popWindow; // 自定义的popwindow
	/**
	 * Store logo written by the download thread in onCreate and read when sharing. It stays null
	 * until that thread finishes, and stays null for good if the download throws.
	 */
	private Bitmap bit;
	private IWXAPI api;
	/**
	 * Makes the progress dialog appear only on the first page start; later navigations inside the
	 * WebView load without it.
	 */
	private Boolean isFirstLoad = true;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mysmallshop);
		ViewUtils.inject(this);
		USER_ID = SharedPreferencesUtils.loadPreference(Constants.USER_ID, "");
		// The logo download runs off the main thread because Android refuses network I/O on the UI
		// thread.
		new Thread() {

			@Override
			public void run() {
				bit = getBitmap(CommonUtils.parseImgUrl(SharedPreferencesUtils
						.loadPreference("USER_STORE_LOGO")));
			}
		}.start();
		initview();
	}

	/**
	 * Opens the URL, decodes the stream into a bitmap and closes the stream in finally. Any
	 * exception, including a malformed URL, is printed and yields null, as does a stream that
	 * BitmapFactory cannot decode.
	 */
	public static Bitmap getBitmap(String stringUrl) {
		URL url;
		Bitmap bitmap = null;
		try {
			url = new URL(stringUrl);
			InputStream in = url.openStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initview() {
		topView = new ADTopBarView(this);
		topView.top_back.setVisibility(View.VISIBLE);
		topView.top_title.setVisibility(View.VISIBLE);
		topView.setTitleText(R.string.mysmall_shop);
		myWebView = (WebView) findViewById(R.id.dorlalix_web);
		weixin_share = (TextView) findViewById(R.id.share_to_weixin);
		weixin_share.setOnClickListener(this);
		// For example, a stored id of 42 gives PATH followed by 42, ending in id=42.
		String url = PATH + USER_ID;
		myWebView.loadUrl(url);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this same WebView and the method reports it as
				// handled, so no outside browser is opened.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Network images are blocked from page start until page finish, so text appears
				// first and images load once the page is done.
				myWebView.getSettings().setBlockNetworkImage(false);
				DialogUtils.dismissProgressDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				myWebView.getSettings().setBlockNetworkImage(true);
				if (isFirstLoad) {
					DialogUtils.showProgressDialog(view.getContext());
					isFirstLoad = false;
				}
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The share text and the three popup buttons all route here. The popup buttons are wired
		// only in showPopWindow, so their cases can fire only after it has run and set popWindow.
		switch (v.getId()) {
		case R.id.share_to_weixin:
			showPopWindow(v);
			break;
		case R.id.popup_cancel:
			popWindow.dismiss();
			break;
		case R.id.btn_goods_send_to_friend:
			// Flag 1 makes wechatshare use the timeline scene, and flag 0 the session scene.
			wechatshare(1);
			break;
		case R.id.btn_single_goods_share:
			wechatshare(0);
			break;
		default:
			break;
		}
	}

	// 分享到微信
	private void wechatshare(int flag) {
		// Both cases build the same store link and title. Case 0 sends to the session scene with
		// no description; case 1 sends to the timeline scene and repeats the title as the
		// description.
		switch (flag) {
		case 0:// 分享到微信好友
			api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true); // 初始化到微信平台
			api.registerApp(Constants.APP_ID); // 在微信中注册appId
			String url = "http://www.shopsite.example/index.php?";
			StringBuffer sbBuffer = new StringBuffer(url);
			sbBuffer.append("app=store&id=").append(USER_ID);
			String update_url = sbBuffer.toString();
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = update_url;// 设置要分享的链接网址
			WXMediaMessage msg = new WXMediaMessage(webpage);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			msg.title = SharedPreferencesUtils.loadPreference("USER_STORE_NAME")
					+ " - 玉光宝盒";// 设置分享的标题
			// Bitmap.createBitmap(Bitmap) may return the source itself or a copy. A null logo just
			// leaves the message without a thumbnail.
			Bitmap thumb = bit == null ? null : Bitmap.createBitmap(bit);
			if (thumb != null) msg.setThumbImage(thumb);
			// The current time in milliseconds serves as the request's transaction tag.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline; // //标识改条分享信息是分享给微信好友还是朋友圈（0=微信好友，1=微信朋友圈）
			api.sendReq(req);// 发送分享信息到微信平台
			popWindow.dismiss();
			break;

		case 1:// 分享到微信朋友圈
			api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true); // 初始化到微信平台
			api.registerApp(Constants.APP_ID); // 在微信中注册appId
			String update_url2 = "http://www.shopsite.example/index.php?";
			StringBuffer sbBuffer1 = new StringBuffer(update_url2);
			sbBuffer1.append("app=store&id=").append(USER_ID);
			update_url2 = sbBuffer1.toString();// 设置要分享的链接网址
			WXWebpageObject webpage2 = new WXWebpageObject();
			webpage2.webpageUrl = update_url2;
			WXMediaMessage msg2 = new WXMediaMessage(webpage2);
			// 设置文字介绍
			String title = SharedPreferencesUtils
					.loadPreference("USER_STORE_NAME") + " - 玉光宝盒";
			msg2.title = title;
			msg2.description = title;
			Bitmap thumb2 = bit == null ? null : Bitmap.createBitmap(bit);
			if (thumb2 != null) msg2.setThumbImage(thumb2);
			if (thumb2 != bit) recycleBitmap(thumb2);
			SendMessageToWX.Req req2 = new SendMessageToWX.Req();
			req2.transaction = String.valueOf(System.currentTimeMillis());
			req2.message = msg2;
			req2.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline; // //标识改条分享信息是分享给微信好友还是朋友圈（0=微信好友，1=微信朋友圈）
			api.sendReq(req2);// 发送分享信息到微信平台
			popWindow.dismiss();
			break;
		}
	}

	/**
	 * 回收位图
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// Null or already recycled bitmaps are ignored, so calling this twice on the same bitmap
		// does nothing the second time.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
			LogUtil.e("Bitmap", "回收资源");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写back键盘事件
		// Back steps through the WebView history first. Only when there is no earlier page does
		// the activity handle the key, which by default closes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			myWebView.goBack();// 返回上一页面
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showPopWindow(View v) {
		// A new popup view and window are built on every tap. popWindow then points at the newest
		// one, which is the one the cancel and share paths dismiss.
		myPopWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.weixin_share_popup, null, false);
		// Full-size and focusable, so the popup covers the screen and takes touches and the back
		// key while it is shown.
		popWindow = new PopupWindow(myPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// 动画效果
		popWindow.setAnimationStyle(R.style.AnimBottom);
		btn_send_to_friend = (FancyButton) myPopWindow
				.findViewById(R.id.btn_goods_send_to_friend);
		btn_goods_share = (FancyButton) myPopWindow
				.findViewById(R.id.btn_single_goods_share);
		popup_cancel = (FancyButton) myPopWindow.findViewById(R.id.popup_cancel);
		/* 绑定监听器 */
		btn_send_to_friend.setOnClickListener(this);
		btn_goods_share.setOnClickListener(this);
		popup_cancel.setOnClickListener(this);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
}
