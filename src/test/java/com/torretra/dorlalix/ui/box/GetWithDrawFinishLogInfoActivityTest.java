/*
 * Opens the shop owner's income screen from the mine tab, then the list of paid withdrawals, and
 * reads the single row's fields as the adapter renders them.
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

/** Withdrawals the platform paid, from the shop owner's income screen. */
public class GetWithDrawFinishLogInfoActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	// F12: a paid withdrawal with what reached the card (less the platform's 2 %) and when
	@Test
	public void showsPaidWithdrawals() throws Exception {
		app.openMineTab("shop_owner", "owner123");
		app.tap(R.id.my_income_lin);
		// app.tap returns the activity the tap opened, so the list is looked up on that screen.
		Activity paid = app.tap(R.id.hastoken_cash_rel);

		assertEquals(1, ((ListView) paid.findViewById(R.id.withdraw_loginfo_list)).getAdapter().getCount());
		View row = app.row(R.id.withdraw_loginfo_list, 0);
		assertEquals("提现金额:\t2000元", ((TextView) row.findViewById(R.id.money)).getText().toString());
		// 1960.00 is the 2000 requested less 2 %, which is 40, shown with two decimals, while the
		// requested amount shows without decimals.
		assertEquals("实收金额:\t1960.00元", ((TextView) row.findViewById(R.id.real_money)).getText().toString());
		assertEquals("提现状态:\t平台已打款", ((TextView) row.findViewById(R.id.wd_status)).getText().toString());
		assertEquals("状态:\t已完成", ((TextView) row.findViewById(R.id.status)).getText().toString());
		// The time text is not compared; only the fact that the row shows it is checked.
		assertEquals(View.VISIBLE, row.findViewById(R.id.wd_time).getVisibility());
	}
}
