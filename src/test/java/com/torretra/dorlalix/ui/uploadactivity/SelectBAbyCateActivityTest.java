/*
 * Tests the category picker opened from a goods item's edit form. The flow goes through the
 * first-level list of the shop's categories, the child list reached by tapping one, and the pick
 * handed back to the form through EditBadyActivity's static fields. openTheForm logs in from the
 * main tabs and sets the static GoodsId before launching the form. Two tests point the API client
 * at an unreachable address once the form is up, to check the spinner closes and the error toast
 * appears. Another binds a row view and reuses it for a different row to check that the check mark
 * does not carry over.
 */
package com.torretra.dorlalix.ui.uploadactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.app.Activity;
import android.common.ApiFactory;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.BabyClassCateDto;
import com.torretra.dorlalix.ui.box.EditBadyActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Putting a goods item in one of my shop's own categories, from its edit form. */
public class SelectBAbyCateActivityTest extends BackendTestCase {

	/**
	 * A driver created with each test instance, which the helper and the tests launch and tap
	 * through.
	 */
	private final AppStart app = new AppStart();

	// E9: a second-level category of my shop goes back to the form (the upload sends it, see E2).
	@Test
	public void picksASubCategoryForTheItem() throws Exception {
		Activity form = openTheForm();

		Activity categories = app.tap(R.id.customClass_lin);
		ListView list = (ListView) categories.findViewById(R.id.lv_baby_Cate);
		int gifts = giftsRow(list);
		app.tapInRow(R.id.lv_baby_Cate, gifts, R.id.baby_cate_name);
		assertTrue(app.foreground() instanceof SelectBabyChildActivity);
		// Tapping row 1 of the child list returns to the very same form instance.
		assertTrue(app.tapItem(R.id.lv_baby_Cate, 1) == form); // Small gifts

		assertEquals("Gifts > Small gifts", ((EditText) form.findViewById(R.id.et_customClass)).getHint().toString());
		// The form's static store_cate_id holds the picked child's id, 802.
		assertEquals("802", EditBadyActivity.store_cate_id);
	}

	/** The edit form of one of my goods items. */
	private Activity openTheForm() {
		// The static login flag is set to 0 before the main tabs start and the login runs.
		Constants.isLogined = 0;
		app.launch(TabHostMainActivity.class);
		app.logIn("bazaar_he", "bazaar123", "8008");
		// The goods to edit, 803, is put in a static field before the form is launched.
		EditBadyActivity.GoodsId = "803";
		return app.launch(new Intent(RuntimeEnvironment.getApplication(), EditBadyActivity.class));
	}

	/** The row of my shop's "Gifts" category in the first-level list. */
	private static int giftsRow(ListView list) {
		// Steps through the rows from 0, skipping those of other kinds, until a BabyClassCateDto
		// named Gifts is found; there is no bound, so a Gifts row must exist.
		int gifts = 0;
		while (!(list.getAdapter().getItem(gifts) instanceof BabyClassCateDto)
				|| !"Gifts".equals(((BabyClassCateDto) list.getAdapter().getItem(gifts)).getCate_name())) {
			gifts++;
		}
		return gifts;
	}

	@Test
	public void aFailedLoadClosesTheSpinner() throws Exception {
		openTheForm();
		// All three server addresses point at port 1 on the loopback address, so the next request
		// fails.
		ApiFactory.get().setBaseUrl(new ApiFactory.ServerConfig("127.0.0.1:1", "127.0.0.1:1", "127.0.0.1:1")); // network down

		app.tap(R.id.customClass_lin);

		// The picker screen still opens; only its load fails.
		assertTrue(app.foreground() instanceof SelectBAbyCateActivity);
		assertFalse(DialogUtils.gifProgressDialog.isShowing());
	}

	@Test
	public void aFailedSubCategoryLoadClosesTheSpinnerAndSaysSo() throws Exception {
		openTheForm();
		Activity categories = app.tap(R.id.customClass_lin);
		ListView list = (ListView) categories.findViewById(R.id.lv_baby_Cate);
		int gifts = giftsRow(list);
		ApiFactory.get().setBaseUrl(new ApiFactory.ServerConfig("127.0.0.1:1", "127.0.0.1:1", "127.0.0.1:1")); // network down

		app.tapInRow(R.id.lv_baby_Cate, gifts, R.id.baby_cate_name);

		assertTrue(app.foreground() instanceof SelectBabyChildActivity);
		assertFalse(DialogUtils.gifProgressDialog.isShowing());
		assertEquals(categories.getString(R.string.network_error), AppStart.lastToast());
	}

	@Test
	public void aRecycledRowOfThePickedCategoryShowsAnotherOneUnchecked() throws Exception {
		openTheForm();
		Activity categories = app.tap(R.id.customClass_lin);
		ListView list = (ListView) categories.findViewById(R.id.lv_baby_Cate);
		int gifts = giftsRow(list);
		// Gifts becomes the picked category, and its row view is built so it can be reused next.
		EditBadyActivity.store_cate_id = ((BabyClassCateDto) list.getAdapter().getItem(gifts)).getCate_id();
		View giftsView = list.getAdapter().getView(gifts, null, list);
		// Finds the first category row other than Gifts.
		int other = 0;
		while (other == gifts || !(list.getAdapter().getItem(other) instanceof BabyClassCateDto)) {
			other++;
		}

		// Passing the Gifts view as convertView makes the adapter rebind it for the other row.
		View recycled = list.getAdapter().getView(other, giftsView, list);

		ImageView circle = (ImageView) recycled.findViewById(R.id.secect_circle);
		// The reused view must show the unchecked checkbox_2 drawable, not the mark left from
		// Gifts.
		assertEquals(R.drawable.checkbox_2, shadowOf(circle.getDrawable()).getCreatedFromResId());
	}
}
