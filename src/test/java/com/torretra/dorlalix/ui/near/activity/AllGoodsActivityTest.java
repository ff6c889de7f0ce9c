/*
 * Checks store 800's goods lists as carol sees them: sorting, the small-picture grid, category
 * search, the week's new goods, likes and collections. She reaches them through her nearby tab,
 * the first goods item and its shop page. Each test starts with openStoreGoods, which logs her in
 * and leaves the chosen list in the foreground. Rows are read from the list views, and likes and
 * collections from the database.
 */
package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.ApiFactory;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import java.util.Arrays;

import org.junit.Test;

/** All goods of a shop, opened from its page. */
public class AllGoodsActivityTest extends BackendTestCase {

	/** Carol opens store 800 from the first goods item of her nearby tab, then the link. */
	private Activity openStoreGoods(int linkId) {
		logIn("carol", "carol123", "8008");
		app.tapInRow(R.id.nearbyGv, 0, View.NO_ID);
		app.tap(R.id.btn_store);
		return app.tap(linkId);
	}

	// B11
	@Test
	public void visitorSortsSearchesAndShrinksTheShopsGoods() throws Exception {
		// The picture is stored before the screen opens, so the grid tile checked below has a red
		// image to load.
		uploaded("data/files/store_800/goods_807/a_small.jpg", Color.RED);
		Activity all = openStoreGoods(R.id.ll_all_goods);
		assertEquals("Bazaar jade 1", app.rowTexts(R.id.lv_all_goods, R.id.tv_goods_name).get(0));

		// The other sort order puts Bazaar jade 7 first instead of Bazaar jade 1.
		app.tap(R.id.btn_goods_cello);
		assertEquals("Bazaar jade 7", app.rowTexts(R.id.lv_all_goods, R.id.tv_goods_name).get(0));

		// The store-type switch shows the small grid, which holds 10 goods.
		app.tap(R.id.layout_store_type);
		assertEquals(View.VISIBLE, all.findViewById(R.id.layout_small_goods).getVisibility());
		assertEquals(10, app.rowTexts(R.id.gv_small_goods, R.id.tv_hot_goods_name).size());
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.gv_small_goods, 0).findViewById(R.id.iv_hot_goods), Color.RED));

		app.tap(R.id.edt_store_goods_search);
		app.tapItem(R.id.serch_grid, 1); // 手镯
		// The category search keeps four goods in this order: 16, 12, 8, 4.
		assertEquals(Arrays.asList("Bazaar jade 16", "Bazaar jade 12", "Bazaar jade 8", "Bazaar jade 4"),
				app.rowTexts(R.id.gv_small_goods, R.id.tv_hot_goods_name));
	}

	@Test
	public void thisWeeksNewGoodsAreTheOnesPutOnTheShelfInTheLastSevenDays() {
		Activity week = openStoreGoods(R.id.ll_week_goods);

		// Only two goods were put on the shelf in the last seven days.
		assertEquals(Arrays.asList("Bazaar jade 1", "Bazaar jade 2"),
				app.rowTexts(R.id.lv_all_goods, R.id.tv_goods_name));
	}

	// B11: a sort sent while the network is down ends its wait, so the screen can be used again
	@Test
	public void aSortThatFailsEndsTheWait() {
		openStoreGoods(R.id.ll_all_goods);
		// Pointing all three servers at port 1 on localhost makes the next request fail.
		ApiFactory.get().setBaseUrl(new ApiFactory.ServerConfig("127.0.0.1:1", "127.0.0.1:1", "127.0.0.1:1"));

		app.tap(R.id.btn_goods_cello);

		// The failure must close the progress dialog.
		assertFalse(DialogUtils.isProgressDialogShow());
	}

	// B12
	@Test
	public void visitorLikesAndCollectsAGoodsItemOfTheList() throws Exception {
		openStoreGoods(R.id.ll_all_goods);

		app.tapInRow(R.id.lv_all_goods, 1, R.id.layout_like);
		app.tapInRow(R.id.lv_all_goods, 1, R.id.layout_colletion);

		// The second row is goods 801, and carol is user 801: each tap records exactly one row.
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_like WHERE user_id = 801 AND goods_id = 801"));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_collect WHERE user_id = 801 AND goods_id = 801"));
	}
}
