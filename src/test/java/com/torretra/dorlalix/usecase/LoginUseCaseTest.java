/*
 * Runs LoginUseCase against the seeded backend and checks what each login leaves behind: the run's
 * failure, the status and success flag, Constants.isLogined, and the values saved through
 * SharedPreferencesUtils. The tests cover a member, a store owner, a wrong password and the
 * remember-password switch.
 */
package com.torretra.dorlalix.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.common.BackendTestCase;
import android.common.exception.BusinessException;
import android.common.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginUseCaseTest extends BackendTestCase {

	/**
	 * isLogined is static and outlives a test, so each one starts logged out; the owner and
	 * wrong-password cases then assert it stays 0.
	 */
	@Before
	public void loggedOut() {
		Constants.isLogined = 0;
	}

	private LoginUseCase login(String userName, String password, boolean rememberPassword) {
		LoginUseCase useCase = new LoginUseCase();
		// Every test passes the same coordinates and device name, so only the user name, password
		// and remember flag vary.
		useCase.setParamentes(userName, password, rememberPassword, "23.02", "113.12", "Robolectric",
				RuntimeEnvironment.getApplication());
		return useCase;
	}

	@Test
	public void memberLogsInAndTheSessionIsKept() {
		LoginUseCase useCase = login("alice", "alice123", true);

		assertNull(run(useCase));
		assertTrue(useCase.isLoginSuccess());
		assertEquals(1, Constants.isLogined);
		assertEquals("2", SharedPreferencesUtils.loadPreference(Constants.USER_ID));
		assertEquals("alice", SharedPreferencesUtils.loadPreference("USER_USERNAME"));
		assertEquals("alice123", SharedPreferencesUtils.loadPreference("USER_PASSWORD"));
		assertEquals("River Road 3", SharedPreferencesUtils.loadPreference("USER_ADDRESS"));
	}

	@Test
	public void withoutRememberMeNoPasswordIsKept() {
		// A saved password is planted first, so the test shows a login without remember-me
		// overwrites it with an empty string.
		SharedPreferencesUtils.savePreference("USER_PASSWORD", "old");

		assertNull(run(login("alice", "alice123", false)));
		assertEquals("", SharedPreferencesUtils.loadPreference("USER_PASSWORD"));
		assertEquals("", SharedPreferencesUtils.loadPreference("USER_PASSWORD_REMBER"));
	}

	@Test
	public void storeOwnerGets600AndOnlyTheUserIdIsKept() {
		LoginUseCase useCase = login("shop_owner", "owner123", true);

		assertNull(run(useCase));
		// Status 600 marks the store owner: the login is not counted as a success, and only
		// USER_ID is saved.
		assertEquals("600", useCase.getStatus());
		assertFalse(useCase.isLoginSuccess());
		assertEquals(0, Constants.isLogined);
		assertEquals("1", SharedPreferencesUtils.loadPreference(Constants.USER_ID));
		assertNull(SharedPreferencesUtils.loadPreference("USER_STORE_NAME"));
	}

	@Test
	public void wrongPasswordFailsWithTheServersMessage() {
		LoginUseCase useCase = login("alice", "wrong", true);

		RuntimeException failure = run(useCase);
		assertTrue(failure instanceof BusinessException);
		assertEquals("Wrong user name or password", messageOf(failure));
		assertEquals("300", useCase.getStatus());
		assertEquals(0, Constants.isLogined);
		assertNull(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
	}
}
