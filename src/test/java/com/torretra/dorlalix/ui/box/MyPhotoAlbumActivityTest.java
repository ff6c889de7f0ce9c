package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The shop owner's posts, opened from the "mine" tab: the list and each row's swipe menu. */
public class MyPhotoAlbumActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();
	private Activity posts;

	@Before
	public void openAsOwner() throws IOException {
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		app.openMineTab("shop_owner", "owner123");
		posts = app.tap(R.id.linearLayoutMyAlbums);
	}

	/** Opens the menu of the post at index (newest first) with its edit button and taps item (delete, edit). */
	private Activity menu(int index, int item) throws IOException {
		ViewGroup row = (ViewGroup) app.row(R.id.myPhotoSwipeMenuListView, index + 2);
		app.tap(row.findViewById(R.id.edit_rel));
		return app.tap(((ViewGroup) row.getChildAt(1)).getChildAt(item));
	}

	private String content(int index) throws IOException {
		return ((TextView) app.row(R.id.myPhotoSwipeMenuListView, index + 2).findViewById(R.id.myphotoalbumtvmian))
				.getText().toString();
	}

	// F4: my posts, newest first, with their likes and comments, under my store's logo
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listsMyPostsNewestFirst() throws IOException {
		assertTrue(posts instanceof MyPhotoAlbumActivity);
		assertTrue(AppStart.showsPicture((ImageView) posts.findViewById(R.id.footerview_imageview), Color.BLUE));
		assertEquals("What would you ask for this icy bangle?", content(0));
		assertEquals("(2)", ((TextView) app.row(R.id.myPhotoSwipeMenuListView, 2).findViewById(R.id.myphotoalbumlikenum))
				.getText().toString());
		assertEquals("Wanted: a pair of nephrite bangles, 56 mm.", content(2));
	}

	// F4: scrolled down past the post without pictures and back, each post with pictures shows its text,
	// in whichever recycled row it gets
	@Test
	public void postsWithPicturesShowTheirTextInRecycledRows() throws Exception {
		Db.update(backend.db(), "INSERT INTO albums (user_id, content, add_time) SELECT 1, 'Older post ' || X,"
				+ " ? - X * 864000 FROM SYSTEM_RANGE(1, 7)", Db.now());
		Db.update(backend.db(), "INSERT INTO album_images (album_id, image_url) SELECT album_id,"
				+ " 'data/files/store_1/album_1001/guanyin.jpg' FROM albums WHERE content LIKE 'Older post %'");
		posts.finish();
		app.follow();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a finger leaves it: no row selected
		ListView list = (ListView) app.tap(R.id.linearLayoutMyAlbums).findViewById(R.id.myPhotoSwipeMenuListView);

		Set<String> shown = new TreeSet<String>();
		for (int i = 0; i < 80; i++) { // as a finger drags it: down to the end, then back up
			list.scrollListBy(i < 40 ? 50 : -50);
			shadowOf(Looper.getMainLooper()).idle();
			shown.addAll(app.texts(R.id.myphotoalbumtvmian));
		}
		assertEquals(9, shown.size()); // the page of ten posts, one of them without pictures
	}

	// F4: a post with three pictures keeps its comment count and its edit button on the 320 dp screen
	// (texts measured as drawn)
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPostWithThreePicturesShowsItsCountsAndOpensItsMenu() throws Exception {
		Db.update(backend.db(), "INSERT INTO album_images (album_id, image_url, sort_order)"
				+ " VALUES (1000, 'data/files/store_1/album_1001/guanyin.jpg', 2)");
		posts.finish();
		app.follow();
		app.tap(R.id.linearLayoutMyAlbums);

		TextView comments = (TextView) app.row(R.id.myPhotoSwipeMenuListView, 2).findViewById(R.id.myphotoalbummissnum);
		assertEquals("(1)", comments.getText().toString());
		assertTrue(comments.getWidth() > 0);
		assertTrue(menu(0, 1) instanceof EditUploadPhotoActivity);
		assertEquals(3, EditUploadPhotoActivity.ALLImgID.size());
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
		assertTrue(app.tap(R.id.footerview_photo) instanceof UploadPhotoActivity);
	}

	// F4: with no connection the posts can't load: the screen stays open and its spinner closes
	@Test
	public void aLoadWithoutConnectionLeavesTheScreenOpen() {
		posts.finish();
		app.follow();
		backend.stop();

		assertTrue(app.tap(R.id.linearLayoutMyAlbums) instanceof MyPhotoAlbumActivity);
		assertFalse(DialogUtils.isProgressDialogShow());
	}
}
