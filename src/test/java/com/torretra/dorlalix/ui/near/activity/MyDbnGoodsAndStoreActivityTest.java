package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torretra.dorlalix.ui.box.UpdateDbnGoodAndStoreActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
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

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private View row(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) app.foreground().findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps an item of the list in the popup window the screen opened last. */
	private void pickInPopup(int listId, int position) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		app.follow();
	}

	// B19
	@Test
	public void resellerRaisesTheFloatOfAResoldGoodsItemThenDeletesIt() throws Exception {
		openMyResale();
		assertEquals("Green jade pendant", text(row(R.id.goods_dbn_lv, 0), R.id.dbn_good_name));
		assertEquals("售价:¥3660", text(row(R.id.goods_dbn_lv, 0), R.id.dbn_good_pc));

		AppStart.withText(row(R.id.goods_dbn_lv, 0), "编辑").performClick();
		app.follow();
		assertTrue(app.foreground() instanceof UpdateDbnGoodAndStoreActivity);
		app.tap(R.id.flu_price_goods_rel);
		pickInPopup(R.id.lv_distribution, 5);
		app.tap(R.id.btn_add_store);

		assertEquals("售价:¥3750", text(row(R.id.goods_dbn_lv, 0), R.id.dbn_good_pc));
		assertEquals("0.5", Db.row(backend.db(), "SELECT flu_price FROM dbn_goods WHERE d_store_id = 2").get("flu_price"));

		AppStart.withText(row(R.id.goods_dbn_lv, 0), "删除").performClick();
		app.follow();
		assertEquals(0, ((AdapterView<?>) app.foreground().findViewById(R.id.goods_dbn_lv)).getCount());
		assertNull(Db.row(backend.db(), "SELECT d_id FROM dbn_goods WHERE d_store_id = 2"));
	}

	@Test
	public void agentSeesTheGoodsOfAShopAndThenLeavesIt() throws Exception {
		openMyResale();
		app.tap(R.id.top_nearbyShopTv);
		assertEquals("Pingzhou Carving Studio", text(row(R.id.store_dbn_lv, 0), R.id.dbn_store_name));

		ListView stores = (ListView) app.foreground().findViewById(R.id.store_dbn_lv);
		stores.performItemClick(row(R.id.store_dbn_lv, 0), 0, 0);
		app.follow();
		assertEquals("Guanyin jadeite pendant", text(row(R.id.store_all_dbngoods, 0), R.id.dbn_good_name));

		app.tap(R.id.top_back);
		AppStart.withText(row(R.id.store_dbn_lv, 0), "删除").performClick();
		app.follow();
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM dbn_store WHERE d_store_id = 2"));
	}

	// B20
	@Test
	public void resellerSharesAResoldGoodsItemToAWeChatFriend() {
		openMyResale();

		row(R.id.goods_dbn_lv, 0).findViewById(R.id.tuiguang_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share_weixin)
				.performClick();

		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertTrue(sent.message.description.contains("Green jade pendant"));
		assertTrue(sent.message.description.contains("¥3660"));
	}
}
