package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;

import android.common.AppStart;
import android.common.BackendTestCase;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.util.Arrays;

import org.junit.Test;

/** 加盟会员: the members who resell my store's goods or are its agents. */
public class GetUserDbnInfoActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Test // B21: the owner of store 1 opens it from the settings hub
	public void showsTheAgentMembersOfMyStore() {
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);

		app.tap(R.id.linearLayoutMyDbnStore);

		assertEquals(GetUserDbnInfoActivity.class, app.foreground().getClass());
		assertEquals(Arrays.asList("Alice", "Carol", "Ruili Dao Jadeite"), app.texts(R.id.brand_zone_name));
	}
}
