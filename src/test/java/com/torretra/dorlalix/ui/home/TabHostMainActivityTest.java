package com.torretra.dorlalix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.support.v4.app.FragmentTabHost;

import backend.BackendServer;

import com.torretra.dorlalix.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher gates a new user to the login screen; a member who logs in gets the tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabHostMainActivityTest {

	private BackendServer backend;
	private final AppStart app = new AppStart();

	@Before
	public void startBackend() {
		Constants.isLogined = 0;
		backend = AppStart.startBackend();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void newUserLandsOnTheLoginScreen() {
		assertTrue(app.launch(TabHostMainActivity.class) instanceof LoginActivity);
	}

	@Test
	public void memberWithInviteCodeLogsInToTheNearbyTab() {
		app.launch(TabHostMainActivity.class);

		Activity shown = app.logIn("alice", "alice123", "8888");

		assertTrue(shown instanceof TabHostMainActivity);
		assertEquals(1, Constants.isLogined);
		FragmentTabHost tabs = (FragmentTabHost) shown.findViewById(android.R.id.tabhost);
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(((TabHostMainActivity) shown).getSupportFragmentManager().findFragmentByTag("0") instanceof NearByFragment);
	}
}
