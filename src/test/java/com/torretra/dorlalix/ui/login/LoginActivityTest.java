/*
 * Drives the login screen reached through the tab shell. Each test launches TabHostMainActivity,
 * whose gate shows LoginActivity while nobody is logged in, and then fills the form through
 * app.logIn. Results are checked on the screen reached, in the Constants.isLogined flag, in the
 * last toast and in the store_members table. The first test then restarts through a fresh AppStart
 * to see what the form keeps when "remember me" was off.
 */
package com.torretra.dorlalix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.common.util.SharedPreferencesUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

/** The login screen that the tab shell's gate opens: invite code, user name, password, "remember me". */
public class LoginActivityTest extends BackendTestCase {

	@Before
	public void openTheLoginScreen() {
		app.launch(TabHostMainActivity.class);
	}

	// A5: log in without "remember me": the store's code joins bob to it; the next start asks again
	@Test
	public void logInWithoutRememberingThePassword() throws SQLException {
		((CheckBox) app.foreground().findViewById(R.id.login_chekbox)).setChecked(false);

		// Invite code 8888 is accepted, the tab shell comes up and bob, user 3, becomes a member
		// of store 1.
		assertTrue(app.logIn("bob", "bob12345", "8888") instanceof TabHostMainActivity);
		assertEquals(1, Constants.isLogined);
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM store_members WHERE user_id = 3 AND store_id = 1"));

		// Closing the tabs, settling the activity stack and clearing the flag act as a cold start,
		// so the gate opens the login screen again.
		app.foreground().finish();
		app.follow();
		Constants.isLogined = 0;
		Activity shown = new AppStart().launch(TabHostMainActivity.class);
		assertTrue(shown instanceof LoginActivity);
		// Without "remember me" the user name and invite code are filled back in, but the password
		// field stays empty.
		assertEquals("bob", text(shown, R.id.edit_username));
		assertEquals("", text(shown, R.id.edit_pass));
		assertEquals("8888", text(shown, R.id.edit_invite_code));
	}

	@Test
	public void loginChecksTheCodeThePasswordAndTheInviteCode() {
		app.logIn("bob", "bob12345", "");
		// An empty invite code is refused with the prompt to enter one.
		assertEquals("请输入邀请码", AppStart.lastToast());

		app.logIn("bob", "wrong-pass", "8888");
		assertEquals("Wrong user name or password", AppStart.lastToast());

		// An unknown invite code keeps the user on the login screen even with the right password,
		// leaves the flag at 0 and stores no INVITE_CODE preference.
		Activity shown = app.logIn("bob", "bob12345", "1234");
		assertEquals("邀请码不存在！", AppStart.lastToast());
		assertTrue(shown instanceof LoginActivity);
		assertEquals(0, Constants.isLogined);
		assertEquals("", SharedPreferencesUtils.loadPreference("INVITE_CODE", ""));
	}

	private static String text(Activity shown, int id) {
		// Current text of an EditText on the given screen.
		return ((EditText) shown.findViewById(id)).getText().toString();
	}
}
