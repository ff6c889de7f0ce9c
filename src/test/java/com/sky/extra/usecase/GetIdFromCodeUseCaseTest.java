/*
 * Checks the invite-code lookup: a known code yields store id "1" as the message, and an unknown
 * code yields "0".
 */
package com.sky.extra.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.common.BackendTestCase;

import org.junit.Test;

public class GetIdFromCodeUseCaseTest extends BackendTestCase {

	private String storeIdFor(String code) {
		GetIdFromCodeUseCase useCase = new GetIdFromCodeUseCase();
		useCase.setParamentes(code, "3");
		// run must return null for the lookup to count as done; the answer is then read from
		// getMessage.
		assertNull(run(useCase));
		return useCase.getMessage();
	}

	@Test
	public void knownInviteCodeGivesItsStore() {
		assertEquals("1", storeIdFor("8888"));
	}

	@Test
	public void unknownInviteCodeGivesZero() {
		assertEquals("0", storeIdFor("1234"));
	}
}
