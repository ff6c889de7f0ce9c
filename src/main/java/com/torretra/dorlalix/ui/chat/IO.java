package com.torretra.dorlalix.ui.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Chat media files: where a downloaded emoji (type 11) or voice (type 12) file lives on the
 * phone, where it comes from on the server, and the download itself.
 */
public class IO {
	private static final String TAG = "IO";

	/** Emoji gifs are served by name ("12.gif") from here. */
	private static final String EM_URL = "http://img.appserver.example/data/files/emoji/";
	/** Other chat media keys ("data/files/im/...") are served from the media host. */
	private static final String MEDIA_URL = "http://media.appserver.example/";

	/**
	 * Local path for a chat file: the last part of name (a bare name, a key or a full URL) in
	 * the folder of its type, e.g. (ctx, "http://h/x/12.gif", 11) gives ".../chat/emoji/12.gif".
	 */
	public static String createImagePath(Context context, String name, int type) {
		File dir = new File(baseDir(context), type == 11 ? "chat/emoji" : "chat/voice");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, getPathName(name, type)).getPath();
	}

	/** File name of a key or URL: what follows the last "/" (the whole string when there is none). */
	public static String getPathName(String path, int type) {
		if (path == null) {
			return "";
		}
		String name = path.trim();
		int end = name.indexOf('?');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/** Full URL of a chat file: emoji names go under the emoji folder, other keys under the media host. */
	public static String getUrl(String path, int type) {
		if (path == null) {
			return null;
		}
		String p = path.trim();
		if (p.startsWith("http://") || p.startsWith("https://")) {
			return p;
		}
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		return (type == 11 ? EM_URL : MEDIA_URL) + p;
	}

	/**
	 * Downloads the file behind pathName (a name, key or URL) on a background thread to
	 * createImagePath(context, pathName, type). Then handler gets what 0 with the local path in
	 * obj, or what 1 when the download failed.
	 */
	public static void downLoad(final String pathName, Context context, final int type,
			final Handler handler) {
		final String target = createImagePath(context, pathName, type);
		final String url = getUrl(pathName, type);
		new Thread(new Runnable() {
			public void run() {
				boolean ok = url != null && save(url, new File(target));
				if (handler != null) {
					Message msg = handler.obtainMessage(ok ? 0 : 1, target);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/** Writes to a ".part" file first, so a broken download never looks like a finished one. */
	private static boolean save(String url, File target) {
		File part = new File(target.getPath() + ".part");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download " + url + ": HTTP " + conn.getResponseCode());
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			out = null;
			return part.renameTo(target);
		} catch (IOException e) {
			Log.e(TAG, "download " + url, e);
			return false;
		} finally {
			close(in);
			close(out);
			if (part.exists()) {
				part.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private static File baseDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}
}
