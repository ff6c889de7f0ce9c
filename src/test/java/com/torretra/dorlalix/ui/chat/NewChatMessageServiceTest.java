/*
 * Checks that the chat polling service, started straight from an intent for a logged-in member,
 * posts one notification for a conversation with unread messages once five seconds of main-looper
 * time have passed. Setup logs the member in through the tab host before the service exists. The
 * test counts the notifications already posted before it starts the service, so the check measures
 * only what the poll adds.
 */
package com.torretra.dorlalix.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.common.BackendTestCase;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The polling service, started by an intent as the manifest allows (nothing in the code starts it). */
public class NewChatMessageServiceTest extends BackendTestCase {

	/**
	 * Runs before each test, so the service always starts for a member who is already logged in.
	 */
	@Before
	public void memberLogsIn() {
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
	}

	// D10: after 5 s the service notifies each conversation with unread messages
	@Test
	public void pollNotifiesTheConversationWithUnreadMessages() {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Counted before the service starts, so notifications posted during login don't affect the
		// expected total.
		int before = shadowOf(manager).getAllNotifications().size();
		// startCommand(0, 1) passes no flags and start id 1, as a first start would.
		Robolectric.buildService(NewChatMessageService.class, new Intent(context, NewChatMessageService.class))
				.create().startCommand(0, 1);

		// Moves the paused main looper's clock on by five seconds, so work the service posted with
		// that delay runs now instead of never.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		app.follow();

		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// Exactly one notification is added, and the newest one's ticker joins the sender's store
		// name and the message with a full-width colon.
		assertEquals(before + 1, shown.size());
		assertEquals("Green Jade Shop：Yes, come and see it any day this week.",
				shown.get(shown.size() - 1).tickerText.toString());
	}
}
