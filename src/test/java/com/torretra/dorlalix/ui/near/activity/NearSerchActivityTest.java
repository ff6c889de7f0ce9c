/*
 * Drives the goods search screen through the `app` driver, logged in against the test backend. One
 * test opens search from the nearby tab's box and picks a hot keyword, then checks the main tabs,
 * the goods grid, the server's hit count and the search history. The other goes from a goods item
 * to its shop and submits a typed query from the keyboard, then reads the result list.
 */
package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.BackendTestCase;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.util.Arrays;

import org.junit.Test;

/** Goods search with hot keywords and history, from the nearby tab and from a shop's page. */
public class NearSerchActivityTest extends BackendTestCase {


	// B4
	@Test
	public void memberPicksAHotKeywordAndTheGoodsListShowsItsMatches() throws Exception {
		logIn("carol", "carol123", "8008");
		Activity search = app.tap(R.id.edt_search);
		// The hot keywords appear in this order, and the tap below relies on it: index 2 is "冰种".
		assertEquals(Arrays.asList("观音", "手镯", "冰种", "pebble", "平安扣"), app.rowTexts(R.id.serch_grid, R.id.hot_text));

		Activity tabs = app.tapItem(R.id.serch_grid, 2);

		assertTrue(tabs instanceof TabHostMainActivity);
		assertEquals("冰种", ((EditText) tabs.findViewById(R.id.edt_search)).getText().toString());
		// The nearby grid ends up with eight price cells for the picked keyword.
		assertEquals(8, app.rowTexts(R.id.nearbyGv, R.id.moneyTv).size());
		// The pick is also counted on the server, in the keyword's hot_search row.
		assertTrue(Db.number(backend.db(), "SELECT hits FROM hot_search WHERE keyword = '冰种'") > 7);
		// Reopening search shows a history list that holds just the picked keyword.
		app.tap(R.id.edt_search);
		assertEquals(Arrays.asList("冰种"), app.rowTexts(R.id.serch_list, R.id.serch_hist_title));
	}

	// B5
	@Test
	public void visitorSearchesAShopAndSeesItsMatchingGoods() {
		logIn("carol", "carol123", "8008");
		app.tapInRow(R.id.nearbyGv, 0, View.NO_ID);
		app.tap(R.id.btn_store);
		Activity search = app.tap(R.id.iv_store_search);
		EditText box = (EditText) search.findViewById(R.id.top_serch_edit);
		box.setText("jade 1");
		// The box gets focus both as a view and on the activity's shadow, so code that asks for
		// the current focus finds this box when the search key is sent.
		box.requestFocus();
		shadowOf(search).setCurrentFocus(box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// follow lets the result screen that the search started come up before it is checked.
		app.follow();

		assertTrue(app.foreground() instanceof SelectResultActivity);
		// The eight names that contain "jade 1", in the order the list shows them: 1 first, then
		// 10 to 16.
		assertEquals(Arrays.asList("Bazaar jade 1", "Bazaar jade 10", "Bazaar jade 11", "Bazaar jade 12",
				"Bazaar jade 13", "Bazaar jade 14", "Bazaar jade 15", "Bazaar jade 16"),
				app.rowTexts(R.id.lv_result, R.id.tv_goods_name));
	}
}
