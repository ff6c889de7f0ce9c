/*
 * Checks the QR scanner end to end with ZXing: a link is encoded as a 240 by 240 QR matrix, drawn
 * into a black and white PNG in a temporary file, and that file's path is put in the system
 * property dorlalix.scan.image before the tab shell is launched. After login, the settings tab and
 * the scan row are tapped in turn. The test expects a CaptureActivity whose result text is a fixed
 * prefix, a newline and then the link. The @After hook clears the property so later tests start
 * without a scan image.
 */
package com.torretra.dorlalix.ui.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.BackendTestCase;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The QR scanner of the settings tab, reading what the camera stand-in sees. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest extends BackendTestCase {

	@After
	public void forgetTheCameraImage() {
		// Runs after every test, pass or fail, so the property never carries over into another
		// test.
		System.clearProperty("dorlalix.scan.image");
	}

	// A14: the camera sees a store's QR code; the scanner shows what it says
	@Test
	public void scansAStoresQrCode() throws Exception {
		String link = "http://www.gemstore.example/index.php?app=store&id=1";
		BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				// A true module becomes a black pixel and a false one white. The matrix was
				// requested at 240 by 240, the same size as the image, so both loops stay inside
				// both.
				picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File image = File.createTempFile("store-qr", ".png");
		image.deleteOnExit();
		ImageIO.write(picture, "png", image);
		// The property is set before the scanner is opened.
		System.setProperty("dorlalix.scan.image", image.getPath());

		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
		app.tap(R.id.rb_dorlalix);
		Activity scanner = app.tap(R.id.scan_lin);

		assertTrue(scanner instanceof CaptureActivity);
		assertEquals("扫描结果：\n" + link, ((TextView) scanner.findViewById(R.id.txtResult)).getText().toString());
	}
}
