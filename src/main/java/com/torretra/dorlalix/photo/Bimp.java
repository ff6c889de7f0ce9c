package com.torretra.dorlalix.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures picked on the photo screens, shared through statics. drr/bmp belong to the first
 * picker (UploadActivity.currentView true), drr1/bmp1 to the second; max/max1 count how many
 * paths of drr/drr1 have already been decoded into bmp/bmp1.
 */
public class Bimp {
	/** Longest side a decoded picture may keep; larger files are down-sampled by powers of 2. */
	private static final int MAX_SIDE = 1000;

	public static int max = 0;
	public static int max1 = 0;
	/** True until the album grid's first confirm, which clears it. */
	public static boolean act_bool = true;

	/** Decoded pictures, in the order of drr / drr1. */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<Bitmap> bmp1 = new ArrayList<Bitmap>();

	/** Paths of the picked pictures. */
	public static List<String> drr = new ArrayList<String>();
	public static List<String> drr1 = new ArrayList<String>();

	/**
	 * Decodes the picture at path, halving it until both sides fit in MAX_SIDE, so a camera
	 * photo does not run the app out of memory. Throws IOException when the file can't be read;
	 * returns null when it is not a picture.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int i = 0;
		while ((options.outWidth >> i) > MAX_SIDE || (options.outHeight >> i) > MAX_SIDE) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
