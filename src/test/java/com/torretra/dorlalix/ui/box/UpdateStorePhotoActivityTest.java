/*
 * Checks both ways a store picture reaches the profile. The camera path starts from the profile
 * screen and must end with a new logo path in the stores table. The album path starts the screen
 * directly with the QR-code request code and must end with the screen finishing and returning a
 * cropped file. Both go through answer, which taps a popup button, plays the outside app by
 * writing a blank JPEG, and delivers RESULT_OK to the pending request.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.BackendTestCase;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import backend.Db;

import com.ralvetor.android.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * A new store picture for the store profile (AccountInfoActivity): taken or picked, cut square
 * and handed back as a file, which the profile uploads.
 */
public class UpdateStorePhotoActivityTest extends BackendTestCase {

	/**
	 * Taps a button of the source popup and answers the request it makes with a 480 x 360 photo,
	 * written where the camera was asked to put it, else to the picked file.
	 */
	private void answer(Activity screen, int button, File picked, Intent data) throws Exception {
		app.tapInPopup(button);
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// A camera request names its target file in EXTRA_OUTPUT and an album request has none, so
		// a null value selects the picked file instead.
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The 480 x 360 frame is not square, and the album test expects a 200-pixel-wide result,
		// so the returned file must have been cut and scaled.
		ImageIO.write(new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB), "jpg",
				output == null ? picked : new File(output.getPath()));
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void takesANewLogoWithTheCamera() throws Exception { // F33
		logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.my_accountInfo_lin);
		Activity screen = app.tap(R.id.linearLayoutStoreLogo);
		assertTrue(screen instanceof UpdateStorePhotoActivity);
		// The camera needs no picked file or result data, because its picture is already at the
		// EXTRA_OUTPUT path.
		answer(screen, R.id.btn_popup_camera, null, null);
		// Lets the profile screen receive the returned file and finish its upload before the
		// database is read.
		app.follow();

		assertTrue(app.foreground() instanceof AccountInfoActivity);
		String logo = (String) Db.row(backend.db(), "SELECT store_logo FROM stores WHERE store_id = 1").get("store_logo");
		// The stored logo must lie under store 1's other folder and must not end in /logo.jpg.
		assertTrue(logo, logo.startsWith("data/files/store_1/other/") && !logo.endsWith("/logo.jpg"));
	}

	@Test
	public void picksANewWeChatQrFromTheAlbum() throws Exception {
		// With no profile screen in front, the intent carries the extras AccountInfoActivity sends
		// itself: the QR request code and an empty current value.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateStorePhotoActivity.class)
				.putExtra(AccountInfoActivity.STORE_REQUEST_KEY, AccountInfoActivity.STORE_WEIXINERWEIMA_REQUEST_CODE)
				.putExtra(AccountInfoActivity.STORE_VUALE_KEY, "");
		Activity screen = app.launch(intent);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.jpg");
		Uri picked = Uri.parse("content://gallery.images/7");
		// A one-row cursor whose DATA column holds the photo's path answers any query on the
		// picked content URI.
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { photo.getPath() } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, row);
		answer(screen, R.id.btn_popup_photo, photo, new Intent().setData(picked));

		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		File qr = (File) shadowOf(screen).getResultIntent().getSerializableExtra(AccountInfoActivity.STORE_PICTURE_KEY);
		assertEquals(200, android.graphics.BitmapFactory.decodeFile(qr.getPath()).getWidth());
	}
}
