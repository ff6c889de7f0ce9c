package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.AppStart;
import android.common.BackendTestCase;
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
		AdapterView<?> stores = (AdapterView<?>) app.foreground().findViewById(R.id.store_dbn_lv);
		AppStart.withText(stores.getAdapter().getView(0, null, stores), "编辑").performClick();
		app.follow();
		assertTrue(app.foreground() instanceof UpdateDbnGoodAndStoreActivity);

		app.tap(R.id.flu_price_stores_rel);
		DbnStorePopActivityTest.pickFloat(app, 4);
		assertEquals("40%", ((TextView) app.foreground().findViewById(R.id.flu_precent_stores)).getText().toString());
		app.tap(R.id.btn_add_store);

		assertEquals("0.4", Db.row(backend.db(), "SELECT flu_price FROM dbn_store WHERE store_id = 4 AND d_store_id = 2")
				.get("flu_price"));
	}
}
