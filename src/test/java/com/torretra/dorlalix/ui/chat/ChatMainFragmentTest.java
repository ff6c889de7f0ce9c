package com.torretra.dorlalix.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.usecase.GetFriendListUseCase;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The store owner's chat tab: recent conversations (pin, delete, open) and friends (accept a request), with their pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMainFragmentTest extends BackendTestCase {

	private Activity tabs;

	@Before
	public void ownerOpensTheChatTab() throws IOException {
		uploaded("data/files/store_2/other/portrait.jpg", Color.BLUE); // Alice's
		app.launch(TabHostMainActivity.class);
		tabs = app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_chat);
	}

	// D1: the recent conversations, newest first; pin one, delete one, open one (D3: Alice's picture at her messages)
	@Test
	public void recentConversationsArePinnedDeletedAndOpened() throws Exception {
		assertEquals("[Alice, Pingzhou Carving Studio]", names(R.id.recentlyChatListView));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.recentlyChatListView, 1).findViewById(R.id.imageViewIconItem), Color.BLUE));

		tap(row(R.id.recentlyChatListView, 2), "置顶");
		assertEquals("[Pingzhou Carving Studio, Alice]", names(R.id.recentlyChatListView));

		tap(row(R.id.recentlyChatListView, 1), "删除");
		assertEquals("[Alice]", names(R.id.recentlyChatListView));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_recently WHERE user_id = 1 AND target_id = 4"
				+ " AND deleted_id > 0"));

		app.tapItem(R.id.recentlyChatListView, 1);
		assertTrue(app.foreground() instanceof ChatActivity);
		assertEquals("Alice", ((TextView) app.foreground().findViewById(R.id.top_title)).getText().toString());
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.listViewChat, 1).findViewById(R.id.iv_userhead), Color.BLUE));
	}

	// D2: friends A-Z with the waiting request; accepting it makes a friend
	@Test
	public void friendsAreListedByLetterAndARequestIsAccepted() throws Exception {
		app.tap(R.id.top_nearbyShopTv);
		assertEquals("[Alice, Bob, Pingzhou Carving Studio]", names(R.id.friendsListView));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.friendsListView, 1).findViewById(R.id.imageViewIconItem), Color.BLUE));
		View bob = row(R.id.friendsListView, 2);
		assertEquals("B", ((TextView) bob.findViewById(R.id.headerTextView)).getText().toString());

		app.tap(bob.findViewById(R.id.btnAccept));

		assertEquals(1, Db.number(backend.db(), "SELECT status FROM friends WHERE user_id = 3 AND friend_id = 1"));
		assertEquals(View.GONE, row(R.id.friendsListView, 2).findViewById(R.id.btnAccept).getVisibility());
	}

	// D2: a friend list that can't be fetched leaves no data, not the reply of the fetch before
	@Test
	public void aFailedFriendListFetchLeavesNoEarlierReply() {
		GetFriendListUseCase friends = new GetFriendListUseCase("1");
		run(friends);
		assertNotNull(friends.getData());

		backend.stop();
		run(friends);
		assertNull(friends.getData());
	}

	private View row(int list, int position) {
		return ((ListView) tabs.findViewById(list)).getChildAt(position);
	}

	private String names(int list) {
		ListView view = (ListView) tabs.findViewById(list);
		StringBuilder names = new StringBuilder();
		for (int i = 1; i < view.getChildCount(); i++) {
			names.append(names.length() == 0 ? "" : ", ")
					.append(((TextView) view.getChildAt(i).findViewById(R.id.textViewNameItem)).getText());
		}
		return "[" + names + "]";
	}

	/** Swipes a row open and taps the swipe-menu item with this title. */
	private void tap(View row, String title) {
		app.swipe(row);
		app.tap(AppStart.withText(row, title));
	}
}
