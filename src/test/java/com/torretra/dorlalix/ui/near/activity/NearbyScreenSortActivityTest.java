/*
 * Launches the sort chooser directly with its extras, checks which sort rows those extras make
 * visible, and catches what the chooser posts on the event bus. The test object registers itself
 * as a subscriber only around the tap, and onEvent stores the posted event in a field for the
 * assertions.
 */
package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.content.Intent;
import android.view.View;

import com.ralvetor.android.R;
import com.torretra.dorlalix.de.greenrobot.event.EventBus;
import com.torretra.dorlalix.ui.near.event.NearScreeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sort chooser; nothing starts it, so it is started as its extras say (nearType, type). */
@RunWith(RobolectricTestRunner.class)
public class NearbyScreenSortActivityTest {

	/**
	 * Set by onEvent while the test is registered; it stays null if nothing is posted.
	 */
	private NearScreeEvent posted;

	/**
	 * The bus finds this handler by its onEvent name and its parameter type.
	 */
	public void onEvent(NearScreeEvent event) {
		posted = event;
	}

	// B7
	@Test
	public void storeSortOffersDistanceLikesAndCollectsAndPostsThePick() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyScreenSortActivity.class);
		intent.putExtra("nearType", 1);
		// These extras produce the layout checked below: the ascending-price row hidden and the
		// likes icon shown.
		intent.putExtra("type", 4);
		AppStart app = new AppStart();
		Activity sort = app.launch(intent);
		assertEquals(View.GONE, sort.findViewById(R.id.layout_sort_price_asc).getVisibility());
		assertEquals(View.VISIBLE, sort.findViewById(R.id.iv_sort_favour).getVisibility());
		EventBus.getDefault().register(this);

		app.tap(R.id.layout_sort_collect);

		// Unregistering before the assertions keeps a failed check from leaving this object
		// subscribed to the shared default bus.
		EventBus.getDefault().unregister(this);
		// Tapping the collect row posts sort type 5.
		assertEquals(5, posted.getSortType());
		assertTrue(sort.isFinishing());
	}
}
