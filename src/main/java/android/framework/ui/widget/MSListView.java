/*
 * The header grows as the user drags down at the top, and the footer lifts as they drag up at the
 * bottom, both damped by OFFSET_RADIO. A far enough release calls onRefresh or onLoadMore and
 * flags the list busy until the matching stop call. One Scroller springs the header or footer back
 * through computeScroll. Scroll events are passed on to a listener set by the caller.
 */
package android.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部是 MSListViewHeader，底部是 MSListViewFooter；
 * 下拉超过头部高度松手触发 onRefresh，上拉超过 PULL_LOAD_MORE_DELTA 松手（或点底部）触发 onLoadMore。
 * 加载完后调用 stopRefreshData（或 stopPullRefresh / stopLoadMore）收起。
 */
public class MSListView extends ListView implements AbsListView.OnScrollListener {
	/** 阻尼系数：手指移动 90px，头部只长 50px */
	private final static float OFFSET_RADIO = 1.8f;
	/**
	 * Spring-back length in milliseconds, as Scroller takes it.
	 */
	private final static int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（px）松手才加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/** -1: no gesture tracked yet */
	private float mLastY = -1;
	/**
	 * One Scroller animates whichever part is springing back; mScrollBackHeader says which, so a
	 * new spring-back replaces the running one.
	 */
	private Scroller mScroller;
	private AbsListView.OnScrollListener mScrollListener;
	private MSRefreshListener mRefreshListener;

	// -- header
	private MSListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	/** Full height of the header's content; pulling past it arms the refresh. */
	private int mHeaderViewHeight = 100;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// -- footer
	private MSListViewFooter mFooterView;
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true); while set, further
	 * loads are refused and dragging leaves the footer state alone.
	 */
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	/**
	 * Total rows from the last onScroll, header and footer included; its last index tells when the
	 * list is at its bottom.
	 */
	private int mTotalItemCount;
	/** 记录回弹的是头部还是底部 */
	private boolean mScrollBackHeader;

	public MSListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MSListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// This list takes the scroll events and hands them on to the user's listener.
		super.setOnScrollListener(this);

		mHeaderView = new MSListViewHeader(context);
		mHeaderViewContent = mHeaderView.getLayout();
		// Not selectable: a tap on the header is no item click.
		addHeaderView(mHeaderView, null, false);
		// Measured once here; a header that measures 0 keeps the 100 px fallback.
		mHeaderViewHeight = measureHeaderHeight();

		mFooterView = new MSListViewFooter(context);
		mFooterView.setState(MSListViewFooter.LoadMoreState.STATE_NORMAL);
		// Load more is off until setPullLoadEnable(true).
		mFooterView.hide();
	}

	/**
	 * The header's layout starts 0 high, so its content is measured on its own.
	 */
	private int measureHeaderHeight() {
		View content = mHeaderViewContent.getChildCount() > 0 ? mHeaderViewContent.getChildAt(0) : mHeaderViewContent;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(unspecified, unspecified);
		int height = content.getMeasuredHeight();
		return height > 0 ? height : 100;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footers the caller added before.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开启或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content hides; the pull itself is blocked through mEnablePullRefresh.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 开启或关闭上拉加载更多；开启时也结束正在进行的加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears a load in progress, so the footer can be tapped or pulled again.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(MSListViewFooter.LoadMoreState.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 底部提示文字
	 */
	public void setLoadMoreText(String text) {
		mFooterView.setRefreshing(text);
	}

	public void setOnRefreshListener(MSRefreshListener l) {
		mRefreshListener = l;
	}

	/**
	 * 结束下拉刷新，收起头部
	 */
	public void stopPullRefresh() {
		// Only acts while a refresh is flagged, so extra calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(MSListViewHeader.RefreshState.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多，底部回到普通状态
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(MSListViewFooter.LoadMoreState.STATE_NORMAL);
		}
	}

	/**
	 * 数据加载完：结束刷新和加载更多
	 */
	public void stopRefreshData() {
		stopPullRefresh();
		stopLoadMore();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// The list keeps itself as the scroll listener and forwards to this one.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A MOVE that arrives before any tracked DOWN starts from its own position, giving a first
		// delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down; 90 px down grows the header by 50 px after
			// damping.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// At the top and pulling down (or the header already shows): grow the header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// At the bottom and pulling up: lift the footer.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// UP or CANCEL ends the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Without a listener nothing would stop the refresh, so the header just goes back.
				if (mEnablePullRefresh && !mPullRefreshing && mRefreshListener != null
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					// The flag is set before onRefresh, so a stopPullRefresh called inside it
					// takes effect and the reset below collapses the header.
					mPullRefreshing = true;
					mHeaderView.setState(MSListViewHeader.RefreshState.STATE_REFRESHING);
					mRefreshListener.onRefresh();
				}
				// Runs on every release at the top: a refresh holds the header at full height,
				// otherwise it folds to 0.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// A margin of 60 px, past the 50 px mark, starts a load; the footer then springs
				// back either way.
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still scrolls normally with the same event.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each frame copies the Scroller's current value into the header
		// height or footer margin, and postInvalidate asks for the next frame until the animation
		// ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void updateHeaderHeight(float delta) {
		// The cast drops the fraction, so a 1 px move (0.55 px after damping) adds nothing.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
				mHeaderView.setState(MSListViewHeader.RefreshState.STATE_READY);
			} else {
				mHeaderView.setState(MSListViewHeader.RefreshState.STATE_NORMAL);
			}
		}
		// The list stays at the top while the header grows.
		setSelection(0);
	}

	/**
	 * 头部回弹：刷新中停在完整高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height <= 0) {
			return;
		}
		// While refreshing, a header at or below full height stays where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example: refreshing with a 160 px header and a 100 px full height scrolls by -60 to 100.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBackHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		// During a load the footer keeps its loading state while it is dragged.
		if (!mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(MSListViewFooter.LoadMoreState.STATE_READY);
			} else {
				mFooterView.setState(MSListViewFooter.LoadMoreState.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBackHeader = false;
			// The footer always springs back to a margin of 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// One load at a time, and only when enabled and a listener is set.
		if (mPullLoading || !mEnablePullLoad || mRefreshListener == null) {
			return;
		}
		// Flagged before onLoadMore, so a stopLoadMore called inside it ends the load.
		mPullLoading = true;
		mFooterView.setState(MSListViewFooter.LoadMoreState.STATE_LOADING);
		mRefreshListener.onLoadMore();
	}
}
