package com.torretra.dorlalix.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.EditBadyActivity;
import com.torretra.dorlalix.ui.box.EditUploadPhotoActivity;
import com.torretra.dorlalix.ui.box.UploadBabyActivity;
import com.torretra.dorlalix.ui.box.UploadPhotoActivity;
import com.torretra.dorlalix.ui.home.UploadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picked pictures full size, starting at extra "ID" (index in Bimp.bmp or bmp1), and
 * lets the user drop some. Deletions are kept here until 完成 applies them to the Bimp lists and
 * refreshes the form's grid; 返回 or Back leaves the lists as they were. Extra "TAG" (int) names
 * the form: 3 album edit, 4 post upload, 5 goods upload, 6 goods edit, none UploadActivity.
 */
public class PhotoActivity extends Activity {

	/** Server ids of album pictures dropped on the album edit form (TAG 3); it sends them. */
	public static List<String> DelBabyImgID = new ArrayList<String>();

	/** Placeholder paths of pictures already on the server (see the edit forms). */
	private static final String ALBUM_NETWORK_PATH = "/wangimg.jpg";
	private static final String GOODS_NETWORK_PATH = "/NetworkImage.jpg";

	private int tag;
	private List<String> drr;
	private List<Bitmap> bmp;
	/** Pages still shown: their index in drr/bmp as the screen opened. */
	private final List<Integer> shown = new ArrayList<Integer>();
	/** Pictures decoded when the screen opened; ones decoded later are left alone. */
	private int openCount;
	private boolean deleted = false;

	private ViewPager pager;
	private RelativeLayout photo_relativeLayout;
	private PhotoPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		tag = getIntent().getIntExtra("TAG", 0);
		if (albumList()) {
			drr = Bimp.drr1;
			bmp = Bimp.bmp1;
		} else {
			drr = Bimp.drr;
			bmp = Bimp.bmp;
		}
		openCount = bmp.size();
		for (int i = 0; i < openCount; i++) {
			shown.add(i);
		}

		photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoPagerAdapter();
		pager.setAdapter(adapter);
		int id = getIntent().getIntExtra("ID", 0);
		if (id >= 0 && id < shown.size()) {
			pager.setCurrentItem(id);
		}

		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (shown.isEmpty()) {
					return;
				}
				shown.remove(pager.getCurrentItem());
				deleted = true;
				if (shown.isEmpty()) {
					// Nothing left to show: the deletions are applied at once.
					apply();
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
		findViewById(R.id.photo_bt_enter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				apply();
				finish();
			}
		});
	}

	/** TAG 3 and 4 use the album lists, 5 and 6 the goods lists, else UploadActivity's form. */
	private boolean albumList() {
		if (tag == 3 || tag == 4) {
			return true;
		}
		if (tag == 5 || tag == 6) {
			return false;
		}
		return !UploadActivity.currentView;
	}

	/**
	 * Removes the dropped pictures from drr/bmp (from the end, so earlier indexes stay right),
	 * lowers the decoded count with them, notes the server ids of dropped server pictures, and
	 * refreshes the form's grid.
	 */
	private void apply() {
		if (!deleted) {
			return;
		}
		boolean album = albumList();
		synchronized (Bimp.class) {
			for (int i = Math.min(openCount, bmp.size()) - 1; i >= 0; i--) {
				if (shown.contains(i)) {
					continue;
				}
				if (i < drr.size()) {
					dropServerId(drr.get(i), i);
					drr.remove(i);
				}
				bmp.remove(i);
				if (album) {
					Bimp.max1--;
				} else {
					Bimp.max--;
				}
			}
		}
		deleted = false;
		BaseAdapter grid = formGrid();
		if (grid != null) {
			grid.notifyDataSetChanged();
		}
	}

	/**
	 * Server pictures sit first in the lists, in the order of the form's id list, so index i is
	 * also the id's index; the id moves from that list to the deleted ids the form sends.
	 */
	private void dropServerId(String path, int i) {
		if (tag == 3 && ALBUM_NETWORK_PATH.equals(path)) {
			List<String> ids = EditUploadPhotoActivity.ALLImgID;
			if (ids != null && i < ids.size()) {
				DelBabyImgID.add(ids.remove(i));
			}
		} else if (tag == 6 && GOODS_NETWORK_PATH.equals(path)) {
			List<String> ids = EditBadyActivity.imgID;
			if (ids != null && i < ids.size()) {
				EditBadyActivity.DelimgID.add(ids.remove(i));
			}
		}
	}

	private BaseAdapter formGrid() {
		switch (tag) {
		case 3:
			return EditUploadPhotoActivity.gridAdapter;
		case 4:
			return UploadPhotoActivity.gridAdapter;
		case 5:
			return UploadBabyActivity.gridAdapter;
		case 6:
			return EditBadyActivity.adapter;
		default:
			return UploadActivity.gridAdapter;
		}
	}

	/** One full-size picture per page; a tap shows or hides the button bar. */
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoActivity.this);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A server picture that failed to download is null and shows empty.
			image.setImageBitmap(bmp.get(shown.get(position)));
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo_relativeLayout.setVisibility(
							photo_relativeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Pages are rebuilt after a delete, so the following picture moves into place.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
