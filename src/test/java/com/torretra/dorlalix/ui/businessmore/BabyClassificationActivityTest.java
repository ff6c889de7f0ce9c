/*
 * Drives the shop-category screen the way a user would and checks the category names it shows
 * against the rows of ecm_gcategory. The first test reaches the screen from the home tabs after
 * logging in as the store's owner. The other two open BabyClassificationActivity directly, with
 * the user id saved in shared preferences first. Every add goes through the add helper. It fills
 * whichever popup the screen showed last and taps its save button, so it only works once the add
 * button has opened that popup.
 */
package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.common.util.SharedPreferencesUtils;
import android.view.View;
import android.widget.EditText;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 宝贝分类: my shop's own categories and their subcategories (store/store_cate). */
public class BabyClassificationActivityTest extends BackendTestCase {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own AppStart and
	 * starts from fresh screen state.
	 */
	private final AppStart app = new AppStart();

	@Test // B35: the owner of store 1 lists, adds and deletes categories from the settings hub
	public void listsAddsAndDeletesCategoriesAndSubcategories() throws Exception {
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.babyfenlei);
		// The store starts with two top-level categories in this order, each shown with the 大类
		// prefix.
		assertEquals(Arrays.asList("大类名称：Shop picks", "大类名称：Bangles"), app.texts(R.id.baby_cate_name));

		// A sort order of 0 puts the new category ahead of both existing ones, as the next
		// assertion shows.
		add("Pendants", "0");
		assertEquals(Arrays.asList("大类名称：Pendants", "大类名称：Shop picks", "大类名称：Bangles"),
				app.texts(R.id.baby_cate_name));

		// Row 2 is Bangles once Pendants sits on top. Its subcategory link reuses the same list
		// and name view, now with the 小类 prefix.
		app.tapInRow(R.id.lv_baby_Cate, 2, R.id.babychild_tv);
		assertEquals(Arrays.asList("小类名称：Icy bangles", "小类名称：Children's bangles"), app.texts(R.id.baby_cate_name));
		// The sort order is left blank here, and the check below finds the row stored with 255.
		// That places it after the existing subcategories.
		add("Thin bangles", "");
		// Deletes row 0, Icy bangles, so the newly added subcategory moves up behind Children's
		// bangles.
		app.tapInRow(R.id.lv_baby_Cate, 0, R.id.delete_iv);
		assertEquals(Arrays.asList("小类名称：Children's bangles", "小类名称：Thin bangles"), app.texts(R.id.baby_cate_name));
		// The new subcategory is filed under parent 900, the Bangles category, and under store 1.
		assertEquals(255, Db.number(backend.db(), "SELECT sort_order FROM ecm_gcategory WHERE cate_name = 'Thin bangles'"
				+ " AND parent_id = 900 AND store_id = 1"));

		// Back takes the list from the subcategories up to the categories again, and follow lets
		// that reload finish before the next tap.
		app.foreground().onBackPressed();
		app.follow();
		// Row 2 is Bangles again. Deleting it also leaves no rows with parent 900, so its
		// subcategories go with it.
		app.tapInRow(R.id.lv_baby_Cate, 2, R.id.delete_iv);
		assertEquals(Arrays.asList("大类名称：Pendants", "大类名称：Shop picks"), app.texts(R.id.baby_cate_name));
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM ecm_gcategory WHERE parent_id = 900"));
	}

	@Test
	public void aCategoryWithoutANameIsNotSent() throws Exception {
		SharedPreferencesUtils.savePreference(Constants.USER_ID, "1");
		app.launch(BabyClassificationActivity.class);

		// A name made only of spaces counts as no name. Neither the shown list nor the table
		// changes.
		add("  ", "3");

		assertEquals(Arrays.asList("大类名称：Shop picks", "大类名称：Bangles"), app.texts(R.id.baby_cate_name));
		assertEquals(2, Db.number(backend.db(), "SELECT COUNT(*) FROM ecm_gcategory WHERE store_id = 1 AND parent_id = 0"));
	}

	@Test // a subcategory name over 100 characters is refused: the subcategories stay as they were
	public void aRefusedSubcategoryLeavesTheRowsAsTheyWere() throws Exception {
		SharedPreferencesUtils.savePreference(Constants.USER_ID, "1");
		app.launch(BabyClassificationActivity.class);
		// Without an added category, Bangles is row 1 here, not row 2.
		app.tapInRow(R.id.lv_baby_Cate, 1, R.id.babychild_tv);

		// This name runs past 100 characters.
		add("Bangles carved from one piece of icy jadeite and matched by hand to the wrist size of the buyer who ordered them", "");

		assertEquals(Arrays.asList("小类名称：Icy bangles", "小类名称：Children's bangles"), app.texts(R.id.baby_cate_name));
	}

	/** Opens the add popup, types the name and the order, and saves. */
	private void add(String name, String sortOrder) {
		app.tap(R.id.add_cate_btn);
		// The add form is a popup window, not a dialog, so it is found through the application's
		// shadow as the latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_class)).setText(name);
		((EditText) popup.findViewById(R.id.et_sort)).setText(sortOrder);
		// Both fields must be filled before this tap, because the save reads them when pressed.
		app.tap(popup.findViewById(R.id.add_baby_cate));
	}
}
