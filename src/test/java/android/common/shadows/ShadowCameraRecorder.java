package android.common.shadows;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.dorlalix.camera.CameraFrames;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The host device's video recorder, which Robolectric only pretends to run: a recording writes a
 * clip to the output file whose frames show what the camera stand-in sees (CameraFrames, else a
 * plain picture), and lasts as long as it ran on the device's clock.
 */
@Implements(MediaRecorder.class)
public class ShadowCameraRecorder extends ShadowMediaRecorder {

	private long started;

	@Implementation
	protected void start() {
		super.start();
		started = SystemClock.uptimeMillis();
	}

	@Implementation
	protected void stop() {
		super.stop();
		try {
			FileOutputStream out = new FileOutputStream(getOutputPath());
			try {
				frame().compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		frames(getOutputPath(), Math.max(1, SystemClock.uptimeMillis() - started));
	}

	/** Lets the media framework read a video file of the device: its size, length and frames. */
	public static void frames(String path, long durationMillis) {
		Bitmap frame = frame();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
				String.valueOf(frame.getWidth()));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
				String.valueOf(frame.getHeight()));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
				String.valueOf(durationMillis));
		// thumbnails are taken from the middle of the clip
		ShadowMediaMetadataRetriever.addFrame(path, durationMillis * 1000 / 2, frame);
	}

	private static Bitmap frame() {
		Bitmap frame = CameraFrames.nextFrame();
		if (frame == null) {
			frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
			frame.eraseColor(0xFF2E7D32);
		}
		return frame;
	}
}
