/*
 * Checks that user 2 marking news read removes all of its own circle_recently rows and leaves user
 * 1's three rows in place.
 */
package com.torretra.dorlalix.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.common.BackendTestCase;

import backend.Db;

import java.sql.SQLException;

import org.junit.Test;

/** Marking circle news read deletes the user's own news only. */
public class DeleteRecentyMessageUseCaseTest extends BackendTestCase {

	@Test
	public void deletesOnlyTheUsersOwnNews() throws SQLException {
		String owners = String.valueOf(Db.number(backend.db(), "SELECT MIN(recent_id) FROM circle_recently WHERE user_id = 1"));
		String alices = String.valueOf(Db.number(backend.db(), "SELECT MIN(recent_id) FROM circle_recently WHERE user_id = 2"));
		DeleteRecentyMessageUseCase useCase = new DeleteRecentyMessageUseCase();
		// The id list mixes both owners' news, so the counts show the other user's id is skipped,
		// not deleted.
		useCase.setParamentes("2", new String[] { owners, alices });

		assertNull(run(useCase));

		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM circle_recently WHERE user_id = 2"));
		assertEquals(3, Db.number(backend.db(), "SELECT COUNT(*) FROM circle_recently WHERE user_id = 1"));
	}
}
