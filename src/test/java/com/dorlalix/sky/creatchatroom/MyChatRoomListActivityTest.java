/*
 * Drives the "my rooms" screen as shop_owner, the owner of store 1, who runs rooms 1100 and 1101.
 * Each row has three buttons. Deleting a room removes it from the list and from chat_rooms.
 * Updating opens a form filled in with the room's values. Managing opens the member list, where
 * kicking deletes the member's row and barring keeps it with status black. The tests check both
 * the screens and the backend's tables.
 */
package com.dorlalix.sky.creatchatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import java.util.Map;

import org.junit.Test;

/** The owner of store 1 runs his rooms from the room list's "+" menu. */
public class MyChatRoomListActivityTest extends RoomTestCase {

	/**
	 * Logs in as shop_owner and picks the "my rooms" entry from the "+" popup on the room list.
	 * The screen it opens is then the foreground activity.
	 */
	private Activity openMyRooms() {
		app.tap(openRooms("shop_owner", "owner123").findViewById(R.id.add_tv));
		tap(popup(), "我的聊天室");
		return app.foreground();
	}

	// D15: the rooms I run, under my logo; enter one, delete another
	@Test
	public void myRoomsAreEnteredAndDeleted() throws Exception {
		// The picture is stored under store 1's logo path, so a blue logo in a row shows that the
		// row took its picture from store 1.
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		assertTrue(openMyRooms() instanceof MyChatRoomListActivity);
		assertEquals("[Jadeite traders, Private viewing]", texts(R.id.roomlist_Lv, R.id.chatroom_name));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.roomlist_Lv, "Jadeite traders").findViewById(R.id.chatroom_logo), Color.BLUE));

		// Tapping delete inside the row takes room 1101 off the list at once and deletes its row
		// from chat_rooms.
		tap(row(R.id.roomlist_Lv, "Private viewing"), "删除");
		assertEquals("[Jadeite traders]", texts(R.id.roomlist_Lv, R.id.chatroom_name));
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_rooms WHERE chat_room_id = 1101"));

		// After the delete, the remaining row still opens the room's chat, and the room's name is
		// used as the chat's title.
		Activity room = tapRow(R.id.roomlist_Lv, "Jadeite traders");
		assertTrue(room instanceof RoomChatActivity);
		assertEquals("Jadeite traders", ((TextView) room.findViewById(R.id.top_title)).getText().toString());
	}

	// D16: a room's name, description, category and open flag are changed
	@Test
	public void roomIsEdited() throws Exception {
		openMyRooms();
		tap(row(R.id.roomlist_Lv, "Jadeite traders"), "更新");
		Activity form = app.foreground();
		assertTrue(form instanceof UpDateChatRoomActivity);
		// The update form opens already filled with the room's current name.
		assertEquals("Jadeite traders", ((EditText) form.findViewById(R.id.chatroom_name)).getText().toString());

		((EditText) form.findViewById(R.id.chatroom_name)).setText("Jadeite dealers");
		((EditText) form.findViewById(R.id.chatroom_describe)).setText("Dealers only.");
		app.tap(form.findViewById(R.id.chatRoomClass_lin));
		tapRow(R.id.chatroom_class_listview, "鉴定");
		// Room 1100 starts out open, so one tap on isall stores it as closed, is_open "0".
		app.tap(form.findViewById(R.id.isall));
		app.tap(form.findViewById(R.id.creatChatRoom_okSubmit));

		Map<String, Object> room = Db.row(backend.db(), "SELECT * FROM chat_rooms WHERE chat_room_id = 1100");
		assertEquals("Jadeite dealers", room.get("name"));
		assertEquals("Dealers only.", room.get("description"));
		assertEquals("鉴定", room.get("tags"));
		assertEquals("0", room.get("is_open"));
	}

	// D17: the members of my room with their logos; one is kicked, another barred, and I can't act on myself
	@Test
	public void membersAreKickedAndBarred() throws Exception {
		uploaded("data/files/store_4/other/logo.jpg", Color.BLUE);
		// Alice, user 2, is put into room 1100 directly in the table, with an add_time far above
		// the seeded rows'. The expected member list shows her last.
		Db.update(backend.db(), "INSERT INTO chat_room_users (chat_room_id, user_id, add_time) VALUES (1100, 2, 9999999999)");
		openMyRooms();
		tap(row(R.id.roomlist_Lv, "Jadeite traders"), "管理");
		assertTrue(app.foreground() instanceof ChatRoomMemberActivity);
		assertEquals("[Green Jade Shop, Pingzhou Carving Studio, Alice]", texts(R.id.room_mb_lv, R.id.member_name));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.room_mb_lv, "Pingzhou Carving Studio").findViewById(R.id.member_logo),
				Color.BLUE));

		tap(row(R.id.room_mb_lv, "Pingzhou Carving Studio"), "踢人");
		// Barring Alice takes her off the list but keeps her row with status black. Kicking user 4
		// deletes his row, as the last two assertions check.
		tap(row(R.id.room_mb_lv, "Alice"), "拉黑");
		// Green Jade Shop is the owner's own row. Kicking it changes nothing, so it is the only
		// name left on the list.
		tap(row(R.id.room_mb_lv, "Green Jade Shop"), "踢人");

		assertEquals("[Green Jade Shop]", texts(R.id.room_mb_lv, R.id.member_name));
		assertEquals("black", Db.row(backend.db(), "SELECT status FROM chat_room_users WHERE chat_room_id = 1100"
				+ " AND user_id = 2").get("status"));
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_users WHERE chat_room_id = 1100 AND user_id = 4"));
	}
}
