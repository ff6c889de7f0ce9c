package com.dorlalix.sky.creatchatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** The room list of a member of store 1 (who is in no room yet). */
public class AllChatRoomListActivityTest extends RoomTestCase {

	// D11: every room with its owner's logo, its members and distance; the rooms I am in on the second tab
	@Test
	public void roomsAreListedWithDistanceAndMine() throws Exception {
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		Activity rooms = openRooms("alice", "alice123");

		String names = texts(R.id.roomlist_Lv, R.id.chatroom_name);
		for (String room : new String[] { "Jadeite traders", "Private viewing", "Carving corner", "Shuibei nephrite" }) {
			assertTrue(names, names.contains(room));
		}
		assertEquals("107.6km", text(row(R.id.roomlist_Lv, "Shuibei nephrite"), R.id.tv_distance));
		assertEquals("2", text(row(R.id.roomlist_Lv, "Carving corner"), R.id.oL_num));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.roomlist_Lv, "Jadeite traders").findViewById(R.id.chatroom_logo), Color.BLUE));

		tapRow(R.id.roomlist_Lv, "Jadeite traders");
		app.foreground().finish();
		app.follow();
		app.tap(rooms.findViewById(R.id.top_nearbyShopTv));
		assertEquals("[Jadeite traders]", texts(R.id.myroomlist_lv, R.id.chatroom_name));
	}

	// D12: an open room is joined and entered; a full one refuses; a closed one takes a request
	@Test
	public void openRoomIsJoinedFullRefusesClosedTakesARequest() throws Exception {
		openRooms("alice", "alice123");

		Activity room = tapRow(R.id.roomlist_Lv, "Jadeite traders");
		assertTrue(room instanceof RoomChatActivity);
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_users WHERE chat_room_id = 1100 AND user_id = 2"));
		room.finish();
		app.follow();

		tapRow(R.id.roomlist_Lv, "Carving corner");
		assertEquals("该聊天室人数已满", AppStart.lastToast());
		assertTrue(app.foreground() instanceof AllChatRoomListActivity);

		tapRow(R.id.roomlist_Lv, "Shuibei nephrite");
		((EditText) popup().findViewById(R.id.input_msg)).setText("May I join?");
		app.tap(popup().findViewById(R.id.enter_apply));
		assertEquals("May I join?", Db.row(backend.db(), "SELECT msg FROM chat_room_auth WHERE chat_room_id = 1103"
				+ " AND user_id = 2 AND admin_id = 5 AND t_class = '0'").get("msg"));
	}

	// bob, barred from the open room, is refused there: the entering dialog closes all the same
	@Test
	public void aRefusedJoinClosesTheEnteringDialog() throws Exception {
		openRooms("bob", "bob12345");

		tapRow(R.id.roomlist_Lv, "Jadeite traders");
		assertEquals("你已被群主拉黑，无法加入", AppStart.lastToast());
		assertTrue(app.foreground() instanceof AllChatRoomListActivity);
		assertFalse(DialogUtils.isProgressDialogShow());
	}

	// D11: the first page keeps the server's order (nearest first; carver_wu's rooms by number)
	@Test
	public void theFirstPageKeepsTheServersOrder() throws Exception {
		moreRooms();
		openRooms("alice", "alice123");

		List<String> rooms = new ArrayList<String>();
		for (String name : app.rowTexts(R.id.roomlist_Lv, R.id.chatroom_name)) {
			if (name.startsWith("Room ")) {
				rooms.add(name);
			}
		}
		List<String> numbered = new ArrayList<String>();
		for (int i = 1; i <= rooms.size(); i++) {
			numbered.add(String.format("Room %02d", i));
		}
		assertTrue(rooms.toString(), rooms.size() > 3);
		assertEquals(numbered, rooms);
	}

	// D11: two pages of all rooms, a look at mine and back: the next page follows, with no room twice
	@Test
	public void loadingMoreAfterATabSwitchAddsTheNextPage() throws Exception {
		moreRooms();
		openRooms("alice", "alice123");
		loadMore();
		assertEquals(20, app.rowTexts(R.id.roomlist_Lv, R.id.chatroom_name).size());

		app.tap(R.id.top_nearbyShopTv);
		app.tap(R.id.top_neabyTv);
		loadMore();

		List<String> names = app.rowTexts(R.id.roomlist_Lv, R.id.chatroom_name);
		assertEquals(names.toString(), 25, names.size());
		assertEquals(25, new HashSet<String>(names).size());
	}

	// D11: a row that showed the joined badge, reused for a room the owner of store 1 is not in, hides it
	@Test
	public void aReusedRowHidesTheJoinedBadgeOfAnUnjoinedRoom() throws Exception {
		moreRooms();
		openRooms("shop_owner", "owner123");
		View joined = row(R.id.roomlist_Lv, "Jadeite traders");
		assertEquals(View.VISIBLE, joined.findViewById(R.id.icon_hasjoin).getVisibility());

		ListView list = (ListView) app.foreground().findViewById(R.id.roomlist_Lv);
		int other = list.getHeaderViewsCount();
		while (!text(list.getAdapter().getView(other, null, list), R.id.chatroom_name).startsWith("Room ")) {
			other++;
		}
		View reused = list.getAdapter().getView(other, joined, list); // as the list recycles a row
		assertTrue(text(reused, R.id.chatroom_name).startsWith("Room "));
		assertEquals(View.GONE, reused.findViewById(R.id.icon_hasjoin).getVisibility());
	}

	/** 21 more open rooms of carver_wu, Room 01 to Room 21, each with him and zhao_shuibei in it: 25 in all. */
	private void moreRooms() throws SQLException {
		Db.update(backend.db(), "INSERT INTO chat_rooms (chat_room_id, owner_id, name, description, tags, is_open, max_num, add_time)"
				+ " SELECT 1200 + X, 4, 'Room ' || LPAD(CAST(X AS VARCHAR), 2, '0'), 'More talk.', '交流', '1', 50, 0"
				+ " FROM SYSTEM_RANGE(1, 21)");
		Db.update(backend.db(), "INSERT INTO chat_room_users (chat_room_id, user_id, status, add_time)"
				+ " SELECT 1200 + X, 4, 'member', 0 FROM SYSTEM_RANGE(1, 21)");
		Db.update(backend.db(), "INSERT INTO chat_room_users (chat_room_id, user_id, status, add_time)"
				+ " SELECT 1200 + X, 5, 'member', 1 FROM SYSTEM_RANGE(1, 21)");
	}

	/** Taps the all-rooms list's footer, which loads the next page. */
	private void loadMore() {
		ListView list = (ListView) app.foreground().findViewById(R.id.roomlist_Lv);
		app.tap(app.row(R.id.roomlist_Lv, list.getCount() - 1));
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
