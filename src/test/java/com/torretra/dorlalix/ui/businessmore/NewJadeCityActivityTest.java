package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralvetor.android.R;

import java.util.Arrays;

import org.junit.Test;

/** 商城: the goods and shops of one market (store 1 and 901 are in market 1, store 4 in market 2). */
public class NewJadeCityActivityTest extends BackendTestCase {

	@Test // B24: the jade city's goods newest and cheapest first, its shops, one searched by name, the map point; the other market's shops
	public void showsOneMarketsGoodsAndShops() {
		app.openMineTab("alice", "alice123");
		app.tap(R.id.jade_city_lin);
		assertEquals(Arrays.asList("¥12800", "¥9900", "¥3600", "¥880"), app.texts(R.id.moneyTv));
		app.tap(R.id.tv_sort_lin);
		app.tap(R.id.layout_sort_price_asc);
		assertEquals(Arrays.asList("¥880", "¥3600", "¥9900", "¥12800"), app.texts(R.id.moneyTv));
		assertEquals(Arrays.asList("商城宝贝"), app.texts(R.id.top_neabyTv)); // the sort shows beside its icon
		assertEquals(Arrays.asList("价格最低"), app.texts(R.id.tv_sort));

		app.tap(R.id.top_nearbyShopTv);
		assertEquals(Arrays.asList("Green Jade Shop", "Hetian Ma Jade"), app.texts(R.id.userNameTv));

		EditText search = (EditText) app.foreground().findViewById(R.id.edt_search);
		search.setText("Hetian");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.follow();
		assertEquals(Arrays.asList("Hetian Ma Jade"), app.texts(R.id.userNameTv));
		search.setText("Ruili");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.follow();
		assertEquals("暂无符合条件店铺的数据", AppStart.lastToast());
		// the map point re-centres the shops and drops the keyword
		Activity map = app.tap(R.id.near_pepple);
		((EditText) map.findViewById(R.id.edt_fabu)).setText("罗湖");
		app.tap(R.id.map_search);
		app.tap(R.id.map_sure);
		assertEquals(Arrays.asList("Green Jade Shop", "Hetian Ma Jade"), app.texts(R.id.userNameTv));
		assertEquals("", search.getText().toString());

		app.foreground().onBackPressed();
		app.follow();
		app.tap(R.id.kwong_hui_lin);
		app.tap(R.id.top_nearbyShopTv);
		assertEquals(Arrays.asList("Pingzhou Carving Studio"), app.texts(R.id.userNameTv));
		// a fixed price range whose end is too large is pointed out, and the price tab shows the fixed price again
		app.tap(R.id.tv_screen_lin);
		app.tap(R.id.btn_price);
		app.tap(R.id.layout_price_fixed);
		((EditText) app.foreground().findViewById(R.id.edtv_price_begin)).setText("100");
		((EditText) app.foreground().findViewById(R.id.edtv_price_end)).setText("99999999999");
		app.tap(R.id.btn_type_price_save);
		assertEquals(app.foreground().getString(R.string.startandstop), AppStart.lastToast());
		app.tap(R.id.tv_screen_lin);
		app.tap(R.id.btn_price);
		assertEquals(View.VISIBLE, app.foreground().findViewById(R.id.iv_price_fixed).getVisibility());
		assertEquals(View.GONE, app.foreground().findViewById(R.id.iv_price_unlimited).getVisibility());
	}
}
