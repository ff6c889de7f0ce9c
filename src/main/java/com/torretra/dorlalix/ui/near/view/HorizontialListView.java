/*
 * Places every adapter item as a child in one left-to-right row and moves the row by scrolling the
 * view itself, keeping scrollX between 0 and mMaxScroll. A data change sets mDataChanged, and the
 * next measure or layout rebuilds the children in fillViews. onLayout places the children and
 * computes mMaxScroll. Touches go through onInterceptTouchEvent, which feeds the GestureDetector
 * and takes over on a mostly sideways drag; the detector then scrolls, flings or reports an item
 * click.
 */
package com.torretra.dorlalix.ui.near.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out left to right: every item of the adapter in one row, scrolled and flung
 * sideways; a tap on an item reaches the OnItemClickListener.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure builds the children.
	 */
	private boolean mDataChanged = true;
	private int mMaxScroll = 0;
	private final OverScroller mScroller;
	private final GestureDetector mGesture;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private final Rect mHitRect = new Rect();
	/**
	 * The view type each child was made with, by position, so fillViews reuses a child only for
	 * the same type.
	 */
	private final List<Integer> mChildTypes = new ArrayList<Integer>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontialListView(Context context) {
		this(context, null);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the new x, so dragging left gives a positive
				// value and moves towards the end of the row.
				scrollToClamped(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a rightward swipe must lower scrollX. The bounds
				// keep the fling within 0 to mMaxScroll.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children are laid out unscrolled, so adding scrollX turns the tap into their
				// coordinates. The child index is used as the adapter position.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(mHitRect);
					if (mHitRect.contains(x, y)) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
		mGesture.setOnDoubleTapListener(null);
		mGesture.setIsLongpressEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Children of the old adapter are dropped, and the scroll returns to the start.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Makes one child per adapter item, reusing the old child at the same place.
	 */
	private void fillViews() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		List<Integer> oldTypes = new ArrayList<Integer>(mChildTypes);
		mChildTypes.clear();
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			mChildTypes.add(type);
			// The old child at the same index is offered as convertView only when its type
			// matches; ITEM_VIEW_TYPE_IGNORE views are never passed back.
			View convert = i < old.size() && i < oldTypes.size() && type != ITEM_VIEW_TYPE_IGNORE
					&& oldTypes.get(i) == type ? old.get(i) : null;
			View child = mAdapter.getView(i, convert, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// The true flag keeps this add from requesting another layout while measure or layout
			// is running.
			addViewInLayout(child, -1, lp, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillViews();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed width is honoured; otherwise the child takes its natural width, since the
			// row scrolls sideways.
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(widthSpec, heightSpec);
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: tallest + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mDataChanged) {
			fillViews();
			// Children rebuilt here are measured at the current size before they are placed.
			measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// For example, with 10px padding on each side and children 120, 150 and 90 wide, left ends
		// at 370. In a 300px view mMaxScroll is 370 + 10 - 300 = 80.
		mMaxScroll = Math.max(0, left + getPaddingRight() - (r - l));
		// Pulls the scroll back in range when the content has become narrower.
		scrollToClamped(getScrollX());
	}

	private void scrollToClamped(int x) {
		scrollTo(Math.max(0, Math.min(x, mMaxScroll)), 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToClamped(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children keep taps; a sideways drag is the list's.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Fed here so the detector has the start of a drag even when a child takes the
				// down.
				mGesture.onTouchEvent(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				// A drag counts once it passes the touch slop and is more sideways than vertical.
				// The parent is then told not to intercept, so an enclosing vertical scroller lets
				// go.
				if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The down was already given to the detector by onInterceptTouchEvent.
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			mGesture.onTouchEvent(event);
		}
		return true;
	}
}
