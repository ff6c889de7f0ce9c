/*
 * Reaches the owner's not-withdrawn money from the income screen before each test. The tests check
 * its totals, a withdrawal that succeeds, and one the server refuses. withdraw taps the button and
 * confirms an amount in the popup. Results are read from toasts, the screen's labels, the pending
 * list and money_log.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import org.junit.Before;
import org.junit.Test;

/** The shop owner's money not withdrawn yet: its parts, a withdrawal, and the pending withdrawals. */
public class UnTokenCashActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();
	private Activity untoken;

	@Before
	public void openAsOwner() {
		app.openMineTab("shop_owner", "owner123");
		app.tap(R.id.my_income_lin);
		untoken = app.tap(R.id.untoken_cash_rel);
	}

	private String text(int id) {
		return ((TextView) untoken.findViewById(id)).getText().toString();
	}

	private void withdraw(String amount) {
		app.tap(R.id.withdraw);
		app.confirmPopup(amount);
	}

	// F7: what may be withdrawn, what waits in orders, what is frozen in withdrawals
	@Test
	public void showsTheThreePartsOfTheMoneyNotWithdrawn() {
		// 19160.00 is 13100.00 + 5060.00 + 1000.00.
		assertEquals("19160.00", text(R.id.untoken));
		assertEquals("13100.00", text(R.id.feez_money_tv));
		assertEquals("5060.00", text(R.id.wait_money_tv));
		assertEquals("1000.00", text(R.id.new_free_money));
	}

	// F8, F13: a withdrawal here freezes the amount and joins the pending withdrawals
	@Test
	public void withdrawalFreezesTheAmountAndIsPending() throws Exception {
		withdraw("600");

		assertEquals("申请成功，请等待后台处理", AppStart.lastToast());
		// The 600 leaves feez_money_tv (13100 to 12500) and joins new_free_money (1000 to 1600),
		// so the 19160 total is unchanged.
		assertEquals("12500.00", text(R.id.feez_money_tv));
		assertEquals("1600.00", text(R.id.new_free_money));
		Activity pending = app.tap(R.id.withdrawloginfo_lin);
		// Two pending entries: the new 600 on top, then the one already there.
		assertEquals(2, ((ListView) pending.findViewById(R.id.withdraw_loginfo_list)).getAdapter().getCount());
		View row = app.row(R.id.withdraw_loginfo_list, 0);
		assertEquals("提现金额:\t600元", ((TextView) row.findViewById(R.id.money)).getText().toString());
		assertEquals("提现状态:\t平台管理员提交申请中", ((TextView) row.findViewById(R.id.wd_status)).getText().toString());
	}

	@Test
	public void withoutABoundCardTheServerRefuses() throws Exception {
		// Once the card row is deleted the server refuses the withdrawal. Only the pending
		// withdrawal already in the data remains, so the count stays 1.
		Db.update(backend.db(), "DELETE FROM bank_cards WHERE user_id = 1");

		withdraw("600");

		assertEquals("请先绑定银行卡", AppStart.lastToast());
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM money_log WHERE user_id = 1 AND status = 0"
				+ " AND log_class = '提现'"));
	}
}
