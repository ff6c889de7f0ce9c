/*
 * Places the header just above the content and shifts both by mCurrentPos, the pull distance in
 * pixels. dispatchTouchEvent decides on each move whether the frame or the content owns the
 * gesture, and turns finger motion into movePos calls scaled by the resistance. After a release,
 * ScrollChecker drives the same movePos. The status goes INIT → PREPARE when a pull leaves the
 * top, LOADING when tryToRefresh succeeds, COMPLETE on refreshComplete, and back to INIT in
 * tryToReset at position 0. The PtrUIHandlers hear each change, and the PtrHandler decides on and
 * performs the refresh.
 */
package com.torretra.dorlalix.in.srain.cube.views.ptr;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ralvetor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame holding a header and one content view. Pulling the content down moves
 * both; released past the refresh offset (header height times the ratio) it asks the PtrHandler
 * to refresh and keeps the header shown until refreshComplete() scrolls it back.
 */
public class PtrFrameLayout extends ViewGroup {

	// Status bytes handed to PtrUIHandler.onUIPositionChange.
	public final static byte PTR_STATUS_INIT = 1;
	public final static byte PTR_STATUS_PREPARE = 2;
	public final static byte PTR_STATUS_LOADING = 3;
	public final static byte PTR_STATUS_COMPLETE = 4;

	/**
	 * Changed only in movePos, tryToRefresh, refreshComplete and tryToReset.
	 */
	private byte mStatus = PTR_STATUS_INIT;

	private int mHeaderId = 0;
	private int mContainerId = 0;
	private View mHeaderView;
	private View mContent;

	private PtrHandler mPtrHandler;
	private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();

	// The content moves 1/resistance of the finger's distance.
	private float mResistance = 1.7f;
	/**
	 * Example: a 60-pixel header with ratio 1.2 gives a 72-pixel refresh offset.
	 */
	private float mRatioOfHeaderHeightToRefresh = 1.2f;
	// Milliseconds to scroll back after a release, and to close the header after refreshComplete.
	private int mDurationToClose = 200;
	private int mDurationToCloseHeader = 1000;
	// Refresh while still pulling, as soon as the offset is reached.
	private boolean mPullToRefresh = false;
	/**
	 * When true, releasing during loading leaves the header showing at its own height; when false
	 * the header closes to 0.
	 */
	private boolean mKeepHeaderWhenRefresh = true;

	private int mHeaderHeight;
	private int mOffsetToRefresh;
	/**
	 * Whole-pixel pull distance: 0 at rest and never negative.
	 */
	private int mCurrentPos = 0;
	// The exact position, so slow drags of under a pixel a move still add up.
	private float mExactPos = 0;

	/**
	 * How far a finger must move before a drag that starts from rest counts.
	 */
	private final int mTouchSlop;
	private boolean mUnderTouch = false;
	private boolean mPulling = false;
	private float mLastY;
	private float mDownY;
	/**
	 * Supplies the coordinates and times for the synthetic cancel and down events.
	 */
	private MotionEvent mLastMoveEvent;

