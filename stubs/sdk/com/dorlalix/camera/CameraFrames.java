/*
 * Stand-in for the camera (a device: there is no camera here), a plain stand-in. The picture the
 * camera "sees" is an image file named by the system property dorlalix.scan.image (a PNG or JPEG,
 * e.g. a photo of a QR code); it is read again on each call, so a run can change it. Without the
 * setting, or when the file can't be read, the camera shows nothing.
 */
package com.dorlalix.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraFrames {

	public static final String IMAGE_PROPERTY = "dorlalix.scan.image";

	/** Frames are scaled down by powers of two until the longer side is at most this. */
	private static final int MAX_SIDE = 1280;

	private CameraFrames() {
	}

	/** The current camera frame, or null when the camera shows nothing. */
	public static Bitmap nextFrame() {
		String path = System.getProperty(IMAGE_PROPERTY);
		if (path == null || path.trim().length() == 0) {
			return null;
		}
		byte[] data = read(path.trim());
		if (data == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] read(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}
