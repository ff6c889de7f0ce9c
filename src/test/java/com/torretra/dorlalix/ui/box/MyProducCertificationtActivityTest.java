/*
 * Logs in as the shop owner, then opens the certificate form for a goods id written to a static
 * field before the start. Tests fill the form through the level picker, the text fields and the
 * camera popup, then submit. They check the goods_identity tables and ask the test backend over
 * HTTP whether the photo files are stored. Because the id is static, it has to be assigned before
 * each startActivity.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.view.ImagePage.LookImagePagerActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** A goods item's certificate, as MyProductActivity's row menu opens it for the shop owner. */
public class MyProducCertificationtActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Before
	public void logInAsOwner() {
		Constants.isLogined = 0;
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
	}

	/**
	 * Sets the static id first, then starts the form from the current screen and follows the
	 * launch, so the activity returned is the form.
	 */
	private Activity certify(String goodsId) {
		MyProducCertificationtActivity.GoodsId = goodsId;
		app.foreground().startActivity(new Intent(app.foreground(), MyProducCertificationtActivity.class));
		app.follow();
		return app.foreground();
	}

	private void type(int id, String text) {
		((EditText) app.foreground().findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) app.foreground().findViewById(id)).getText().toString();
	}

	/** Picks a level in AccessLevelActivity, opened from the form's level row. */
	private void pickLevel(int position) {
		// Opening the picker, choosing a row and submitting hands the level back to the form;
		// positions count from zero in the server's list.
		app.tap(R.id.onclickLL);
		app.tapItem(R.id.accessListview, position);
		app.tap(R.id.but_access_submit);
	}

	/** Taps a picture of the form and takes a photo with the camera from the popup. */
	private void photo(int side, int color) throws IOException {
		// The side argument is the view id of the front or back picture, and each taken photo
		// fills that slot.
		app.tap(side);
		app.tapInPopup(R.id.btn_popup_camera);
		app.takePhoto(color);
	}

	/**
	 * Requests the stored key from the backend and returns only the HTTP status, so 200 means the
	 * file is there.
	 */
	private int fileStatus(String key) throws IOException {
		return ((HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + "/" + key).openConnection())
				.getResponseCode();
	}

	// F2: a new certificate with level, unit, number, site and both photos
	@Test
	public void addsACertificateWithBothPhotos() throws Exception {
		// Goods 3 has no certificate yet, so submitting creates one.
		certify("3");
		pickLevel(1);
		type(R.id.unitEditText, "Guangzhou Jade Lab");
		type(R.id.numEditText, "GZ-2016-0042");
		type(R.id.webSiteEditText, "http://lab.example/check");
		photo(R.id.img_zhengshuzm, 0xFF3366CC);
		photo(R.id.img_zhengshubm, 0xFFCC6633);

		app.tap(R.id.but_login_submit);

		// A successful new certificate returns to the tab host instead of showing a toast.
		assertTrue(app.foreground() instanceof TabHostMainActivity);
		Map<String, Object> identity = Db.row(backend.db(), "SELECT identity_id, identity_class, identity_unit,"
				+ " identity_code, identity_site FROM goods_identity WHERE goods_id = 3");
		assertEquals("省级证书", identity.get("identity_class"));
		assertEquals("Guangzhou Jade Lab", identity.get("identity_unit"));
		assertEquals("GZ-2016-0042", identity.get("identity_code"));
		assertEquals("http://lab.example/check", identity.get("identity_site"));
		// The photos are matched by the new certificate's id, taken from the row read above.
		List<Map<String, Object>> images = Db.rows(backend.db(), "SELECT identity_image FROM goods_identity_images"
				+ " WHERE identity_id = ?", identity.get("identity_id"));
		assertEquals(2, images.size());
		for (Map<String, Object> image : images) {
			assertEquals(200, fileStatus((String) image.get("identity_image")));
		}
		// Saving also marks the goods as certified.
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM goods WHERE goods_id = 3 AND has_identity = '1'"));
	}

	// F3: the levels come from the server; the one picked comes back to the form
	@Test
	public void levelPickerListsTheLevelsAndHandsThePickBack() {
		certify("3");
		app.tap(R.id.onclickLL);
		ListView levels = (ListView) app.foreground().findViewById(R.id.accessListview);
		// The server supplies four levels, and item 2 is the one picked below.
		assertEquals(4, levels.getAdapter().getCount());
		assertEquals("市级证书", levels.getAdapter().getItem(2));

		app.tapItem(R.id.accessListview, 2);
		app.tap(R.id.but_access_submit);

		assertEquals("市级证书", text(R.id.accessLevelText));
		// Reopening the picker and submitting without a new choice must keep the same level.
		app.tap(R.id.onclickLL); // the pick stays chosen when the picker opens again
		app.tap(R.id.but_access_submit);
		assertEquals("市级证书", text(R.id.accessLevelText));
	}

	@Test
	public void editingReplacesOnlyThePhotoTakenAgain() throws Exception {
		// Gives the back photo of goods 1 real content on the backend, so its file can be checked
		// as kept after the edit.
		String back = "data/files/store_1/goods_1/identity/back.jpg";
		HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + "/" + back)
				.openConnection();
		// A PUT of three bytes stores the file, and the 200 asserted below confirms the backend
		// accepted it.
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		try (OutputStream out = put.getOutputStream()) {
			out.write(new byte[] { 1, 2, 3 });
		}
		assertEquals(200, put.getResponseCode());

		certify("1");
		assertEquals("国家级证书", text(R.id.accessLevelText));
		assertEquals("NGTC-20150601-0001", text(R.id.numEditText));
		type(R.id.unitEditText, "NGTC Shenzhen");
		assertTrue(app.tap(R.id.img_zhengshuzm) instanceof LookImagePagerActivity);
		// Deleting in the viewer removes the front photo, and the camera then supplies a new one.
		app.tap(R.id.delImg); // the shown front photo is dropped, then taken again
		photo(R.id.img_zhengshuzm, 0xFF33AA33);
		app.tap(R.id.but_login_submit);

		assertEquals("修改成功!", AppStart.lastToast());
		assertEquals("NGTC Shenzhen", Db.row(backend.db(), "SELECT identity_unit FROM goods_identity WHERE identity_id = 1")
				.get("identity_unit"));
		List<Map<String, Object>> images = Db.rows(backend.db(), "SELECT identity_image FROM goods_identity_images"
				+ " WHERE identity_id = 1 ORDER BY image_id");
		// Ordered by image_id, the retaken front photo comes first with a numeric file name, while
		// the untouched back photo keeps its key and file.
		assertTrue(((String) images.get(0).get("identity_image")).matches("data/files/store_1/goods_1/identity/\\d+\\.jpg"));
		assertEquals(back, images.get(1).get("identity_image"));
		assertEquals(200, fileStatus(back));
	}

	@Test
	public void showsACertificateWithOnePhoto() throws SQLException {
		// Removes the back photo row of goods 1 so the form has to open with a single picture.
		Db.update(backend.db(), "DELETE FROM goods_identity_images WHERE identity_image LIKE '%goods_1/identity/back.jpg'");

		certify("1");

		assertEquals("国家级证书", text(R.id.accessLevelText));
		assertEquals("NGTC-20150601-0001", text(R.id.numEditText));
	}

	@Test
	public void aNewCertificateNeedsBothPhotos() throws SQLException {
		// A level and every text field are filled, so the refusal can only come from the missing
		// photos, and no row is written.
		certify("3");
		pickLevel(0);
		type(R.id.unitEditText, "Lab");
		type(R.id.numEditText, "1");
		type(R.id.webSiteEditText, "http://lab.example");

		app.tap(R.id.but_login_submit);

		assertEquals("请选择认证照片!", AppStart.lastToast());
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_identity WHERE goods_id = 3"));
	}
}
