/*
 * Checks that a member opening store 1's agents from its page sees Carol with her uploaded
 * portrait. The test first gives user 801 a portrait path and uploads a blue picture there. It
 * then opens the store through openStoreOne and taps the agent button. Native graphics let the
 * test read the picture's colour.
 */
package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.widget.ImageView;

import backend.Db;

import com.ralvetor.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** A shop's agents, opened from the shop's page (store 1, the nearest). Its rounded pictures need real graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgentStoreActivityTest extends BackendTestCase {

	private void openStoreOne() {
		logIn("alice", "alice123", "8888");
		app.tap(R.id.top_nearbyShopTv);
		// Tapping the head of row 1 opens store 1's page.
		app.tapInRow(R.id.lv_store, 1, R.id.layout_head);
	}

	// B14
	@Test
	public void memberSeesTheAgentsOfTheStore() throws Exception {
		// The portrait path is set before the upload, so the agent row loads that file.
		Db.update(backend.db(), "UPDATE users SET portrait = 'data/files/user_801/portrait.jpg' WHERE user_id = 801");
		uploaded("data/files/user_801/portrait.jpg", Color.BLUE);
		openStoreOne();

		Activity agents = app.tap(R.id.agent_btn);

		assertTrue(agents instanceof AgentStoreActivity);
		assertEquals(Arrays.asList("Carol"), app.rowTexts(R.id.agent_list, R.id.agent_name));
		// The agent row's image must show blue, the colour of the uploaded file.
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.agent_list, 0).findViewById(R.id.agent_image), Color.BLUE));
	}
}
