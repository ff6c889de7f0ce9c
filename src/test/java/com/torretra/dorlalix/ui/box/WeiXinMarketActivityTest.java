/*
 * Tests store 1's WeChat marketing menu: choosing the WeChat app id that shares use, and sharing
 * the web shop, an article and a goods item. Each share test opens the menu with openMarketing,
 * taps a popup button through share, and reads the request WXAPIFactory last recorded. It then
 * checks the request's scene, the web page link that link extracts, and its title, description or
 * thumbnail. The last test serves a goods picture from a local HTTP server, held back by a latch
 * until the share is tapped.
 */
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The WeChat marketing menu of store 1's owner and the three shares it leads to. */
public class WeiXinMarketActivityTest extends BackendTestCase {

	/**
	 * Logs in as store 1's owner and opens the marketing menu from the dorlalix tab. Every test
	 * starts here.
	 */
	private void openMarketing() {
		logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.linearLayoutWeinXinMarket);
	}

	/** Taps a button of the share popup; returns what went to the WeChat stand-in. */
	private SendMessageToWX.Req share(int button) {
		app.tapInPopup(button);
		// The request is read back from WXAPIFactory, not from the screen, so the check covers
		// what was actually handed to WeChat.
		return (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
	}

	private static String link(SendMessageToWX.Req req) {
		// Each share checked here is a web page, so its media object must be a WXWebpageObject or
		// the cast fails.
		return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
	}

	@Test
	public void choosesTheWeChatAppSharesGoOutUnder() { // F29
		openMarketing();
		app.tap(R.id.shareWithJadeLin);

		// Opening the chooser sets the second app id and checks jade_cb. Ticking dorlalix_cb
		// switches the global Constants.APP_ID to the first id.
		assertEquals("YOUR_WX_APP_ID_2", Constants.APP_ID);
		assertFalse(((CheckBox) app.foreground().findViewById(R.id.dorlalix_cb)).isChecked());
		assertTrue(((CheckBox) app.foreground().findViewById(R.id.jade_cb)).isChecked());
		app.tap(R.id.dorlalix_cb);
		assertEquals("YOUR_WX_APP_ID_1", Constants.APP_ID);
	}

	@Test
	public void sharesMyWebShopToAFriend() { // F30
		openMarketing();

		// The same menu entry opens the web shop screen, whose WebView must have loaded store 1's
		// page.
		WebView shop = (WebView) app.tap(R.id.linearLayoutWeinXinMarket).findViewById(R.id.dorlalix_web);
		assertEquals("http://www.shopsite.example/index.php?app=store&id=1", shadowOf(shop).getLastLoadedUrl());
		app.tap(R.id.share_to_weixin);
		SendMessageToWX.Req req = share(R.id.btn_single_goods_share);

		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("http://www.shopsite.example/index.php?app=store&id=1", link(req));
		// The share title must begin with the shop's name followed by a dash.
		assertTrue(req.message.title, req.message.title.startsWith("Green Jade Shop - "));
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void sharesAnArticleOfTheShareSiteToMoments() { // F31
		openMarketing();
		WebView site = (WebView) app.tap(R.id.linearLayoutSmallRead).findViewById(R.id.dorlalix_webview);
		assertEquals("http://www.share-site.example/fenxiang.asp?id=1", shadowOf(site).getLastLoadedUrl());
		// On the article list the share button stays hidden until a page finishes loading.
		assertEquals(View.GONE, app.foreground().findViewById(R.id.share_to_weixin).getVisibility());

		String article = "http://www.share-site.example/wenzhang2/12.html";
		// No page really loads, so the WebView's own clients are called by hand, title first. The
		// request title keeps only the part before the em dash.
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
		// Row index 3 has no moneyTv, so the grid holds exactly three goods before the footer.
		assertNull(goods.getChildAt(3).findViewById(R.id.moneyTv)); // three goods, then the footer's row
		// NO_ID taps the row itself rather than a view inside it.
		app.tapInRow(R.id.babypro_gv, 1, View.NO_ID);
		SendMessageToWX.Req req = share(R.id.btn_single_goods_share);

		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(link(req), link(req).contains("app=goods&id=2&recommend=1"));
		// The description must open with the goods-name label followed by the item's name.
		assertTrue(req.message.description.startsWith("【宝贝名称】-Green jade pendant"));
	}

	@Test
	public void aGoodsSharedBeforeItsPictureArrivesCarriesIt() throws Exception { // F32
		// goods 1's picture is on a slow host, which answers only after the share is tapped
		final CountDownLatch tapped = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, which is read back to build the image URL.
		HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A thread pool runs the handler off the server's dispatch thread while it waits.
		host.setExecutor(Executors.newCachedThreadPool());
		host.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					// Holds the response for up to 20 seconds, until the test counts the latch
					// down after the share tap. An interrupt restores the flag and the picture is
					// served anyway.
					tapped.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				byte[] picture = AppStart.jpeg(0xFF2E7D32);
				exchange.sendResponseHeaders(200, picture.length);
				exchange.getResponseBody().write(picture);
				exchange.close();
			}
		});
		host.start();
		try {
			// Points goods 1's small image at the local server before the goods list is opened.
			Db.update(backend.db(), "UPDATE goods SET default_image_small = ? WHERE goods_id = 1",
					"http://127.0.0.1:" + host.getAddress().getPort() + "/bangle_small.jpg");
			openMarketing();
			app.tap(R.id.linearLayoutSmallBaby);
			app.tapInRow(R.id.babypro_gv, 0, View.NO_ID);
			app.tapInPopup(R.id.btn_single_goods_share);
			tapped.countDown();
			// Lets the share that waited for the picture finish before the last request is read.
			app.follow();
		} finally {
			// Stopping the server in finally shuts it down even if a step above fails.
			host.stop(0);
		}
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();

		assertTrue(link(req), link(req).contains("app=goods&id=1&recommend=1"));
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// The centre pixel of the thumbnail must be within 24 of 0x2E7D32 on every channel.
		int shown = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
		// the goods picture (green), not the launcher icon
		assertTrue(Integer.toHexString(shown), Math.abs(Color.red(shown) - 0x2E) < 24
				&& Math.abs(Color.green(shown) - 0x7D) < 24 && Math.abs(Color.blue(shown) - 0x32) < 24);
	}
}
