package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.baidu.NearPeopleActivity;
import android.common.BackendTestCase;

import com.dorlalix.sky.creatchatroom.AllChatRoomListActivity;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.businessmore.BrandZoneActivity;
import com.torretra.dorlalix.ui.businessmore.ExpertStoreActivity;
import com.torretra.dorlalix.ui.businessmore.NewJadeCityActivity;
import com.torretra.dorlalix.ui.businessmore.NewKwongHuiActivity;
import com.torretra.dorlalix.ui.home.DistributionActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The "+" menu of the tab bar (drawn for real: it blurs the screen behind it on every draw). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddActivityTest extends BackendTestCase {

	// E1: each entry of the menu opens its screen; the cross closes the menu.
	@Test
	public void eachEntryOpensItsScreen() {
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		Object[][] entries = { { R.id.upload_lin, UploadActivity.class }, { R.id.chat_room_lin, AllChatRoomListActivity.class },
				{ R.id.map_lin, NearPeopleActivity.class }, { R.id.jiameng_lin, DistributionActivity.class },
				{ R.id.myjiameng_lin, MyDbnGoodsAndStoreActivity.class }, { R.id.distribution_lin, GetUserDbnInfoActivity.class },
				{ R.id.identyfy_lin, IdentifyShopActivity.class }, { R.id.guanantee_lin, GuaranteeShopActivity.class },
				{ R.id.expert_store_lin, ExpertStoreActivity.class }, { R.id.brand_zone_lin, BrandZoneActivity.class },
				{ R.id.konghui_lin, NewKwongHuiActivity.class }, { R.id.internatial_lin, NewJadeCityActivity.class } };
		for (Object[] entry : entries) {
			Activity add = app.tap(R.id.rb_add);
			assertTrue(add instanceof AddActivity);
			Activity shown = app.tap(add.findViewById((Integer) entry[0]));
			assertEquals(entry[1], shown.getClass());
			assertTrue(add.isFinishing());
			shown.finish(); // back to the tabs
			app.follow();
		}

		app.tap(R.id.rb_add);
		assertTrue(app.tap(R.id.add_img) instanceof TabHostMainActivity);
	}

	// E1: without a login any tap, the cross too, leads to the login screen.
	@Test
	public void withoutLoginATapLeadsToTheLoginScreen() {
		Activity add = app.launch(AddActivity.class);

		assertTrue(app.tap(R.id.upload_lin) instanceof LoginActivity);
		assertTrue(add.isFinishing());
	}
}
