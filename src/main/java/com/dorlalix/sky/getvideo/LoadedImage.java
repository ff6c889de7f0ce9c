/*
 * Mutable holder for one Bitmap, read and replaced through its getter and setter.
 */
package com.dorlalix.sky.getvideo;

import android.graphics.Bitmap;

public class LoadedImage {
	Bitmap mBitmap;

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public LoadedImage(Bitmap mBitmap) {
		super();
		this.mBitmap = mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	
	
}
