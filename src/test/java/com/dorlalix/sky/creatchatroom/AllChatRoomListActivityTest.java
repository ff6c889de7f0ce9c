package com.dorlalix.sky.creatchatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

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

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
