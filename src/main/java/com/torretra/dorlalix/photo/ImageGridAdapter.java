package com.torretra.dorlalix.photo;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pictures of one album as a grid; tapping a cell picks or drops it. Picked paths sit in map under
 * keys 0..n-1 in the order they were picked. New picks plus the pictures the form already holds
 * stay within 9: past that message 0 goes to the screen's handler (toast), and every pick sends
 * message 100 (the screen confirms at once when it was opened to pick one picture).
 */
public class ImageGridAdapter extends BaseAdapter {

	private static final int MAX_PICTURES = 9;

	/** Paths picked, keyed 0..n-1; the screen reads them on confirm. */
	public Map<Integer, String> map = new HashMap<Integer, String>();

	private List<ImageItem> dataList;
	private Handler mHandler;
	private LayoutInflater inflater;
	/** Pictures picked on this screen. */
	private int selectTotal = 0;
	private TextCallback textcallback = null;

	public interface TextCallback {
		public void onListen(int count);
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, int count) {
		this.dataList = list;
		this.mHandler = mHandler;
		this.selectTotal = count;
		inflater = LayoutInflater.from(act);
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.isselected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.item_image_grid_text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The thumbnail when MediaStore has one, else the picture itself.
		String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(path) ? "" : "file://" + path,
				holder.image, ImageOptionsUtils.options);
		showSelection(holder, item);
		holder.image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (item.isSelected) {
					item.isSelected = false;
					unpick(item.imagePath);
					selectTotal--;
				} else if (selectTotal + heldCount() < MAX_PICTURES) {
					item.isSelected = true;
					map.put(map.size(), item.imagePath);
					selectTotal++;
					mHandler.sendEmptyMessage(100);
				} else {
					mHandler.sendEmptyMessage(0);
					return;
				}
				if (textcallback != null) {
					textcallback.onListen(selectTotal);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/** The tick and the pick number are shown on picked cells only. */
	private void showSelection(ViewHolder holder, ImageItem item) {
		if (item.isSelected) {
			holder.isselected.setVisibility(View.VISIBLE);
			holder.item_image_grid_text.setVisibility(View.VISIBLE);
			holder.item_image_grid_text.setText(String.valueOf(orderOf(item.imagePath) + 1));
		} else {
			holder.isselected.setVisibility(View.GONE);
			holder.item_image_grid_text.setVisibility(View.GONE);
		}
	}

	private int orderOf(String path) {
		for (int i = 0; i < map.size(); i++) {
			String p = map.get(i);
			if (p != null && p.equals(path)) {
				return i;
			}
		}
		return -1;
	}

	/** Drops path and moves the later picks down, so the keys stay 0..n-1. */
	private void unpick(String path) {
		List<String> rest = new ArrayList<String>();
		for (int i = 0; i < map.size(); i++) {
			String p = map.get(i);
			if (p != null && !p.equals(path)) {
				rest.add(p);
			}
		}
		map.clear();
		for (int i = 0; i < rest.size(); i++) {
			map.put(i, rest.get(i));
		}
	}

	/**
	 * Pictures the form already holds: Bimp.bmp for the goods form, Bimp.bmp1 for the album form,
	 * chosen by UploadActivity.currentView as on the screen.
	 */
	private int heldCount() {
		return UploadActivity.currentView ? Bimp.bmp.size() : Bimp.bmp1.size();
	}

	class ViewHolder {
		ImageView image;
		ImageView isselected;
		TextView item_image_grid_text;
	}
}
