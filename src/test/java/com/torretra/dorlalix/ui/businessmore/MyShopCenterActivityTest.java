package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The web shop (MyShopCenterActivity): each mode hands its WebView the page of the web shop. B31
 * (seller orders, from an order's details) is tested with that screen in OrderDetailsActivityTest.
 */
public class MyShopCenterActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	/** The web shop's jump page that logs the user in and goes on to url;userId, Base64 and escaped. */
	private static String jump(String url, String userId) {
		return "http://www.shop.example/index.php?app=jump&act=goto&scret="
				+ Uri.encode(Base64.getEncoder().encodeToString((url + ";" + userId).getBytes(StandardCharsets.UTF_8)));
	}

	private static String title(Activity shown) {
		return ((TextView) shown.findViewById(R.id.top_title)).getText().toString();
	}

	private static String loaded(Activity shown) {
		return shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test // B33 and B32: the owner of store 1 opens the personal centre, then the shipping fees, from the settings hub
	public void theSettingsHubOpensThePersonalCentreAndTheShippingFees() {
		app.openMineTab("shop_owner", "owner123");

		Activity shown = app.tap(R.id.linearLayoutMyShopcenter);
		assertEquals("个人中心", title(shown));
		assertEquals(jump("http://www.shop.example/index.php?app=member&mapp=mapp", "1"), loaded(shown));
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)); // the page stays
		assertFalse(shown.isFinishing());

		shown.finish();
		app.follow();
		shown = app.tap(R.id.deliver_fee_setting_lin);
		assertEquals("运费设置", title(shown));
		assertEquals(jump("http://www.shop.example/index.php?app=my_shipping", "1"), loaded(shown));
	}

	@Test // B33: a store's home page from its profile
	public void aStoreProfileOpensTheStoresHomePage() {
		app.launch(new Intent(RuntimeEnvironment.getApplication(), StoreIntroductionActivity.class).putExtra("id", "4"));

		Activity shown = app.tap(R.id.contact_weixincode);

		assertEquals("店铺首页", title(shown));
		assertEquals("http://www.shop.example/index.php?app=store&id=4", loaded(shown));
	}

	@Test // B34: the cart page, and Taobao after ten seconds of the price notice
	public void theCartLoadsItsPageAndTaobaoOpensAfterThePriceNotice() {
		Intent cart = new Intent(RuntimeEnvironment.getApplication(), MyShopCenterActivity.class)
				.putExtra("which", "buy_dorlalix").putExtra("url", "http://www.shop.example/index.php?app=cart");
		assertEquals("http://www.shop.example/index.php?app=cart", loaded(app.launch(cart)));

		Intent taobao = new Intent(RuntimeEnvironment.getApplication(), MyShopCenterActivity.class)
				.putExtra("which", "taobao").putExtra("goods_price", 12800.0)
				.putExtra("url", "http://item.taobao.example/item.htm?id=9");
		Activity shown = app.launch(taobao);
		String notice = ((TextView) shown.findViewById(R.id.adv_tv)).getText().toString();
		assertTrue(notice, notice.contains("¥12800.00元") && notice.contains("请直接拍12800件"));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.adv_lin).getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		assertEquals(View.GONE, shown.findViewById(R.id.adv_lin).getVisibility());
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://item.taobao.example/item.htm?id=9", view.getDataString());
	}
}
