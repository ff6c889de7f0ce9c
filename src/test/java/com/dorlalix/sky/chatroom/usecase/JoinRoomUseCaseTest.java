/*
 * Runs JoinRoomUseCase against the backend replacement for pairs of user and room id, and checks
 * the status string in the response's data.
 */
package com.dorlalix.sky.chatroom.usecase;

import static org.junit.Assert.assertEquals;

import android.common.BackendTestCase;

import org.junit.Test;

/** Who may join which room: the statuses the room screens act on. */
public class JoinRoomUseCaseTest extends BackendTestCase {

	private String join(String user, String room) throws Exception {
		JoinRoomUseCase join = new JoinRoomUseCase();
		join.setParamentes(user, room);
		run(join);
		return join.getData().getString("status");
	}

	@Test
	public void openRoomTakesANewMemberOnce() throws Exception {
		// The same join twice gives 200 and then 303, so the backend keeps the membership from the
		// first call.
		assertEquals("200", join("2", "1100"));
		assertEquals("303", join("2", "1100"));
	}

	@Test
	public void barredFullAndClosedRoomsRefuse() throws Exception {
		assertEquals("400", join("3", "1100"));
		assertEquals("300", join("2", "1102"));
		assertEquals("500", join("2", "1103"));
		// Room 9999 is in no other line here, and it gets the same 300 as room 1102.
		assertEquals("300", join("2", "9999"));
	}
}
