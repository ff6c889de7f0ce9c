/*
 * Reaches the bank card screen by logging in, then going through the mine tab, the commission page
 * and its income entry. The tests check the bound card and a rebinding that first fails on
 * mismatched card numbers and then succeeds. They also check the path for an account with no card.
 * The helpers read and write text on whichever activity is in the foreground, so they follow each
 * screen the taps open.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import java.util.Map;

import org.junit.Test;

/** Alice's bank card, seen from her commission page, and changed for another; bob binds his first. */
public class MyBankCardActivityTest extends BackendTestCase {

	/**
	 * Both accounts used here share the same invite code, so only the name and password vary.
	 */
	private void openMyBankCard(String userName, String password) {
		logIn(userName, password, "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.my_promote_commission);
		app.tap(R.id.myshop_income);
	}

	private String text(int id) {
		return ((TextView) app.foreground().findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((TextView) app.foreground().findViewById(id)).setText(text);
	}

	@Test
	public void showsMyBoundCard() { // F21
		openMyBankCard("alice", "alice123");
		assertTrue(app.foreground() instanceof MyBankCardActivity);
		assertEquals("Alice Wu", text(R.id.cardowner_tv));
		assertEquals("招商银行", text(R.id.cardname_tv));
		assertEquals("6225880011223344", text(R.id.cardnum_tv));
	}

	@Test
	public void changesTheCardOnceBothNumbersAgree() throws Exception { // F22
		openMyBankCard("alice", "alice123");
		// The activity returned is the bind screen, which the bank picker is later looked up on.
		Activity bind = app.tap(R.id.btn_change_card);
		type(R.id.et_real_name, "吴爱丽");
		type(R.id.et_id_number, "44060219900202345X");
		app.tap(R.id.select_card_rel);
		View banks = bind.findViewById(R.id.select_card_pv);
		// A down and an up event at the same point and time inside the bank picker act as a tap on
		// the bank under that point.
		long now = SystemClock.uptimeMillis();
		banks.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 80, 0));
		banks.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 80, 0));
		app.tap(R.id.complete_tv);
		assertEquals("招商银行", text(R.id.et_card_name));
		type(R.id.et_card_num, "6225880099887766554");
		// The confirmation differs from the first number only in its last digit, and the mismatch
		// must be refused with a toast.
		type(R.id.et_card_num_again, "6225880099887766555");
		app.tap(R.id.finish_tv);
		assertEquals("两次输入储蓄卡卡号不一致，请核对后重新输入", AppStart.lastToast());

		// Only the confirmation field is corrected; the name, id number and bank entered before
		// stay in place.
		type(R.id.et_card_num_again, "6225880099887766554");
		app.tap(R.id.finish_tv);

		assertEquals("绑定成功", AppStart.lastToast());
		assertEquals("6225880099887766554", text(R.id.cardnum_tv));
		// The stored row for the account logged in here must hold the new holder name and id
		// number.
		Map<String, Object> card = Db.row(backend.db(), "SELECT real_name, id_num FROM bank_cards WHERE user_id = 2");
		assertEquals("吴爱丽", card.get("real_name"));
		assertEquals("44060219900202345X", card.get("id_num"));
	}

	@Test
	public void bindsAFirstCard() { // F22: bob has none yet
		openMyBankCard("bob", "bob12345");
		// With no card bound yet, the same button opens the bind screen.
		assertTrue(app.tap(R.id.btn_change_card) instanceof BindMyBankCardActivity);
	}
}
