package com.torretra.dorlalix.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore and groups them by folder (bucket) into
 * ImageBucket / ImageItem. One shared instance: getHelper(), then init(context) once.
 */
public class AlbumHelper {
	private static AlbumHelper instance;

	private ContentResolver cr;
	/** Buckets by bucket id, in the order MediaStore returns them (newest first). */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/** Thumbnail path by image id. */
	private final HashMap<String, String> thumbnailList = new HashMap<String, String>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * The picture folders, each with its pictures and count. The scan runs once; refresh = true
	 * scans again.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	@SuppressWarnings("deprecation")
	private void getThumbnail() {
		thumbnailList.clear();
		if (cr == null) {
			return;
		}
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
					null, null, null);
			if (cur == null) {
				return;
			}
			while (cur.moveToNext()) {
				thumbnailList.put(String.valueOf(cur.getInt(0)), cur.getString(1));
			}
		} catch (RuntimeException e) {
			// no thumbnail table on this device: the items keep their full path only
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void buildImagesBucketList() {
		bucketList.clear();
		if (cr == null) {
			return;
		}
		getThumbnail();
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur == null) {
			return;
		}
		try {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				String bucketName = cur.getString(2);
				String path = cur.getString(3);
				if (path == null) {
					continue;
				}
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = path;
				item.thumbnailPath = thumbnailList.get(id);
				bucket.imageList.add(item);
				bucket.count++;
			}
		} finally {
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}
}
