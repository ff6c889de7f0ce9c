/*
 * Opens the reseller's commission dashboard from the mine tab and then the withdrawn-commission
 * log. It checks that exactly one paid withdrawal is listed with its amount, type, status and
 * remark.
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

/** The commission a reseller withdrew, from the commission dashboard. */
public class MyFinishProLogInfoActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	// F17: the paid withdrawals of commission
	@Test
	public void listsWithdrawnCommission() throws Exception {
		app.openMineTab("alice", "alice123");
		app.tap(R.id.my_promote_commission);
		// The tap returns the log screen, so the list is found on that activity.
		Activity withdrawn = app.tap(R.id.my_money_logInfo_rel);

		assertEquals(1, ((ListView) withdrawn.findViewById(R.id.pro_lv)).getAdapter().getCount());
		View row = app.row(R.id.pro_lv, 0);
		assertEquals("佣金金额:\t100元", ((TextView) row.findViewById(R.id.com_money)).getText().toString());
		assertEquals("操作类型:\t提现", ((TextView) row.findViewById(R.id.com_operation_type)).getText().toString());
		assertEquals("状态:\t已完成", ((TextView) row.findViewById(R.id.com_status)).getText().toString());
		// The remark joins the card holder, bank and card number with full-width commas.
		assertEquals("备注:\tAlice Wu，招商银行，6225880011223344", ((TextView) row.findViewById(R.id.com_log_brief)).getText().toString());
	}
}
