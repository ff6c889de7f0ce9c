/*
 * Opens store 1's trade settings as its owner before each test. Each test then works one
 * sub-screen (seven-day returns, guarantee trade or cash on delivery) and checks the stores row
 * and the labels. Sub-screens are finished or backed out of, and followed, before the summary
 * labels are read again.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

/** The trade settings of store 1, opened by its owner from the "my" tab, and the three switches. */
public class TradeSettingActivityTest extends BackendTestCase {

	@Before
	public void openTradeSettings() {
		logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.trading_setting);
	}

	/** The text of a view; of a FancyButton, its label's. */
	private String text(int id) {
		View view = app.foreground().findViewById(id);
		// Descends through first children until it reaches a view that is not a group. That view
		// is then cast to TextView.
		while (view instanceof ViewGroup) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return ((TextView) view).getText().toString();
	}

	private String stored(String option) throws SQLException {
		// option is joined into the SQL text as a column name; the tests pass only seven_day,
		// security_trade and cod.
		return (String) Db.row(backend.db(), "SELECT " + option + " FROM stores WHERE store_id = 1").get(option);
	}

	@Test
	public void showsWhichServicesAreOn() { // F23
		assertTrue(app.foreground() instanceof TradeSettingActivity);
		// Starting state of store 1: seven_day and cod are on, security_trade is off.
		assertEquals("已开通", text(R.id.tv_svdays));
		assertEquals("未开通", text(R.id.tv_guar_tran));
		assertEquals("已开通", text(R.id.tv_cash_delivery));
	}

	@Test
	public void leavesSevenDayReturnsAndReadsTheRules() throws SQLException { // F24
		app.tap(R.id.seven_days_refund_rel);
		assertEquals("已加入7天退货保障", text(R.id.join_seven_days_refund));

		// Tapping the joined button leaves the program: the label switches back and seven_day
		// becomes 0.
		app.tap(R.id.join_seven_days_refund);
		assertEquals("加入7天退货保障", text(R.id.join_seven_days_refund));
		assertEquals("0", stored("seven_day"));
		// The which extra tells the shared rules screen which page to load into its WebView.
		Activity rules = app.tap(R.id.sevevdaysrefund);
		assertEquals("svdaysrefunddetail", rules.getIntent().getStringExtra("which"));
		assertTrue(shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("7天退货细则"));

		rules.finish();
		app.follow();
		// Backing out and following returns to the summary, which must now show seven-day returns
		// as off.
		app.foreground().onBackPressed();
		app.follow();
		assertEquals("未开通", text(R.id.tv_svdays));
	}

	@Test
	public void opensGuaranteeTradeOnlyOnceTheAgreementIsTicked() throws SQLException { // F25
		app.tap(R.id.guarantee_transaction_rel);
		// Without the agreement, the join tap gives a toast and stores nothing. Opening the
		// agreement through check_guarantee_tv and returning is what lets the second join tap
		// through.
		app.tap(R.id.join_store_security_trade);
		assertEquals("请阅读并同意微店担保交易服务约定", AppStart.lastToast());
		assertEquals("0", stored("security_trade"));

		Activity agreement = app.tap(R.id.check_guarantee_tv);
		assertEquals("smallshoptrade", agreement.getIntent().getStringExtra("which"));
		assertTrue(shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("担保交易协议"));
		agreement.finish();
		app.follow();
		app.tap(R.id.join_store_security_trade);

		assertEquals("1", stored("security_trade"));
		// After joining, the opened panel shows and the join button is gone.
		assertEquals(View.VISIBLE, app.foreground().findViewById(R.id.has_open_guan_lin).getVisibility());
		assertEquals(View.GONE, app.foreground().findViewById(R.id.join_store_security_trade).getVisibility());
		app.foreground().onBackPressed();
		app.follow();
		assertEquals("已开通", text(R.id.tv_guar_tran));
	}

	@Test
	public void switchesCashOnDeliveryOffAndOn() throws SQLException { // F26
		app.tap(R.id.cash_on_delivery_rel);
		// The first tap turns cod from 1 to 0. The second turns it back to 1 and shows a toast.
		app.tap(R.id.tb_cash_Delivery);
		assertEquals("0", stored("cod"));
		assertTrue(text(R.id.cash_delivery_tv).endsWith("当前状态：未开通。"));

		app.tap(R.id.tb_cash_Delivery);
		assertEquals("1", stored("cod"));
		assertEquals("更新成功", AppStart.lastToast());
		assertTrue(text(R.id.cash_delivery_tv).contains("已开通"));
	}
}
