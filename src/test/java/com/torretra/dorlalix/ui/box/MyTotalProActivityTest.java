/*
 * Logs a reseller in from a fresh main tab, then checks the total commission log. The first test
 * reaches the log through the dashboard. The second starts HasTokenComissionActivity straight from
 * its intent. Both lists must show the same two entries.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import org.junit.Before;
import org.junit.Test;

/** The total commission log, from the commission dashboard, and the same log in HasTokenComissionActivity. */
public class MyTotalProActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Before
	public void logInAsReseller() {
		// Reset before launching, so the main tab starts from the logged-out state that the logIn
		// call goes through.
		Constants.isLogined = 0;
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// F16: every commission earned, newest first, finished or not
	@Test
	public void listsEveryCommissionEarned() throws Exception {
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.my_promote_commission);
		Activity total = app.tap(R.id.totalPro_Rel);

		// Two entries, newest first: row 0 is the unfinished 300, and row 1 is a finished one.
		assertEquals(2, ((ListView) total.findViewById(R.id.pro_lv)).getAdapter().getCount());
		View waiting = app.row(R.id.pro_lv, 0);
		assertEquals("佣金金额:\t300元", text(waiting, R.id.com_money));
		assertEquals("操作类型:\t支付宝", text(waiting, R.id.com_operation_type));
		assertEquals("状态:\t未完成", text(waiting, R.id.com_status));
		assertEquals("状态:\t已完成", text(app.row(R.id.pro_lv, 1), R.id.com_status));
	}

	// F16: nothing starts HasTokenComissionActivity; started as its intent would be, it lists the same log
	@Test
	public void hasTokenComissionListsTheSameLog() throws Exception {
		// Started from whatever screen is in front after login. follow then brings the new screen
		// forward, so the asserts read it.
		app.foreground().startActivity(new Intent(app.foreground(), HasTokenComissionActivity.class));
		app.follow();

		assertEquals(2, ((ListView) app.foreground().findViewById(R.id.money_logInfo_list)).getAdapter().getCount());
		assertEquals("订单号:\t1520130000004", text(app.row(R.id.money_logInfo_list, 0), R.id.order));
	}
}
