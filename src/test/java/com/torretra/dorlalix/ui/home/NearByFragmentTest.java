package com.torretra.dorlalix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.baidu.NearPeopleActivity;
import android.common.BackendTestCase;
import android.location.Address;
import android.location.Geocoder;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ralvetor.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The nearby tab: goods of the store the user joined, and the stores around. */
@Config(shadows = NearByFragmentTest.ShadowPlaceGeocoder.class)
public class NearByFragmentTest extends BackendTestCase {

	/** The phone's geocoder: it finds the places the test gives it. */
	@Implements(Geocoder.class)
	public static class ShadowPlaceGeocoder {
		static List<Address> places = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			return places;
		}
	}


	private NearByFragment nearby() {
		return (NearByFragment) ((TabHostMainActivity) app.foreground()).getSupportFragmentManager().findFragmentByTag("0");
	}

	/** Types into the search box of the stores tab and presses the keyboard's search key. */
	private void searchStores(String keyword) {
		EditText box = (EditText) app.foreground().findViewById(R.id.edt_search);
		box.setText(keyword);
		box.requestFocus();
		shadowOf(app.foreground()).setCurrentFocus(box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.follow();
	}

	// B1
	@Test
	public void memberPagesSortsAndFiltersTheGoodsOfTheirStore() {
		logIn("carol", "carol123", "8008");
		List<String> first = app.rowTexts(R.id.nearbyGv, R.id.moneyTv);
		assertEquals(15, first.size());
		assertEquals("¥300", first.get(0));

		AdapterView<?> grid = (AdapterView<?>) app.foreground().findViewById(R.id.nearbyGv);
		nearby().onScroll((android.widget.AbsListView) grid, 12, 3, 15);
		nearby().onScrollStateChanged((android.widget.AbsListView) grid, 0);
		app.follow();
		assertEquals(16, app.rowTexts(R.id.nearbyGv, R.id.moneyTv).size());

		app.tap(R.id.tv_sort_lin);
		app.tap(R.id.layout_sort_price_desc);
		assertEquals("¥4500", app.rowTexts(R.id.nearbyGv, R.id.moneyTv).get(0));

		app.tap(R.id.tv_screen_lin);
		app.tap(R.id.btn_prop);
		app.tapItem(R.id.lv_screen, 1); // 翡翠
		app.tap(R.id.btn_foot_save);
		assertEquals(Arrays.asList("¥4200", "¥3600", "¥3000", "¥2400", "¥1800", "¥1200", "¥600", "¥0"),
				app.rowTexts(R.id.nearbyGv, R.id.moneyTv));
	}

	// B2
	@Test
	public void visitorSearchesTheStoresByName() {
		logIn("carol", "carol123", "8008");
		app.tap(R.id.top_nearbyShopTv);
		assertEquals("Green Jade Shop", app.rowTexts(R.id.lv_store, R.id.userNameTv).get(0));

		searchStores("Shuibei");
		assertEquals(Arrays.asList("Shuibei Nephrite House"), app.rowTexts(R.id.lv_store, R.id.userNameTv));
	}

	// B3
	@Test
	public void visitorPicksAPlaceOnTheMapAndTheStoresAroundItComeFirst() {
		Address luohu = new Address(Locale.CHINA);
		luohu.setFeatureName("罗湖区");
		luohu.setAddressLine(0, "广东省深圳市罗湖区");
		luohu.setLatitude(22.5431);
		luohu.setLongitude(114.0579);
		ShadowPlaceGeocoder.places = Arrays.asList(luohu);
		logIn("carol", "carol123", "8008");
		app.tap(R.id.top_nearbyShopTv);

		Activity map = app.tap(R.id.near_pepple);
		assertTrue(map instanceof NearPeopleActivity);
		((EditText) map.findViewById(R.id.edt_fabu)).setText("罗湖");
		app.tap(R.id.map_search);
		app.tap(R.id.map_sure);

		assertTrue(app.foreground() instanceof TabHostMainActivity);
		assertEquals("Shuibei Nephrite House", app.rowTexts(R.id.lv_store, R.id.userNameTv).get(0));
	}
}
