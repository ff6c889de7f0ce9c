package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * A new store picture, as the store profile asks for one (AccountInfoActivity's intent): taken or
 * picked, cut square and handed back as a file, which the caller uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateStorePhotoActivityTest {

	/** Opens the screen for a picture (9 logo, 11 WeChat QR); its source popup shows at once. */
	private static UpdateStorePhotoActivity open(int requestCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateStorePhotoActivity.class)
				.putExtra(AccountInfoActivity.STORE_REQUEST_KEY, requestCode)
				.putExtra(AccountInfoActivity.STORE_VUALE_KEY, "");
		UpdateStorePhotoActivity screen = Robolectric.buildActivity(UpdateStorePhotoActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Taps a button of the popup and answers the request it makes with a 480 x 360 photo, written
	 * where the camera was asked to put it, else to the picked file; returns the file handed back.
	 */
	private static File answer(Activity screen, int button, File picked, Intent data) throws Exception {
		AppStart.latestPopup().getContentView().findViewById(button).performClick();
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB), "jpg",
				output == null ? picked : new File(output.getPath()));
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
		ShadowActivity shadow = shadowOf(screen);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return (File) shadow.getResultIntent().getSerializableExtra(AccountInfoActivity.STORE_PICTURE_KEY);
	}

	@Test
	public void takesANewLogoWithTheCamera() throws Exception { // F33
		UpdateStorePhotoActivity screen = open(AccountInfoActivity.STORE_LOGO_REQUEST_CODE);
		File logo = answer(screen, com.ralvetor.android.R.id.btn_popup_camera, null, null);

		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(logo.getPath(), size);
		assertEquals(300, size.outWidth);
		assertEquals(300, size.outHeight);
	}

	@Test
	public void picksANewWeChatQrFromTheAlbum() throws Exception {
		UpdateStorePhotoActivity screen = open(AccountInfoActivity.STORE_WEIXINERWEIMA_REQUEST_CODE);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.jpg");
		Uri picked = Uri.parse("content://gallery.images/7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { photo.getPath() } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, row);

		File qr = answer(screen, com.ralvetor.android.R.id.btn_popup_photo, photo, new Intent().setData(picked));
		assertTrue(qr.isFile());
	}
}
