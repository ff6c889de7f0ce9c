package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;

import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owner's account information, opened from the settings tab, and its one-field editor. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

	private BackendServer backend;
	private final AppStart app = new AppStart();

	@Before
	public void openAccountInfo() {
		Constants.isLogined = 0;
		LoginActivity.LOGIN_NUM = 0;
		TabHostMainActivity.currentTab = 0;
		backend = AppStart.startBackend();
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		click(R.id.rb_dorlalix);
		click(R.id.my_shop_setting_lin);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	// A15, A17: the profile loads; a field edited on its own screen is saved and shown
	@Test
	public void ownerRenamesTheStore() throws SQLException {
		assertTrue(app.foreground() instanceof AccountInfoActivity);
		assertEquals("Green Jade Shop", text(R.id.textViewStoreName));

		click(R.id.linearLayoutStoreName);
		((EditText) app.foreground().findViewById(R.id.editTextInfo)).setText("Jade Hall");
		click(R.id.buttonSave);

		assertEquals("Jade Hall", text(R.id.textViewStoreName));
		assertEquals("Jade Hall", Db.row(backend.db(), "SELECT store_name FROM stores WHERE store_id = 1").get("store_name"));
	}

	// A17: the editor checks a phone number's format
	@Test
	public void aBadPhoneNumberIsNotSaved() throws SQLException {
		Object before = Db.row(backend.db(), "SELECT tel FROM stores WHERE store_id = 1").get("tel");
		click(R.id.linearLayoutStorePhone);
		((EditText) app.foreground().findViewById(R.id.editTextInfo)).setText("12345");
		click(R.id.buttonSave);

		assertTrue(app.foreground() instanceof EditAccountInfoActivity);
		assertEquals(before, Db.row(backend.db(), "SELECT tel FROM stores WHERE store_id = 1").get("tel"));
	}

	// A16: the guarantee application opens the chat with the service account
	@Test
	public void guaranteeApplicationOpensTheServiceChat() throws SQLException {
		Db.update(backend.db(), "UPDATE stores SET guarantee = 0 WHERE store_id = 1");
		app.foreground().finish();
		app.follow();
		click(R.id.my_shop_setting_lin);

		click(R.id.guarantee_apply);

		assertTrue(app.foreground() instanceof ChatActivity);
		assertEquals("1092", app.foreground().getIntent().getStringExtra("target_id"));
	}

	private String text(int id) {
		return ((TextView) app.foreground().findViewById(id)).getText().toString();
	}

	private void click(int id) {
		Activity shown = app.foreground();
		shown.findViewById(id).performClick();
		app.follow();
	}
}
