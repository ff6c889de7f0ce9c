/*
 * Follows the shop owner from the income screen to the money not yet withdrawn and then to the
 * finished orders list. It checks the total at the top and the first row's order number, status
 * and income.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetor.android.R;

import org.junit.Test;

/** Finished orders, from the shop owner's money not withdrawn yet. */
public class MyFinishOrderActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	// F11: the finished orders, newest first, under the money that may be withdrawn
	@Test
	public void showsFinishedOrdersUnderWhatMayBeWithdrawn() throws Exception {
		app.openMineTab("shop_owner", "owner123");
		app.tap(R.id.my_income_lin);
		app.tap(R.id.untoken_cash_rel);
		Activity finished = app.tap(R.id.finish_in_order);

		// 13100.00 is the settled amount that the income tests treat as the withdrawal limit.
		assertEquals("13100.00", ((TextView) finished.findViewById(R.id.price)).getText().toString());
		// Two finished orders are seeded, and row 0 is the newer one.
		assertEquals(2, ((ListView) finished.findViewById(R.id.finish_order_list)).getAdapter().getCount());
		View row = app.row(R.id.finish_order_list, 0);
		assertEquals("订单号:\t1520130000002", ((TextView) row.findViewById(R.id.order_num)).getText().toString());
		assertEquals("订单状态:\t已完成", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
		// Each label is separated from its value by a tab in the rendered text.
		assertEquals("实际收入:\t3300.00元", ((TextView) row.findViewById(R.id.log_money)).getText().toString());
	}
}
