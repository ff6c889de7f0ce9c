package android.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 侧滑菜单 + 下拉刷新 + 上拉加载更多的列表
 * The refresh header (MSListViewHeader) is the first header, so rows added with addHeaderView
 * come after it. Pull down past the header's height to refresh; pull up at the end (or tap the
 * footer) to load more. Both end with the calls of MSRefreshListener.
 */
public class SwipeMenuMSListView extends SwipeMenuListView {

	private final static float OFFSET_RADIO = 1.8f; // 阻尼系数，使下拉有拉橡皮筋的感觉
	private final static int SCROLL_DURATION = 400; // scroll back duration
	private final static int PULL_LOAD_MORE_DELTA = 50; // footer margin that starts a load

	private float mLastY = -1; // -1: no gesture tracked yet
	private final Scroller mScroller; // scrolls the header or the footer back
	private boolean mScrollBackHeader; // which one mScroller moves
	private MSRefreshListener mListener;

	// -- header
	private final MSListViewHeader mHeaderView;
	private int mHeaderHeight; // full height of the header content, measured on first use
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// -- footer
	private final MSListViewFooter mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mFooterAdded = false;

	public SwipeMenuMSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderView = new MSListViewHeader(context);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new MSListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, after the rows
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(MSRefreshListener l) {
		mListener = l;
	}

	/**
	 * enable or disable pull down refresh.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.getLayout().setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * enable or disable load more. Enabling also ends a running load.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		if (enable) {
			mFooterView.show();
			mFooterView.setState(MSListViewFooter.LoadMoreState.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopPullRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(MSListViewHeader.RefreshState.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * stop both the refresh and the load more.
	 */
	public void stopRefreshData() {
		stopPullRefresh();
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(MSListViewFooter.LoadMoreState.STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or pulling up
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// up or cancel ends the gesture
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisibleHeight() > headerHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(MSListViewHeader.RefreshState.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && !mPullLoading && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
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

	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(MSListViewFooter.LoadMoreState.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/** Height the header must pass for a refresh: its content's own height. */
	private int headerHeight() {
		if (mHeaderHeight <= 0) {
			View content = mHeaderView.getLayout().getChildAt(0);
			if (content != null) {
				content.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mHeaderHeight = content.getMeasuredHeight();
			}
			if (mHeaderHeight <= 0) {
				mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
						getResources().getDisplayMetrics());
			}
		}
		return mHeaderHeight;
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			// 未处于刷新状态，更新提示
			mHeaderView.setState(mHeaderView.getVisibleHeight() > headerHeight()
					? MSListViewHeader.RefreshState.STATE_READY : MSListViewHeader.RefreshState.STATE_NORMAL);
		}
		setSelection(0); // scroll to top each time
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height <= 0) {
			return;
		}
		// refreshing and header isn't shown fully: leave it
		if (mPullRefreshing && height <= headerHeight()) {
			return;
		}
		// refreshing: back to the full header, else hide it
		int finalHeight = mPullRefreshing ? headerHeight() : 0;
		mScrollBackHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = Math.max(0, mFooterView.getBottomMargin() + (int) delta);
		mFooterView.setBottomMargin(height);
		mFooterView.setState(height > PULL_LOAD_MORE_DELTA
				? MSListViewFooter.LoadMoreState.STATE_READY : MSListViewFooter.LoadMoreState.STATE_NORMAL);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBackHeader = false;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}
}
