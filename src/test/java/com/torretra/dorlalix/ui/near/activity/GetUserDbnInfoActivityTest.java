package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.widget.ImageView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** 加盟会员: the members who resell my store's goods or are its agents. Its rounded pictures need real graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetUserDbnInfoActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Test // B21: the owner of store 1 opens it from the settings hub
	public void showsTheAgentMembersOfMyStore() throws Exception {
		uploaded("data/files/store_2/other/portrait.jpg", Color.BLUE); // alice's, who has no store
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);

		app.tap(R.id.linearLayoutMyDbnStore);

		assertEquals(GetUserDbnInfoActivity.class, app.foreground().getClass());
		assertEquals(Arrays.asList("Alice", "Carol", "Ruili Dao Jadeite"), app.texts(R.id.brand_zone_name));
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.gridview, 0).findViewById(R.id.brand_zone_ioc), Color.BLUE));
	}
}
