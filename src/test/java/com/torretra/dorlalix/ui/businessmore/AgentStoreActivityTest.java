package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.BackendTestCase;

import com.ralvetor.android.R;

import java.util.Arrays;

import org.junit.Test;

/** A shop's agents, opened from the shop's page (store 1, the nearest). */
public class AgentStoreActivityTest extends BackendTestCase {

	private void openStoreOne() {
		logIn("alice", "alice123", "8888");
		app.tap(R.id.top_nearbyShopTv);
		app.tapInRow(R.id.lv_store, 1, R.id.layout_head);
	}

	// B14
	@Test
	public void memberSeesTheAgentsOfTheStore() {
		openStoreOne();

		Activity agents = app.tap(R.id.agent_btn);

		assertTrue(agents instanceof AgentStoreActivity);
		assertEquals(Arrays.asList("Carol"), app.rowTexts(R.id.agent_list, R.id.agent_name));
	}
}