	private final ScrollChecker mScrollChecker;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrFrameLayout, 0, 0);
			mHeaderId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_header, mHeaderId);
			mContainerId = a.getResourceId(R.styleable.PtrFrameLayout_ptr_content, mContainerId);
			mResistance = a.getFloat(R.styleable.PtrFrameLayout_ptr_resistance, mResistance);
			mRatioOfHeaderHeightToRefresh = a.getFloat(R.styleable.PtrFrameLayout_ptr_ratio_of_header_height_to_refresh, mRatioOfHeaderHeightToRefresh);
			mDurationToClose = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close, mDurationToClose);
			mDurationToCloseHeader = a.getInt(R.styleable.PtrFrameLayout_ptr_duration_to_close_header, mDurationToCloseHeader);
			mPullToRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_pull_to_fresh, mPullToRefresh);
			mKeepHeaderWhenRefresh = a.getBoolean(R.styleable.PtrFrameLayout_ptr_keep_header_when_refresh, mKeepHeaderWhenRefresh);
			a.recycle();
		}
		// A zero or negative value would divide by zero or reverse the drag in dispatchTouchEvent.
		if (mResistance <= 0) {
			mResistance = 1;
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScrollChecker = new ScrollChecker();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views found by ids take precedence; the child-order fallback applies only when neither
		// id resolved.
		if (mHeaderId != 0 && mHeaderView == null) {
			mHeaderView = findViewById(mHeaderId);
		}
		if (mContainerId != 0 && mContent == null) {
			mContent = findViewById(mContainerId);
		}
		// Without ids: two children are header then content, a single child is the content.
		if (getChildCount() == 2 && mHeaderView == null && mContent == null) {
			mHeaderView = getChildAt(0);
			mContent = getChildAt(1);
		}
		// Otherwise the first child that is not the header becomes the content, for example a
		// single child with no ids.
		findContent();
	}

	private void findContent() {
		if (mContent != null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView) {
				mContent = child;
				return;
			}
		}
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
		// Null and duplicate handlers are ignored, so each handler hears each callback once.
		if (ptrUIHandler != null && !mUIHandlers.contains(ptrUIHandler)) {
			mUIHandlers.add(ptrUIHandler);
		}
	}

	public void setDurationToCloseHeader(int duration) {
		mDurationToCloseHeader = duration;
	}

	/**
	 * Replaces the header; it spans the width and takes its own height.
	 */
	public void setHeaderView(View header) {
		if (mHeaderView != null && header != null && mHeaderView != header) {
			removeView(mHeaderView);
		}
		findContent();
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			header.setLayoutParams(lp);
		}
		mHeaderView = header;
		// Added only when it is not already a child, so passing the same view again does not add
		// it twice.
		if (header.getParent() != this) {
			addView(header);
		}
	}

	/**
	 * Pixels the content must be pulled down before a release starts a refresh.
	 */
	public int getOffsetToRefresh() {
		return mOffsetToRefresh;
	}

	public boolean isRefreshing() {
		return mStatus == PTR_STATUS_LOADING;
	}

	/**
	 * Ends a refresh: the handlers hear onUIRefreshComplete and the header scrolls back.
	 */
	public void refreshComplete() {
		// Has no effect unless a refresh is running.
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mStatus = PTR_STATUS_COMPLETE;
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIRefreshComplete(this);
		}
		// At the top the reset happens at once. Under a finger the scroll back waits for the
		// release, where onRelease sees COMPLETE.
		if (mCurrentPos == 0) {
			tryToReset();
		} else if (!mUnderTouch) {
			mScrollChecker.tryToScrollTo(0, mDurationToCloseHeader);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		findContent();
		if (mHeaderView != null) {
			measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			// Includes the vertical margins. This height is both the layout offset and the base of
			// the percentages.
			mHeaderHeight = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Truncated: 60 × 1.2 gives 72.
			mOffsetToRefresh = (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
		}
		if (mContent != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
			int widthSpec = getChildMeasureSpec(widthMeasureSpec,
					getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
			int heightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
			mContent.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		if (mHeaderView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			int left = paddingLeft + lp.leftMargin;
			// At rest the header sits just above the visible top, fully hidden, and it slides in
			// as the position grows.
			int top = paddingTop + lp.topMargin + mCurrentPos - mHeaderHeight;
			mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
		}
		if (mContent != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
			int left = paddingLeft + lp.leftMargin;
			int top = paddingTop + lp.topMargin + mCurrentPos;
			mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// When disabled, or when either view is missing, touches pass through unchanged.
		if (!isEnabled() || mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mUnderTouch = true;
				mPulling = false;
				mDownY = mLastY = e.getY();
				mScrollChecker.abort();
				// The down always reaches the content too, and returning true keeps the later
				// moves coming here.
				super.dispatchTouchEvent(e);
				return true;

			case MotionEvent.ACTION_MOVE:
				mLastMoveEvent = e;
				float dy = e.getY() - mLastY;
				mLastY = e.getY();
				// Small movement from rest before any pull is left to the content, so taps and
				// slight jitter are not taken.
				if (!mPulling && Math.abs(e.getY() - mDownY) < mTouchSlop && mCurrentPos == 0) {
					return super.dispatchTouchEvent(e);
				}
				boolean moveDown = dy > 0;
				boolean canMoveUp = mCurrentPos > 0;
				// A downward move from rest becomes a pull only if the handler agrees
				// (PtrDefaultHandler agrees when the content is at its top); otherwise the content
				// scrolls.
				if (moveDown && mCurrentPos == 0 && (mPtrHandler == null
						|| !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView))) {
					return super.dispatchTouchEvent(e);
				}
				// Equivalent to moveDown || canMoveUp: upward moves are taken only while the
				// header is showing.
				if ((!moveDown && canMoveUp) || moveDown) {
					if (!mPulling) {
						// The content stops seeing this gesture once the frame takes it.
						mPulling = true;
						sendCancelEvent();
					}
					// Example: a 17-pixel finger move with resistance 1.7 moves the content 10
					// pixels.
					movePos(dy / mResistance);
					if (mCurrentPos == 0 && !moveDown) {
						// Pushed back to the top: hand the rest of the gesture to the content.
						mPulling = false;
						sendDownEvent();
					}
					return true;
				}
				return super.dispatchTouchEvent(e);

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mUnderTouch = false;
				// A pulled frame runs onRelease. The up is consumed only if the frame owned the
				// gesture; otherwise the content gets it too.
				if (mCurrentPos > 0) {
					onRelease();
					if (mPulling) {
						mPulling = false;
						return true;
					}
				}
				mPulling = false;
				return super.dispatchTouchEvent(e);
		}
		return super.dispatchTouchEvent(e);
	}

	private void sendCancelEvent() {
		if (mLastMoveEvent == null) {
			return;
		}
		MotionEvent last = mLastMoveEvent;
		MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(),
				MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
		super.dispatchTouchEvent(e);
		e.recycle();
	}

	private void sendDownEvent() {
		if (mLastMoveEvent == null) {
			return;
		}
		MotionEvent last = mLastMoveEvent;
		// A fresh down at the current point lets the content start tracking its own gesture from
		// here.
		MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(),
				MotionEvent.ACTION_DOWN, last.getX(), last.getY(), last.getMetaState());
		super.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Moves header and content by delta pixels (never above the top) and tells the UI handlers.
	 */
	private void movePos(float delta) {
		// Clamped at 0, so pushing up past the top stops at rest.
		mExactPos = Math.max(0, mExactPos + delta);
		int to = (int) mExactPos;
		// For a sub-pixel change, the fraction accumulates in mExactPos with no redraw.
		if (to == mCurrentPos) {
			return;
		}
		int old = mCurrentPos;
		// Leaving the top under a finger prepares a new pull.
		if (old == 0 && mStatus == PTR_STATUS_INIT && mUnderTouch) {
			mStatus = PTR_STATUS_PREPARE;
			for (PtrUIHandler h : mUIHandlers) {
				h.onUIRefreshPrepare(this);
			}
		}
		mCurrentPos = to;
		int change = to - old;
		mHeaderView.offsetTopAndBottom(change);
		mContent.offsetTopAndBottom(change);
		invalidate();

		// Fraction of the header height, for example 36 of 60 pixels gives 0.6; the guard covers a
		// header not yet measured.
		float oldPercent = mHeaderHeight == 0 ? 0 : old * 1f / mHeaderHeight;
		float percent = mHeaderHeight == 0 ? 0 : to * 1f / mHeaderHeight;
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIPositionChange(this, mUnderTouch, mStatus, old, to, oldPercent, percent);
		}

		// In pull-to-refresh mode loading starts during the drag once the offset is reached;
		// otherwise only onRelease checks it.
		if (mPullToRefresh && mUnderTouch && mStatus == PTR_STATUS_PREPARE && to >= mOffsetToRefresh) {
			tryToRefresh();
		}
		// Reaching the top ends a pull that did not refresh, or a refresh that has finished.
		if (to == 0) {
			tryToReset();
		}
	}

	private void onRelease() {
		// Example with offset 72: released at 80 the refresh starts and, keeping the header, it
		// scrolls to 60. Released at 50, it scrolls to 0 over mDurationToClose.
		if (mStatus == PTR_STATUS_PREPARE && mCurrentPos >= mOffsetToRefresh) {
			tryToRefresh();
		}
		if (mStatus == PTR_STATUS_LOADING && mKeepHeaderWhenRefresh) {
			if (mCurrentPos > mHeaderHeight) {
				mScrollChecker.tryToScrollTo(mHeaderHeight, mDurationToClose);
			}
		} else if (mStatus == PTR_STATUS_COMPLETE) {
			mScrollChecker.tryToScrollTo(0, mDurationToCloseHeader);
		} else {
			mScrollChecker.tryToScrollTo(0, mDurationToClose);
		}
	}

	private void tryToRefresh() {
		// The handler is asked again. If it refuses, the status stays PREPARE and onRelease closes
		// the header.
		if (mPtrHandler == null || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
			return;
		}
		// LOADING is set first, so isRefreshing is true inside the callbacks and refreshComplete
		// can be called from them.
		mStatus = PTR_STATUS_LOADING;
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIRefreshBegin(this);
		}
		mPtrHandler.onRefreshBegin(this);
	}

	/**
	 * Back at the top with no refresh running: the handlers reset for the next pull.
	 */
	private void tryToReset() {
		// LOADING is skipped here, so a refresh that closed to the top without keeping the header
		// stays loading until refreshComplete.
		if ((mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE) && mCurrentPos == 0) {
			mStatus = PTR_STATUS_INIT;
			for (PtrUIHandler h : mUIHandlers) {
				h.onUIReset(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels pending frame callbacks so no scroll step runs after detach.
		mScrollChecker.abort();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children without their own params fill the frame.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends MarginLayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * Scrolls the position to a target over a duration, a frame at a time.
	 */
	private class ScrollChecker implements Runnable {

		private final Scroller mScroller = new Scroller(getContext());
		private int mLastFlingY;
		private boolean mRunning = false;

		@Override
		public void run() {
			// computeScrollOffset advances the scroller to the current time; a false result means
			// it had already finished.
			boolean finished = !mScroller.computeScrollOffset() || mScroller.isFinished();
			int curY = mScroller.getCurrY();
			// The scroller starts at 0, so curY is the distance covered; only the change since the
			// last frame is passed to movePos.
			int deltaY = curY - mLastFlingY;
			mLastFlingY = curY;
			if (deltaY != 0) {
				movePos(deltaY);
			}
			if (finished) {
				mRunning = false;
				if (mCurrentPos == 0) {
					tryToReset();
				}
			} else {
				// The next step runs on the next animation frame.
				postOnAnimation(this);
			}
		}

		void tryToScrollTo(int to, int duration) {
			if (mCurrentPos == to) {
				return;
			}
			abort();
			// Drops any fraction left from dragging, so the scroll lands exactly on the target
			// pixel.
			mExactPos = mCurrentPos;
			mLastFlingY = 0;
			// Scrolls from 0 by the distance to the target, so going from 80 to 60 runs 0 to -20.
			// A minimum duration of 1 ms means a zero duration still takes one step.
			mScroller.startScroll(0, 0, 0, to - mCurrentPos, Math.max(duration, 1));
			mRunning = true;
			postOnAnimation(this);
		}

		void abort() {
			if (mRunning) {
				removeCallbacks(this);
				if (!mScroller.isFinished()) {
					mScroller.forceFinished(true);
				}
				mRunning = false;
			}
		}
	}
}
