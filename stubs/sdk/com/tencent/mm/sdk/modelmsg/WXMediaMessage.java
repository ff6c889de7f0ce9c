/*
 * Stand-in for the WeChat SDK's share message (a plain stand-in for a share service): title,
 * description, thumbnail and the shared object.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

	/** What a message shares, e.g. a WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	/** 缩略图 (JPEG) */
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Keeps the bitmap as JPEG bytes, so the caller may recycle it straight after.
	 */
	public final void setThumbImage(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			thumbData = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
