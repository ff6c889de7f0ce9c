/*
 * Drives the shop owner's goods list through the UI and checks both the rows it shows and the
 * database after each action in a row's menu. Every test starts from openAsOwner, which registers
 * a red picture for one goods file before logging in, so the list can show it. row finds a goods
 * by name among the adapter's items. menu builds on row to open that row's menu and tap one of its
 * items by position. ifShow and the Db queries then read the backend's goods tables to confirm
 * what the tap changed.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyBabyListMoDel;

import java.io.IOException;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

/** The shop owner's goods, opened from the "mine" tab: the list and each row's swipe menu. */
public class MyProductActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();
	/**
	 * row and menu look the list up in this screen, so a test that opens another screen finishes
	 * it and follows back before calling them again.
	 */
	private Activity goods;

	@Before
	public void openAsOwner() throws IOException {
		// Registered before the mine tab opens, so the file already exists when the list binds
		// that row's picture.
		uploaded("data/files/store_1/goods_1/bangle_small.jpg", Color.RED); // a row's picture (F1)
		app.openMineTab("shop_owner", "owner123");
		goods = app.tap(R.id.linearLayoutMyBaby);
	}

	/** The row of the goods named, scrolled into view and laid out. */
	private ViewGroup row(String name) throws IOException {
		ListView list = (ListView) goods.findViewById(R.id.myProductListView);
		// Walks adapter positions rather than visible children, so goods below the fold are still
		// found. Items that are not MyBabyListMoDel are passed over, and the first name that
		// matches wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MyBabyListMoDel && name.equals(((MyBabyListMoDel) item).goods_name)) {
				return (ViewGroup) app.row(R.id.myProductListView, i);
			}
		}
		throw new AssertionError("no row for " + name);
	}

	/** Opens a row's menu with its edit button and taps item index (delete, edit, certify, shelf). */
	private Activity menu(String name, int index) throws IOException {
		ViewGroup row = row(name);
		app.tap(row.findViewById(R.id.edit_bt));
		// Child 1 of the row holds the menu items. The activity returned is whatever app.tap
		// reports after the item tap; the edit and certify test checks it.
		return app.tap(((ViewGroup) row.getChildAt(1)).getChildAt(index));
	}

	private long ifShow(long goodsId) throws SQLException {
		// Tests expect 0 after the shelf item takes goods off the shelf and 1 after it puts them
		// back.
		return Db.number(backend.db(), "SELECT if_show FROM goods WHERE goods_id = ?", goodsId);
	}

	// F1: my goods, on the shelf or off it, with their pictures, under my store
	@Test
	public void listsMyGoodsOnAndOffTheShelf() throws IOException {
		assertTrue(goods instanceof MyProductActivity);
		assertEquals("Green Jade Shop", ((TextView) goods.findViewById(R.id.mybaby_account)).getText().toString());
		assertEquals("在售", ((TextView) row("Icy jadeite bangle").findViewById(R.id.shangjia)).getText().toString());
		assertTrue(AppStart.showsPicture((ImageView) row("Icy jadeite bangle").findViewById(R.id.mybaby_image), Color.RED));
		assertEquals("已售", ((TextView) row("Carved jade ornament").findViewById(R.id.shangjia)).getText().toString());
	}

	@Test
	public void shelfItemTakesGoodsOffAndPutsThemBack() throws Exception {
		// Goods 1 starts in the first label state and goods 4 in the second, as the first test
		// shows. The shelf item flips each one: goods 1 goes to if_show 0 and its label changes,
		// and goods 4 goes to 1.
		menu("Icy jadeite bangle", 3);
		assertEquals(0, ifShow(1));
		assertEquals("已售", ((TextView) row("Icy jadeite bangle").findViewById(R.id.shangjia)).getText().toString());

		menu("Carved jade ornament", 3);
		assertEquals(1, ifShow(4));
	}

	/** Each row's menu labels its own goods, whichever row is bound first. */
	@Test
	public void menuShowsTheShelfStateOfItsOwnGoods() throws IOException {
		// The off-shelf row is bound first, so a label left over from one row would show up
		// wrongly in the next.
		assertEquals("已售", shelfItem(row("Carved jade ornament")));
		assertEquals("在售", shelfItem(row("Icy jadeite bangle")));
	}

	private static String shelfItem(ViewGroup row) {
		// Position 3 is the same shelf item that menu opens with index 3; here its label is read
		// without tapping it.
		return ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(3)).getText().toString();
	}

	@Test
	public void deleteItemRemovesTheGoodsAndItsCertificate() throws Exception {
		menu("Green jade pendant", 0);

		// The goods row and its goods_identity row for id 2 must both be gone.
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM goods WHERE goods_id = 2"));
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_identity WHERE goods_id = 2"));
		assertEquals(3, ((ListView) goods.findViewById(R.id.myProductListView)).getAdapter().getCount() - 3);
	}

	@Test
	public void menuOpensEditAndCertifyForThatGoods() throws Exception {
		assertTrue(menu("Jade bead bracelet", 1) instanceof EditBadyActivity);
		// The static GoodsId must hold "3", the id of the bracelet whose menu was tapped; the
		// certify screen is checked the same way below.
		assertEquals("3", EditBadyActivity.GoodsId);
		// Finishing the edit screen and following returns to the list, so the second menu call can
		// find the row again.
		app.foreground().finish();
		app.follow();

		assertTrue(menu("Jade bead bracelet", 2) instanceof MyProducCertificationtActivity);
		assertEquals("3", MyProducCertificationtActivity.GoodsId);
	}
}
