/*
 * Tests the resale goods grid, reached either from the "+" tab's menu into DistributionActivity or
 * by starting SingleDistributionActivity directly with an Intent. Both routes expect seven items,
 * counted from the price field of each grid row. Sorting by price descending must give one fixed
 * order of prices, and tapping the first cell opens SingleGoodsActivity. The last test drags the
 * grid to its end with synthetic touch events before sorting, and still expects the same seven
 * prices in the same order.
 */
package com.torretra.dorlalix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Goods offered for resale, from the "+" menu (whose blurred backdrop needs real graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DistributionActivityTest extends BackendTestCase {

	// B18
	@Test
	public void memberBrowsesTheGoodsOfferedForResaleSortsThemAndOpensOne() throws Exception {
		// A red picture under goods 1's small image path, checked below on the first cell after
		// the price sort.
		uploaded("data/files/store_1/goods_1/bangle_small.jpg", Color.RED);
		logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_add);
		Activity resale = app.tap(R.id.jiameng_lin);
		assertTrue(resale instanceof DistributionActivity);
		assertEquals(7, app.rowTexts(R.id.nearbyGv, R.id.moneyTv).size());

		app.tap(R.id.tv_sort_lin);
		app.tap(R.id.layout_sort_price_desc);
		assertEquals(Arrays.asList("¥12800", "¥3600", "¥2600", "¥1200", "¥900", "¥600", "¥300"),
				app.rowTexts(R.id.nearbyGv, R.id.moneyTv));
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.nearbyGv, 0).findViewById(R.id.imageIV), Color.RED));

		assertTrue(app.tapInRow(R.id.nearbyGv, 0, View.NO_ID) instanceof SingleGoodsActivity);
	}

	@Test
	public void theResaleGoodsScreenOpenedOnItsOwnListsThemToo() {
		logIn("alice", "alice123", "8888");
		// Started from whatever activity is in front, not from the menu; app.follow then lets the
		// new screen come up before it is checked.
		app.foreground().startActivity(new Intent(app.foreground(), SingleDistributionActivity.class));
		app.follow();

		assertTrue(app.foreground() instanceof SingleDistributionActivity);
		assertEquals(7, app.rowTexts(R.id.nearbyGv, R.id.moneyTv).size());
	}

	@Test
	public void aSortAfterScrollingToTheEndListsTheFirstPageAgain() {
		logIn("alice", "alice123", "8888");
		app.foreground().startActivity(new Intent(app.foreground(), SingleDistributionActivity.class));
		app.follow();
		// A finger drags the grid up to its end and lets go: the next page (none) is asked for.
		View grid = app.foreground().findViewById(R.id.nearbyGv);
		int[] at = new int[2];
		grid.getLocationInWindow(at);
		float x = at[0] + grid.getWidth() / 2f;
		float y = at[1] + grid.getHeight() - 1;
		// Each move is 1.5 times the touch slop, so even the first move exceeds the slop and is
		// treated as a drag.
		float step = ViewConfiguration.get(grid.getContext()).getScaledTouchSlop() * 1.5f;
		long down = SystemClock.uptimeMillis();
		View window = grid.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves from the grid's bottom edge upward one step at a time until within a step of its
		// top. Every event shares the same down time, and the move and up events are stamped 5000
		// ms after it.
		for (; y > at[1] + step; y -= step) {
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 5000, MotionEvent.ACTION_MOVE, x, y - step, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 5000, MotionEvent.ACTION_UP, x, y, 0));
		app.follow();

		app.tap(R.id.tv_sort_lin);
		app.tap(R.id.layout_sort_price_desc);

		// The sort after the scroll must give the same seven prices as the first test's sort.
		assertEquals(Arrays.asList("¥12800", "¥3600", "¥2600", "¥1200", "¥900", "¥600", "¥300"),
				app.rowTexts(R.id.nearbyGv, R.id.moneyTv));
	}
}
