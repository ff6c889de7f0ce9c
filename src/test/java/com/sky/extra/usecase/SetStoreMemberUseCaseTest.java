/*
 * Checks that joining store 1 as user 3 answers "200" and adds one store_members row, and that
 * repeating the join answers "400".
 */
package com.sky.extra.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.common.BackendTestCase;

import java.sql.ResultSet;

import org.junit.Test;

public class SetStoreMemberUseCaseTest extends BackendTestCase {

	private String join(String storeId, String userId) {
		SetStoreMemberUseCase useCase = new SetStoreMemberUseCase();
		useCase.setParamentes(storeId, userId);
		// run must return null, and the server's answer code is then read from getMessage.
		assertNull(run(useCase));
		return useCase.getMessage();
	}

	@Test
	public void newUserJoinsTheStoreOnce() throws Exception {
		assertEquals("200", join("1", "3"));
		ResultSet rows = backend.db().createStatement().executeQuery(
				"SELECT COUNT(*) FROM store_members WHERE store_id = 1 AND user_id = 3");
		rows.next();
		// Exactly one membership row must exist after the first join.
		assertEquals(1, rows.getInt(1));

		// the client takes 400 (already a member) as a success too
		assertEquals("400", join("1", "3"));
	}
}
