/*
 * Holds a video's title, bitmap, file path and MIME type; getImageUrl always returns null.
 */
package com.torretra.dorlalix.ui.bean;

import android.graphics.Bitmap;

public class VideoInfo {

	public String title;// 标题
	public Bitmap bitmap;

	public String filePath;// 路径
	public String mimeType;// 多媒体类型

	public String getImageUrl() {
		return null;
	}
}
