/*
 * A video picker screen. loadVideos runs as soon as the video permission is held, or otherwise
 * after the permission request returns. It replaces the video list, clears the thumbnails and
 * starts a ThumbTask. The task works on a copy of the list and publishes one entry per video in
 * order, so position n in thumbs matches position n in videos. The adapter shows each video's
 * title and duration at once, and its image as soon as that thumbnail arrives. A tap returns the
 * path, and onDestroy cancels the task.
 */
package com.dorlalix.sky.getvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频: the phone's videos in a grid, newest first. A tap returns the file path in the
 * "videoFile" extra (RESULT_OK); leaving without a pick returns no data.
 */
public class GetVedioActivity extends Activity {
	/**
	 * onRequestPermissionsResult matches this code to know the answer is for the video permission.
	 */
	private static final int REQUEST_READ_VIDEO = 1;

	/**
	 * loadVideos replaces this list rather than changing it, and the adapter reads the field on
	 * every call.
	 */
	private List<Video> videos = new ArrayList<Video>();
	/** Thumbnails by position, filled in the background. */
	private final List<LoadedImage> thumbs = new ArrayList<LoadedImage>();
	private VideoAdapter adapter;
	private ThumbTask thumbTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_getvideo);
		((TextView) findViewById(R.id.top_title)).setText("选择视频");
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		GridView gv = (GridView) findViewById(R.id.gv);
		adapter = new VideoAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The grid has no header rows, so the position indexes videos directly.
				data.putExtra("videoFile", videos.get(position).getPath());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		if (canReadVideos()) {
			loadVideos();
		} else {
			requestPermissions(new String[] { videoPermission() }, REQUEST_READ_VIDEO);
		}
	}

	private void loadVideos() {
		videos = new VideoProvider(this).getList();
		// Thumbnails are appended in list order, so they must start empty to line up with the new
		// list.
		thumbs.clear();
		adapter.notifyDataSetChanged();
		thumbTask = new ThumbTask();
		thumbTask.execute();
	}

	private static String videoPermission() {
		// READ_MEDIA_VIDEO applies from API 33; older versions use READ_EXTERNAL_STORAGE.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO
				: Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	private boolean canReadVideos() {
		// Below API 23 permissions are granted at install, and checkSelfPermission and
		// requestPermissions exist only from 23 on.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(videoPermission()) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_VIDEO) {
			// Without the permission the grid stays empty.
			loadVideos();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thumbTask != null) {
			// cancel(true) interrupts the background thread. The loop also checks isCancelled
			// before each video, and a cancelled task delivers no more progress.
			thumbTask.cancel(true);
		}
	}

	/** "m:ss" from milliseconds, e.g. 75000 gives "1:15". */
	private static String formatDuration(long ms) {
		long s = ms / 1000;
		// Minutes don't roll over into hours: 3725000 ms gives "62:05".
		return (s / 60) + ":" + (s % 60 < 10 ? "0" : "") + (s % 60);
	}

	/** The videos MediaStore knows whose file is still there, newest first. */
	static class VideoProvider implements AbstructProvider {
		private final Context context;

		VideoProvider(Context context) {
			this.context = context;
		}

		@Override
		public List<Video> getList() {
			List<Video> list = new ArrayList<Video>();
			// The getString and getLong indices below follow this column order.
			String[] columns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
				while (cursor != null && cursor.moveToNext()) {
					String path = cursor.getString(2);
					// Rows with no path, or whose file is gone, are skipped, so the list can be
					// shorter than the table.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					Video video = new Video();
					video.setId(cursor.getInt(0));
					video.setTitle(cursor.getString(1));
					video.setPath(path);
					video.setMimeType(cursor.getString(3));
					video.setDuration(cursor.getLong(4));
					video.setSize(cursor.getLong(5));
					list.add(video);
				}
			} catch (RuntimeException e) {
				// no readable media table: an empty list
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/** Makes one thumbnail per video in list order and shows each as it is ready. */
	class ThumbTask extends AsyncTask<Void, LoadedImage, Void> {
		/**
		 * The copy keeps the background loop from seeing a list that loadVideos replaces.
		 */
		private final List<Video> list = new ArrayList<Video>(videos);

		@Override
		protected Void doInBackground(Void... params) {
			for (Video video : list) {
				if (isCancelled()) {
					break;
				}
				Bitmap bitmap = null;
				try {
					bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(),
							MediaStore.Video.Thumbnails.MINI_KIND);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// A failed thumbnail is still published as null, so later thumbnails keep their
				// positions.
				publishProgress(new LoadedImage(bitmap));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(LoadedImage... values) {
			// This runs on the UI thread. The new entry's index is the position of the video whose
			// thumbnail it is.
			thumbs.add(values[0]);
			adapter.notifyDataSetChanged();
		}
	}

	class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates its views once and keeps them in a ViewHolder tag; a recycled row
			// reuses them.
			if (convertView == null) {
				convertView = LayoutInflater.from(GetVedioActivity.this).inflate(
						R.layout.video_gridview_item, parent, false);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.tv_video_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Video video = videos.get(position);
			holder.name.setText(video.getTitle());
			holder.time.setText(formatDuration(video.getDuration()));
			// A row whose thumbnail hasn't arrived is set to null, so a recycled view doesn't keep
			// another video's image.
			holder.img.setImageBitmap(position < thumbs.size() ? thumbs.get(position).getmBitmap() : null);
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView name;
			TextView time;
		}
	}
}
