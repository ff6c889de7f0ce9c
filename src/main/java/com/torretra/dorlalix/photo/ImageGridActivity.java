/*
 * Shows a grid of the ImageItem list passed in under EXTRA_IMAGE_LIST, with ImageGridAdapter
 * tracking the selection. The adapter reports the selected count through a TextCallback, which
 * labels the done button with that count plus the bitmaps Bimp already holds, out of 9. The
 * adapter also posts messages to mHandler. The done button copies the adapter's selected paths
 * into Bimp.drr or Bimp.drr1, chosen by UploadActivity.currentView, then closes this screen and
 * PicListActivity.instance.
 */
package com.torretra.dorlalix.photo;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.UploadActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	AlbumHelper helper;
	Button bt;
	TextView cancel;
	public int Count = 0;
	/**
	 * Message 100 presses the done button when the intent carries a non-empty "TAG" extra; message
	 * 0 shows a toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (!TextUtils.isEmpty(getIntent().getStringExtra("TAG"))) {
					bt.performClick();
				} else {
					if (UploadActivity.currentView) {
						Bimp.bmp.size();
					} else {
						Bimp.bmp1.size();
					}
				}
				break;
			case 0:
				Toast.makeText(ImageGridActivity.this,
						R.string.select_four_pictures, 400).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		initView();
		// bt is looked up after initView, and the text callback registered there uses bt, so that
		// callback must not fire before this line.
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// Reads map keys 0 to size-1, so it relies on the adapter keeping the keys
				// consecutive from 0.
				for (int i = 0; i < adapter.map.size(); i++) {
					list.add(adapter.map.get(i));
				}
				if (Bimp.act_bool) {
					Bimp.act_bool = false;
				}

				{
					for (int i = 0; i < list.size(); i++) {
						System.out.println("ls = " + list.get(i));
						// The destination list is chosen again for each path from
						// UploadActivity.currentView.
						if (UploadActivity.currentView) {
							Bimp.drr.add(list.get(i));
						} else {
							// The album editor's loader thread may be filling drr1 too.
							synchronized (Bimp.class) {
								Bimp.drr1.add(list.get(i));
							}
						}
					}
				}
				finish();
				// Closes the picker screen as well, so PicListActivity.instance must be set by
				// then.
				PicListActivity.instance.finish();
			}
		});
	}


	private void initView() {
		cancel = (TextView) findViewById(R.id.imagegrid_cancel);
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector removes the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
				mHandler, Count);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				Count = count;
				if (UploadActivity.currentView) {
					// With 3 selected and 2 bitmaps in Bimp.bmp, the label reads 完成(5/9).
					bt.setText("完成" + "(" + (count + Bimp.bmp.size()) + "/9)");
				} else {
					bt.setText("完成" + "(" + (count + Bimp.bmp1.size()) + "/9)");
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An item click only redraws the grid; the adapter itself handles the selection.
				adapter.notifyDataSetChanged();
			}
		});

	}

}
