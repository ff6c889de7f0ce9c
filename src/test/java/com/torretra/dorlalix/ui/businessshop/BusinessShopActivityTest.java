package com.torretra.dorlalix.ui.businessshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.BackendTestCase;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetor.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** 朋友店铺, the older copy that nothing starts: my friends' shops and the way to their search. */
public class BusinessShopActivityTest extends BackendTestCase {

	@Test // B22 (older copy) and B23: alice's friends' shops; the search bar opens the hot keywords
	public void showsMyFriendsShopsAndOpensTheirSearch() {
		logIn("alice", "alice123", "8888");
		app.launch(BusinessShopActivity.class);
		ListView list = (ListView) app.foreground().findViewById(R.id.bussiness_list);
		List<String> shops = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			shops.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.userNameTv)).getText().toString());
		}
		assertEquals(Arrays.asList("Hetian Ma Jade", "Green Jade Shop"), shops);
		int rows = list.getCount();
		app.tap(R.id.business_Sorting);
		app.tap(R.id.layout_sort_favour);
		assertEquals(rows, list.getCount()); // the sorted shops replace the shown ones

		assertTrue(app.tap(R.id.bs_serch) instanceof BusinessSerchActivity);
		assertTrue(app.texts(R.id.hot_text).contains("pebble"));
	}

	@Test // B22 (older copy): a picked sort, then a saved type filter, change the shops shown
	public void sortsAndFiltersMyFriendsShops() {
		logIn("alice", "alice123", "8888");
		app.launch(BusinessShopActivity.class);
		app.tap(R.id.business_Sorting);
		app.tap(R.id.layout_sort_collect);
		assertEquals(Arrays.asList("Green Jade Shop", "Hetian Ma Jade"), app.rowTexts(R.id.bussiness_list, R.id.userNameTv));

		app.tap(R.id.business_screen);
		app.tap(R.id.btn_type);
		app.tap(R.id.layout_type_store_verify);
		app.tap(R.id.btn_type_price_save);
		assertEquals(Arrays.asList("Green Jade Shop"), app.rowTexts(R.id.bussiness_list, R.id.userNameTv));
	}
}
