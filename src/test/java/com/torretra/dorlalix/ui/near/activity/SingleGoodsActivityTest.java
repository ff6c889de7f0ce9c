/*
 * Exercises the goods detail screen. The first test checks the name and price, scrolls the detail
 * list so the picture row loads the uploaded image, then taps like and collect. It checks both the
 * counts on screen and the rows written, then opens the shop. The second test uses the
 * share-to-chat, contact and navigation buttons in turn. Native graphics mode on the class lets
 * the picture check read real pixels.
 */
package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torretra.dorlalix.ui.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** A goods item's detail, opened from the nearby tab's goods. Its rounded pictures need real graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleGoodsActivityTest extends BackendTestCase {

	/** Carol opens the first goods item of her nearby tab (goods 801 of store 800). */
	private Activity openGoods() {
		logIn("carol", "carol123", "8008");
		return app.tapInRow(R.id.nearbyGv, 0, View.NO_ID);
	}

	/**
	 * Reads a TextView's text as a String; if id names another kind of view, the cast throws
	 * ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// B8
	@Test
	public void visitorLikesAndCollectsTheGoodsAndVisitsItsStore() throws Exception {
		// A red image is placed at goods 801's picture path, so the detail can be checked for red
		// once it loads.
		uploaded("data/files/store_800/goods_801/a.jpg", Color.RED); // its only picture
		Activity goods = openGoods();
		assertEquals("Bazaar jade 1", text(goods, R.id.tv_goodsName));
		assertEquals("¥300", text(goods, R.id.tv_goods_price));
		// Asking for row 1 scrolls the list so the picture row gets bound, and follow lets its
		// image finish loading.
		app.row(R.id.goodsLv, 1); // down to the pictures, which load
		app.follow();
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.goodsLv, 1).findViewById(R.id.imageIV), Color.RED));
		app.row(R.id.goodsLv, 0); // back up to the buttons over them

		app.tap(R.id.dianzan_tv);
		app.tap(R.id.shoucang_tv);

		assertEquals("6", text(goods, R.id.tv_likeCount));
		assertEquals("4", text(goods, R.id.tv_collectCount));
		// Exactly one like row and one collect row for this member and item, so each tap wrote
		// once.
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_like WHERE user_id = 801 AND goods_id = 801"));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_collect WHERE user_id = 801 AND goods_id = 801"));
		Activity store = app.tap(R.id.btn_store);
		assertEquals("Tianhe Jade Bazaar", text(store, R.id.tv_store_name));
	}

	@Test
	public void visitorSharesTheGoodsWritesToTheSellerAndFindsTheWay() {
		openGoods();

		app.tap(R.id.layout_share_weixin);
		app.tap(R.id.btn_share_weixin);
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
		// WXSceneSession sends to a single chat rather than to Moments.
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.contains("app=goods&id=801"));

		assertTrue(app.tap(R.id.tv_contact_chat) instanceof ChatActivity);
		// Closing the chat and following brings the detail back, so its navigation button can be
		// tapped.
		app.foreground().finish();
		app.follow();
		assertTrue(app.tap(R.id.btn_add_nav) instanceof NavigationActivity);
	}
}
