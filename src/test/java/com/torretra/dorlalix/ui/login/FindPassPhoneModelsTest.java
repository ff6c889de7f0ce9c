/*
 * Drives the password-reset use cases against the test backend. A code-request model stores a code
 * in validation_codes. The reset model then takes the account, that code and a new password, and
 * login attempts show which password the account accepts. Each step goes through the inherited
 * run, which yields the step's failure as a RuntimeException or null when it succeeded; messageOf
 * reads that failure's text. The code request must come before the reset, since sentCode reads the
 * stored code and fails when there is none.
 */
package com.torretra.dorlalix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.common.BackendTestCase;

import com.torretra.dorlalix.usecase.LoginUseCase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Resetting a forgotten password: a code is sent to the phone or mailbox, then the code sets a new password. */
public class FindPassPhoneModelsTest extends BackendTestCase {

	/** The code the user would read in the SMS or e-mail. */
	private String sentCode(String account) throws Exception {
		// Rows are ordered by code_id descending and only the first is read, so an account that
		// asked for a code more than once gets its latest code.
		PreparedStatement query = backend.db().prepareStatement(
				"SELECT code FROM validation_codes WHERE account = ? ORDER BY code_id DESC");
		query.setString(1, account);
		ResultSet rows = query.executeQuery();
		// With no stored code the test fails here, naming the account, instead of handing a null
		// code to the reset.
		assertTrue("no code was sent to " + account, rows.next());
		return rows.getString(1);
	}

	private RuntimeException login(String userName, String password) {
		LoginUseCase login = new LoginUseCase();
		login.setParamentes(userName, password, false, "", "", "Robolectric", RuntimeEnvironment.getApplication());
		// Yields the login's failure, or null when the user name and password were accepted.
		return run(login);
	}

	@Test
	public void phoneCodeSetsANewPassword() throws Exception {
		FindPassPhoneCodeModels askCode = new FindPassPhoneCodeModels();
		askCode.setParamentes("13800000002");
		assertNull(run(askCode));

		FindPassPhoneModels reset = new FindPassPhoneModels();
		reset.setParamentes("13800000002", sentCode("13800000002"), "newpass1");
		assertNull(run(reset));

		assertNull(login("alice", "newpass1"));
		// The old password is now refused, so the reset replaced it.
		assertEquals("Wrong user name or password", messageOf(login("alice", "alice123")));
	}

	@Test
	public void wrongCodeKeepsThePassword() throws Exception {
		FindPassPhoneCodeModels askCode = new FindPassPhoneCodeModels();
		askCode.setParamentes("13800000002");
		assertNull(run(askCode));

		FindPassPhoneModels reset = new FindPassPhoneModels();
		// Picks a code that cannot match the stored one: 111111 when the stored code is 000000,
		// otherwise 000000.
		reset.setParamentes("13800000002", "000000".equals(sentCode("13800000002")) ? "111111" : "000000", "newpass1");
		assertEquals("Wrong or expired validation code", messageOf(run(reset)));
		// The refused reset left the old password in force.
		assertNull(login("alice", "alice123"));
	}

	@Test
	public void unknownPhoneGetsNoCode() {
		FindPassPhoneCodeModels askCode = new FindPassPhoneCodeModels();
		askCode.setParamentes("13899999999");
		// No account in the test data has this number, so the request fails with this message.
		assertEquals("No account with this phone number", messageOf(run(askCode)));
	}

	@Test
	public void emailCodeSetsANewPassword() throws Exception {
		FindPassEmailCodeModels askCode = new FindPassEmailCodeModels();
		askCode.setParamentes("bob@example.com");
		assertNull(run(askCode));

		FindPassEmailModels reset = new FindPassEmailModels();
		reset.setParamentes("bob@example.com", sentCode("bob@example.com"), "newpass2");
		assertNull(run(reset));

		assertNull(login("bob", "newpass2"));
	}
}
