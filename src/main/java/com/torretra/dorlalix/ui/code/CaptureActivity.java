package com.torretra.dorlalix.ui.code;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalix.camera.CameraFrames;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvetor.android.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：不停地取相机画面解二维码，扫到后显示内容；内容是网址时用浏览器打开。
 * 相机画面来自CameraFrames（相机的替身）。
 */
public class CaptureActivity extends Activity {

	/** Time between two camera frames. */
	private static final long FRAME_INTERVAL_MS = 500;

	private ImageView preview_view;
	private TextView txtResult;
	/**
	 * Bound to the main looper, so the posted runnables may touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Counts scan runs; a run stops as soon as a newer one starts or the screen pauses. */
	private volatile int scanRun;
	/**
	 * Read and written only on the main thread, in onResume and onScanned.
	 */
	private boolean scanned;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan);

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText("扫一扫");

		preview_view = (ImageView) findViewById(R.id.preview_view);
		txtResult = (TextView) findViewById(R.id.txtResult);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!scanned) {
			startScan();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Increasing the counter ends the current run. Its thread exits at the next loop check, at
		// most one frame interval later, and any posts it has queued are dropped.
		scanRun++;
	}

	private void startScan() {
		// For example, if scanRun is 3 this run becomes 4. A later onPause makes it 5, so the
		// check 4 == 5 fails and the loop ends.
		final int thisRun = ++scanRun;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (thisRun == scanRun) {
					final Bitmap frame = CameraFrames.nextFrame();
					// A null frame skips decoding, and the loop simply waits for the next one.
					final String text = frame == null ? null : decode(frame);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (thisRun != scanRun) {
								return;
							}
							preview_view.setImageBitmap(frame);
							if (text != null) {
								// Increasing the counter ends the run on the main thread too,
								// before onScanned marks the screen as scanned.
								scanRun++;
								onScanned(text);
							}
						}
					});
					// After a hit the thread stops at once, without waiting for the post to run.
					if (text != null) {
						return;
					}
					try {
						Thread.sleep(FRAME_INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}).start();
	}

	/** 解一帧里的二维码，没有时返回null */
	private static String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		// RGBLuminanceSource reads packed ARGB ints. For example, a 640×480 frame fills 307200 of
		// them.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time on each frame to find a code, and CHARACTER_SET makes
		// byte-mode text decode as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new QRCodeReader().decode(bitmap, hints);
			return result.getText();
		} catch (ReaderException e) {
			// no (readable) code in this frame
			return null;
		}
	}

	/** 扫到了：显示内容，网址用浏览器打开 */
	private void onScanned(String text) {
		scanned = true;
		txtResult.setText("扫描结果：\n" + text);
		// Locale.US keeps the lowercasing independent of the device's language, so the scheme
		// check is case-insensitive.
		String lower = text.trim().toLowerCase(java.util.Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text.trim()));
			// If no app can open the address, the text stays on screen. Scanning does not restart,
			// because scanned is already true.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
				finish();
			}
		}
	}
}
