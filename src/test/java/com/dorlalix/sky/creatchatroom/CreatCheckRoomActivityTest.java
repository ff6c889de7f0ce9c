/*
 * Drives the create-room form as alice, who has user id 2. The form comes from the room list's "+"
 * popup. Its category comes from a second list, and the closed switch is a plain tap. Each test
 * reads the backend's tables afterwards to see what submitting stored.
 */
package com.dorlalix.sky.creatchatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.widget.EditText;

import backend.Db;

import com.ralvetor.android.R;

import java.util.Map;

import org.junit.Test;

/** A member of store 1 creates a chat room from the room list's "+" menu. */
public class CreatCheckRoomActivityTest extends RoomTestCase {

	/**
	 * Logs alice in and opens the room list, then picks the create entry from the "+" popup. The
	 * form is then the foreground activity.
	 */
	private Activity openForm() {
		app.tap(openRooms("alice", "alice123").findViewById(R.id.add_tv));
		tap(popup(), "创建聊天室");
		return app.foreground();
	}

	private void fill(Activity form, String name, String max) {
		((EditText) form.findViewById(R.id.chatroom_name)).setText(name);
		((EditText) form.findViewById(R.id.chatroom_describe)).setText("Bring your best pieces.");
		((EditText) form.findViewById(R.id.chatroom_maxnum)).setText(max);
	}

	// D14: the category is picked from the list the check sent
	@Test
	public void categoryIsPickedFromTheTags() {
		Activity form = openForm();
		// The member limit reaches the form only as the hint text. The limit there is 20, which is
		// why 12 is accepted later and 50 is refused.
		assertEquals("当前等级最大用户数为20", ((EditText) form.findViewById(R.id.chatroom_maxnum)).getHint().toString());

		app.tap(form.findViewById(R.id.chatRoomClass_lin));
		// The category list keeps this order, and the picked category then shows as the hint of
		// the category field.
		assertEquals("[翡翠, 和田玉, 鉴定, 雕刻, 交流]", texts(R.id.chatroom_class_listview, R.id.textView_nama));
		tapRow(R.id.chatroom_class_listview, "交流");

		assertEquals("交流", ((EditText) form.findViewById(R.id.chatoom_class)).getHint().toString());
	}

	// D13: name, description, category, members and closed; the room is created with its owner in it
	@Test
	public void closedRoomIsCreated() throws Exception {
		Activity form = openForm();
		fill(form, "Bangle fans", "12");
		app.tap(form.findViewById(R.id.chatRoomClass_lin));
		tapRow(R.id.chatroom_class_listview, "翡翠");
		// One tap on isall makes the new room closed, which is stored as is_open "0".
		app.tap(form.findViewById(R.id.isall));

		app.tap(form.findViewById(R.id.creatChatRoom_okSubmit));

		Map<String, Object> room = Db.row(backend.db(), "SELECT * FROM chat_rooms WHERE name = 'Bangle fans'");
		assertEquals("2", room.get("owner_id"));
		assertEquals("翡翠", room.get("tags"));
		assertEquals("0", room.get("is_open"));
		assertEquals("12", room.get("max_num"));
		// The owner is put into his own new room as a member, found by the id of the room just
		// read.
		assertEquals("member", Db.row(backend.db(), "SELECT status FROM chat_room_users WHERE user_id = 2"
				+ " AND chat_room_id = ?", room.get("chat_room_id")).get("status"));
		assertTrue(form.isFinishing());
	}

	// D13: more members than the check allows is refused on the screen
	@Test
	public void tooManyMembersAreRefused() throws Exception {
		Activity form = openForm();
		fill(form, "Big room", "50");
		app.tap(form.findViewById(R.id.chatRoomClass_lin));
		tapRow(R.id.chatroom_class_listview, "翡翠");

		app.tap(form.findViewById(R.id.creatChatRoom_okSubmit));

		assertEquals("请输入正确的聊天人数！", AppStart.lastToast());
		// The refusal happens before any request, so the backend holds no room at all for owner 2.
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_rooms WHERE owner_id = 2"));
	}
}
