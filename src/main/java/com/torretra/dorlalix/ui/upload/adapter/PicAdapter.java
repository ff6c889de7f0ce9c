/*
 * Grid adapter with three modes chosen by constructor: a list of maps holding drawable resource
 * ids, a list of bitmaps marked "Album", or an array of image addresses loaded through
 * FinalBitmap. The address array takes priority. getCount, getItem and getView each check mis
 * first and fall back to the map list otherwise.
 */
package com.torretra.dorlalix.ui.upload.adapter;

import android.common.util.ScreenUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvetor.android.R;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 上传的时候用来显示图片的GridView里layout的Adapter
 */
public class PicAdapter extends BaseAdapter {

	// 上传时的图片们
	List<Map<String, Integer>> list;
	Context context;
	LayoutInflater inflater;

	// 专辑的图片们
	public List<Bitmap> listBitmap;
	/**
	 * Defaults to an empty string so the equals check in getView works when the bitmap constructor
	 * is not the one used.
	 */
	String mark = "";

	public PicAdapter(List<Map<String, Integer>> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public PicAdapter(List<Bitmap> listBitmap, String mark) {
		this.listBitmap = listBitmap;
		this.mark = mark;
	}

	// 用FinalBitmap加载的图片地址
	String[] mis;

	public PicAdapter(String[] mis, Context context) {
		this.mis = mis;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Without mis the count comes from the map list, even in album mode.
		return mis == null ? list.size() : mis.length;
	}

	@Override
	public Object getItem(int position) {
		return mis == null ? list.get(position) : mis[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pic_item, null);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView_pic);
			// Applied only when a cell is inflated; recycled cells keep the sizing they got then.
			ScreenUtils.UponeImgMian(context, holder.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mis == null) {
			if (mark.equals("Album")) {
				holder.imageView1.setImageBitmap(listBitmap.get(position));
			} else {
				holder.imageView1
						.setImageResource(list.get(position).get("img1"));
			}

			// The last cell always shows the drawable stored under "img4", replacing whatever was
			// set just above. With three maps, for example, position 2 gets its img4 resource.
			if (position == (list.size() - 1)) {
				holder.imageView1
						.setImageResource(list.get(position).get("img4"));
			}
		} else {
			holder.imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A new FinalBitmap is created on every bind and loads mis[position] into the cropped
			// view.
			FinalBitmap fb = FinalBitmap.create(context);
			fb.display(holder.imageView1, mis[position]);

		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		ImageView imageView1;
	}

}
