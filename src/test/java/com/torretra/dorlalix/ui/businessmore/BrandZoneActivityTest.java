package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvetor.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The brand zone (品牌专区): the brands in their order, then the "more" cell that calls the hotline.
 * Its rounded pictures need real graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandZoneActivityTest extends BackendTestCase {

	@Test // B26
	public void showsTheBrandsOpensOneAndCallsTheHotline() throws Exception {
		uploaded("data/files/store_901/other/logo.jpg", Color.BLUE);
		logIn("carol", "carol123", "8008"); // as the "+" menu opens it, after login
		GridView grid = (GridView) app.launch(BrandZoneActivity.class).findViewById(R.id.gridview);

		assertEquals(Arrays.asList("Hetian Ma", "Lin Jade"), app.texts(R.id.brand_zone_name));
		assertEquals(3, grid.getCount());
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.gridview, 0).findViewById(R.id.brand_zone_ioc), Color.BLUE));

		Activity store = app.tapItem(R.id.gridview, 0);
		assertEquals("901", store.getIntent().getStringExtra("storeId"));
		store.finish(); // back to the zone
		app.follow();

		app.tapItem(R.id.gridview, 2);
		app.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		Intent dial = app.handedOut();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-555-0100", dial.getDataString());
	}
}
