/*
 * Shows a horizontally swiping image carousel with wrap-around. The caller's n views sit between
 * two extra placeholder pages, giving n+2 pages, and once scrolling stops the page listener jumps
 * from either placeholder to the matching real page without animation. Images load lazily through
 * the shared image loader as a page is approached or selected: page k shows the bean's image k-1,
 * page 0 shows the last image and the final page shows the first. A dot indicator and an optional
 * outside listener receive zero-based real indices. Timed advancing, enabled only by a constant
 * flag, runs on a scheduled executor that hands page changes to the view's thread through a
 * handler.
 */
package com.torretra.dorlalix.ui.near.view.ImagePage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bshopdynamic.AdvAdapter;
import com.torretra.dorlalix.ui.bshopdynamic.ShopDynamicObj;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.view.FlowIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ImageCycleViewPager extends FrameLayout {
	/**
	 * 间隔时间
	 */
	private static final int TIME_INTERVAL = 5;
	/**
	 * 是否自动回滚
	 */
	private static final boolean isAutoPlay = false;
	/**
	 * 图片轮播
	 */
	private ViewPager viewPager;
	private Context context;
	/**
	 * Holds the caller's views plus a placeholder at each end, so index 0 and index size-1 are
	 * always the placeholders.
	 */
	private List<View> imageViewsList;
	private FlowIndicator flowIndicator;
	/**
	 * Created only by startPlay and null until then, which stopPlay checks for.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	// 当前轮播页
	private int currentItem = 0;
	private PagerAdapter pagerAdapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds one flag per page of imageViewsList, all false when built. The page callbacks load an
	 * image into a page only while its flag is false.
	 */
	private List<Boolean> imageLoadedList;
	/**
	 * Optional outside listener. It receives only onPageSelected, with the zero-based real image
	 * index.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Supplies the image URLs. Its image list is indexed by page number minus one.
	 */
	private ShopDynamicObj bean;

	public ImageCycleViewPager(Context context) {
		super(context);
		this.context = context;
		initUI(context);
	}

	public ImageCycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI(context);
	}

	public ImageCycleViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initUI(context);
	}

	
	/**
	 * 初始化相关Data
	 */
	private void initUI(Context context) {
		// Inflating with attachToRoot true makes the layout's pager and indicator children of this
		// frame, so findViewById can find them right away.
		LayoutInflater.from(context).inflate(R.layout.layout_image_cycle_viewpager, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		flowIndicator = (FlowIndicator) findViewById(R.id.flowIndicator);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 设置新的图片
	 */
	public void setAdapter(List<View> list,ShopDynamicObj bean) {
		// Null or empty input returns at once and leaves any earlier adapter, lists and indicator
		// state unchanged.
		if(list == null || list.size()==0){
			return;
		}
		this.bean = bean;
		// The list is copied, so adding placeholders leaves the caller's list unchanged. With
		// three views the pages become [placeholder, v0, v1, v2, placeholder].
		imageViewsList = new ArrayList<View>(list);
		ImageView imgv = new ImageView(context);
		imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgv.setBackgroundResource(R.drawable.zxy);
		imageViewsList.add(0, imgv);

		ImageView imgv1 = new ImageView(context);
		imgv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgv1.setBackgroundResource(R.drawable.zxy);
		imageViewsList.add(imgv1);

		imageLoadedList = new ArrayList<Boolean>();

		for (int i = 0; i < imageViewsList.size(); i++) {
			imageLoadedList.add(false);
		}

		pagerAdapter = new AdvAdapter(context, imageViewsList, bean);
		viewPager.setAdapter(pagerAdapter);
		// Starts on page 1, the first real view, without animation, because page 0 is the wrap
		// placeholder.
		viewPager.setCurrentItem(1, false);

		// The dot count comes from the bean's image list, not from the views passed in.
		if (bean.getImagecObj() != null) {
			flowIndicator.setVisibility(VISIBLE);
			flowIndicator.setCount(bean.getImagecObj().size());
			flowIndicator.setSeletion(0);
		}

		// No image list, or a single image, hides the dots and overrides the visibility set just
		// above.
		if (bean.getImagecObj() == null || bean.getImagecObj().size() < 2) {
			flowIndicator.setVisibility(GONE);
		}
		// 设置轮播
		if (isAutoPlay) {
			startPlay();
		}
	}

	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * 处理轮播的handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Detaches each page drawable's callback. Every entry, placeholders included, is cast to
	 * ImageView, so the list must hold only ImageViews.
	 */
	private void destoryBitmaps() {
		for (int i = 0; i < imageViewsList.size(); i++) {
			ImageView imageView = (ImageView) imageViewsList.get(i);
			Drawable d = imageView.getDrawable();
			if (d != null) {
				d.setCallback(null);
			}
		}
	}

	/**
	 * 轮播切换任务
	 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Advances over all pages, placeholders included, and wraps around: with 5 pages,
				// page 4 goes to 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				// Settling on the trailing placeholder (page 4 of 5) jumps to page 1, which shows
				// the same first image. Settling on page 0 jumps to page 3, the last real view.
				// This is done only at idle so the swipe animation can finish first.
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1) {
					viewPager.setCurrentItem(1, false);
				}else if(viewPager.getCurrentItem() == 0){
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
			// pos is the leftmost visible page. When it equals the current page the user is
			// swiping forward, so pos+1 is preloaded; otherwise pos itself is being revealed.
			int nextPos = pos;
			if (currentItem == pos) {
				nextPos = pos + 1;
			}
			if ((nextPos >= 0) && (nextPos < imageViewsList.size())) {
				boolean isLoaded = imageLoadedList.get(nextPos);
				if (!isLoaded) {
					// The placeholders mirror the opposite ends, so the jump at idle shows no
					// visible change.
					if(nextPos == viewPager.getAdapter()
							.getCount() - 1){
						ImageLoader.getInstance().displayImage(
								CommonUtils.parseImgUrl(bean.getImagecObj()
										.get(0).getImage_url_small()),
								(ImageView) imageViewsList.get(nextPos),
								new DisplayImageOptions.Builder()
										.cacheInMemory(true).cacheOnDisk(true)
										.considerExifParams(true).build());
					}else if(nextPos == 0){
						ImageLoader.getInstance().displayImage(
								CommonUtils.parseImgUrl(bean.getImagecObj()
										.get(bean.getImagecObj().size()-1).getImage_url_small()),
								(ImageView) imageViewsList.get(nextPos),
								new DisplayImageOptions.Builder()
										.cacheInMemory(true).cacheOnDisk(true)
										.considerExifParams(true).build());
					}
					// Real pages load the bean image at page minus one, for example page 2 shows
					// image 1.
					if (nextPos > 0 && nextPos < viewPager.getAdapter().getCount() - 1) {
						ImageLoader.getInstance().displayImage(
								CommonUtils.parseImgUrl(bean.getImagecObj()
										.get(nextPos - 1).getImage_url_small()),
								(ImageView) imageViewsList.get(nextPos),
								new DisplayImageOptions.Builder()
										.cacheInMemory(true).cacheOnDisk(true)
										.considerExifParams(true).build());
					}
				}
			}
		}

		@Override
		public void onPageSelected(int pos) {
			currentItem = pos;
			// Placeholders are skipped here. The idle jump then selects the matching real page,
			// which runs this branch.
			if (currentItem > 0 && currentItem < viewPager.getAdapter()
					.getCount() - 1) {
				boolean isLoaded = imageLoadedList.get(pos);
				if (!isLoaded) {
					ImageLoader.getInstance()
							.displayImage(CommonUtils.parseImgUrl(bean
									.getImagecObj().get(pos - 1)
									.getImage_url_small()),
									(ImageView) (imageViewsList.get(pos)),
									new DisplayImageOptions.Builder()
											.cacheInMemory(true)
											.cacheOnDisk(true)
											.considerExifParams(true).build());
				}
				// The indicator and the outside listener both get the zero-based image index.
				flowIndicator.setSeletion(currentItem - 1);
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(currentItem - 1);
				}
			}
		}
	}

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch comes after one second, then one every four seconds.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	public void stopPlay() {
		if (scheduledExecutorService != null) {
			// After shutdown no new runs start. The field still holds this executor until a later
			// startPlay replaces it.
			scheduledExecutorService.shutdown();
		}
	}

}
