/*
 * Logs in as the owner of store 1 and opens its member list. It changes the second member's level
 * through that row's setting popup, then checks the toast, the store_members row and the refreshed
 * row label.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import org.junit.Test;

/** The owner of store 1 lists its members and makes one a gold member. */
public class SetStoreMemVIPActivityTest extends BackendTestCase {

	@Test
	public void setsAMembersVipLevel() throws Exception { // F27
		logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		ListView members = (ListView) app.tap(R.id.linearLayoutSetStoreVIP).findViewById(R.id.lv_stores);
		assertEquals(2, members.getAdapter().getCount());
		// getChildAt reads laid-out child views, so child 1 is the second visible row, Qian's.
		assertEquals("Qian", ((TextView) members.getChildAt(1).findViewById(R.id.name)).getText().toString());
		assertEquals("普通会员", ((TextView) members.getChildAt(1).findViewById(R.id.vip)).getText().toString());

		app.tapInRow(R.id.lv_stores, 1, R.id.setting);
		app.tapInPopup(R.id.gold);

		assertEquals("修改成功", AppStart.lastToast());
		// Gold is stored as vip_class 3 for user 1400, and the list still holds 2 entries after
		// the refresh.
		assertEquals(3L, Db.number(backend.db(), "SELECT vip_class FROM store_members WHERE store_id = 1 AND user_id = 1400"));
		assertEquals(2, members.getAdapter().getCount());
		assertEquals("金牌会员", ((TextView) members.getChildAt(1).findViewById(R.id.vip)).getText().toString());
	}
}
