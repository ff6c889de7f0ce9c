package com.torretra.dorlalix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.common.dialog.GrideDialogFragment;
import android.common.util.SharedPreferencesUtils;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;

import java.sql.SQLException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the gate, the tab shell's badges, position report, auto-login, chat and personal
 * centre tabs, guide and exit.
 */
public class TabHostMainActivityTest extends BackendTestCase {

	@Test
	public void newUserLandsOnTheLoginScreen() {
		assertTrue(app.launch(TabHostMainActivity.class) instanceof LoginActivity);
	}

	// A1: open the app: tabs, unread badges, the position report every 30 minutes, back twice logs out
	@Test
	public void memberWithInviteCodeLogsInToTheTabsWithBadges() throws SQLException {
		app.launch(TabHostMainActivity.class);

		Activity shown = app.logIn("alice", "alice123", "8888");

		assertTrue(shown instanceof TabHostMainActivity);
		assertEquals(1, Constants.isLogined);
		FragmentTabHost tabs = (FragmentTabHost) shown.findViewById(android.R.id.tabhost);
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(((TabHostMainActivity) shown).getSupportFragmentManager().findFragmentByTag("0") instanceof NearByFragment);
		assertBadge(shown, R.id.chatCount, "1");
		assertBadge(shown, R.id.circleCount, "1");

		Db.update(backend.db(), "UPDATE users SET latitude = NULL WHERE user_id = 2");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		app.follow();
		assertEquals("23.1291", Db.row(backend.db(), "SELECT latitude FROM users WHERE user_id = 2").get("latitude"));

		shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出客户端", AppStart.lastToast());
		assertFalse(shown.isFinishing());
		shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.follow();
		assertTrue(shown.isFinishing());
		assertEquals(0, Db.number(backend.db(), "SELECT online FROM users WHERE user_id = 2"));
	}

	// A1: the app closed before its first position fix finds the position when it is opened again
	@Test
	public void appClosedBeforeItsFirstFixLocatesWhenOpenedAgain() {
		Robolectric.buildActivity(TabHostMainActivity.class).create().destroy();

		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");

		assertEquals("23.1291", SharedPreferencesUtils.loadPreference("Latitude"));
	}

	// A2: the next start logs in again with the remembered password, the invite code and the store
	@Test
	public void nextStartLogsInWithTheRememberedPassword() {
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888").finish();
		app.follow();
		Constants.isLogined = 0;

		Activity shown = new AppStart().launch(TabHostMainActivity.class);

		assertTrue(shown instanceof TabHostMainActivity);
		assertEquals(1, Constants.isLogined);
		assertEquals("Green Jade Shop", SharedPreferencesUtils.loadPreference("STORE_NAME"));
	}

	// A2: a store owner (status 600) gets in with their own store's code only
	@Test
	public void ownerGetsInWithTheirOwnCodeOnly() throws SQLException {
		app.launch(TabHostMainActivity.class);
		assertTrue(app.logIn("shop_owner", "owner123", "8888") instanceof TabHostMainActivity);
		app.foreground().finish();
		app.follow();
		Constants.isLogined = 0;
		Db.update(backend.db(), "INSERT INTO invite_codes (code, store_id, add_time) VALUES ('4444', 4, 0)");
		SharedPreferencesUtils.savePreference("INVITE_CODE", "4444");

		new AppStart().launch(TabHostMainActivity.class);

		assertEquals("登陆禁止", AppStart.lastToast());
		assertEquals(0, Constants.isLogined);
	}

	// A3: a member's chat tab opens the chat with their store
	@Test
	public void memberChatTabOpensTheChatWithTheirStore() {
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");

		Activity chat = app.tap(R.id.rb_chat);

		assertTrue(chat instanceof ChatActivity);
		assertEquals("1", chat.getIntent().getStringExtra("target_id"));
		assertEquals("Green Jade Shop", chat.getIntent().getStringExtra("store_name"));
	}

	// A11: the personal centre tab opens the logged-in user's page of the site (the start's proxy
	// setting points the site at this machine)
	@Test
	public void personalCentreTabOpensTheUsersPage() {
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
		Activity tabs = app.tap(R.id.rb_upload);

		String site = "http://www.portal.example/index.php?app=";
		String url = shadowOf((WebView) tabs.findViewById(R.id.wv)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(site + "jump&act=goto&scret="));
		String page = new String(Base64.decode(Uri.decode(url.substring(url.indexOf("scret=") + 6)), Base64.DEFAULT));
		assertEquals(site + "member&mapp=mapp;2", page);
	}

	// A4: the first-run guide shows on the first start that gets past the login screen, once
	@Test
	public void firstRunGuideShowsOnce() {
		app.launch(TabHostMainActivity.class);
		TabHostMainActivity tabs = (TabHostMainActivity) app.logIn("alice", "alice123", "8888");

		assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(GrideDialogFragment.class.getSimpleName()));
		assertFalse(SharedPreferencesUtils.loadPreferenceAsBoolean("isFirstIn", true));
	}

	/** The badge shows its count with a size, from the first count on. */
	private static void assertBadge(Activity tabs, int id, String count) {
		TextView badge = (TextView) tabs.findViewById(id);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(count, badge.getText().toString());
		assertTrue(badge.getWidth() > 0 && badge.getHeight() > 0);
	}
}
