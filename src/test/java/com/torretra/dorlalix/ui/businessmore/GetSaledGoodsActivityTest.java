package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.BackendTestCase;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;

import java.util.Arrays;

import org.junit.Test;

/** The goods a shop sold, opened from the shop's page (store 1, the nearest). */
public class GetSaledGoodsActivityTest extends BackendTestCase {

	// B15
	@Test
	public void memberSeesTheGoodsTheStoreSoldAndOpensOne() {
		logIn("alice", "alice123", "8888");
		app.tap(R.id.top_nearbyShopTv);
		app.tapInRow(R.id.lv_store, 1, R.id.layout_head);

		Activity sold = app.tap(R.id.solded_btn);

		assertTrue(sold instanceof GetSaledGoodsActivity);
		assertEquals(Arrays.asList("Green jade pendant", "Icy jadeite bangle"),
				app.rowTexts(R.id.agent_list, R.id.dbn_good_name));
		assertTrue(app.tapItem(R.id.agent_list, 0) instanceof SingleGoodsActivity);
	}
}
