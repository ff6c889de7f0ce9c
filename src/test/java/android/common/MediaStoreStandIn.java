package android.common;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store (authority "media") in place of Robolectric's, which keeps pictures and
 * videos in one table and no albums: one table per content path (images/media,
 * images/thumbnails, video/media), rows as inserted, queried newest first (a row's own address,
 * ending in its id, gives that row; no projection, all its columns). The tests put the phone's
 * pictures and videos in it.
 */
public class MediaStoreStandIn extends ContentProvider {

	private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/** "content://media/external/video/media/3" is in the table "video/media". */
	private List<ContentValues> table(Uri uri) {
		String path = uri.getPath().replaceFirst("^/[^/]+/", "").replaceFirst("/\\d+$", "");
		if (!tables.containsKey(path)) {
			tables.put(path, new ArrayList<ContentValues>());
		}
		return tables.get(path);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = table(uri);
		ContentValues row = new ContentValues(values);
		row.put("_id", rows.size() + 1);
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> rows = new ArrayList<ContentValues>(table(uri));
		if (uri.getLastPathSegment().matches("\\d+")) { // a row's own address, as a picker hands it back
			int id = Integer.parseInt(uri.getLastPathSegment());
			rows = rows.subList(id - 1, id);
		}
		Collections.reverse(rows);
		if (projection == null) { // all columns
			projection = rows.isEmpty() ? new String[] { "_id" } : rows.get(0).keySet().toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
