/*
 * Shows a list of image URLs as a swipeable pager that can advance itself every few seconds and
 * loops endlessly. setAdapter builds one ImageView per URL plus two extra end pages that copy the
 * last and first images, so pages 1..n map to URL indexes 0..n-1. A scheduled task on a background
 * thread advances currentItem and posts to a main-thread Handler, which moves the ViewPager.
 * MyPageChangeListener snaps from an extra end page to the matching real page, pauses auto-play
 * while the user drags, and loads images through ImageLoader only when their pages come into view.
 * setAdapter must run before any cycling, since the task reads imageViewsList.
 */
package com.torretra.dorlalix.ui.near.view.ImagePage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.framework.utils.DensityUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.PictureUtil;
import com.torretra.dorlalix.ui.near.view.FlowIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 自动轮询图片的ViewPager
 */
public class ImageAutoCycleViewPager extends FrameLayout {

    /**
     * This is a pager page index, not a URL index. SlideShowTask writes it on the scheduler thread
     * and onPageSelected writes it on the main thread; the handler reads it to move the pager.
     */
    private int currentItem = 0;
    private List<ImageView> imageViewsList;// 滑动的图片集合
    private List<String> urls;
    private FlowIndicator flowIndicator;
    private PagerAdapter pagerAdapter;
    /**
     * Holds one flag per page, parallel to imageViewsList; a page's image is requested from
     * ImageLoader only while its flag is false.
     */
    private List<Boolean> imageLoadedList;

    /**
     * Each startPlay creates a new executor and stopPlay shuts it down; the field is null until
     * the first startPlay.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Outside listener, which receives onPageSelected with the URL index, that is, the page index
     * minus one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private boolean isAutoPlay = true;

    /**
     * True while an executor is scheduled, so a repeated startPlay adds no second ticker and
     * stopPlay on a stopped pager does nothing.
     */
    private boolean isStartPlay = false;

    /**
     * Seconds, used both as the first delay and as the period between automatic page advances.
     */
    private static final int TIME_INTERVAL = 3;

    private ViewPager viewPager;
    private Context context;

