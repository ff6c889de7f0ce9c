/*
 * Builds the picture pager directly from an intent whose "listimages" extra holds two image
 * entries. It then checks that the pager has one page per entry and can move to the second. The
 * class uses the plain Robolectric runner rather than the backend test base, so the pager sees
 * only the keys set here.
 */
package com.torretra.dorlalix.ui.circle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.entity.DynamicImageObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Nothing starts it: a post's pictures come in the extra "listimages". */
@RunWith(RobolectricTestRunner.class)
public class ImageViewpagerTest {

	// C8
	@Test
	public void swipesThroughAPostsPictures() {
		// Each entry carries only its image key, and the list order is the page order.
		ArrayList<DynamicImageObject> images = new ArrayList<DynamicImageObject>();
		for (String key : new String[] { "data/files/store_1/album_1000/bangle_front.jpg",
				"data/files/store_1/album_1000/bangle_light.jpg" }) {
			DynamicImageObject image = new DynamicImageObject();
			image.setImage_url(key);
			images.add(image);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewpager.class).putExtra("listimages", images);

		// setup() takes the activity through create, start, resume and visible, so the pager and
		// its adapter exist before they are read.
		ImageViewpager pager = Robolectric.buildActivity(ImageViewpager.class, intent).setup().get();

		ViewPager view = (ViewPager) pager.findViewById(R.id.imageviewpage);
		assertEquals(2, view.getAdapter().getCount());
		// Index 1 is the second of the two pages, and reading it back shows the pager accepted the
		// move.
		view.setCurrentItem(1);
		assertEquals(1, view.getCurrentItem());
	}
}
