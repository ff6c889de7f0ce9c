package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.widget.GridView;

import com.ralvetor.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The real-name shops zone (the "+" menu's 实名店铺). */
public class IdentifyShopActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Test // B29: the verified shops; a tap opens the shop
	public void showsTheVerifiedShopsAndOpensOne() {
		GridView grid = (GridView) app.launch(IdentifyShopActivity.class).findViewById(R.id.gridview);

		assertEquals(Arrays.asList("Green Jade Shop", "Ruili Dao Jadeite", "Pingzhou Carving Studio"),
				app.texts(R.id.brand_zone_name));
		grid.performItemClick(null, 1, 1);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SingleStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("902", store.getStringExtra("storeId"));
	}
}
