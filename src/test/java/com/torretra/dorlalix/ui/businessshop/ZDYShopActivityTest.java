package com.torretra.dorlalix.ui.businessshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 朋友店铺: my friends' shops under my own shop's header, sorted, and searched by a hot keyword. */
public class ZDYShopActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Before
	public void openFriendsShopsAsAlice() throws IOException {
		uploaded("data/files/store_1/goods_1/bangle_small.jpg", Color.YELLOW);
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.pengyoudianpu);
	}

	@Test // B22: nearest first under my header, with goods pictures, then the shop whose goods are liked most first
	public void showsMyFriendsShopsUnderMyHeaderAndSortsThem() throws Exception {
		assertEquals(Arrays.asList("Alice"), app.texts(R.id.tv_dynamic_store));
		assertEquals(Arrays.asList("Green Jade Shop", "Hetian Ma Jade"), shops());
		ListView list = (ListView) app.foreground().findViewById(R.id.lv_store);
		ImageView bangle = (ImageView) app.row(R.id.lv_store, list.getHeaderViewsCount()).findViewById(R.id.imageIV);
		assertTrue(AppStart.showsPicture(bangle, Color.YELLOW));
		Db.update(backend.db(), "UPDATE goods SET likes = 2 WHERE goods_id = 901");

		app.tap(R.id.tv_sort);
		app.tap(R.id.layout_sort_favour);

		assertEquals(Arrays.asList("Hetian Ma Jade", "Green Jade Shop"), shops());
	}

	@Test // B23: a typed keyword, sent from the keyboard, searches my friends' shops too
	public void aTypedKeywordSearchesMyFriendsShops() {
		app.tap(R.id.serch_linear);
		TextView box = (TextView) app.foreground().findViewById(R.id.top_serch_edit);
		box.setText("pebble");
		box.requestFocus();
		shadowOf(app.foreground()).setCurrentFocus(box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.follow();

		assertTrue(app.foreground() instanceof ZDYShopActivity);
		assertEquals(Arrays.asList("Hetian Ma Jade"), shops());
	}

	@Test // B23: a hot keyword keeps the friends' shops with goods that match it, and is kept in the history
	public void aHotKeywordSearchesMyFriendsShops() throws Exception {
		app.tap(R.id.serch_linear);
		assertEquals("pebble", ((TextView) app.row(R.id.serch_grid, 3).findViewById(R.id.hot_text)).getText().toString());

		app.tapItem(R.id.serch_grid, 3);

		assertTrue(app.foreground() instanceof ZDYShopActivity);
		assertEquals(Arrays.asList("Hetian Ma Jade"), shops());
		assertEquals(5, Db.number(backend.db(), "SELECT hits FROM hot_search WHERE keyword = 'pebble'"));
		app.tap(R.id.serch_linear);
		assertEquals(Arrays.asList("pebble"), app.texts(R.id.serch_hist_title));
	}

	@Test // B23: with the search kind switched to shops, a typed keyword finds my friends' shops by their name
	public void aShopKeywordFindsMyFriendsShopsByName() {
		app.tap(R.id.serch_linear);
		app.tap(R.id.top_baby_relat);
		app.tapInPopup(R.id.serch_bs_stroe);
		assertEquals("店铺", ((TextView) ((ViewGroup) app.foreground().findViewById(R.id.top_baby_relat)).getChildAt(0))
				.getText().toString());
		TextView box = (TextView) app.foreground().findViewById(R.id.top_serch_edit);
		box.setText("Ma Jade"); // in no goods' name, category or description
		box.requestFocus();
		shadowOf(app.foreground()).setCurrentFocus(box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.follow();

		assertTrue(app.foreground() instanceof ZDYShopActivity);
		assertEquals(Arrays.asList("Hetian Ma Jade"), shops());
	}

	@Test // B22: the price filter shows the row chosen before when it opens again; a bound too big for a price is refused
	public void thePriceFilterKeepsItsRowAndRefusesATooBigBound() throws Exception {
		app.tap(R.id.tv_screen);
		app.tap(R.id.btn_price);
		app.tap(R.id.layout_price_consult);
		app.tap(R.id.btn_type_price_save);

		app.tap(R.id.tv_screen);
		app.tap(R.id.btn_price);
		assertEquals(View.VISIBLE, app.foreground().findViewById(R.id.iv_price_consult).getVisibility());
		assertEquals(View.GONE, app.foreground().findViewById(R.id.iv_price_unlimited).getVisibility());

		app.tap(R.id.layout_price_fixed);
		((EditText) app.foreground().findViewById(R.id.edtv_price_begin)).setText("100");
		((EditText) app.foreground().findViewById(R.id.edtv_price_end)).setText("30000000000");
		app.tap(R.id.btn_type_price_save);
		assertTrue(ShadowToast.showedToast("最低价格须低于最高价格"));
	}

	/** The shop names of the list's rows, as each row shows it. */
	private static List<String> shops() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ZDYShopActivity.storeListAdapter.getCount(); i++) {
			names.add(((TextView) ZDYShopActivity.storeListAdapter.getView(i, null, null).findViewById(R.id.userNameTv))
					.getText().toString());
		}
		return names;
	}
}
