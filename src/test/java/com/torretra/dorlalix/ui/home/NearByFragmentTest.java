/*
 * Tests the nearby tab's two lists after login. The goods grid of the joined store is paged,
 * sorted by price and filtered by a property. The store list is checked for tab colours, name
 * search, and re-centring on a place picked in the map screen. Helpers find the fragment by its
 * tag, submit a store search from the keyboard and run the place picker. The last test inserts
 * five extra users and stores before login so that the store list runs to a second page.
 */
package com.torretra.dorlalix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.baidu.NearPeopleActivity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The nearby tab: goods of the store the user joined, and the stores around. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearByFragmentTest extends BackendTestCase {

	private NearByFragment nearby() {
		// Tag "0" is the fragment of the first tab; the cast requires the tab shell to be in
		// front.
		return (NearByFragment) ((TabHostMainActivity) app.foreground()).getSupportFragmentManager().findFragmentByTag("0");
	}

	/** Types into the search box of the stores tab and presses the keyboard's search key. */
	private void searchStores(String keyword) {
		EditText box = (EditText) app.foreground().findViewById(R.id.edt_search);
		box.setText(keyword);
		box.requestFocus();
		// Focus is set on the view and also on the activity's shadow, so the activity reports the
		// box as its current focus when the search action is sent.
		shadowOf(app.foreground()).setCurrentFocus(box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.follow();
	}

	// B1
	@Test
	public void memberPagesSortsAndFiltersTheGoodsOfTheirStore() throws Exception {
		uploaded("data/files/store_800/goods_801/a_small.jpg", Color.RED);
		logIn("carol", "carol123", "8008");
		List<String> first = app.rowTexts(R.id.nearbyGv, R.id.moneyTv);
		// The first page holds 15 goods, and the first one costs ¥300.
		assertEquals(15, first.size());
		assertEquals("¥300", first.get(0));
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.nearbyGv, 0).findViewById(R.id.imageIV), Color.RED));

		AdapterView<?> grid = (AdapterView<?>) app.foreground().findViewById(R.id.nearbyGv);
		// Calls the fragment's scroll callbacks directly: first visible 12, 3 visible, 15 in
		// total, so the last row is on screen; state 0 is SCROLL_STATE_IDLE. After app.follow the
		// grid holds 16, so the next page adds one item.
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
		// Eight goods remain after the filter, still in descending price order, so the price sort
		// chosen above stays in force.
		assertEquals(Arrays.asList("¥4200", "¥3600", "¥3000", "¥2400", "¥1800", "¥1200", "¥600", "¥0"),
				app.rowTexts(R.id.nearbyGv, R.id.moneyTv));
	}

	// B2
	@Test
	public void visitorSearchesTheStoresByName() throws Exception {
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		logIn("carol", "carol123", "8008");
		app.tap(R.id.top_nearbyShopTv);
		// Only the chosen tab's text takes this colour, and the other tab's text turns white.
		assertEquals(0xFF2E7D32, ((TextView) app.foreground().findViewById(R.id.top_nearbyShopTv)).getCurrentTextColor()); // the chosen tab
		assertEquals(Color.WHITE, ((TextView) app.foreground().findViewById(R.id.top_neabyTv)).getCurrentTextColor());
		assertEquals("Green Jade Shop", app.rowTexts(R.id.lv_store, R.id.userNameTv).get(0));
		// The blue logo is checked on the second row of the store list.
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.lv_store, 1).findViewById(R.id.headIv), Color.BLUE));

		searchStores("Shuibei");
		// The name search leaves exactly one store in the list.
		assertEquals(Arrays.asList("Shuibei Nephrite House"), app.rowTexts(R.id.lv_store, R.id.userNameTv));
	}

	/** Opens the place picker from the stores tab, finds the typed place and confirms it. */
	private Activity recentreOn(String place) {
		Activity map = app.tap(R.id.near_pepple);
		assertTrue(map instanceof NearPeopleActivity);
		((EditText) map.findViewById(R.id.edt_fabu)).setText(place);
		app.tap(R.id.map_search);
		// The search button looks up the typed place, and the confirm button leads back to the tab
		// shell, which the caller checks.
		return app.tap(R.id.map_sure);
	}

	// B3: the typed place is found through the geocoder
	@Test
	public void visitorPicksAPlaceOnTheMapAndTheStoresAroundItComeFirst() {
		logIn("carol", "carol123", "8008");
		app.tap(R.id.top_nearbyShopTv);

		assertTrue(recentreOn("罗湖") instanceof TabHostMainActivity);
		assertEquals("Shuibei Nephrite House", app.rowTexts(R.id.lv_store, R.id.userNameTv).get(0));
	}

	// B2: after a re-centre, the next page of stores comes around the picked place too
	@Test
	public void theNextPageOfStoresComesAroundThePickedPlace() throws Exception {
		// five more shops in Guangzhou, so that the stores run to a second page
		Db.update(backend.db(), "INSERT INTO users (user_id, user_name, password, reg_time)"
				+ " SELECT 1500 + X, 'canton' || X, 'canton123', 0 FROM SYSTEM_RANGE(1, 5)");
		// Adds stores 1501 to 1505 at one longitude and latitudes 23.121 to 23.125, for example
		// 23.12 + 3 / 1000.0 = 23.123 for X = 3, enough to make the list run to a second page.
		Db.update(backend.db(), "INSERT INTO stores (store_id, store_name, latitude, longitude, add_time)"
				+ " SELECT 1500 + X, 'Canton Shop ' || X, 23.12 + X / 1000.0, 113.27, 0 FROM SYSTEM_RANGE(1, 5)");
		logIn("carol", "carol123", "8008");
		app.tap(R.id.top_nearbyShopTv);
		recentreOn("和田");
		assertEquals("Hetian Ma Jade", app.rowTexts(R.id.lv_store, R.id.userNameTv).get(0));

		ListView stores = (ListView) app.foreground().findViewById(R.id.lv_store);
		app.tap(app.row(R.id.lv_store, stores.getCount() - 1)); // the footer: more
		List<String> names = app.rowTexts(R.id.lv_store, R.id.userNameTv);
		// Eleven distinct names across both pages means the second page added stores without
		// repeating any, and the store checked at index 10 comes eleventh.
		assertEquals(11, new HashSet<String>(names).size());
		assertEquals("Shuibei Nephrite House", names.get(10));
	}
}
