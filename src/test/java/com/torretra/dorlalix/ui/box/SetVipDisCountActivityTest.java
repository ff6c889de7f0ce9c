/*
 * The owner of store 1 edits the VIP discount fields. The first test changes the first tier, then
 * checks the labels, the toast for an unchanged submit, and the rate GetUserVipDisInfoUseCase
 * returns afterwards. The second test writes the tiers to the database first, to see how factors 1
 * and 0 are shown.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.widget.EditText;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.sky.extra.usecase.GetUserVipDisInfoUseCase;

import org.junit.Test;

/** The owner of store 1 sets its VIP discounts; a VIP member's prices then use them. */
public class SetVipDisCountActivityTest extends BackendTestCase {

	@Test
	public void setsTheThreeDiscountRates() throws Exception { // F28
		logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		SetVipDisCountActivity screen = (SetVipDisCountActivity) app.tap(R.id.linearLayoutSetVIPDis);
		EditText copper = (EditText) screen.findViewById(R.id.et_copper);
		assertEquals("95", copper.getText().toString());
		assertEquals("当前折扣为:\t9折", ((TextView) screen.findViewById(R.id.sliver_tv)).getText().toString());

		copper.setText("");
		app.tap(R.id.submit_fb);
		// An empty first-tier field is refused with its own toast.
		assertEquals("请输入VIP1折扣", AppStart.lastToast());
		copper.setText("58");
		app.tap(R.id.submit_fb);

		assertEquals("修改成功！", AppStart.lastToast());
		// After 58 is saved, the label reads 58 and the field keeps 58. The use case below returns
		// 0.58, which is the saved field divided by 100.
		assertEquals("当前折扣为:\t58折", ((TextView) screen.findViewById(R.id.copper_tv)).getText().toString());
		assertEquals("58", copper.getText().toString());
		app.tap(R.id.submit_fb); // the rate shown is the one stored, so nothing changes
		assertEquals("你尚未修改任何数值", AppStart.lastToast());
		GetUserVipDisInfoUseCase alice = new GetUserVipDisInfoUseCase();
		alice.setParamentes("1", "2");
		// run returning null is the success case; only then is getData read.
		assertNull(run(alice));
		assertEquals("0.58", alice.getData().getString("dis"));
	}

	// F28: a tier at factor 1 (no discount) or 0 (none set) shows "无", and its field takes a submit
	@Test
	public void tiersWithoutADiscountShowNone() throws Exception {
		// vip1 and vip3 are set to 1 and vip2 to 0 directly. So the copper and gold labels show 无,
		// and the silver field shows 0.
		Db.update(backend.db(), "UPDATE stores SET vip1_dis = 1, vip2_dis = 0, vip3_dis = 1 WHERE store_id = 1");
		logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		SetVipDisCountActivity screen = (SetVipDisCountActivity) app.tap(R.id.linearLayoutSetVIPDis);
		assertEquals("当前折扣为:\t无", ((TextView) screen.findViewById(R.id.copper_tv)).getText().toString());
		assertEquals("当前折扣为:\t无", ((TextView) screen.findViewById(R.id.gold_tv)).getText().toString());
		assertEquals("0", ((EditText) screen.findViewById(R.id.et_sliver)).getText().toString());

		// Submitting the fields as loaded counts as no change, even with 0 in one of them.
		app.tap(R.id.submit_fb);
		assertEquals("你尚未修改任何数值", AppStart.lastToast());
	}
}
