/*
 * Walks the shop owner from the mine tab into the post list and opens the newest post's row menu
 * to reach the post editor. There the test changes the text, drops one picture, adds a phone
 * picture and picks a category before submitting. The save finishes asynchronously, so the test
 * pumps the main looper until the editor closes. It then checks the albums and album_images tables
 * directly.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Editing one of my posts, opened from my posts' row menu. */
public class EditUploadPhotoActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	// E5, E12, E18: new text and category, one of the two pictures dropped (seen full size) and one
	// added are saved.
	@Test
	public void savesTextCategoryAndPictures() throws Exception {
		// Seeds a gallery picture so the phone picker opened later has one image to choose.
		AppStart.addToMediaStore("Camera", "bangle_back.jpg", AppStart.jpeg(0xFF1565C0));
		Constants.isLogined = 0;
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.linearLayoutMyAlbums);
		// Post rows start at list position 2; the row view is kept so that the menu buttons inside
		// it can be tapped.
		ViewGroup row = (ViewGroup) app.row(R.id.myPhotoSwipeMenuListView, 2); // the newest post, 1000
		app.tap(row.findViewById(R.id.edit_rel));
		// After the edit_rel tap reveals the menu, the row's second child holds its buttons, and
		// the second button opens the editor.
		app.tap(((ViewGroup) row.getChildAt(1)).getChildAt(1));
		Activity form = app.foreground();
		assertTrue(form instanceof EditUploadPhotoActivity);

		EditText text = (EditText) form.findViewById(R.id.et_upload_shareidea);
		text.requestFocus();
		text.setText("What would you ask for this icy bangle? Two views.");
		app.tapItem(R.id.gridView_upload_photo, 1); // the second picture full size
		app.tap(R.id.photo_bt_del);
		// Leaves the full-size viewer after the delete and returns to the editor with one picture
		// fewer.
		app.tap(R.id.photo_bt_enter);
		app.tapItem(R.id.gridView_upload_photo, 1);
		app.tapInPopup(R.id.btn_popup_photo);
		app.tapItem(R.id.gridview, 0);
		app.tapInRow(R.id.gridview, 0, R.id.image);
		app.tap(R.id.bt);
		app.tap(R.id.Photo_RelativeLayout);
		app.tapItem(R.id.album_listview, 4); // 话题
		app.tap(R.id.album_submit);
		app.tap(form.findViewById(R.id.btn_upload_okSubmit));
		// Idles the main looper for up to 500 rounds of 20 ms, about ten seconds, so the save's
		// callbacks can run and finish the form; if it never finishes, the assertion below fails.
		for (int round = 0; round < 500 && !form.isFinishing(); round++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		assertTrue(form.isFinishing());
		Map<String, Object> post = Db.row(backend.db(), "SELECT content, album_type FROM albums WHERE album_id = 1000");
		assertEquals("What would you ask for this icy bangle? Two views.", post.get("content"));
		assertEquals("5", post.get("album_type"));
		// Image 2 is the dropped picture, and with the count of 2 below this shows one picture
		// removed and one added.
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM album_images WHERE image_id = 2"));
		assertEquals(2, Db.number(backend.db(), "SELECT COUNT(*) FROM album_images WHERE album_id = 1000"));
	}
}
