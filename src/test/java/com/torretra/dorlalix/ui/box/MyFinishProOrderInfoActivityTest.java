/*
 * From the commission dashboard, opens the withdrawable-commission list and checks that only one
 * row appears, with its fund number, commission and payment type.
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

/** The commission a reseller may withdraw, from the commission dashboard. */
public class MyFinishProOrderInfoActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	// F18: commission of finished orders only
	@Test
	public void listsCommissionOfFinishedOrders() throws Exception {
		app.openMineTab("alice", "alice123");
		app.tap(R.id.my_promote_commission);
		Activity withdrawable = app.tap(R.id.token_rel);

		// A single row is expected because commission from an unfinished order appears on the
		// waiting screen instead of here.
		assertEquals(1, ((ListView) withdrawable.findViewById(R.id.pro_lv)).getAdapter().getCount());
		View row = app.row(R.id.pro_lv, 0);
		// ML1302 is the finished order's fund number; ML1305, which is still under way, is kept
		// out of this list.
		assertEquals("资金单号:\tML1302", ((TextView) row.findViewById(R.id.com_order)).getText().toString());
		assertEquals("佣金金额:\t300元", ((TextView) row.findViewById(R.id.com_money)).getText().toString());
		assertEquals("操作类型:\t微信支付", ((TextView) row.findViewById(R.id.com_operation_type)).getText().toString());
	}
}
