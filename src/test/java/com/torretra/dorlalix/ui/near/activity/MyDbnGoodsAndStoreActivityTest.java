/*
 * Tests alice's resale screen, opened from the "+" menu after login. It covers the resold goods
 * list with the edit and delete items of its swipe menu, the agented shops tab, sharing to WeChat
 * and a load that fails offline. Each test opens the screen with openMyResale or the same taps,
 * reads rows through the row and text helpers, and checks dbn_goods and dbn_store for the saved
 * change. Pictures are uploaded before the screen opens so that a row's image can be matched by
 * colour.
 */
package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torretra.dorlalix.ui.box.UpdateDbnGoodAndStoreActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** My resold goods and agented shops, opened from the "+" menu (whose blurred backdrop needs real graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDbnGoodsAndStoreActivityTest extends BackendTestCase {

	/** Alice, who resells a goods item of store 1 and is agent of store 4, opens the screen. */
	private void openMyResale() {
		logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_add);
		app.tap(R.id.myjiameng_lin);
	}

	/**
	 * Text of one view inside a list row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private View row(int listId, int position) {
		return app.row(listId, position);
	}

	/** Taps 编辑 of a row, then the item of the swipe menu that it opens (the menu is the row's last part). */
	private void tapInMenu(int listId, int editId, String item) {
		// Works on row 0 only. Tapping the edit part opens the swipe menu, and the menu item is
		// found by its text inside the row's last child.
		app.tapInRow(listId, 0, editId);
		ViewGroup row = (ViewGroup) row(listId, 0);
		app.tap(AppStart.withText(row.getChildAt(row.getChildCount() - 1), item));
	}

	// B19
	@Test
	public void resellerRaisesTheFloatOfAResoldGoodsItemThenDeletesIt() throws Exception {
		uploaded("data/files/store_1/goods_2/pendant.jpg", Color.BLUE);
		openMyResale();
		assertEquals("Green jade pendant", text(row(R.id.goods_dbn_lv, 0), R.id.dbn_good_name));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.goods_dbn_lv, 0).findViewById(R.id.dbn_good_iv), Color.BLUE));
		// The sale price before the float is raised.
		assertEquals("售价:¥3660", text(row(R.id.goods_dbn_lv, 0), R.id.dbn_good_pc));

		tapInMenu(R.id.goods_dbn_lv, R.id.edit_rel, "编辑");
		assertTrue(app.foreground() instanceof UpdateDbnGoodAndStoreActivity);
		// The float chooser opens a popup list; item 5 is the float that is saved as 0.5, and the
		// add button stores it and returns to the list.
		app.tap(R.id.flu_price_goods_rel);
		app.tapItem((AdapterView<?>) AppStart.latestPopup().getContentView().findViewById(R.id.lv_distribution), 5);
		app.tap(R.id.btn_add_store);

		// The row now shows 3750, and dbn_goods holds the float 0.5 for d_store_id 2.
		assertEquals("售价:¥3750", text(row(R.id.goods_dbn_lv, 0), R.id.dbn_good_pc));
		assertEquals("0.5", Db.row(backend.db(), "SELECT flu_price FROM dbn_goods WHERE d_store_id = 2").get("flu_price"));

		tapInMenu(R.id.goods_dbn_lv, R.id.edit_rel, "删除");
		// Deleting empties the list and removes the dbn_goods row.
		assertEquals(0, ((AdapterView<?>) app.foreground().findViewById(R.id.goods_dbn_lv)).getCount());
		assertNull(Db.row(backend.db(), "SELECT d_id FROM dbn_goods WHERE d_store_id = 2"));
	}

	@Test
	public void agentSeesTheGoodsOfAShopAndThenLeavesIt() throws Exception {
		uploaded("data/files/store_4/other/logo.jpg", Color.BLUE);
		openMyResale();
		// Switches to the agented shops tab.
		app.tap(R.id.top_nearbyShopTv);
		assertEquals("Pingzhou Carving Studio", text(row(R.id.store_dbn_lv, 0), R.id.dbn_store_name));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.store_dbn_lv, 0).findViewById(R.id.dbn_store_iv), Color.BLUE));

		// A tap on the shop lists the goods resold from it.
		app.tapItem(R.id.store_dbn_lv, 0);
		assertEquals("Guanyin jadeite pendant", text(row(R.id.store_all_dbngoods, 0), R.id.dbn_good_name));

		// Back returns to the shops list, where deleting removes the dbn_store row for d_store_id
		// 2.
		app.tap(R.id.top_back);
		tapInMenu(R.id.store_dbn_lv, R.id.edit_store_rel, "删除");
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM dbn_store WHERE d_store_id = 2"));
	}

	// B20: with the goods' picture
	@Test
	public void resellerSharesAResoldGoodsItemToAWeChatFriend() throws Exception {
		uploaded("data/files/store_1/goods_2/pendant.jpg", Color.BLUE);
		openMyResale();

		// The promote button opens a share popup, and its WeChat button sends to a friend's chat,
		// the session scene.
		app.tapInRow(R.id.goods_dbn_lv, 0, R.id.tuiguang_btn);
		app.tapInPopup(R.id.btn_share_weixin);

		// The last request given to the WeChat API carries the scene, a description with the
		// goods' name and price, and the thumbnail bytes.
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertTrue(sent.message.description.contains("Green jade pendant"));
		assertTrue(sent.message.description.contains("¥3660"));
		// The thumbnail bytes are decoded into an ImageView so the same colour check used on rows
		// can find the blue upload.
		ImageView thumb = new ImageView(app.foreground());
		thumb.setImageBitmap(BitmapFactory.decodeByteArray(sent.message.thumbData, 0, sent.message.thumbData.length));
		assertTrue(AppStart.showsPicture(thumb, Color.BLUE));
	}

	// B19: the phone goes offline before the screen opens: the wait ends with a message.
	@Test
	public void resaleThatCannotLoadEndsTheWait() throws Exception {
		logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_add);
		// The network is removed after the menu is shown but before the screen starts, so its
		// first load fails.
		shadowOf((ConnectivityManager) app.foreground().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity mine = app.tap(R.id.myjiameng_lin);

		assertTrue(mine instanceof MyDbnGoodsAndStoreActivity);
		// The waiting dialog is closed and the network-failure text is the last toast.
		assertFalse(DialogUtils.gifProgressDialog.isShowing());
		assertEquals(mine.getString(R.string.networkdefail), AppStart.lastToast());
	}
}
