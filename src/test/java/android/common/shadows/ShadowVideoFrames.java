package android.common.shadows;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Robolectric's media reader, which scales no frame that a thumbnail asks for with bitmap
 * parameters: such a frame is the clip's frame at that time, scaled to fit the size asked for
 * as the device does.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowVideoFrames extends ShadowMediaMetadataRetriever {

	@Implementation
	protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
			MediaMetadataRetriever.BitmapParams params) {
		Bitmap frame = getFrameAtTime(timeUs, option);
		if (frame == null) {
			return null;
		}
		float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
		return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
				Math.max(1, Math.round(frame.getHeight() * scale)), true);
	}
}
