package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import java.sql.SQLException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The shop owner's income screen, opened from the "mine" tab: balances and withdrawals. */
public class MyIncomeActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();
	private Activity income;

	@Before
	public void openAsOwner() {
		app.openMineTab("shop_owner", "owner123");
		income = app.tap(R.id.my_income_lin);
	}

	private String text(int id) {
		return ((TextView) income.findViewById(id)).getText().toString();
	}

	/** Types an amount into the withdrawal popup and confirms it. */
	private void withdraw(String amount) {
		app.tap(R.id.withdraw);
		app.confirmPopup(amount);
	}

	// F7: settled, frozen and waiting money together, what was withdrawn, the total, the bound card
	@Test
	public void showsTheBalancesOfTheSeededLedger() {
		assertTrue(income instanceof MyIncomeActivity);
		assertEquals("19160.00", text(R.id.untoken));
		assertEquals("2000.00", text(R.id.hastoken));
		assertEquals("¥21160.00", text(R.id.iconWater_total));
		assertEquals("已绑定", text(R.id.has_identify_tv));
	}

	// F8: a withdrawal waits for the platform, frozen out of what may still be withdrawn
	@Test
	public void withdrawalIsStoredAsWaiting() throws SQLException {
		withdraw("100.5");

		assertEquals("申请成功，请等待后台处理", AppStart.lastToast());
		Map<String, Object> row = Db.row(backend.db(), "SELECT money, status, remark FROM money_log"
				+ " WHERE user_id = 1 AND money_class = 0 AND log_class = '提现' ORDER BY log_id DESC LIMIT 1");
		assertEquals("100.5", row.get("money"));
		assertEquals("0", row.get("status"));
		assertEquals("Lin Hua|中国工商银行|6222020200112233445", row.get("remark"));
	}

	@Test
	public void withdrawalAboveWhatIsSettledIsRefused() throws SQLException {
		withdraw("13100.01");

		assertEquals("可提现金额不足", AppStart.lastToast());
		assertEquals(2, Db.number(backend.db(), "SELECT COUNT(*) FROM money_log WHERE user_id = 1 AND log_class = '提现'"));
	}

	@Test
	public void emptyAmountIsNotSent() throws SQLException {
		withdraw("");

		assertEquals("请输入提现金资金", AppStart.lastToast());
		assertEquals(2, Db.number(backend.db(), "SELECT COUNT(*) FROM money_log WHERE user_id = 1 AND log_class = '提现'"));
	}
}
