/*
 * Opens the owner's income screen before each test and checks two lists reached from it: the
 * income log and the orders under way. text reads one TextView from a list row that app.row
 * returns.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.widget.TextView;

import com.ralvetor.android.R;

import org.junit.Before;
import org.junit.Test;

/** The income log and the orders under way, as the shop owner's income screens open them. */
public class UnTokenCashAndIncomeWaterActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Before
	public void openIncomeAsOwner() {
		app.openMineTab("shop_owner", "owner123");
		app.tap(R.id.my_income_lin);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// F9: the income log, newest first: income with its order, withdrawals with the card
	@Test
	public void incomeLogShowsIncomeAndWithdrawals() throws Exception {
		Activity log = app.tap(R.id.income_water);
		assertTrue(log instanceof UnTokenCashAndIncomeWaterActivity);
		// The top_rel header is hidden on this screen when it is opened as the income log.
		assertEquals(View.GONE, log.findViewById(R.id.top_rel).getVisibility());

		// Newest first: row 0 is 3300 of income with its order number. Row 1 is a 1000 withdrawal
		// showing 980.00 received, so 20 is held back.
		View income = app.row(R.id.money_logInfo_list, 0);
		assertEquals("收入金额:\t3300元", text(income, R.id.money));
		assertEquals("订单号:\t1520130000004", text(income, R.id.order));
		View withdrawal = app.row(R.id.money_logInfo_list, 1);
		assertEquals("提现金额:\t1000元", text(withdrawal, R.id.money));
		assertEquals("实收金额:\t980.00元", text(withdrawal, R.id.real_money));
		assertEquals("提现状态:\t平台管理员提交申请中", text(withdrawal, R.id.iw_status));
		assertEquals("提现银行:\t中国工商银行", text(withdrawal, R.id.iw_bank));
	}

	// F10: orders paid or shipped, with the money they will bring, under the amount waiting
	@Test
	public void ordersUnderWayShowPaidAndShippedOrders() throws Exception {
		app.tap(R.id.untoken_cash_rel);
		Activity orders = app.tap(R.id.trading_in_order);

		// This 5060.00 header is the same waiting figure the not-withdrawn screen shows.
		assertEquals("5060.00", ((TextView) orders.findViewById(R.id.hastoken)).getText().toString());
		// Row 0 is a paid order of 3600 and row 1 a shipped order of 1760; there are no other
		// rows.
		View paid = app.row(R.id.money_logInfo_list, 0);
		assertEquals("订单状态:\t已支付", text(paid, R.id.order_status));
		assertEquals("订单总价:\t3600元", text(paid, R.id.order_money));
		View shipped = app.row(R.id.money_logInfo_list, 1);
		assertEquals("订单状态:\t已发货", text(shipped, R.id.order_status));
		assertEquals("订单总价:\t1760元", text(shipped, R.id.order_money));
		assertEquals(2, ((android.widget.ListView) orders.findViewById(R.id.money_logInfo_list)).getAdapter().getCount());
	}
}
