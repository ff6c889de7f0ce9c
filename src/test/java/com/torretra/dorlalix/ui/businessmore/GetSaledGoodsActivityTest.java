/*
 * Follows a logged-in member from the nearby shops to one shop's page, then to the goods that shop
 * sold. It checks the names, the first picture and that tapping a row opens the goods screen.
 */
package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.widget.ImageView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The goods a shop sold, opened from the shop's page (store 1, the nearest).
 * Its rounded pictures need real graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetSaledGoodsActivityTest extends BackendTestCase {

	// B15
	@Test
	public void memberSeesTheGoodsTheStoreSoldAndOpensOne() throws Exception {
		// The goods' small picture is uploaded in plain red, so the first row's image can be
		// recognised by its colour.
		uploaded("data/files/store_1/goods_2/pendant_small.jpg", Color.RED);
		logIn("alice", "alice123", "8888");
		app.tap(R.id.top_nearbyShopTv);
		// Opens the shop page from the head of row 1 of the nearby list.
		app.tapInRow(R.id.lv_store, 1, R.id.layout_head);

		// tap returns the screen that comes to the front.
		Activity sold = app.tap(R.id.solded_btn);

		assertTrue(sold instanceof GetSaledGoodsActivity);
		assertEquals(Arrays.asList("Green jade pendant", "Icy jadeite bangle"),
				app.rowTexts(R.id.agent_list, R.id.dbn_good_name));
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.agent_list, 0).findViewById(R.id.dbn_good_iv), Color.RED));
		// Tapping a row opens the single-goods screen for it.
		assertTrue(app.tapItem(R.id.agent_list, 0) instanceof SingleGoodsActivity);
	}
}
