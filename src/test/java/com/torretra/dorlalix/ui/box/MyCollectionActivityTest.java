/*
 * Logs in as a member before each test and then uses the favourites screen in two ways. Opened
 * from the mine tab, its rows list goods and open the goods page. Started for a result with
 * SEND_COLLECTION, a row's send button instead returns a chat card string. A third test calls the
 * favourite-stores use case directly and parses its JSON data.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.entity.CollectStoreUsecase;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

/** A member's favourites, from the "mine" tab or picked to be sent in a chat. */
public class MyCollectionActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Before
	public void logInAsMember() {
		// Clears the static login flag so that each test starts logged out and then goes through
		// the full login.
		Constants.isLogined = 0;
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
	}

	private String goodsName(int position) throws Exception {
		return ((TextView) app.row(R.id.lv_collectbaby, position).findViewById(R.id.tv_collect_goods_name)).getText()
				.toString();
	}

	// F5: my favourite goods with their pictures, last collected first; a tap opens the goods
	@Test
	public void listsFavouriteGoodsAndOpensOne() throws Exception {
		// Stores a red picture at one goods image path so the first row's header image can be
		// checked by its colour.
		uploaded("data/files/store_5/goods_7/bangle.jpg", Color.RED);
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.linearLayoutMyCollect);
		assertEquals("Mutton-fat nephrite bangle", goodsName(0));
		assertEquals("Jade bead bracelet", goodsName(2));
		// Outside send mode the send button is hidden.
		assertEquals(View.GONE, app.row(R.id.lv_collectbaby, 0).findViewById(R.id.btn_store_send).getVisibility());
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.lv_collectbaby, 0).findViewById(R.id.iv_collect_header),
				Color.RED));

		// Row 1 holds goods 6, which is checked through the extra of the screen it opens.
		app.tapItem(R.id.lv_collectbaby, 1);

		assertTrue(app.foreground() instanceof SingleGoodsActivity);
		assertEquals("6", app.foreground().getIntent().getStringExtra("goodsId"));
	}

	// F6: in send mode a row's send button hands the goods back as a chat card
	@Test
	public void sendModeHandsTheGoodsBackAsACard() throws Exception {
		// The tab host from setup stands in for the chat screen that starts the picker for a
		// result.
		Activity chat = app.foreground();
		// Request code 7 is not checked; only the result code and the returned intent are.
		chat.startActivityForResult(new Intent(chat, MyCollectionActivity.class).putExtra("SEND_COLLECTION", true), 7);
		app.follow();
		Activity picker = app.foreground();

		app.tapInRow(R.id.lv_collectbaby, 1, R.id.btn_store_send);

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The card joins the image URL on the local backend's port, the name, id, price and type
		// with bars, inside COL tags.
		assertEquals("<COL>http://127.0.0.1:" + backend.getPort() + "/data/files/store_4/goods_6/guanyin.jpg"
				+ "|Guanyin jadeite pendant|6|2600.0|goods</COL>",
				shadowOf(picker).getResultIntent().getStringExtra("collect"));
	}

	@Test
	public void favouriteStoresComeLastCollectedFirst() throws Exception {
		CollectStoreUsecase stores = new CollectStoreUsecase();
		stores.setParamentes("10", "0", "2");
		// The use case runs in place and null is expected back; the list is then parsed from the
		// string stored under data.
		assertNull(run(stores));

		JSONArray data = new JSONArray(stores.getData().getString("data"));
		assertEquals(2, data.length());
		// The store collected last comes first, so the studio comes before the shop.
		assertEquals("Pingzhou Carving Studio", data.getJSONObject(0).getString("store_name"));
		assertEquals("Green Jade Shop", data.getJSONObject(1).getString("store_name"));
	}
}
