package com.torretra.dorlalix.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.entity.CirclrDynamicObject;
import com.torretra.dorlalix.ui.circle.entity.DynamicObject;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed of my friends' shops, from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class CircleDynamicActivityTest {

	private BackendServer backend;
	private final AppStart app = new AppStart();

	@Before
	public void startBackend() {
		Constants.isLogined = 0;
		TabHostMainActivity.currentTab = 0;
		backend = AppStart.startBackend();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	// C7
	@Test
	public void ownerReadsTheFeedOfAFriendsShopUnderOwnStore() {
		app.launch(TabHostMainActivity.class);
		Activity tabs = app.logIn("shop_owner", "owner123", "8888");
		tabs.findViewById(R.id.rb_dorlalix).performClick();
		app.follow();

		tabs.findViewById(R.id.pengyoudongtai).performClick();
		app.follow();

		Activity feed = app.foreground();
		assertTrue(feed instanceof CircleDynamicActivity);
		assertEquals("Green Jade Shop", ((TextView) feed.findViewById(R.id.tv_dynamic_store)).getText().toString());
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
	}
}
