package com.torretra.dorlalix.ui.circle.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.UpdateStorePhotoActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;

/** A store's profile page (extra "id", as its callers put it), its introduction and address, its WeChat QR. */
public class StoreIntroductionActivityTest extends BackendTestCase {

	// C9: the logo and the pictures of the goods it sold too
	@Test
	public void showsTheStoresProfileAndContacts() throws Exception {
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		uploaded("data/files/store_1/goods_2/pendant_small.jpg", Color.RED); // its best seller
		Activity profile = profileOf("1");

		assertEquals("Green Jade Shop", text(profile, R.id.tv_store_name));
		assertEquals("宝盒号:\tA-018", text(profile, R.id.tv_box_number));
		assertEquals("13800000001", text(profile, R.id.contactphonenumber_content));
		assertEquals("greenjade8", text(profile, R.id.weixin_num));
		assertEquals("Jade Market Street 8", text(profile, R.id.address_num));
		assertTrue(AppStart.showsPicture((ImageView) profile.findViewById(R.id.icon_introduction), Color.BLUE));
		assertTrue(AppStart.showsPicture((ImageView) profile.findViewById(R.id.iv_solded_one), Color.RED));
	}

	// C11
	@Test
	public void readsTheFullIntroductionAndTheAddress() {
		profileOf("1");
		app.tap(R.id.layout_shopintrodution);
		assertTrue(app.foreground() instanceof StoreInfoActivity);
		assertEquals("Jadeite bangles, pendants and carvings.", text(app.foreground(), R.id.tv_storeintroduction));
		app.foreground().finish();
		app.follow();

		app.tap(R.id.layout_address);
		assertEquals("Jade Market Street 8", text(app.foreground(), R.id.tv_storeintroduction));
	}

	// C10: the QR page opens in its viewing mode ("which"), which offers no picker; a picture it
	// hands back is uploaded for the store shown.
	@Test
	public void opensTheWeChatQrAndUploadsAPictureHandedBack() throws Exception {
		profileOf("4");
		Activity qr = app.tap(R.id.linearLayoutStoreweixinerweima);
		assertTrue(qr instanceof UpdateStorePhotoActivity);
		assertEquals("storeIntroduction", qr.getIntent().getStringExtra("which"));

		File picture = new File(qr.getCacheDir(), "qr.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		qr.setResult(Activity.RESULT_OK, new Intent().putExtra("STORE_PICTURE_KEY", picture));
		qr.finish();
		app.follow();

		Map<String, Object> store = Db.row(backend.db(), "SELECT store_msn_logo FROM stores WHERE store_id = 4");
		assertTrue(((String) store.get("store_msn_logo")).matches("data/files/store_4/other/\\d+\\.jpg"));
	}

	// C9: the profile of a user without a store fails to load; tapping a section then leaves the page as it is
	@Test
	public void aSectionTappedWhenTheProfileFailedToLoadOpensNothing() {
		Activity profile = profileOf("2"); // alice has no store
		assertEquals(profile, app.tap(R.id.layout_shopintrodution));
	}

	private Activity profileOf(String storeId) {
		Activity start = app.launch(TabHostMainActivity.class);
		start.startActivity(new Intent(start, StoreIntroductionActivity.class).putExtra("id", storeId));
		app.follow();
		return app.foreground();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
