package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.ralvetor.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The brand zone (品牌专区): the brands in their order, then the "more" cell that calls the hotline. */
public class BrandZoneActivityTest extends BackendTestCase {

	@Test // B26
	public void showsTheBrandsOpensOneAndCallsTheHotline() {
		AppStart app = new AppStart();
		GridView grid = (GridView) app.launch(BrandZoneActivity.class).findViewById(R.id.gridview);

		assertEquals(Arrays.asList("Hetian Ma", "Lin Jade"), app.texts(R.id.brand_zone_name));
		assertEquals(3, grid.getCount());

		grid.performItemClick(null, 0, 0);
		assertEquals("901", nextStarted().getStringExtra("storeId"));

		grid.performItemClick(null, 2, 2);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-555-0100", dial.getDataString());
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
