/*
 * Tests the new-post form in four ways: a full post through the UI, a retry after an offline
 * submit, the AlbumUploadUseCase called with no screen, and the picture loader fed while it is
 * busy. The UI tests share openTheForm, which resets the login flag, launches the tabs, logs in
 * and opens the form from the owner's posts. Each submit is followed by a bounded loop that idles
 * the main looper until the backend shows the post.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.usecase.AlbumUploadUseCase;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A new post from my posts' header. */
public class UploadPhotoActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	// E3, E12, E13, E14: text, a picture, a nearby place, visibility and category; the post is stored.
	@Test
	public void publishesAPostFromMyPosts() throws Exception {
		// Seeds the device gallery with one picture, so the gallery grid has an item at index 0.
		AppStart.addToMediaStore("Camera", "carving.jpg", AppStart.jpeg(0xFF6A1B9A));
		Activity form = openTheForm();
		assertTrue(form instanceof UploadPhotoActivity);

		EditText text = (EditText) form.findViewById(R.id.et_upload_shareidea);
		// The field takes focus before typing, as a finger tap would give it.
		text.requestFocus();
		text.setText("A new carving for custom orders.");
		app.tapItem(R.id.gridView_upload_photo, 0);
		app.tapInPopup(R.id.btn_popup_photo);
		app.tapItem(R.id.gridview, 0);
		app.tapInRow(R.id.gridview, 0, R.id.image);
		app.tap(R.id.bt);
		app.tap(R.id.weizhi);
		app.tapItem(R.id.lv, 2); // the nearest place
		app.tap(R.id.relativeLayout2);
		app.tapItem(R.id.album_listview, 2); // 私密
		app.tap(R.id.album_submit);
		app.tap(R.id.Photo_RelativeLayout);
		app.tapItem(R.id.album_listview, 3); // 定制
		app.tap(R.id.album_submit);
		// The chosen visibility and category appear as the fields' hints, not their text.
		assertEquals("私密", ((TextView) form.findViewById(R.id.textView7)).getHint());
		assertEquals("定制", ((TextView) form.findViewById(R.id.Photo_TextView1)).getHint());

		// Counting before the submit lets the later check prove that exactly one album was added.
		long posts = Db.number(backend.db(), "SELECT COUNT(*) FROM albums");
		app.tap(form.findViewById(R.id.btn_upload_okSubmit));
		// Waits at most 500 rounds of 20 ms, about 10 seconds, for an album image joined to the
		// new post's text. Each round runs the main looper's pending tasks, so results posted back
		// to it are handled.
		for (int round = 0; round < 500 && Db.number(backend.db(), "SELECT COUNT(*) FROM album_images i JOIN albums a"
				+ " ON a.album_id = i.album_id WHERE a.content LIKE '%custom orders%'") == 0; round++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		assertEquals(posts + 1, Db.number(backend.db(), "SELECT COUNT(*) FROM albums"));
		Map<String, Object> post = Db.row(backend.db(), "SELECT * FROM albums ORDER BY album_id DESC LIMIT 1");
		// The category picked last is prefixed to the content in 【】 brackets, while place and
		// visibility go to their own columns.
		assertEquals("【定制】A new carving for custom orders.", post.get("content"));
		assertEquals("4", post.get("album_type"));
		assertEquals("广州市·广州市人民政府", post.get("address"));
	}

	// E3: a post that fails to go out (the phone is offline) goes out when sent again online.
	@Test
	public void aPostThatFailedCanBeSentAgain() throws Exception {
		Activity form = openTheForm();
		((EditText) form.findViewById(R.id.et_upload_shareidea)).setText("A carving, sent again.");
		// Offline is faked by clearing the active network. It is restored right after the first
		// tap, so only the second tap runs online.
		ConnectivityManager network = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		app.tap(form.findViewById(R.id.btn_upload_okSubmit));
		shadowOf(network).setActiveNetworkInfo(online);

		app.tap(form.findViewById(R.id.btn_upload_okSubmit));
		for (int round = 0; round < 500 && Db.number(backend.db(), "SELECT COUNT(*) FROM albums WHERE content LIKE '%sent again%'") == 0; round++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		// A count of exactly one means the offline submit left no album and the retry did not add
		// a duplicate.
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM albums WHERE content LIKE '%sent again%'"));
	}

	// E3: a post's pictures are stored under the poster's store and the new post
	@Test
	public void storesThePicturesUnderTheStoreAndThePost() throws Exception {
		logIn("shop_owner", "owner123", "8888");
		File picture = File.createTempFile("carving", ".jpg");
		Files.write(picture.toPath(), AppStart.jpeg(0xFF6A1B9A));

		// Runs the use case with no screen. The test expects run to return null for this
		// one-picture post.
		assertNull(run(new AlbumUploadUseCase(null, "Two carvings.", "23.13,113.26", new File[] { picture }, null, "0",
				"广州市", RuntimeEnvironment.getApplication())));

		Map<String, Object> image = Db.row(backend.db(), "SELECT album_id, image_url FROM album_images"
				+ " ORDER BY image_id DESC LIMIT 1");
		// The image path must be data/files/store_<user id from preferences>/album_<new album
		// id>/.
		assertTrue(((String) image.get("image_url")).startsWith("data/files/store_"
				+ SharedPreferencesUtils.loadPreference(Constants.USER_ID) + "/album_" + image.get("album_id") + "/"));
	}

	// E3: pictures picked while earlier ones still load (a camera shot right after the gallery's
	// pick) are each loaded once, in the order picked.
	@Test
	public void picturesPickedWhileOthersLoadAreLoadedOnceInOrder() throws Exception {
		openTheForm();
		int[] colors = { 0xFFC62828, 0xFF2E7D32, 0xFF1565C0, 0xFFF9A825 };
		for (int i = 0; i < colors.length; i++) {
			// All four pictures, each a distinct colour, are queued in Bimp.drr1 before any
			// update, so both update calls see the same pending list.
			Bimp.drr1.add(AppStart.addToMediaStore("Camera", "pick" + i + ".jpg", AppStart.jpeg(colors[i])));
		}
		UploadPhotoActivity.gridAdapter.update(); // the gallery's pick
		// The second update comes while the first is still loading. bmp1 must still end with
		// exactly four bitmaps, so no picture may load twice.
		UploadPhotoActivity.gridAdapter.update(); // the camera's shot, at once
		app.follow();

		assertEquals(colors.length, Bimp.bmp1.size());
		for (int i = 0; i < colors.length; i++) {
			Bitmap picture = Bimp.bmp1.get(i);
			int shown = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
			// Each bitmap's centre pixel must be within 24 of its colour on every channel to allow
			// for JPEG loss, which checks the order as well as the count.
			assertTrue("picture " + i, Math.abs(Color.red(shown) - Color.red(colors[i])) < 24
					&& Math.abs(Color.green(shown) - Color.green(colors[i])) < 24
					&& Math.abs(Color.blue(shown) - Color.blue(colors[i])) < 24);
		}
	}

	/** The new-post form, opened from the shop owner's own posts. */
	private Activity openTheForm() {
		// Clears the login flag, so logIn starts from a logged-out app.
		Constants.isLogined = 0;
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.linearLayoutMyAlbums);
		return app.tap(R.id.footerview_photo);
	}
}
