package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.BackendTestCase;

import com.ralvetor.android.R;

import java.util.Arrays;

import org.junit.Test;

/** The real-name shops zone (the "+" menu's 实名店铺). */
public class IdentifyShopActivityTest extends BackendTestCase {

	@Test // B29: the verified shops; a tap opens the shop
	public void showsTheVerifiedShopsAndOpensOne() {
		logIn("carol", "carol123", "8008"); // as the "+" menu opens it, after login
		app.launch(IdentifyShopActivity.class);

		assertEquals(Arrays.asList("Green Jade Shop", "Ruili Dao Jadeite", "Pingzhou Carving Studio"),
				app.texts(R.id.brand_zone_name));
		Activity store = app.tapItem(R.id.gridview, 1);
		assertTrue(store instanceof SingleStoreActivity);
		assertEquals("902", store.getIntent().getStringExtra("storeId"));
	}
}
