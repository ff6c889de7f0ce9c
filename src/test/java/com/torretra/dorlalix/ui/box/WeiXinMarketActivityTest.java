package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/** The WeChat marketing menu of store 1's owner and the three shares it leads to. */
public class WeiXinMarketActivityTest extends BackendTestCase {

	private void openMarketing() {
		logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.linearLayoutWeinXinMarket);
	}

	/** Taps a button of the share popup; returns what went to the WeChat stand-in. */
	private SendMessageToWX.Req share(int button) {
		app.tapInPopup(button);
		return (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
	}

	private static String link(SendMessageToWX.Req req) {
		return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
	}

	@Test
	public void choosesTheWeChatAppSharesGoOutUnder() { // F29
		openMarketing();
		app.tap(R.id.shareWithJadeLin);

		assertEquals("YOUR_WX_APP_ID_2", Constants.APP_ID);
		assertFalse(((CheckBox) app.foreground().findViewById(R.id.dorlalix_cb)).isChecked());
		assertTrue(((CheckBox) app.foreground().findViewById(R.id.jade_cb)).isChecked());
		app.tap(R.id.dorlalix_cb);
		assertEquals("YOUR_WX_APP_ID_1", Constants.APP_ID);
	}

	@Test
	public void sharesMyWebShopToAFriend() { // F30
		openMarketing();

		WebView shop = (WebView) app.tap(R.id.linearLayoutWeinXinMarket).findViewById(R.id.dorlalix_web);
		assertEquals("http://www.shopsite.example/index.php?app=store&id=1", shadowOf(shop).getLastLoadedUrl());
		app.tap(R.id.share_to_weixin);
		SendMessageToWX.Req req = share(R.id.btn_single_goods_share);

		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("http://www.shopsite.example/index.php?app=store&id=1", link(req));
		assertTrue(req.message.title, req.message.title.startsWith("Green Jade Shop - "));
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void sharesAnArticleOfTheShareSiteToMoments() { // F31
		openMarketing();
		WebView site = (WebView) app.tap(R.id.linearLayoutSmallRead).findViewById(R.id.dorlalix_webview);
		assertEquals("http://www.share-site.example/fenxiang.asp?id=1", shadowOf(site).getLastLoadedUrl());
		assertEquals(View.GONE, app.foreground().findViewById(R.id.share_to_weixin).getVisibility());

		String article = "http://www.share-site.example/wenzhang2/12.html";
		shadowOf(site).getWebChromeClient().onReceivedTitle(site, "How to choose a bangle\u2014Share site");
		shadowOf(site).getWebViewClient().onPageFinished(site, article);
		app.follow(); // the share button shows, laid out
		app.tap(R.id.share_to_weixin);
		SendMessageToWX.Req req = share(R.id.btn_goods_send_to_friend);

		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(article, link(req));
		assertEquals("How to choose a bangle", req.message.title);
	}

	@Test
	public void sharesOneOfMyGoodsToAFriend() { // F32
		openMarketing();
		GridView goods = (GridView) app.tap(R.id.linearLayoutSmallBaby).findViewById(R.id.babypro_gv);
		assertEquals("¥880", ((TextView) goods.getChildAt(2).findViewById(R.id.moneyTv)).getText().toString());
		assertNull(goods.getChildAt(3).findViewById(R.id.moneyTv)); // three goods, then the footer's row
		app.tapInRow(R.id.babypro_gv, 1, View.NO_ID);
		SendMessageToWX.Req req = share(R.id.btn_single_goods_share);

		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(link(req), link(req).contains("app=goods&id=2&recommend=1"));
		assertTrue(req.message.description.startsWith("【宝贝名称】-Green jade pendant"));
	}
}
