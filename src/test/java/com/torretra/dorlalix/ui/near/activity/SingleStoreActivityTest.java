/*
 * Checks a shop's home page opened from the stores tab: the header values, the logo picture, the
 * amounts, and the visitor grid under the goods. It also checks how region names are cut down for
 * display, for the shop's address and for a visitor. Other tests tap collect and friend and read
 * the store_collect and friends rows, or call the collect use case directly with requests it must
 * refuse. A helper logs in with the given account and taps the layout_head of row 1 in the store
 * list.
 */
package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.usecase.StoreCollectUseCase;

import org.junit.Test;

/** A shop's home page, opened from the stores tab of the nearby screen. */
public class SingleStoreActivityTest extends BackendTestCase {

	/** Logs in, opens the stores tab and taps the first shop (store 1, the nearest). */
	private Activity openNearestStore(String userName, String password, String inviteCode) {
		logIn(userName, password, inviteCode);
		app.tap(R.id.top_nearbyShopTv);
		return app.tapInRow(R.id.lv_store, 1, R.id.layout_head);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// B9
	@Test
	public void memberSeesTheStoreWithItsCountsAndVipPrices() throws Exception {
		// A blue logo is placed at store 1's logo path so the header can be checked for it.
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		Activity store = openNearestStore("alice", "alice123", "8888");

		assertTrue(store instanceof SingleStoreActivity);
		assertEquals("Green Jade Shop", text(store, R.id.tv_store_name));
		assertTrue(AppStart.showsPicture((ImageView) store.findViewById(R.id.iv_store_logo), Color.BLUE));
		assertEquals("3", text(store, R.id.tv_goods_total));
		assertEquals("¥12800", text(store, R.id.tv_money_big));
		// The second amount is 95% of the first: 12800 × 0.95 = 12160.
		assertEquals("¥12160", text(store, R.id.tv_money_big_dis));
		assertEquals("店铺代理商(1)人", text(store, R.id.agent_btn));
		assertEquals("已售商品(7)件", text(store, R.id.solded_btn));
		// Only the prefix is checked, not the view count after it.
		assertTrue(text(store, R.id.all_views).startsWith("总浏览:"));
		AdapterView<?> page = (AdapterView<?>) store.findViewById(R.id.storeGv);
		page.setSelection(page.getCount() - 1); // the visitors are under the goods
		// follow lets the rows scrolled into view bind before the visitor grid is counted.
		app.follow();
		// Store 1 shows two visitors.
		assertEquals(2, ((AdapterView<?>) store.findViewById(R.id.scan_gv)).getCount());
	}

	@Test
	public void aStoreShowsTheWholeNameOfItsCity() throws Exception {
		// The region name holds the province, then the city after a space; the address must show
		// that city part in full, all four characters of 哈尔滨市.
		Db.update(backend.db(), "UPDATE stores SET region_name = '黑龙江省 哈尔滨市' WHERE store_id = 1");
		Activity store = openNearestStore("alice", "alice123", "8888");

		assertEquals("哈尔滨市", text(store, R.id.tv_address));
	}

	// B10
	@Test
	public void newVisitorCollectsTheStoreAndAsksItsOwnerToBeFriends() throws Exception {
		Activity store = openNearestStore("carol", "carol123", "8008");

		app.tap(R.id.btn_collect);
		app.tap(R.id.btn_friend);

		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM store_collect WHERE user_id = 801 AND store_id = 1"));
		// The friend request is stored with status 0, and the two buttons switch to their
		// collected and awaiting-check texts.
		assertEquals(0, Db.number(backend.db(), "SELECT status FROM friends WHERE user_id = 801 AND friend_id = 1"));
		assertEquals(store.getString(R.string.coll_status_yes), text(store, R.id.btn_collect));
		assertEquals(store.getString(R.string.friend_status_check), text(store, R.id.btn_friend));
	}

	@Test
	public void aStoreIsCollectedOnceAndNeverByItsOwner() throws Exception {
		StoreCollectUseCase again = new StoreCollectUseCase();
		// Going by the test name, "again" repeats a collect that already exists and "own" is the
		// owner collecting the shop; both must answer status "300".
		again.setParamentes("2", "1");
		StoreCollectUseCase own = new StoreCollectUseCase();
		own.setParamentes("1", "1");

		run(again);
		run(own);

		assertEquals("300", again.getData().getString("status"));
		assertEquals("300", own.getData().getString("status"));
	}

	// B9: a visitor whose region name is shorter than three characters
	@Test
	public void aVisitorFromAShortRegionNameShowsItWhole() throws Exception {
		logIn("alice", "alice123", "8888");
		// The region is changed after login but before the shop opens, so the visitor grid reads
		// the new two-character name.
		Db.update(backend.db(), "UPDATE users SET region_name = ? WHERE user_id = 2", "澳门");
		app.tap(R.id.top_nearbyShopTv);
		Activity store = app.tapInRow(R.id.lv_store, 1, R.id.layout_head);
		AdapterView<?> page = (AdapterView<?>) store.findViewById(R.id.storeGv);
		page.setSelection(page.getCount() - 1); // the visitors are under the goods
		app.follow();

		// A name shorter than three characters is shown as it is, 澳门.
		assertEquals("澳门", ((TextView) app.row((AdapterView<?>) store.findViewById(R.id.scan_gv), 0).findViewById(R.id.view_place)).getText().toString());
	}
}
