/*
 * Tests the full-screen picture pager reached from a store owner's posts list. The first test
 * covers the indicator and caption, wrap-around paging, opening the post's detail, and saving the
 * shown picture through a long press and the confirm dialog. The second starts the pager directly
 * with three URLs and a start index, then recreates it as a configuration change would, to check
 * the page is kept. Two helpers find the page now on screen and send it a held touch.
 */
package com.torretra.dorlalix.ui.near.view.ImagePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.NewMessageDetailActivity;
import com.torretra.dorlalix.ui.near.tool.PictureUtil;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A post's pictures full screen, from my store's posts: swipe round, like and comment detail, save one. */
public class ImagePagerActivityTest extends BackendTestCase {

	/**
	 * A driver created with each test instance, which all the taps and launches below go through.
	 */
	private final AppStart app = new AppStart();

	@Test // B36 and B37: post 1000's two pictures; C6: its detail under the store's logo
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void swipesRoundOpensTheDetailAndSavesAPicture() throws Exception {
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		// Two pictures of post 1000 with different colours, one for each page.
		uploaded("data/files/store_1/album_1000/bangle_front.jpg", 0xFF2E7D32);
		uploaded("data/files/store_1/album_1000/bangle_light.jpg", 0xFF1565C0);
		app.openMineTab("shop_owner", "owner123");
		app.tap(R.id.storedymiclinear);
		app.tapInRow(R.id.myPhotoSwipeMenuListView, 2, R.id.linearlayout2); // its two pictures
		ViewPager pager = (ViewPager) app.foreground().findViewById(R.id.pager);
		// The indicator reads position/total, counting from 1.
		assertEquals(Arrays.asList("1/2"), app.texts(R.id.indicator));
		assertEquals(Arrays.asList("What would you ask for this icy bangle?"), app.texts(R.id.save_im));

		// Pager item k shows picture k, so item 2 is the last of the two; item 3 is past it, and
		// the pager jumps back to item 1, the first picture.
		pager.setCurrentItem(2);
		assertEquals(Arrays.asList("2/2"), app.texts(R.id.indicator));
		pager.setCurrentItem(3); // past the last picture: round to the first
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList("1/2"), app.texts(R.id.indicator));

		Activity detail = app.tap(R.id.album_comment_lin);
		assertTrue(detail instanceof NewMessageDetailActivity);
		assertTrue(AppStart.showsPicture((ImageView) detail.findViewById(R.id.dynamic_head_Iv), Color.BLUE));
		// Finishing the detail and following brings the pager back to the foreground for the long
		// press.
		detail.finish(); // back to the pictures
		app.follow();

		longPress(shownImage(pager));
		// The long press opens a confirm dialog, and its positive button starts the save.
		app.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		File[] saved = PictureUtil.getAlbumDir().listFiles();
		// The album folder holds exactly one non-empty .jpg afterwards, so the save wrote a single
		// file.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
		assertEquals("图片已保存至" + PictureUtil.getAlbumDir(), AppStart.lastToast());
	}

	@Test
	public void aTurnedScreenStaysOnTheSamePicture() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, new String[] { "a.jpg", "b.jpg", "c.jpg" })
				.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 1);
		ActivityController<ImagePagerActivity> pictures = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup();

		// recreate destroys the activity and builds it again from its saved state.
		pictures.recreate();

		assertEquals("2/3", ((TextView) pictures.get().findViewById(R.id.indicator)).getText().toString());
	}

	/**
	 * The shown page is the child whose left edge equals the pager's scroll offset; its image view
	 * is looked up inside it. If no child lines up, the test fails.
	 */
	private static View shownImage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.image);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static void longPress(View view) {
		// The down and up events share one down time. Idling the main looper for a second in
		// between passes the long-press timeout, so the long-click handler fires before the up
		// arrives at point (50, 50) inside the view.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
	}
}
