package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Db;

import com.ralvetor.android.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Who recently viewed a shop (from the last tile of its visitors) or a goods item (from its visitors).
 * Its rounded pictures need real graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetAllGoodViewsActivityTest extends BackendTestCase {

	// B13
	@Test
	public void visitorOpensAllTheRecentVisitorsOfAShop() {
		logIn("carol", "carol123", "8008");
		app.tapInRow(R.id.nearbyGv, 0, View.NO_ID);
		Activity store = app.tap(R.id.btn_store);
		AdapterView<?> page = (AdapterView<?>) store.findViewById(R.id.storeGv);
		page.setSelection(page.getCount() - 1); // the visitors are under the goods
		app.follow();

		Activity views = app.tapInRow(R.id.scan_gv, 11, R.id.scan_iv);

		assertTrue(views instanceof GetAllGoodViewsActivity);
		List<String> names = app.rowTexts(R.id.store_views_lv, R.id.store_name);
		assertEquals(10, names.size());
		assertEquals("C***l", names.get(0)); // carol's own visit, newest
		assertTrue(names.contains("V*******1"));
	}

	@Test
	public void visitorOpensTheRecentVisitorsOfAGoodsItem() throws Exception {
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		Db.update(backend.db(), "INSERT INTO goods_views (goods_id, user_id, view_time) VALUES (801, 1, ?)", Db.now() - 60);
		logIn("carol", "carol123", "8008");
		app.tapInRow(R.id.nearbyGv, 0, View.NO_ID);
		ListView page = (ListView) app.foreground().findViewById(R.id.goodsLv);
		page.smoothScrollToPosition(page.getCount() - 1); // the visitors are in the footer, under the pictures
		app.follow();

		Activity views = app.tapItem(R.id.scan_gv, 0);

		assertTrue(views instanceof GetAllGoodViewsActivity);
		assertEquals("C***l", app.rowTexts(R.id.store_views_lv, R.id.store_name).get(0));
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.store_views_lv, 1).findViewById(R.id.store_logo), Color.BLUE));
	}
}
