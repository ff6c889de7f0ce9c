/*
 * Checks the place screen and its map chooser. One test reaches store 4's place from its
 * introduction page; the other starts NavigationActivity directly with the text "null" as its
 * coordinates. The first test registers a made-up activity for geo intents in the shadow package
 * manager. The route choice then has an app to hand its intent to, and app.handedOut reads that
 * intent back.
 */
package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A place on the map (查看位置) and the map chooser it opens to navigate there. */
public class NavigationActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Test // B40 and B39: store 4's address from its profile, then the route in a map app
	public void showsAStoresPlaceAndNavigatesThereInAMapApp() {
		app.launch(new Intent(RuntimeEnvironment.getApplication(), StoreIntroductionActivity.class).putExtra("id", "4"));
		app.tap(R.id.layout_zone);
		String place = app.texts(R.id.tv_map_store_add).get(0);
		// The distance depends on the device's position, so only its shape is matched: whole
		// kilometres, then one decimal.
		assertTrue(place, place.matches("广东省 佛山市\n距离你\\d+\\.\\d公里"));

		app.tap(R.id.iv_map_store_nav);
		assertEquals(Arrays.asList("导航到 广东省 佛山市 的位置"), app.texts(R.id.tv_dialog_address));
		// With no Baidu Maps installed, that choice shows a toast instead of leaving the screen.
		app.tap(R.id.btn_in_baidu);
		assertEquals("没有安装百度地图", AppStart.lastToast());

		// A made-up activity that accepts VIEW intents with the geo scheme in the default category
		// gives the route button a handler.
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Route");
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addCategory(Intent.CATEGORY_DEFAULT);
		geo.addDataScheme("geo");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
		app.tap(R.id.iv_map_store_nav);
		app.tap(R.id.btn_in_luxian);
		Intent route = app.handedOut();
		// The geo URI gives latitude and longitude, repeats them in the query and adds a
		// percent-encoded label in brackets.
		assertEquals("geo:23.033,113.187?q=23.033,113.187(%E5%B9%BF%E4%B8%9C%E7%9C%81%20%E4%BD%9B%E5%B1%B1%E5%B8%82)",
				route.getDataString());
	}

	@Test
	public void aPlaceWithoutCoordinatesCannotBeNavigatedTo() {
		Activity shown = app.launch(new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
				.putExtra("address", "Jade Market Street 8").putExtra("latitude", "null").putExtra("longitude", "null"));

		assertEquals(Arrays.asList("Jade Market Street 8\n没有该位置的坐标"), app.texts(R.id.tv_map_store_add));
		app.tap(R.id.iv_map_store_nav);
		// The screen stays in front, and only the toast says that it cannot navigate.
		assertEquals(shown, app.foreground());
		assertEquals("没有该位置的坐标，无法导航", AppStart.lastToast());
	}
}
