package com.torretra.dorlalix.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表: the phone's picture folders (AlbumHelper); a folder opens ImageGridActivity with its
 * pictures. Its confirm puts the picked paths in Bimp and finishes this screen through instance,
 * so the caller's onActivityResult reads Bimp. A "TAG" string extra is handed on, so the grid
 * returns at the first pick (one picture wanted).
 */
public class PicListActivity extends Activity {
	private static final int REQUEST_READ_IMAGES = 1;

	/** The open album list; ImageGridActivity finishes it on confirm. */
	public static PicListActivity instance;

	private List<ImageBucket> dataList = new ArrayList<ImageBucket>();
	private BucketAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_bucket);
		instance = this;
		AlbumHelper.getHelper().init(getApplicationContext());

		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new BucketAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PicListActivity.this, ImageGridActivity.class);
				intent.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST,
						(Serializable) new ArrayList<ImageItem>(dataList.get(position).imageList));
				String tag = getIntent().getStringExtra("TAG");
				if (!TextUtils.isEmpty(tag)) {
					intent.putExtra("TAG", tag);
				}
				startActivity(intent);
			}
		});
		findViewById(R.id.imagebucket_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		if (canReadImages()) {
			loadBuckets();
		} else {
			requestPermissions(new String[] { imagePermission() }, REQUEST_READ_IMAGES);
		}
	}

	// Scans again on every open, so new photos show and no pick of an earlier visit stays ticked.
	private void loadBuckets() {
		dataList = AlbumHelper.getHelper().getImagesBucketList(true);
		adapter.notifyDataSetChanged();
	}

	private static String imagePermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	private boolean canReadImages() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(imagePermission()) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_IMAGES) {
			// Without the permission the list stays empty.
			loadBuckets();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/** One cell per folder: its first picture, its name and how many pictures it holds. */
	class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PicListActivity.this).inflate(
						R.layout.item_image_bucket, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageBucket bucket = dataList.get(position);
			holder.name.setText(bucket.bucketName);
			holder.count.setText(String.valueOf(bucket.count));
			String path = "";
			if (bucket.imageList != null && bucket.imageList.size() > 0) {
				ImageItem first = bucket.imageList.get(0);
				path = TextUtils.isEmpty(first.thumbnailPath) ? first.imagePath : first.thumbnailPath;
			}
			ImageLoader.getInstance().displayImage(TextUtils.isEmpty(path) ? "" : "file://" + path,
					holder.image, ImageOptionsUtils.options);
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView name;
			TextView count;
		}
	}
}
