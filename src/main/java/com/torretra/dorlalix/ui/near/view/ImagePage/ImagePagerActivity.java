/*
 * Full-screen image viewer that pages through image URLs taken from the launching intent and
 * appears to loop without end. onCreate pads the URL list with a copy of the last image in front
 * and a copy of the first image at the end, then hands the list to a fragment adapter. The page
 * listener jumps silently off either padding page onto the real image it copies. Intent extras
 * also set the like and comment counters, whether the comment row opens the message detail screen,
 * and the name shown in the top bar. The chosen page survives recreation through the saved-state
 * bundle.
 */
package com.torretra.dorlalix.ui.near.view.ImagePage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.loveplusplus.demo.image.HackyViewPager;
import com.torretra.dorlalix.ui.circle.ImageLoader;
import com.torretra.dorlalix.ui.circle.NewMessageDetailActivity;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity {

	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_NAME = "image_name";
	private String username = "";
	private String filepath = "";
	public static final String EXTRA_IMAGE_SOURCE = "image_source";
	public static final int SOURCE_IMAGE_WEB = 0;
	public static final int SOURCE_IMAGE_SDCARD = 1;

	private HackyViewPager mPager;
	private int pagerPosition,pagerPos;
	private TextView indicator;
	private int imageSource;
	private String[] urls;
	private List<String> urlList;// 图片地址的集合
	private TextView back_TextView;
	private TextView save_im;

	private LinearLayout album_comment_lin;
	private TextView comment_count;// 评论
	private TextView like_count;// 点赞
	private ImageView like_iv;
	private ImageView comment_iv;

	private ProgressDialog progressDialog;
	private ImageLoader imageLoader = null;

	@Override
	protected void onStop() {
		super.onStop();
		imageLoader = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);

		// Index into the unpadded URL array; it is shifted by one before the pager uses it.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);// 获得图片的位置，如果没有就默认是0
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);// 获得图片地址对应的String数组
		username = getIntent().getStringExtra(EXTRA_IMAGE_NAME);
		imageSource = getIntent().getIntExtra(EXTRA_IMAGE_SOURCE,SOURCE_IMAGE_WEB);
		urlList = new ArrayList<String>();
		// Padding rule: urls [A, B, C] becomes [C, A, B, C, A]. The first pass adds C then A, the
		// last pass adds C then A, and middle passes add only themselves, so the list holds
		// urls.length + 2 entries and real image i sits at pager index i + 1.
		if (urls != null && urls.length >= 2) {
			for (int i = 0; i < urls.length; i++) {
				if (i == 0) {
					urlList.add(urls[urls.length - 1]);
					urlList.add(urls[i]);
				} else if (i == urls.length - 1) {
					urlList.add(urls[i]);
					urlList.add(urls[0]);
				} else {
					urlList.add(urls[i]);
				}
			}
		} else {
			// With a single URL no padding is added, so the list holds just that image.
			urlList.add(urls[0]);
		}

		mPager = (HackyViewPager) findViewById(R.id.pager);
		// ViewPager raises any limit below 1 to its default of 1, so the neighbouring pages are
		// still kept.
		mPager.setOffscreenPageLimit(0);// 设置ImageView缓存的加载数量
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urlList);// 和ViewPager配套的Imageview内存缓存的控制
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.indicator);
		back_TextView = (TextView) findViewById(R.id.back_TextView);
		save_im = (TextView) findViewById(R.id.save_im);
		album_comment_lin = (LinearLayout) findViewById(R.id.album_comment_lin);
		comment_count = (TextView) findViewById(R.id.comment_count);
		like_count = (TextView) findViewById(R.id.like_count);
		like_iv = (ImageView) findViewById(R.id.like_iv);
		comment_iv = (ImageView) findViewById(R.id.comment_iv);

		Log.i("111", "like:" + getIntent().getStringExtra("like"));

		// A missing "like" extra hides the counter, its icon and the whole like/comment row. "0"
		// hides only the number, and any other string is shown as it is.
		if (getIntent().getStringExtra("like") == null) {
			like_count.setVisibility(View.INVISIBLE);
			like_iv.setVisibility(View.INVISIBLE);
			album_comment_lin.setVisibility(View.INVISIBLE);
		} else {
			if (getIntent().getStringExtra("like").equals("0")) {
				like_count.setVisibility(View.INVISIBLE);
			}else {
				like_count.setText(getIntent().getStringExtra("like"));
			}
		}

		// Same rule for "comment"; either extra being absent is enough to hide the shared row.
		if (getIntent().getStringExtra("comment") == null) {
			comment_count.setVisibility(View.INVISIBLE);
			comment_iv.setVisibility(View.INVISIBLE);
			album_comment_lin.setVisibility(View.INVISIBLE);
		} else {
			if (getIntent().getStringExtra("comment").equals("0")) {
				comment_count.setVisibility(View.INVISIBLE);
			}else {
				comment_count.setText(getIntent().getStringExtra("comment"));
			}
		}
		
		// Tapping the row opens the message detail screen only when no "mine" extra is passed.
		if (getIntent().getStringExtra("mine") == null) {
			album_comment_lin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(ImagePagerActivity.this,NewMessageDetailActivity.class);
					startActivity(mIntent);
				}
			});
		}

		CharSequence text = getString(R.string.viewpager_indicator, 1,
				mPager.getAdapter().getCount());
		indicator.setText(text);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Landing on the trailing copy of the first image (index 4 in [C, A, B, C, A])
				// jumps to index 1. Landing on the leading copy of the last image (index 0) jumps
				// to count - 2, here 3. Passing false skips the scroll animation so the swap is
				// not seen, and each jump fires this listener again for the real page.
				if (pos == mPager.getAdapter().getCount() - 1) {
					mPager.setCurrentItem(1, false);
				} else if (pos == 0) {
					mPager.setCurrentItem(mPager.getAdapter().getCount() - 2,false);
				} else {
					// The padded index equals the 1-based image number, and count - 2 drops the
					// two padding pages, so index 2 of [C, A, B, C, A] reads as image 2 of 3.
					CharSequence text = getString(R.string.viewpager_indicator,pos,mPager.getAdapter().getCount() - 2);
					indicator.setText(text);
					pagerPos = pos;
					LogUtil.d("insertImage-filepath ", "select:"+ pagerPos);
				}

			}

		});

		back_TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// After recreation the saved index replaces the intent one; both are unpadded, hence the +
		// 1 below.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// 初始化的时候，如果图片是第一张或者是最后一张时，ViewPager的位置
		pagerPos = pagerPosition; 
		// Maps the unpadded index to its padded page, so index 0 opens page 1.
		mPager.setCurrentItem(pagerPosition + 1);
		
		save_im.setText(username + "");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the index without the leading padding page, in the same form as the intent index.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem() - 1);
	}

	/**
	 * Creates one ImageDetailFragment per entry of the padded list; FragmentStatePagerAdapter
	 * keeps only saved state for pages that are not near the current one.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public List<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The fragment receives the padded index, not the original array index.
			String url = fileList.get(position);
			return ImageDetailFragment.newInstance(ImagePagerActivity.this,
					url, username, position);
		}
	}
}