    /**
     * 图片自动轮播Task
     * 
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps over the full page list including both extra pages; with 3 URLs (5 pages),
                // page 3 advances to page 4, the copy of the first image, and the idle handling
                // then snaps back to page 1.
                currentItem = (currentItem + 1) % imageViewsList.size();
                // Views may only be changed on the main thread, so the move is posted to the
                // handler instead of being done here.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * 在主线程切换到当前页
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the looper of the thread that constructed this view and makes an animated
            // move to the page chosen by SlideShowTask.
            viewPager.setCurrentItem(currentItem);
        }

    };

    public ImageAutoCycleViewPager(Context context) {
        super(context);
        this.context = context;
        initUI(context);
    }

    public ImageAutoCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI(context);
    }

    public ImageAutoCycleViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initUI(context);
    }

    private void initUI(Context context) {
        // Inflates with attach set to true, so the pager and indicator looked up below are
        // children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_image_cycle_viewpager, this, true);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);

        flowIndicator = (FlowIndicator)findViewById(R.id.flowIndicator);

        // This internal listener drives the wrap-around, lazy loading and pausing; outside
        // listeners are kept separately through setOnPageChangeListener, so they don't replace it.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

    }

    /**
     * 适配数据刷新界面
     * 
     * @param isAutoPlay 是否是自动轮播
     * @param urls 轮播的图片数据集合
     * @param onItemClickListener 图片点击事件
     */
    public void setAdapter(boolean isAutoPlay, List<String> urls, AutoOnItemClickListener onItemClickListener) {
        // Null or empty input only hides the indicator; the earlier pages, adapter and any running
        // ticker stay as they were.
        if (urls == null || urls.size() == 0) {
            flowIndicator.setVisibility(View.GONE);
            return;
        }
        this.urls = urls;

        imageViewsList = new ArrayList<ImageView>();
        imageLoadedList = new ArrayList<Boolean>();

        // 获取屏幕宽度

        DensityUtils.getScreenW(context);

        // Creates one page per URL; these become pages 1..n once the leading extra page is
        // inserted at index 0.
        for (int i = 0; i < urls.size(); i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            iv.setBackgroundResource(R.drawable.zxy);

            // 填满屏幕
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            iv.setLayoutParams(lp);

            imageViewsList.add(iv);
            imageLoadedList.add(false);
        }

        ImageView imgv = new ImageView(context);
        imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgv.setBackgroundResource(R.drawable.zxy);
        // 填满屏幕
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
        imgv.setLayoutParams(layoutParams);
        // The leading extra page at index 0 shows the last URL, so swiping back from the first
        // real page lands on a copy of the last image.
        imageViewsList.add(0, imgv);
        imageLoadedList.add(false);

        ImageView imgv1 = new ImageView(context);
        imgv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgv1.setBackgroundResource(R.drawable.zxy);
        // 填满屏幕
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
        imgv1.setLayoutParams(layoutParams1);
        // The trailing extra page at index n+1 shows the first URL. With URLs a, b, c the pages
        // show c, a, b, c, a.
        imageViewsList.add(imgv1);
        imageLoadedList.add(false);

        pagerAdapter = new vpAdapter(context, imageViewsList, urls, onItemClickListener, false);

        viewPager.setAdapter(pagerAdapter);
        // Page 1 is the first real image; jumping there without animation keeps page 0 from
        // showing on screen first.
        viewPager.setCurrentItem(1, false);

        flowIndicator.setVisibility(View.VISIBLE);
        flowIndicator.setCount(urls.size());
        flowIndicator.setSeletion(0);

        this.isAutoPlay = isAutoPlay;

        // Auto-play starts here, before the size check below, which stops it again when there are
        // fewer than two URLs.
        if (this.isAutoPlay) {
            startPlay();
        }

        // A single URL gets no indicator and no cycling, and the adapter then reports only one
        // page.
        if (urls == null || urls.size() < 2) {
            flowIndicator.setVisibility(View.GONE);
            stopPlay();
        } else {
            flowIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    // viewpager点击监听器
    public interface AutoOnItemClickListener {
        public void onItemClick(int pos);
    };

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // When the pager comes to rest on an extra end page, it jumps without animation to
                // the real page with the same image. With a count of 5, page 4 goes to page 1 and
                // page 0 goes to page 3.
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
                }
                // Any drag or settle stops the ticker, so it is restarted here with a fresh full
                // delay before the next advance.
                if (isAutoPlay) {
                    startPlay();
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // 拖动
                stopPlay();
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                // 正在滑动
                stopPlay();
                break;
            default:
                break;
            }

        }

