/*
 * Logs in as a reseller, requests a 50 commission withdrawal through the dashboard popup, then
 * opens the frozen-commission list. It searches the first row's flattened text for the amount and
 * the remark. texts walks a row's view tree depth first and adds each TextView's text followed by
 * a space.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.BackendTestCase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetor.android.R;

import org.junit.Test;

/** Alice, a reseller of store 1, withdraws commission; it then shows as frozen. */
public class MyFrzProActivityTest extends BackendTestCase {

	@Test
	public void showsCommissionFrozenInAPendingWithdrawal() { // F19
		logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.my_promote_commission);
		app.tap(R.id.withdraw_pro);
		// Types 50 into the popup and confirms it, which is the amount expected in the frozen
		// list.
		app.confirmPopup("50");

		ListView frozen = (ListView) app.tap(R.id.frzPro_Rel).findViewById(R.id.pro_lv);
		assertEquals(1, frozen.getAdapter().getCount());
		// The row's combined text doubles as the failure message, and the substring check does not
		// depend on which child view holds which label.
		assertTrue(texts(frozen.getChildAt(0)), texts(frozen.getChildAt(0)).contains("50"));
		assertTrue(texts(frozen.getChildAt(0)), texts(frozen.getChildAt(0)).contains("备注:\tAlice Wu，招商银行，6225880011223344"));
	}

	/** The texts of a row, one after another. */
	static String texts(View row) {
		if (row instanceof TextView) {
			return ((TextView) row).getText() + " ";
		}
		StringBuilder all = new StringBuilder();
		// Views that are neither TextViews nor groups fail both checks and add nothing, so images
		// and spacers give an empty string.
		for (int i = 0; row instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) row).getChildCount(); i++) {
			all.append(texts(((android.view.ViewGroup) row).getChildAt(i)));
		}
		return all.toString();
	}
}
