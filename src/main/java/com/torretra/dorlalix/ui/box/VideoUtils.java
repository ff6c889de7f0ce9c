package com.torretra.dorlalix.ui.box;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torretra.dorlalix.ui.bean.VideoInfo;

import java.util.ArrayList;

/**
 * Lists the videos on the phone through MediaStore.
 */
public class VideoUtils {

	/**
	 * Every video, oldest first (the newest is last), with title, path, MIME type and a micro
	 * thumbnail in b. Empty when nothing can be read.
	 */
	@SuppressWarnings("deprecation")
	public ArrayList<VideoInfo> getVideoData(Context context) {
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		String[] columns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Video.Media.DATE_ADDED + " ASC");
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				VideoInfo info = new VideoInfo();
				long id = cursor.getLong(0);
				info.title = cursor.getString(1);
				info.filePath = cursor.getString(2);
				info.mimeType = cursor.getString(3);
				info.bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
						id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
