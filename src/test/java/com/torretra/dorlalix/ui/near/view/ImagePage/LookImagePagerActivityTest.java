/*
 * Shows a local photo in the image viewer and checks its delete button. The photo's path is handed
 * over through the static LookImgUrl field, so it is set before the activity is launched. The file
 * lives in a temporary folder that the rule removes after the test.
 */
package com.torretra.dorlalix.ui.near.view.ImagePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralvetor.android.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 查看图片: a certificate photo taken on the phone, shown full size, and its delete mark. */
@RunWith(RobolectricTestRunner.class)
public class LookImagePagerActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test // B38: the certificate screen hands over the photo's path; delete answers 998
	public void showsTheLocalPhotoAndAnswersDelete() throws Exception {
		// The written JPEG decodes to a bitmap 200 pixels wide, which is the width checked below.
		File photo = folder.newFile("front.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(AppStart.jpeg(0xFF2E7D32));
		}
		LookImagePagerActivity.LookImgUrl = photo.getPath();
		AppStart app = new AppStart();

		Activity shown = app.launch(LookImagePagerActivity.class);
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.look_imageView)).getDrawable();
		assertNotNull(picture.getBitmap());
		assertEquals(200, picture.getBitmap().getWidth());

		app.tap(R.id.delImg);
		assertTrue(shown.isFinishing());
		// Delete finishes the screen with result code 998.
		assertEquals(998, shadowOf(shown).getResultCode());
	}
}
