package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shop owner's posts, opened from the "mine" tab: the list and each row's swipe menu. */
public class MyPhotoAlbumActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();
	private Activity posts;

	@Before
	public void openAsOwner() {
		app.openMineTab("shop_owner", "owner123");
		posts = app.tap(R.id.linearLayoutMyAlbums);
	}

	/** Opens the menu of the post at index (newest first) with its edit button and taps item (delete, edit). */
	private Activity menu(int index, int item) throws IOException {
		ViewGroup row = (ViewGroup) app.row(R.id.myPhotoSwipeMenuListView, index + 2);
		row.findViewById(R.id.edit_rel).performClick();
		((ViewGroup) row.getChildAt(1)).getChildAt(item).performClick();
		app.follow();
		return app.foreground();
	}

	private String content(int index) throws IOException {
		return ((TextView) app.row(R.id.myPhotoSwipeMenuListView, index + 2).findViewById(R.id.myphotoalbumtvmian))
				.getText().toString();
	}

	// F4: my posts, newest first, with their likes and comments
	@Test
	public void listsMyPostsNewestFirst() throws IOException {
		assertTrue(posts instanceof MyPhotoAlbumActivity);
		assertEquals("What would you ask for this icy bangle?", content(0));
		assertEquals("(2)", ((TextView) app.row(R.id.myPhotoSwipeMenuListView, 2).findViewById(R.id.myphotoalbumlikenum))
				.getText().toString());
		assertEquals("Wanted: a pair of nephrite bangles, 56 mm.", content(2));
	}

	@Test
	public void deleteItemRemovesThePostWithItsLikesAndComments() throws Exception {
		menu(0, 0);

		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM albums WHERE album_id = 1000"));
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM album_like WHERE album_id = 1000"));
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM comments WHERE type = 'album' AND target_id = 1000"));
		assertEquals("New Guanyin pendants arrive this weekend.", content(0));
	}

	@Test
	public void editItemOpensTheEditorWithThePostsPicturesAndCategory() throws Exception {
		assertTrue(menu(0, 1) instanceof EditUploadPhotoActivity);
		assertEquals("1000", EditUploadPhotoActivity.albumID);
		assertEquals("1", EditUploadPhotoActivity.album_type);
		assertEquals(Arrays.asList("1", "2"), EditUploadPhotoActivity.ALLImgID);
	}

	@Test
	public void headerStartsANewPost() {
		posts.findViewById(R.id.footerview_photo).performClick();

		assertEquals(UploadPhotoActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
