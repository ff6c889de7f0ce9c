/*
 * Covers a store's posts, reached from the settings tab of a member bound to the store, and a
 * store's goods list, reached from its profile page. The first test reads the adapter's static
 * albumsList to check each post's id, picture count, likes and comments. Others open a later
 * post's pictures in the image pager, and comment on a post from its detail page. Pictures are
 * seeded in a known colour with uploaded(), so showsPicture can confirm which image an ImageView
 * drew. Only the first test draws with native graphics.
 */
package com.torretra.dorlalix.ui.circle.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyPhotoAlbumbean;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** A store's posts: from the settings tab (the bound store) and from a store's profile; its goods from there too. */
public class StorePhotoAlbumActivityTest extends BackendTestCase {

	// C12: under the store's logo
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void memberBrowsesTheBoundStoresPosts() throws IOException {
		// Store 1's logo in blue is what the list's footer image must show.
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
		// The settings tab holds the entry to the bound store's posts that is tapped next.
		app.tap(R.id.rb_dorlalix);

		app.tap(R.id.storedymiclinear);

		assertTrue(app.foreground() instanceof StorePhotoAlbumActivity);
		assertTrue(AppStart.showsPicture((ImageView) app.foreground().findViewById(R.id.footerview_imageview), Color.BLUE));
		List<String> posts = new ArrayList<String>();
		// albumsList is static on the adapter, so it holds whatever list was loaded last; here
		// that is posts 1000, 1001 and 1002, with 2, 1 and 0 pictures.
		for (MyPhotoAlbumbean.Albums album : StorePhotoAlbumAdapter.albumsList) {
			posts.add(album.album_id + ":" + album.image.size() + " pictures, " + album.likes + " likes, "
					+ album.comments + " comments");
		}
		assertEquals("[1000:2 pictures, 2 likes, 1 comments, 1001:1 pictures, 0 likes, 0 comments,"
				+ " 1002:0 pictures, 0 likes, 0 comments]", posts.toString());
	}

	// C12: the pictures of a later post open at its first picture
	@Test
	public void aLaterPostsPicturesOpenAtItsFirst() throws Exception {
		// Gives post 1001 a second picture, so its pager has two pages and the indicator reads
		// "1/2" on the first.
		Db.update(backend.db(), "INSERT INTO album_images (album_id, image_url, sort_order)"
				+ " VALUES (1001, 'data/files/store_1/album_1001/guanyin_back.jpg', 1)");
		app.openMineTab("alice", "alice123");
		app.tap(R.id.storedymiclinear);
		android.widget.ListView posts = (android.widget.ListView) app.foreground().findViewById(R.id.myPhotoSwipeMenuListView);

		// Header rows come first, so the header count plus one is the second post, 1001.
		app.tapInRow(R.id.myPhotoSwipeMenuListView, posts.getHeaderViewsCount() + 1, R.id.linearlayout2); // post 1001

		assertTrue(app.foreground() instanceof com.torretra.dorlalix.ui.near.view.ImagePage.ImagePagerActivity);
		// "1/2" means the pager opened on the first of the two pictures.
		assertEquals(java.util.Arrays.asList("1/2"), app.texts(R.id.indicator));
	}

	// C12, C2: a comment on a post of the bound store shows under the member's own name
	@Test
	public void memberCommentsOnAPostOfTheBoundStore() {
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.storedymiclinear);
		android.widget.ListView posts = (android.widget.ListView) app.foreground().findViewById(R.id.myPhotoSwipeMenuListView);
		// The first post row after the list's headers.
		android.view.View row = app.row(posts, posts.getHeaderViewsCount());
		// Taps the first of the four picture layouts that is shown, whichever of them this post's
		// row uses, and the loop stops at that tap.
		for (int pictures : new int[] {R.id.linearlayout1, R.id.linearlayout2, R.id.linearlayout3, R.id.linearlayout4}) {
			if (row.findViewById(pictures).isShown()) {
				app.tap(row.findViewById(pictures));
				break;
			}
		}
		// From the post's pictures, this entry opens the detail page whose comment list is checked
		// at the end.
		Activity detail = app.tap(R.id.album_comment_lin);
		app.tap(R.id.dynamic_comment_iv);
		app.tapInPopup(R.id.ll_comment);
		((android.widget.EditText) detail.findViewById(R.id.et_edittext)).setText("Lovely colour.");
		app.tap(R.id.tv_sendbtn);

		android.widget.ListView comments = (android.widget.ListView) detail.findViewById(R.id.add_comment);
		// The new comment is the last row, labelled with the commenter's displayed name, a colon
		// and the text.
		assertEquals("A***e: Lovely colour.", ((android.widget.TextView) app.row(comments, comments.getCount() - 1)
				.findViewById(R.id.comment_username)).getText().toString());
	}

	// C13: with their pictures
	@Test
	public void listsAStoresProductsFromItsProfile() throws Exception {
		// Goods 5 is store 4's newest item, so its red small picture must appear in the first
		// product row.
		uploaded("data/files/store_4/goods_5/landscape_small.jpg", Color.RED); // the newest
		Activity start = app.launch(TabHostMainActivity.class);
		// The profile page takes the store id in the extra "id"; here it is store 4.
		start.startActivity(new Intent(start, StoreIntroductionActivity.class).putExtra("id", "4"));
		app.follow();

		// This section of the profile opens the store's product list.
		app.tap(R.id.layout_baby);

		Activity products = app.foreground();
		assertTrue(products instanceof StoreProductActivity);
		android.widget.ListView list = (android.widget.ListView) products.findViewById(R.id.myProductListView);
		assertEquals("Pingzhou Carving Studio",
				((android.widget.TextView) products.findViewById(R.id.mybaby_account)).getText().toString());
		// Two products remain once header and footer rows are left out of the count.
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.myProductListView, list.getHeaderViewsCount())
				.findViewById(R.id.mybaby_image), Color.RED));
	}
}
