/*
 * Tests the filter screen for one shop, reached from a goods item's shop page. A helper does the
 * login and the navigation. Each test then works the price panel, the shop's category tree or the
 * property list, and checks the result list, a toast, a label or the spinner. One test inserts a
 * property row straight into the database before navigating, so the filter finds it when it opens.
 */
package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import java.util.Arrays;

import org.junit.Test;

/** Filter one shop's goods, opened from the shop's page. */
public class NearbyScreenActivityTest extends BackendTestCase {

	/** Carol opens store 800 from the first goods item of her nearby tab, then its filter. */
	private Activity openStoreFilter() {
		logIn("carol", "carol123", "8008");
		// View.NO_ID names no child view, so the tap goes to row 0 as a whole.
		app.tapInRow(R.id.nearbyGv, 0, View.NO_ID);
		app.tap(R.id.btn_store);
		return app.tap(R.id.layout_store_type);
	}

	// B6
	@Test
	public void visitorFiltersAShopsGoodsByItsOwnCategoryAndAPriceBand() {
		Activity filter = openStoreFilter();
		app.tap(R.id.btn_price);
		app.tap(R.id.layout_price_fixed);
		app.tap(R.id.btn_price_5); // 2000-4999元
		app.tap(R.id.top_goods_classifyTv);
		((ExpandableListView) filter.findViewById(R.id.babyclass_elv)).expandGroup(1); // Bangle shelf
		// follow lets the work started by expanding the group finish before the category is saved.
		app.follow();

		Activity result = app.tap(R.id.btn_class_save);

		// In the seed data, only goods 9, 12 and 15 both sit on that shelf and fall in the chosen
		// price band.
		assertTrue(result instanceof SelectResultActivity);
		assertEquals(Arrays.asList("Bazaar jade 9", "Bazaar jade 12", "Bazaar jade 15"),
				app.rowTexts(R.id.lv_result, R.id.tv_goods_name));
	}

	@Test
	public void aPriceRangeWithoutItsEndIsPointedOut() {
		Activity filter = openStoreFilter();
		app.tap(R.id.btn_price);
		app.tap(R.id.layout_price_fixed);
		((EditText) filter.findViewById(R.id.edtv_price_begin)).setText("100");

		// Only the start of a custom range is filled in, so saving must raise the andstop toast
		// instead of filtering.
		app.tap(R.id.btn_type_price_save);

		assertEquals(filter.getString(R.string.andstop), AppStart.lastToast());
	}

	@Test
	public void goingBackFromAPropertysValuesNamesThePropertyPicked() {
		Activity filter = openStoreFilter();
		// The property row is found by its text, so the test does not depend on the list's order.
		app.tapItem(R.id.lv_screen, app.rowTexts(R.id.lv_screen, R.id.tv_content).indexOf("和田玉"));

		app.tap(R.id.layout_screen_back);

		// The label joins the parent group and the picked property with " > ".
		assertEquals("种质类型 > 和田玉", ((TextView) filter.findViewById(R.id.tv_type)).getText().toString());
	}

	@Test
	public void aPropertyWithoutValuesClosesTheSpinnerAndShowsNoStaleRows() throws Exception {
		// The inserted property has no values, so opening it brings back an empty list.
		Db.update(backend.db(), "INSERT INTO ecm_goods_prop (pid, name, type, status, sort_order) VALUES (3, '独山玉', 'select', 1, 3)");
		Activity filter = openStoreFilter();
		app.tapItem(R.id.lv_screen, app.rowTexts(R.id.lv_screen, R.id.tv_content).indexOf("独山玉"));

		// Even when nothing comes back, the spinner must be dismissed and the previous rows
		// cleared.
		assertFalse(DialogUtils.gifProgressDialog.isShowing());
		assertEquals(Arrays.asList(), app.rowTexts(R.id.lv_screen, R.id.tv_content));
	}
}
