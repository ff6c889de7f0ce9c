/*
 * From the commission dashboard, opens the list of commission waiting on an unfinished order and
 * expects one row naming fund ML1305 with 300.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.BackendTestCase;
import android.widget.ListView;

import com.ralvetor.android.R;

import org.junit.Test;

/** Alice's commission from an order still under way, not yet to be withdrawn. */
public class MyProOrderInfoActivityTest extends BackendTestCase {

	@Test
	public void showsCommissionThatCannotBeWithdrawnYet() { // F20
		logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.my_promote_commission);

		ListView orders = (ListView) app.tap(R.id.wait_price_rel).findViewById(R.id.pro_lv);
		assertEquals(1, orders.getAdapter().getCount());
		// Reuses the row flattener from the frozen-commission test so that the check does not
		// depend on the row's layout.
		String row = MyFrzProActivityTest.texts(orders.getChildAt(0));
		assertTrue(row, row.contains("ML1305") && row.contains("300"));
	}
}
