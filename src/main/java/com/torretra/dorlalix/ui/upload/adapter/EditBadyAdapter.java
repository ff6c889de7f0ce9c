package com.torretra.dorlalix.ui.upload.adapter;

import android.common.util.ScreenUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;

/**
 * Photo grid of the edit-goods screen. Shows Bimp.bmp, then placeholder cells up to four, then
 * the add cell; from four photos on there is just one add cell after the photos. update decodes
 * the paths of Bimp.drr not yet in Bimp.bmp on a worker thread and posts message 1 to the
 * screen's handler after each one, so the screen redraws the grid.
 */
public class EditBadyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Handler handler;

	public EditBadyAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Loads the new paths, turned by degree. Server pictures are already in Bimp.bmp and counted
	 * in Bimp.max, so only paths after them are read.
	 */
	public void update(final int degree) {
		new Thread(new Runnable() {
			public void run() {
				loading(degree);
			}
		}).start();
	}

	/**
	 * One loader at a time: a second one waits here and then finds nothing left to read. A path
	 * that can't be decoded adds null, so Bimp.bmp stays aligned with Bimp.drr and the loop ends.
	 */
	private void loading(int degree) {
		synchronized (Bimp.class) {
			while (Bimp.max < Bimp.drr.size()) {
				String path = Bimp.drr.get(Bimp.max);
				Bitmap bm = null;
				try {
					bm = Bimp.revitionImageSize(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bm != null && degree != 0) {
					bm = rotate(degree, bm);
				}
				final Bitmap loaded = bm;
				handler.post(new Runnable() {
					public void run() {
						Bimp.bmp.add(loaded);
						EditBadyAdapter.this.notifyDataSetChanged();
					}
				});
				Bimp.max++;
				handler.sendEmptyMessage(1);
			}
		}
		handler.sendEmptyMessage(1);
	}

	// 旋转图片
	private static Bitmap rotate(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Four cells while there are up to three photos (0 → 4, 2 → 4), then photos plus one add
	 * cell (5 → 6).
	 */
	@Override
	public int getCount() {
		int size = Bimp.bmp.size();
		return size <= 3 ? 4 : size + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScreenUtils.UponeImgMian(context, holder.image);
		// Positions at or past Bimp.bmp.size() open the add-photo popup on the screen, so every
		// cell after the photos is an add or placeholder cell.
		if (position < Bimp.bmp.size()) {
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.image.setImageBitmap(Bimp.bmp.get(position));
		} else if (position == getCount() - 1) {
			holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.image.setImageResource(R.drawable.upload_jia);
		} else {
			holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.image.setImageResource(R.drawable.upload);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
	}
}
