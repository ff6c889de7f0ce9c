/*
 * Walks the registration, agreement and forgotten-password forms that open from the login screen,
 * by tapping views and typing into fields of the foreground activity. A code is requested by
 * tapping the code button and then read back from validation_codes by codeSentTo. That tap must
 * therefore come after the account is typed and before the code field is filled. Outcomes are
 * checked on the screen shown, in the last toast and in the users and store_members tables.
 */
package com.torretra.dorlalix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.sql.SQLException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

/** Registration, its agreement and the forgotten password, from the login screen. */
public class RegistrationActivityTest extends BackendTestCase {

	@Before
	public void openTheLoginScreen() {
		app.launch(TabHostMainActivity.class);
	}

	// A6: register with a phone number and the code sent to it, then log in with the invite code
	@Test
	public void newUserRegistersAndLogsIn() throws SQLException {
		click(R.id.but_signup);
		type(R.id.regist_username, "13900000007");
		// The code button sends a code to the phone number typed above, which codeSentTo then
		// finds.
		click(R.id.regist_edcode2);
		type(R.id.regist_pss, "pass1234");
		type(R.id.regist_pssss, "pass1234");
		type(R.id.regist_edcode, codeSentTo("13900000007"));
		((CheckBox) app.foreground().findViewById(R.id.regist_chekbox)).setChecked(true);

		click(R.id.regist_submit);

		// A successful registration returns to the login screen with the new phone number as the
		// user name.
		assertEquals("13900000007", ((EditText) app.foreground().findViewById(R.id.edit_username)).getText().toString());
		type(R.id.edit_invite_code, "8888");
		click(R.id.but_login_submit);
		assertTrue(app.foreground() instanceof TabHostMainActivity);
		// Invite code 8888 made the new user, found through its phone in users, a member of store
		// 1.
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM store_members m JOIN users u"
				+ " ON u.user_id = m.user_id WHERE u.phone = '13900000007' AND m.store_id = 1"));
	}

	@Test
	public void registrationChecksTheFormAndTheCode() throws SQLException {
		click(R.id.but_signup);
		type(R.id.regist_username, "new@example.com");
		// Submitting with only the account filled fails on the missing password.
		click(R.id.regist_submit);
		assertEquals("请输入密码", AppStart.lastToast());

		click(R.id.regist_edcode2);
		type(R.id.regist_pss, "pass1234");
		type(R.id.regist_pssss, "pass1234");
		// Any code except the stored one: 111111 when it is 000000, otherwise 000000.
		type(R.id.regist_edcode, "000000".equals(codeSentTo("new@example.com")) ? "111111" : "000000");
		((CheckBox) app.foreground().findViewById(R.id.regist_chekbox)).setChecked(true);
		click(R.id.regist_submit);

		// The form stays open and no user with this e-mail was created.
		assertTrue(app.foreground() instanceof RegistrationActivity);
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM users WHERE email = 'new@example.com'"));
	}

	// A7: read the service agreement
	@Test
	public void agreementShowsTheServiceAgreement() {
		click(R.id.but_signup);
		click(R.id.regist_text);

		WebView page = (WebView) app.foreground().findViewById(R.id.agreement_text);
		// The agreement is loaded as HTML data, so the test reads the shadow's last
		// loadDataWithBaseURL call and looks for the agreement's title in it.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("服务协议"));
	}

	// A8: reset a forgotten password by e-mail, then log in with the new one
	@Test
	public void forgottenPasswordIsResetByEmail() {
		click(R.id.but_findpass);
		// Switches the reset form from phone to e-mail.
		click(R.id.findp_text_email);
		type(R.id.findp_username, "bob@example.com");
		click(R.id.findp_edcode2);
		type(R.id.findp_pss, "newpass2");
		type(R.id.findp_pssss, "newpass2");
		type(R.id.findp_edcode, codeSentTo("bob@example.com"));

		click(R.id.findp_submit);
		// Closing the reset screen and settling the stack brings back the login screen, where the
		// new password must work.
		app.foreground().finish();
		app.follow();

		assertTrue(app.logIn("bob", "newpass2", "8888") instanceof TabHostMainActivity);
	}

	// A8: a phone reset sent after the code's countdown has run out leaves the code button free
	@Test
	public void phoneResetLeavesTheCodeButtonFree() {
		click(R.id.but_findpass);
		type(R.id.findp_username, "13800000002");
		click(R.id.findp_edcode2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the 60 s countdown runs out
		type(R.id.findp_pss, "newpass1");
		type(R.id.findp_pssss, "newpass1");
		type(R.id.findp_edcode, codeSentTo("13800000002"));

		click(R.id.findp_submit);

		// Submitting after the countdown has ended must not leave the code button blocked.
		assertTrue(app.foreground().findViewById(R.id.findp_edcode2).isClickable());
	}

	private String codeSentTo(String account) {
		try {
			// The newest code for the account, highest code_id first. The checked SQLException is
			// rethrown unchecked so that callers can use this inside an argument list.
			return (String) Db.row(backend.db(), "SELECT code FROM validation_codes WHERE account = ?"
					+ " ORDER BY code_id DESC", account).get("code");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private void type(int id, String text) {
		((EditText) app.foreground().findViewById(id)).setText(text);
	}

	private void click(int id) {
		app.tap(id);
	}
}
