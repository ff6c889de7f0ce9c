/*
 * Covers sharing a shop through the WeChat SDK, and reselling a goods item in the member's own
 * store at a raised commission. The UI tests log in and open the first nearby goods item. They
 * then read the SDK's last request, the resale screen's labels or the dbn_goods row. One test
 * switches the JVM's default locale to German and puts the old one back in finally. The last test
 * calls the resale use case directly with requests it must refuse.
 */
package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.sky.dorlalix.newusecase.SetDbnGoodsUsecase;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;

import org.junit.Test;

/** Share a shop to WeChat (from its page) or resell a goods item in my shop (from its detail). */
public class ShareWeiXinPopupWindowTest extends BackendTestCase {

	// B16
	@Test
	public void visitorSharesAShopToMoments() {
		logIn("carol", "carol123", "8008");
		app.tapInRow(R.id.nearbyGv, 0, View.NO_ID);
		app.tap(R.id.btn_store);

		app.tap(R.id.iv_store_share);
		app.tap(R.id.btn_share_pengyou);

		// getLastRequest returns the request that the Moments tap just sent.
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
		assertTrue(sent.message.title.contains("Tianhe Jade Bazaar"));
		// The link names store 800 and passes 801, the logged-in member's user id, as recommend.
		assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.contains("app=store&id=800&recommend=801"));
	}

	// B17
	@Test
	public void visitorResellsAGoodsItemWithThirtyPercentMoreCommission() throws Exception {
		logIn("carol", "carol123", "8008");
		app.tapInRow(R.id.nearbyGv, 0, View.NO_ID);
		Activity resell = app.tap(R.id.add_my_shop_fc);
		// Before any float is picked, the commission shows ¥50.
		assertEquals("¥50", ((TextView) resell.findViewById(R.id.tuiguang_price)).getText().toString());

		app.tap(R.id.flu_price_rel);
		// Row 3 of the popup's list is the 30% float.
		app.tapItem((ListView) AppStart.latestPopup().getContentView().findViewById(R.id.lv_distribution), 3); // 30%
		// 30% of the ¥50 commission is ¥15, added to both amounts: the ¥300 price becomes ¥315 and
		// the commission becomes ¥65.
		assertEquals("¥315", ((TextView) resell.findViewById(R.id.edtv_goods_price)).getText().toString());
		assertEquals("¥65", ((TextView) resell.findViewById(R.id.tuiguang_price)).getText().toString());
		Activity mine = app.tap(R.id.btn_add_store);

		assertTrue(mine instanceof MyDbnGoodsAndStoreActivity);
		// The float is stored as the fraction 0.3, not as 30.
		assertEquals("0.3", Db.row(backend.db(), "SELECT flu_price FROM dbn_goods WHERE d_store_id = 801 AND goods_id = 801")
				.get("flu_price"));
	}

	// B17: on a phone set to German, whose decimal separator is a comma, for a price with cents
	@Test
	public void visitorOnAGermanPhoneOpensTheResaleOfAPriceWithCents() throws Exception {
		// A price with cents makes the formatting show the locale's decimal separator.
		Db.update(backend.db(), "UPDATE goods SET price = ? WHERE goods_id = 801", 300.5);
		Locale before = Locale.getDefault();
		// The default locale is global to the JVM, so the previous one is saved first and restored
		// in finally for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			logIn("carol", "carol123", "8008");
			app.tapInRow(R.id.nearbyGv, 0, View.NO_ID);
			Activity resell = app.tap(R.id.add_my_shop_fc);

			assertTrue(resell instanceof ShareWeiXinPopupWindow);
			// 300.5 is shown with the German comma as ¥300,5.
			assertEquals("¥300,5", ((TextView) resell.findViewById(R.id.edtv_goods_price)).getText().toString());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void aGoodsItemIsResoldOnceAndNotByItsOwnStoreNorPastTheFloat() throws Exception {
		// The use case must refuse all four requests, each with status "300"; each assertion's
		// message is the request, so a failure shows which one got through.
		String[] refused = { "{\"goods_id\":\"2\",\"user_id\":\"2\",\"flu_price\":0.1}",
				"{\"goods_id\":\"801\",\"user_id\":\"800\",\"flu_price\":0.1}",
				"{\"goods_id\":\"801\",\"user_id\":\"801\",\"flu_price\":1.5}",
				"{\"goods_id\":\"805\",\"user_id\":\"801\",\"flu_price\":0}" };
		for (String filter : refused) {
			// Each request gets a new use case, so no data is carried over from the previous run.
			SetDbnGoodsUsecase useCase = new SetDbnGoodsUsecase();
			useCase.setParamentes(filter);
			run(useCase);
			assertEquals(filter, "300", useCase.getData().getString("status"));
		}
	}
}
