/*
 * Extends SwipeMenuListView with a pull-down refresh header. While the list is at its top, drag
 * moves grow or shrink the header by the drag distance divided by 1.8. On release past
 * mHeaderViewHeight it enters the refreshing state and calls the MSRefreshListener's onRefresh. A
 * Scroller then animates the header either to mHeaderViewHeight (while refreshing) or to zero, one
 * step per computeScroll. The view registers itself as its own scroll listener and forwards every
 * event to the caller's listener, adding onKJScrolling calls whenever the header moves. Callers
 * end a refresh with stopPullRefresh.
 */
package com.torretra.dorlalix.ui.chat;

import android.content.Context;
import android.framework.ui.widget.MSListViewHeader;
import android.framework.ui.widget.MSRefreshListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PullRefreshSwipeMenuListView extends SwipeMenuListView implements AbsListView.OnScrollListener {
    private final static float OFFSET_RADIO = 1.8f; // 阻尼系数，使下拉有拉橡皮筋的感觉，
    private final static int SCROLL_DURATION = 400; // scroll back duration
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /**
     * -1 means no previous Y is known; it is reset after each release.
     */
    private float mLastY = -1; // save event y
    private Scroller mScroller; // used for scroll back
    private AbsListView.OnScrollListener mScrollListener; // user's scroll listener

    // the interface to trigger refresh.
    private MSRefreshListener mListViewListener;

    // -- header view
    private MSListViewHeader mHeaderView;
    // header view content, use it to calculate the Header's height. And hide it
    // when disable pull refresh.
    private RelativeLayout mHeaderViewContent;
    private TextView mHeaderTimeView;
    /**
     * 100 is used until the first layout measures the header content; setHeaderHeight can replace
     * it.
     */
    private int mHeaderViewHeight = 100; // header view's height
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false; // is refreashing.

    // -- footer view
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    private RelativeLayout mFooterViewContent;
    // total list items
    private int mTotalItemCount;
    // 实际的adaper
    private ListAdapter mListAdapter;
    // 记录ScrollBack是Header还是Footer
    private ScrollBackEnum mScrollBack;

    public PullRefreshSwipeMenuListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public PullRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public PullRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The decelerate interpolator makes the scroll-back slow down toward its end.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // The list needs the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init header view
        mHeaderView = new MSListViewHeader(context);
        mHeaderViewContent = mHeaderView.getLayout();
        mHeaderTimeView = mHeaderView.getTimeTextView();
        addHeaderView(mHeaderView);

        // init header height
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Reads the measured height once after the first layout; a zero height keeps the
                // current value, and the listener is removed so later layouts don't change it.
                int tempHeight = mHeaderViewContent.getHeight();
                if (tempHeight > 0)
                    mHeaderViewHeight = tempHeight;
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Keeps the adapter as passed, since ListView wraps it once header views exist and
        // getAdapter would return the wrapper.
        mListAdapter = adapter;
        super.setAdapter(adapter);
    }

    public ListAdapter getCentreAdapter() {
        return mListAdapter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event after a reset seeds mLastY so the first delta is not measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used; a positive delta means the finger moved down since the
                // last event.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pushing up only shrinks a header that is already open. Dragging down 90 px grows
                // it by 50 px (90 / 1.8).
                if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                }
                break;
            // Covers ACTION_UP, ACTION_CANCEL and every other action.
            default:
                mLastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                        // A refresh starts only when enabled, when no refresh is running, and when
                        // the header is taller than the threshold. resetHeaderHeight then settles
                        // it at the threshold.
                        mPullRefreshing = true;
                        mHeaderView.setState(MSListViewHeader.RefreshState.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else {
                    getLastVisiblePosition();
                }
                break;
        }
        // Every event still goes to the superclass, so normal scrolling and swipe menus keep
        // working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame sets the header height to the current Y and
        // invalidates to get the next frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == ScrollBackEnum.SCROLLBACK_HEADER) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Records totalItemCount before forwarding the event.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // send to user's listener
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Only stores the caller's listener, so the proxy registered in initWithContext stays in
     * place.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    private void invokeOnScrolling() {
        // Extra scrolling callbacks reach only listeners that implement OnKJScrollListener.
        if (mScrollListener instanceof OnKJScrollListener) {
            OnKJScrollListener l = (OnKJScrollListener) mScrollListener;
            l.onKJScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The cast truncates toward zero, so a delta of 2.7 adds 2 px. The arrow state changes
        // only when refresh is enabled and idle: READY above the threshold, NORMAL otherwise.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // 未处于刷新状态，更新箭头
            if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                mHeaderView.setState(MSListViewHeader.RefreshState.STATE_READY);
            } else {
                mHeaderView.setState(MSListViewHeader.RefreshState.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to its first row while the header changes size.
        setSelection(0); // scroll to top each time
    }

    private void resetHeaderHeight() {
        // Not refreshing, the header animates to 0. Refreshing and above the threshold, it
        // animates down to the threshold: height 150, threshold 100 gives startScroll(0, 150, 0,
        // -50, 400). Refreshing and at or below the threshold, it is left as is.
        int height = mHeaderView.getVisibleHeight();
        if (height <= 0) // not visible.
            return;

        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = ScrollBackEnum.SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    public RelativeLayout getHeadView() {
        return mHeaderViewContent;
    }

    public RelativeLayout getFooterView() {
        return mFooterViewContent;
    }

    public void setOnRefreshListener(MSRefreshListener l) {
        mListViewListener = l;
    }

    /**
     * If called before the first layout, a positive measured height replaces this value.
     */
    public void setHeaderHeight(int height) {
        this.mHeaderViewHeight = height;
    }

    public void setNormalText(String normal) {
        mHeaderView.setNormal(normal);
    }

    public void setReady(String ready) {
        mHeaderView.setReady(ready);
    }

    public void setRefreshingText(String refreshing) {
        mHeaderView.setRefreshing(refreshing);
    }

    public void setRefreshTime(String currentTime) {
        mHeaderTimeView.setText(currentTime);
    }

    /**
     * enable or disable pull down refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        // Disabling only hides the header content. Drags still resize the header, but no refresh
        // starts.
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) { // disable, hide the content
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopPullRefresh() {
        // Does nothing unless a refresh is running. The flag is cleared first so resetHeaderHeight
        // animates the header to zero.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    // 滚动的状态
    public static interface OnKJScrollListener extends AbsListView.OnScrollListener {
        /**
         * Called on header-moving touch moves and on each scroll-back frame.
         */
        public void onKJScrolling(View view);
    }

    /**
     * Only SCROLLBACK_HEADER is ever assigned here.
     */
    enum ScrollBackEnum {
        SCROLLBACK_HEADER, SCROLLBACK_FOOTER
    }
}
