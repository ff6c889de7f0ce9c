package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.common.util.SharedPreferencesUtils;
import android.widget.EditText;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.sql.SQLException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** WeChat sign-in from the login screen; the WeChat stand-in answers with the profile set here. */
public class WXLoginActivityTest extends BackendTestCase {

	private static final String[] PROFILE = { "unionid", "nickname", "province", "city", "headimgurl" };

	@Before
	public void openLogin() {
		app.launch(TabHostMainActivity.class);
	}

	@After
	public void signOutOfWeChat() {
		for (String key : PROFILE) {
			System.clearProperty("dorlalix.wx." + key);
		}
		Constants.Unionid = null;
		Constants.Nickname = null;
		Constants.Province = null;
		Constants.City = null;
		Constants.Headimgurl = null;
		Constants.USER_ID = "USER_ID"; // the WeChat login makes the user id the key
	}

	/**
	 * Signs in to WeChat as unionid / nickname (佛山), enters store 1's invite code on the login
	 * screen and taps its WeChat button.
	 */
	private Activity signInWithWeChat(String unionid, String nickname) {
		String[] values = { unionid, nickname, "广东省", "佛山市", "http://wx.example/head/" + unionid + ".jpg" };
		for (int i = 0; i < PROFILE.length; i++) {
			System.setProperty("dorlalix.wx." + PROFILE[i], values[i]);
		}
		type(R.id.edit_invite_code, "8888");
		return app.tap(R.id.login_weixin);
	}

	// A9: a WeChat user the platform knows is logged in at once and stays on the tabs
	@Test
	public void knownWeChatUserLogsInAtOnce() throws SQLException {
		Activity shown = signInWithWeChat("wx-union-alice", "Alice");

		assertTrue(shown instanceof TabHostMainActivity);
		assertEquals(1, Constants.isLogined);
		assertEquals("2", SharedPreferencesUtils.loadPreference(Constants.USER_ID));
		assertEquals("2", SharedPreferencesUtils.loadPreference("USER_ID")); // the key a restart reads
		assertEquals("1", SharedPreferencesUtils.loadPreference("STORE_ID"));
		assertEquals("1", Db.row(backend.db(), "SELECT online FROM users WHERE user_id = 2").get("online"));
	}

	// A9: an unknown WeChat user gets an account made from the WeChat profile
	@Test
	public void newWeChatUserSignsUpFromTheProfile() throws SQLException {
		assertTrue(signInWithWeChat("wx-union-lin", "Lin Feng") instanceof WXLoginActivity);

		Activity shown = app.tap(R.id.signup);

		assertTrue(shown instanceof TabHostMainActivity);
		Map<String, Object> user = Db.row(backend.db(),
				"SELECT nick_name, portrait, region_name, online FROM users WHERE union_id = 'wx-union-lin'");
		assertEquals("Lin Feng", user.get("nick_name"));
		assertEquals("http://wx.example/head/wx-union-lin.jpg", user.get("portrait"));
		assertEquals("广东省 佛山市", user.get("region_name"));
		assertEquals("1", user.get("online"));
	}

	// A10: WeChat is linked to an existing account by its user name and password
	@Test
	public void weChatIsBoundToAnExistingAccount() throws SQLException {
		signInWithWeChat("wx-union-bob", "Bob");
		type(R.id.username, "bob");
		type(R.id.password, "bob12345");

		Activity shown = app.tap(R.id.authorization);

		assertTrue(shown instanceof TabHostMainActivity);
		assertEquals("wx-union-bob", Db.row(backend.db(), "SELECT union_id FROM users WHERE user_id = 3").get("union_id"));
	}

	@Test
	public void aWrongPasswordBindsNothing() throws SQLException {
		signInWithWeChat("wx-union-bob", "Bob");
		type(R.id.username, "bob");
		type(R.id.password, "wrong-pass");

		Activity shown = app.tap(R.id.authorization);

		assertTrue(shown instanceof WXLoginActivity);
		assertEquals("账户或密码错误", AppStart.lastToast());
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM users WHERE union_id = 'wx-union-bob'"));
	}

	private void type(int id, String text) {
		((EditText) app.foreground().findViewById(id)).setText(text);
	}
}
