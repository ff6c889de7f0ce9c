/*
 * Runs ManageChatRoomUseCase for an acting user, a room, a member and an action, then checks the
 * response's status and, for a bar, the backend's tables.
 */
package com.dorlalix.sky.chatroom.usecase;

import static org.junit.Assert.assertEquals;

import android.common.BackendTestCase;

import backend.Db;

import org.junit.Test;

/** What a room's owner and its members may do to others. */
public class ManageChatRoomUseCaseTest extends BackendTestCase {

	private String manage(String user, String room, String member, String action) throws Exception {
		ManageChatRoomUseCase manage = new ManageChatRoomUseCase();
		manage.setParamentes(user, room, member, action);
		run(manage);
		return manage.getData().getString("status");
	}

	@Test
	public void onlyTheOwnerKicksOrBarsAndNeverHimself() throws Exception {
		assertEquals("300", manage("4", "1100", "1", "kick"));
		assertEquals("300", manage("1", "1100", "1", "add_black"));
		assertEquals("200", manage("1", "1100", "4", "add_black"));
		// One bar is checked in two tables: the member's row in chat_room_users becomes status
		// black, and one chat_room_auth row with t_class '1' is written for user 4.
		assertEquals("black", Db.row(backend.db(), "SELECT status FROM chat_room_users WHERE chat_room_id = 1100"
				+ " AND user_id = 4").get("status"));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_auth WHERE user_id = 4 AND t_class = '1'"));
	}

	@Test
	public void takingSomeoneInIsRefusedWhenInBarredOrFull() throws Exception {
		// User 4 is already in room 1100, so adding him gives 303, the same status as a repeated
		// join.
		assertEquals("303", manage("1", "1100", "4", "add"));
		assertEquals("304", manage("1", "1100", "3", "add"));
		assertEquals("300", manage("4", "1102", "2", "add"));
		assertEquals("200", manage("1", "1101", "2", "add"));
	}
}
