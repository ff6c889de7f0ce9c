/*
 * Launches ShopDynamicActivity with store 1 saved as the bound store. It checks the mixed list of
 * albums and goods, then the list after each of two category buttons. The items method unwraps the
 * ListView's HeaderViewListAdapter to reach ShopDynamicAdapter's list, and labels each entry by
 * its type and its album or goods id.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.common.BackendTestCase;
import android.common.util.SharedPreferencesUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ralvetor.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The bound store's feed as a screen of its own (nothing starts it: it reads the bound store from the preferences). */
public class ShopDynamicActivityTest extends BackendTestCase {

	// C1
	@Test
	public void theBoundStoresFeedByCategory() {
		// The screen reads the bound store from this preference, so it must be saved before
		// launch.
		SharedPreferencesUtils.savePreference("STORE_ID", "1");
		Activity feed = app.launch(ShopDynamicActivity.class);
		assertEquals("[album 1000, album 1001, goods 1, album 1002, goods 2]", items(feed).toString());

		app.tap(R.id.btn_huati);

		assertEquals("[album 1001]", items(feed).toString());

		app.tap(R.id.btn_jianping); // the store has no appraisal posts

		ListView list = (ListView) feed.findViewById(R.id.dynamic_listview);
		// Header and footer rows count toward getCount, so they are subtracted to leave only feed
		// entries.
		assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	private static List<String> items(Activity feed) {
		ListView list = (ListView) feed.findViewById(R.id.dynamic_listview);
		List<String> items = new ArrayList<String>();
		for (ShopDynamicObj item : ((ShopDynamicAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList()) {
			// Album entries are labelled by album id and all other types by goods id.
			items.add(item.getType() + " " + ("album".equals(item.getType())
					? item.getDynamicObj().getAlbum_id() : item.getDynamicObj().getGoods_id()));
		}
		return items;
	}
}