        @Override
        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
            // pos is the page on the left edge of the visible area; when it equals the current
            // page the user is moving forward, so the page to its right (pos+1) is the one to
            // load.
            int position = pos;
            if (currentItem == pos) {
                position = pos + 1;
            }
            if (imageViewsList != null && position >= 0 && position < imageViewsList.size()) {
                boolean isLoaded = imageLoadedList.get(position).booleanValue();
                if (!isLoaded) {
                    // The end pages copy the opposite real images: the last page gets urls[0] and
                    // page 0 gets the last URL, while an inner page p gets urls[p-1].
                    if (position == viewPager.getAdapter().getCount() - 1) {
                        // 加载第一张
                        ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(urls.get(0)), imageViewsList.get(position), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
                    } else if (position == 0) {
                        ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(urls.get(urls.size() - 1)), imageViewsList.get(position), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
                    }
                    if (position > 0 && position < viewPager.getAdapter().getCount() - 1) {
                        ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(urls.get(position - 1)), imageViewsList.get(position), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
                    }
                }

            }
        }

        @Override
        public void onPageSelected(final int pos) {
            currentItem = pos;
            // Extra end pages are skipped, so the indicator and the outside listener only see real
            // pages; these are reported once the idle snap-back selects the matching real page.
            if (currentItem > 0 && currentItem < viewPager.getAdapter().getCount() - 1) {
                boolean isLoaded = imageLoadedList.get(pos).booleanValue();
                if (!isLoaded) {
                    ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(urls.get(pos - 1)), imageViewsList.get(pos), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
                }
                flowIndicator.setSeletion(currentItem - 1);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(currentItem - 1);
                }
            }
        }

    }

    /**
     * Serves the fixed list of ImageViews: each position maps to the same view object every time,
     * which is added on instantiate and removed on destroy.
     */
    private class vpAdapter extends PagerAdapter {

        private List<ImageView> views = null;
        private List<String> urls = null;
        private Context context;
        private AutoOnItemClickListener listener;
        private boolean isLongClickable;

        public vpAdapter(Context context, List<ImageView> views, List<String> urls, AutoOnItemClickListener listener, boolean isLongClickable) {
            this.views = views;
            this.urls = urls;
            this.context = context;
            this.listener = listener;
            this.isLongClickable = isLongClickable;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // n URLs give n+2 pages; a single URL gives 1 page (3 views minus 2), so its extra
            // pages are never shown.
            return urls.size() == 1 ? views.size() - 2 : views.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {
            // Only page 1 is loaded here; the other pages are filled by the page change listener
            // as they come into view.
            if (urls.size() > 1) {
                if (position == 1) {
                    ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(urls.get(0)), views.get(position), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
                }
            } else {
                // With a single URL its image goes into views.get(0), the only page that is
                // counted.
                ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(urls.get(0)), views.get(0), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
            }

            final ImageView imageView = views.get(position);
            // The tag holds the page index, so the click handlers below can turn it back into a
            // URL index.
            imageView.setTag(position);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (listener != null) {
                        // Converts the page position to a url index. For example, page 1 reports
                        // 0. On the single-page layout page 0 reports 0.
                        listener.onItemClick(urls.size() == 1 ? pos : pos - 1);
                    }
                }
            });

            // setAdapter passes false, so long-click saving is off for the pages this class
            // builds.
            if (isLongClickable) {
                imageView.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        final int pos = (int) v.getTag();

                        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setMessage(context.getString(R.string.is_save_pic)).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Loads the raw, unparsed URL at index pos-1 synchronously, inside
                                // the dialog's button callback.
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(urls.get(pos - 1), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());

                                Calendar calendar = Calendar.getInstance();
                                // The file name comes from the current time in milliseconds; if
                                // such a file already exists, nothing is written and only the
                                // saved-path message is shown.
                                String imageFileName = calendar.getTimeInMillis() + ".jpg";
                                File file = new File(PictureUtil.getAlbumDir(), imageFileName);
                                if (!file.exists()) {
                                    try {
                                        FileOutputStream out = new FileOutputStream(file);
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        out.flush();
                                        out.close();

                                        PictureUtil.galleryAddPic(context, file.getAbsolutePath());
                                        Toast.makeText(context, context.getString(R.string.save_pic_path, PictureUtil.getAlbumDir()), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(context, R.string.save, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, context.getString(R.string.save_pic_path, PictureUtil.getAlbumDir()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton(context.getString(R.string.cancel), null).show();

                        return true;
                    }
                });
            }

            ((ViewPager) view).addView(imageView);
            // The view itself is the page key, which matches the identity check in
            // isViewFromObject.
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved or restored along with the pager's state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    private void destoryBitmaps() {
        for (int i = 0; i < imageViewsList.size(); i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        if (!isStartPlay) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first advance comes after TIME_INTERVAL seconds, then one every TIME_INTERVAL
            // seconds.
            scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL, TIME_INTERVAL, TimeUnit.SECONDS);
            isStartPlay = true;
        }
    }

    /**
     * 停止轮播图切换
     */
    public void stopPlay() {
        if (isStartPlay) {
            // A shut-down executor accepts no new tasks, so the next startPlay builds a new one.
            scheduledExecutorService.shutdown();
            isStartPlay = false;
        }
    }

}
