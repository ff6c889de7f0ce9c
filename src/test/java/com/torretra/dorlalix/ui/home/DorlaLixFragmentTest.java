/*
 * Tests the settings tab for an owner account and a member account, each reached through
 * settingsOf, which launches the tab shell, logs in with invite code 8888 and taps the settings
 * tab. The owner test compares each text on the store card with fixed values and expects the VIP
 * row to be visible. The member test expects the owner rows to be hidden. The logout test taps the
 * logout button, then checks the database, the shared login flag and the saved preferences.
 */
package com.torretra.dorlalix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.BackendTestCase;
import android.common.util.SharedPreferencesUtils;
import android.view.View;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.login.LoginActivity;

import java.sql.SQLException;

import org.junit.Test;

/** The settings tab: the owner's card from the replacement, owner-only rows, and logging out. */
public class DorlaLixFragmentTest extends BackendTestCase {

	private Activity settingsOf(String user, String password) {
		app.launch(TabHostMainActivity.class);
		app.logIn(user, password, "8888");
		return app.tap(R.id.rb_dorlalix);
	}

	// A12: the settings hub shows my store name, platform number, views, level and score; owner rows
	@Test
	public void ownerSeesTheStoreCardAndTheOwnerRows() {
		Activity tabs = settingsOf("shop_owner", "owner123");

		assertEquals("Green Jade Shop", text(tabs, R.id.textViewAccount));
		// Each card text is compared whole, label included, so a change to a label's wording fails
		// the test.
		assertEquals("宝盒号:A-018", text(tabs, R.id.textViewDorlaLixNumber));
		assertEquals("总浏览:5", text(tabs, R.id.textViewDorlaLixNumber2));
		assertEquals("6", text(tabs, R.id.level));
		assertEquals("当前积分:260分", text(tabs, R.id.current_score));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.linearLayoutSetStoreVIP).getVisibility());
	}

	@Test
	public void memberDoesNotSeeTheOwnerRows() {
		Activity tabs = settingsOf("alice", "alice123");

		assertEquals(View.GONE, tabs.findViewById(R.id.linearLayoutMyBaby).getVisibility());
		// Requires only that the row is not visible, so either GONE or INVISIBLE passes.
		assertTrue(tabs.findViewById(R.id.linearLayoutSetStoreVIP).getVisibility() != View.VISIBLE);
	}

	// A13: log out: push unbound, password and invite code cleared, back to the login screen
	@Test
	public void logoutUnbindsPushAndClearsTheLogin() throws SQLException {
		settingsOf("alice", "alice123");
		// A precondition: login must have stored a non-empty push id for user 2, or the empty
		// value checked after logout would prove nothing.
		assertNotEquals("", Db.row(backend.db(), "SELECT push_user_id FROM users WHERE user_id = 2").get("push_user_id"));

		app.tap(R.id.btn_login);

		assertTrue(app.foreground() instanceof LoginActivity);
		assertEquals(0, Constants.isLogined);
		assertEquals("", Db.row(backend.db(), "SELECT push_user_id FROM users WHERE user_id = 2").get("push_user_id"));
		// Logout must also set user 2 offline in the database, not only clear the id.
		assertEquals(0, Db.number(backend.db(), "SELECT online FROM users WHERE user_id = 2"));
		assertEquals("", SharedPreferencesUtils.loadPreference("USER_PASSWORD"));
		assertEquals("", SharedPreferencesUtils.loadPreference("INVITE_CODE"));
	}

	/**
	 * Reads a view's text by id; the view must be a TextView or the cast fails.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
