/*
 * Opens the commission dashboard from the mine tab as a given user, then checks its figures and
 * what a withdrawal does. withdraw taps the withdraw button and confirms the popup with an amount.
 * The outcome is checked as a toast, as the screen opened next, or as rows in money_log.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import java.util.Map;

import org.junit.Test;

/** The promotion-commission dashboard of the "mine" tab, for a reseller and for a user without a card. */
public class MyPromoteCommissionActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	private Activity open(String user, String password) {
		app.openMineTab(user, password);
		return app.tap(R.id.my_promote_commission);
	}

	private void withdraw(String amount) {
		app.tap(R.id.withdraw_pro);
		app.confirmPopup(amount);
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// F15, F8: the commission that may be withdrawn, is under way and was withdrawn; a withdrawal of it
	@Test
	public void resellerSeesHerCommissionAndWithdrawsSome() throws Exception {
		Activity dashboard = open("alice", "alice123");
		assertEquals("Alice", text(dashboard, R.id.account_name));
		// 600 is the sum of the three parts asserted below: 200 + 300 + 100.
		assertEquals("600", text(dashboard, R.id.total));
		assertEquals("200", text(dashboard, R.id.token_price));
		assertEquals("300", text(dashboard, R.id.wait_price));
		assertEquals("100", text(dashboard, R.id.untoken_price));
		assertEquals("已绑定", text(dashboard, R.id.card_identify_tv));

		withdraw("50");

		assertEquals("申请成功，请等待后台处理", AppStart.lastToast());
		// Takes the newest withdrawal log for user 2 in commission money (money_class 1); it must
		// carry the 50 just asked for, with status 0.
		Map<String, Object> row = Db.row(backend.db(), "SELECT money, status FROM money_log WHERE user_id = 2"
				+ " AND money_class = 1 AND log_class = '提现' ORDER BY log_id DESC LIMIT 1");
		assertEquals("50", row.get("money"));
		assertEquals("0", row.get("status"));
	}

	@Test
	public void withoutACardTheWithdrawalOpensCardBinding() throws Exception {
		Activity dashboard = open("bob", "bob12345");
		assertEquals("未绑定", text(dashboard, R.id.card_identify_tv));

		withdraw("10");

		assertTrue(app.foreground() instanceof BindMyBankCardActivity);
		// Without a bound card the withdrawal goes to card binding instead, and no money_log row
		// is written for user 3 at all.
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM money_log WHERE user_id = 3"));
	}
}
