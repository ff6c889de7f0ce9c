/*
 * Covers the about screen, reached by logging in from the main tab, and the feedback screen,
 * launched directly. aboutScreenOf logs in the given user and returns the about activity. A
 * member's feedback row opens a chat with their store; the owner of that store gets a toast
 * instead. Feedback text is written to the feedback table under user 2.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.common.util.SharedPreferencesUtils;
import android.widget.EditText;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.sql.SQLException;

import org.junit.Test;

/** The about screen (my store's contacts and its chat) and the feedback screen. */
public class RelatedToDorlalixActivityTest extends BackendTestCase {

	private Activity aboutScreenOf(String user, String password) {
		app.launch(TabHostMainActivity.class);
		app.logIn(user, password, "8888");
		app.tap(R.id.rb_dorlalix);
		return app.tap(R.id.linearLayoutRelatedToDorlalix);
	}

	// A19: my store's contacts, and the feedback row opens the chat with it
	@Test
	public void memberSeesTheStoreContactsAndChatsWithIt() throws SQLException {
		Activity about = aboutScreenOf("alice", "alice123");

		// The contact text must equal store 1's tel column as stored, not a fixed string.
		assertEquals(Db.row(backend.db(), "SELECT tel FROM stores WHERE store_id = 1").get("tel"),
				((TextView) about.findViewById(R.id.contact_tv)).getText().toString());
		app.tap(R.id.linearlayoutMyFeedBack);
		assertTrue(app.foreground() instanceof ChatActivity);
		// The chat is opened with target_id "1", the store whose contacts are shown.
		assertEquals("1", app.foreground().getIntent().getStringExtra("target_id"));
	}

	@Test
	public void ownerCannotChatWithTheirOwnStore() {
		aboutScreenOf("shop_owner", "owner123");

		app.tap(R.id.linearlayoutMyFeedBack);

		assertEquals("不能与自己进行聊天", AppStart.lastToast());
	}

	// A20: send feedback (nothing starts the screen: opened by its intent)
	@Test
	public void feedbackIsSent() throws SQLException {
		// No login happens here, so the user id is put in preferences; the feedback row is then
		// expected under user 2.
		SharedPreferencesUtils.savePreference(Constants.USER_ID, "2");
		Activity feedback = app.launch(MyFeedbackActivity.class);

		app.tap(R.id.buttonmyfeedback);
		// Sending with an empty field must store nothing.
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM feedback"));
		((EditText) feedback.findViewById(R.id.edittextmyfeedback)).setText("Please add a night mode");
		app.tap(R.id.buttonmyfeedback);

		assertEquals("Please add a night mode", Db.row(backend.db(), "SELECT content FROM feedback WHERE user_id = 2").get("content"));
	}
}
