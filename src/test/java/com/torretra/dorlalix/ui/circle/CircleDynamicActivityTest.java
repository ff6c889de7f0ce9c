package com.torretra.dorlalix.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.entity.CirclrDynamicObject;
import com.torretra.dorlalix.ui.circle.entity.DynamicObject;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The feed of my friends' shops, from the settings tab: likes and comments on it. */
public class CircleDynamicActivityTest extends BackendTestCase {

	// C7: with the pictures of the own store's logo and the friend's post
	@Test
	public void ownerReadsTheFeedOfAFriendsShopUnderOwnStore() throws IOException {
		uploaded("data/files/store_1/other/logo.jpg", Color.RED);
		uploaded("data/files/store_4/album_1003/carving.jpg", Color.BLUE);
		Activity feed = friendsFeed();

		assertTrue(feed instanceof CircleDynamicActivity);
		TextView name = (TextView) feed.findViewById(R.id.tv_dynamic_store);
		assertEquals("Green Jade Shop", name.getText().toString());
		assertTrue(name.getTop() >= 0 && name.getBottom() <= ((View) name.getParent()).getHeight()); // shown whole
		assertTrue(AppStart.showsPicture((ImageView) feed.findViewById(R.id.iv_introduction), Color.RED));
		ListView list = (ListView) feed.findViewById(R.id.dynamic_listview);
		List<String> items = new ArrayList<String>();
		for (CirclrDynamicObject item : ((CircleDynamicListAdapter) ((HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter()).getList()) {
			DynamicObject dynamic = item.getList_dynamic().get(0);
			items.add(item.getStore_name() + " " + item.getType() + " "
					+ ("album".equals(item.getType()) ? dynamic.getAlbum_id() : dynamic.getGoods_id()));
		}
		assertEquals("[Pingzhou Carving Studio album 1003, Pingzhou Carving Studio goods 5,"
				+ " Pingzhou Carving Studio goods 6]", items.toString());
		View post = app.row(R.id.dynamic_listview, list.getHeaderViewsCount());
		app.swipe(post.findViewById(R.id.dynamic_storeName_Tv)); // a finger on the feed, nothing focused yet
		app.follow(); // the row scrolled into view loads its picture
		assertTrue(AppStart.showsPicture((ImageView) post.findViewById(R.id.item_image), Color.BLUE));
	}

	/** Each row's like goes to that row's dynamic (a post, then a goods item), and a comment goes under the old root. */
	@Test
	public void likesAndCommentsGoToTheTappedRows() throws SQLException {
		Activity feed = friendsFeed();

		tapInPopup(feed, 0, R.id.ll_thumb);
		tapInPopup(feed, 1, R.id.ll_thumb);
		tapInPopup(feed, 0, R.id.tv_comment);
		EditText comment = (EditText) feed.findViewById(R.id.et_edittext);
		comment.setText("Booking a slot.");
		shadowOf(feed).setCurrentFocus(comment); // the user's tap into the field
		app.tap(R.id.tv_sendbtn);

		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM album_like WHERE user_id = 1 AND album_id = 1003"));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_like WHERE user_id = 1 AND goods_id = 5"));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM comments WHERE user_id = 1 AND type = 'album'"
				+ " AND target_id = 1003 AND comment = 'Booking a slot.'"));
	}

	// C7: under an own store whose region names its province only
	@Test
	public void theFeedShowsUnderAStoreOfAProvinceOnly() throws SQLException {
		Db.update(backend.db(), "UPDATE stores SET region_name = '广东省' WHERE store_id = 1");
		Activity feed = friendsFeed();

		ListView list = (ListView) feed.findViewById(R.id.dynamic_listview);
		assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	private Activity friendsFeed() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a finger leaves it: nothing focused
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		return app.tap(R.id.pengyoudongtai);
	}

	/** Opens the like/comment popup of a post (the list's header comes first) and taps one of its entries. */
	private void tapInPopup(Activity feed, int position, int entry) {
		ListView list = (ListView) feed.findViewById(R.id.dynamic_listview);
		app.tapInRow(R.id.dynamic_listview, list.getHeaderViewsCount() + position, R.id.dynamic_comment_iv);
		app.tapInPopup(entry);
	}
}
