package com.dorlalix.sky.creatchatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.AppStart;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import backend.Db;

import com.ralvetor.android.R;

import org.junit.Test;

/** The owner of store 1 reads his room messages from the room list's "+" menu. */
public class MyChatRoomMsgActivityTest extends RoomTestCase {

	// D19: a join request is agreed to (the user is in, the request read); a notice, under its sender's logo, is read
	// and deleted
	@Test
	public void requestIsAgreedToAndNoticeDeleted() throws Exception {
		uploaded("data/files/store_5/other/logo.jpg", Color.BLUE);
		app.tap(openRooms("shop_owner", "owner123").findViewById(R.id.add_tv));
		tap(popup(), "聊天室消息");
		assertTrue(app.foreground() instanceof MyChatRoomMsgActivity);
		View request = row(R.id.myroom_msg_lv, "Bob");
		assertEquals("申请加入聊天室【Private viewing】\n申请消息：I would like to see the private pieces.",
				((android.widget.TextView) request.findViewById(R.id.msg_content)).getText().toString());

		app.tap(request.findViewById(R.id.agree_btn));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_users WHERE chat_room_id = 1101"
				+ " AND user_id = 3 AND status = 'member'"));
		assertEquals("1", Db.row(backend.db(), "SELECT status FROM chat_room_auth WHERE user_id = 3 AND t_class = '0'")
				.get("status"));

		app.tap(R.id.top_nearbyShopTv);
		assertEquals("[你已被移出聊天室【Shuibei nephrite】]", texts(R.id.system_msg_lv, R.id.msg_content));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.system_msg_lv, "Shuibei Nephrite House").findViewById(R.id.msg_logo),
				Color.BLUE));
		tap(row(R.id.system_msg_lv, "Shuibei Nephrite House"), "删除");
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_auth WHERE t_class = '1' AND user_id = 1"));
	}

	// D19: a request refused is marked read, and the user stays out of the room
	@Test
	public void refusedRequestIsReadAndTheUserStaysOut() throws Exception {
		app.tap(openRooms("shop_owner", "owner123").findViewById(R.id.add_tv));
		tap(popup(), "聊天室消息");

		app.tap(row(R.id.myroom_msg_lv, "Bob").findViewById(R.id.reject_btn));

		assertEquals("1", Db.row(backend.db(), "SELECT status FROM chat_room_auth WHERE user_id = 3 AND t_class = '0'")
				.get("status"));
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_users WHERE chat_room_id = 1101 AND user_id = 3"));
		assertEquals(View.GONE, row(R.id.myroom_msg_lv, "Bob").findViewById(R.id.agree_btn).getVisibility());
	}
}
