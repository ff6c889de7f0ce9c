package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.SQLException;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The owner's account information, opened from the settings tab: its field editor, region and pictures. */
public class AccountInfoActivityTest extends BackendTestCase {

	@Before
	public void openAccountInfo() {
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.my_shop_setting_lin);
	}

	@After
	public void forgetThePickedRegion() {
		EditAccountInfoFourActivity.regionValue4 = null; // a picked region is kept for the next cancelled editor
	}

	// A15, A17: the profile loads; a field edited on its own screen is saved and shown
	@Test
	public void ownerRenamesTheStore() throws SQLException {
		assertTrue(app.foreground() instanceof AccountInfoActivity);
		assertEquals("Green Jade Shop", text(R.id.textViewStoreName));

		app.tap(R.id.linearLayoutStoreName);
		((EditText) app.foreground().findViewById(R.id.editTextInfo)).setText("Jade Hall");
		app.tap(R.id.buttonSave);

		assertEquals("Jade Hall", text(R.id.textViewStoreName));
		assertEquals("Jade Hall", Db.row(backend.db(), "SELECT store_name FROM stores WHERE store_id = 1").get("store_name"));
	}

	// A17: the editor checks a phone number's format
	@Test
	public void aBadPhoneNumberIsNotSaved() throws SQLException {
		Object before = Db.row(backend.db(), "SELECT tel FROM stores WHERE store_id = 1").get("tel");
		app.tap(R.id.linearLayoutStorePhone);
		((EditText) app.foreground().findViewById(R.id.editTextInfo)).setText("12345");
		app.tap(R.id.buttonSave);

		assertTrue(app.foreground() instanceof EditAccountInfoActivity);
		assertEquals(before, Db.row(backend.db(), "SELECT tel FROM stores WHERE store_id = 1").get("tel"));
	}

	// A18: the store's region, picked in four levels, is saved and shown (province and city)
	@Test
	public void ownerPicksTheRegionInFourLevels() throws SQLException {
		app.tap(R.id.linearLayoutStoreEra);
		pick(R.id.listView_store_era_list, "中国");
		pick(R.id.listView_zhongzhi, "广东省");
		pick(R.id.listView_zhongzhi, "佛山市");
		pick(R.id.listView_zhongzhi, "南海区");

		assertTrue(app.foreground() instanceof AccountInfoActivity);
		assertEquals("广东省 佛山市", text(R.id.textViewStoreEra));
		assertEquals("广东省 佛山市", Db.row(backend.db(), "SELECT region_name FROM stores WHERE store_id = 1").get("region_name"));
	}

	// A15: a new logo taken with the camera is stored by the replacement and shown back
	@Test
	public void ownerTakesANewLogo() throws Exception {
		app.tap(R.id.linearLayoutStoreLogo);
		app.tapInPopup(R.id.btn_popup_camera);
		IntentForResult camera = shadowOf(app.foreground()).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
		shadowOf(app.foreground()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		app.follow();

		String logo = (String) Db.row(backend.db(), "SELECT store_logo FROM stores WHERE store_id = 1").get("store_logo");
		assertTrue(logo, logo.startsWith("data/files/store_1/other/"));
		assertTrue(app.foreground() instanceof AccountInfoActivity);
		// shown from the replacement's copy (before: the placeholder)
		assertTrue(((ImageView) app.foreground().findViewById(R.id.imageViewStoreLogo)).getDrawable()
				instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	// A16: the guarantee application opens the chat with the service account
	@Test
	public void guaranteeApplicationOpensTheServiceChat() throws SQLException {
		Db.update(backend.db(), "UPDATE stores SET guarantee = 0 WHERE store_id = 1");
		app.foreground().finish();
		app.follow();
		app.tap(R.id.my_shop_setting_lin);

		app.tap(R.id.guarantee_apply);

		assertTrue(app.foreground() instanceof ChatActivity);
		assertEquals("1092", app.foreground().getIntent().getStringExtra("target_id"));
	}

	private String text(int id) {
		return ((TextView) app.foreground().findViewById(id)).getText().toString();
	}

	/** Taps the row of the shown region list that names the place. */
	private void pick(int listId, String place) {
		ListView list = (ListView) app.foreground().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (place.equals(((StoreEra) list.getAdapter().getItem(i)).getRegion_name())) {
				app.tapItem(listId, i);
				return;
			}
		}
		fail("no " + place + " in the list");
	}
}
