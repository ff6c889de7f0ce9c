/*
 * Drives the app as Alice from the add tab to her resale list of nearby shops, opens the first
 * row's edit screen, switches the price float from lowered to raised, picks an entry from the
 * percentage popup and saves. The stored float is then read straight from the backend database, so
 * the screen and the table must agree.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Alice, agent of store 4, changes the price float of that shop from her resale screen ("+" menu: real graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateDbnGoodAndStoreActivityTest extends BackendTestCase {

	@Test
	public void changesTheFloatOfAnAgentedShop() throws Exception { // F35
		logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_add);
		app.tap(R.id.myjiameng_lin);
		app.tap(R.id.top_nearbyShopTv);
		app.tapInRow(R.id.store_dbn_lv, 0, R.id.edit_store_rel); // opens the row's menu
		ViewGroup row = (ViewGroup) app.row(R.id.store_dbn_lv, 0);
		// Tapping edit_store_rel adds the row's menu as its last child, so the edit button is
		// looked up by its text only inside that child.
		app.tap(AppStart.withText(row.getChildAt(row.getChildCount() - 1), "编辑"));
		assertTrue(app.foreground() instanceof UpdateDbnGoodAndStoreActivity);

		assertEquals("-10%", ((TextView) app.foreground().findViewById(R.id.flu_precent_stores_down)).getText().toString());
		app.tap(R.id.store_flu_price_up); // from lowered prices to raised ones
		app.tap(R.id.flu_price_stores_rel);
		// Entry index 4 of the popup's list is the one the screen then shows as 40%.
		app.tapItem((AdapterView<?>) AppStart.latestPopup().getContentView().findViewById(R.id.lv_distribution), 4);
		assertEquals("40%", ((TextView) app.foreground().findViewById(R.id.flu_precent_stores)).getText().toString());
		app.tap(R.id.btn_add_store);

		// The float is stored as a fraction, so the 40% shown becomes 0.4 in the row keyed by
		// store 4 and d_store_id 2.
		assertEquals("0.4", Db.row(backend.db(), "SELECT flu_price FROM dbn_store WHERE store_id = 4 AND d_store_id = 2")
				.get("flu_price"));
	}
}
