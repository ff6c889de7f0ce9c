package com.torretra.dorlalix.ui.circle.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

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
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_dorlalix);

		app.tap(R.id.storedymiclinear);

		assertTrue(app.foreground() instanceof StorePhotoAlbumActivity);
		assertTrue(AppStart.showsPicture((ImageView) app.foreground().findViewById(R.id.footerview_imageview), Color.BLUE));
		List<String> posts = new ArrayList<String>();
		for (MyPhotoAlbumbean.Albums album : StorePhotoAlbumAdapter.albumsList) {
			posts.add(album.album_id + ":" + album.image.size() + " pictures, " + album.likes + " likes, "
					+ album.comments + " comments");
		}
		assertEquals("[1000:2 pictures, 2 likes, 1 comments, 1001:1 pictures, 0 likes, 0 comments,"
				+ " 1002:0 pictures, 0 likes, 0 comments]", posts.toString());
	}

	// C13: with their pictures
	@Test
	public void listsAStoresProductsFromItsProfile() throws Exception {
		uploaded("data/files/store_4/goods_5/landscape_small.jpg", Color.RED); // the newest
		Activity start = app.launch(TabHostMainActivity.class);
		start.startActivity(new Intent(start, StoreIntroductionActivity.class).putExtra("id", "4"));
		app.follow();

		app.tap(R.id.layout_baby);

		Activity products = app.foreground();
		assertTrue(products instanceof StoreProductActivity);
		android.widget.ListView list = (android.widget.ListView) products.findViewById(R.id.myProductListView);
		assertEquals("Pingzhou Carving Studio",
				((android.widget.TextView) products.findViewById(R.id.mybaby_account)).getText().toString());
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.myProductListView, list.getHeaderViewsCount())
				.findViewById(R.id.mybaby_image), Color.RED));
	}
}
