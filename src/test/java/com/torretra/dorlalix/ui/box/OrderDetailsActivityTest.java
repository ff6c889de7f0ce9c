package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.businessmore.MyShopCenterActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** One order, opened from a row of the shop owner's income lists. */
public class OrderDetailsActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Before
	public void openIncomeAsOwner() throws IOException {
		uploaded("data/files/store_1/goods_2/pendant_small.jpg", Color.BLUE); // before the start's goods tab loads it
		app.openMineTab("shop_owner", "owner123");
		app.tap(R.id.my_income_lin);
	}

	private String text(int id) {
		return ((TextView) app.foreground().findViewById(id)).getText().toString();
	}

	// F14: an income row's order in full, with its goods' picture, and the web order management from there
	// (B31: through the web shop's jump page, which takes the page and the user id in base64)
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTheOrderOfAnIncomeRowAndOpensOrderManagement() throws Exception {
		app.tap(R.id.income_water);
		app.tapInRow(R.id.money_logInfo_list, 0, R.id.order_details);

		assertTrue(app.foreground() instanceof OrderDetailsActivity);
		assertEquals("Green jade pendant", text(R.id.goods_name));
		assertTrue(AppStart.showsPicture((ImageView) app.foreground().findViewById(R.id.iv_goods), Color.BLUE));
		assertEquals("1520130000004", text(R.id.order_num));
		assertEquals("Carver Wu", text(R.id.buyer_name));
		assertEquals("支付宝", text(R.id.order_payment));
		assertEquals("已支付", text(R.id.order_status));
		assertEquals("ML1304", text(R.id.money_order_num));

		Activity orders = app.tap(R.id.manage_order_fb);
		assertTrue(orders instanceof MyShopCenterActivity);
		assertEquals("http://www.shop.example/index.php?app=jump&act=goto&scret=" + Base64.getEncoder().encodeToString(
				"http://www.shop.example/index.php?app=seller_order&act=index&type=pending;1".getBytes(StandardCharsets.UTF_8)),
				shadowOf((WebView) orders.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void showsTheOrderOfAFinishedOrderRow() throws Exception {
		app.tap(R.id.untoken_cash_rel);
		app.tap(R.id.finish_in_order);
		app.tapInRow(R.id.finish_order_list, 1, R.id.order_details);

		assertEquals("Icy jadeite bangle", text(R.id.goods_name));
		assertEquals("数量:\t1", text(R.id.goods_count));
		assertEquals("已完成", text(R.id.order_status));
	}
}
