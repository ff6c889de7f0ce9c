/*
 * Drives a logged-in reseller from the nearby-shops list to a shop's agent popup, where the test
 * lowers the price, picks an entry from the popup's distribution list and confirms. It then checks
 * the toast and the flu_price row the backend stored for the store pair. Each tap acts on the
 * screen the previous tap opened.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.widget.ListView;

import backend.Db;

import com.ralvetor.android.R;

import org.junit.Test;

/** Alice, who resells a goods item of store 1, becomes agent of the whole shop from its page. */
public class DbnStorePopActivityTest extends BackendTestCase {

	@Test
	public void becomesAgentOfAShopWithItsPricesLowered() throws Exception { // F34
		logIn("alice", "alice123", "8888");
		app.tap(R.id.top_nearbyShopTv);
		// Tapping the head area inside row 1 of the store list opens that store's page, which
		// holds the agent button.
		app.tapInRow(R.id.lv_store, 1, R.id.layout_head);
		assertTrue(app.tap(R.id.dbn_store) instanceof DbnStorePopActivity);

		app.tap(R.id.tb_flu_price_down);
		app.tap(R.id.flu_price_rel_down);
		// The distribution list sits in a popup window rather than in the activity, so its
		// ListView is found through the latest popup's content view.
		app.tapItem((ListView) AppStart.latestPopup().getContentView().findViewById(R.id.lv_distribution), 3);
		app.tap(R.id.sure_tv);

		assertEquals("代理成功", AppStart.lastToast());
		// The stored value is compared in its text form, so -0.3 must match the text exactly.
		assertEquals("-0.3", Db.row(backend.db(), "SELECT flu_price FROM dbn_store WHERE store_id = 1 AND d_store_id = 2")
				.get("flu_price"));
	}
}
