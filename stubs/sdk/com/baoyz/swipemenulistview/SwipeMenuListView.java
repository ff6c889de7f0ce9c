/*
 * Working replacement for the swipe-menu list library (SwipeMenuListView), which can't be had
 * here: a ListView whose rows each carry the menu the creator makes for them. A swipe to the left
 * on a row reveals its menu; a touch anywhere else closes it.
 */
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	// touch states: nothing decided yet, dragging a row, eating a tap that closed a menu,
	// and a gesture that is not a swipe (a scroll)
	private static final int IDLE = 0;
	private static final int SWIPING = 1;
	private static final int SWALLOW = 2;
	private static final int PASS = 3;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	// menus built so far, by adapter position; built again after a new adapter or creator
	private final SparseArray<SwipeMenu> mMenus = new SparseArray<SwipeMenu>();

	private int mTouchState = IDLE;
	private float mDownX;
	private float mDownY;
	private int mDownOffset;
	private MenuRow mTouchRow; // row under the finger
	private MenuRow mOpenRow; // row whose menu is open

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Wraps the adapter so that each of its rows is shown with its menu. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		mMenus.clear();
		mOpenRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
		mMenus.clear();
		mOpenRow = null;
		// rows on screen get their new menus
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/** Opens the menu of the row at this list position (headers counted), if it is on screen. */
	public void smoothOpenMenu(int position) {
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child instanceof MenuRow && ((MenuRow) child).hasMenu()) {
			if (mOpenRow != null && mOpenRow != child) {
				mOpenRow.smoothTo(0);
			}
			mOpenRow = (MenuRow) child;
			mOpenRow.smoothTo(mOpenRow.menuWidth());
		}
	}

	private SwipeMenu menuAt(int position, int viewType) {
		if (mMenuCreator == null) {
			return null;
		}
		SwipeMenu menu = mMenus.get(position);
		if (menu == null) {
			menu = new SwipeMenu(getContext());
			menu.viewType = viewType;
			mMenuCreator.create(menu);
			mMenus.put(position, menu);
		}
		return menu;
	}

	private MenuRow rowAt(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = IDLE;
			mTouchRow = rowAt(ev);
			if (mOpenRow != null && (mTouchRow != mOpenRow || ev.getX() < mOpenRow.getRight() - mOpenRow.offset)) {
				// a touch anywhere but on the open menu closes it, and does nothing else
				mOpenRow.smoothTo(0);
				mOpenRow = null;
				mTouchState = SWALLOW;
				return true;
			}
			mDownOffset = mTouchRow == null ? 0 : mTouchRow.offset;
		} else if (mTouchState == SWALLOW) {
			return true;
		} else if (mTouchState == IDLE && action == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy) && mTouchRow != null && mTouchRow.hasMenu()) {
				mTouchState = SWIPING;
				// the row's views and the list's own scrolling let go of this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else if (Math.abs(dy) > slop) {
				mTouchState = PASS;
			}
		}
		if (mTouchState == SWIPING) {
			if (action == MotionEvent.ACTION_MOVE) {
				mTouchRow.setOffset(mDownOffset - (int) (ev.getX() - mDownX));
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// past half of the menu it opens, else it closes
				boolean open = mTouchRow.offset > mTouchRow.menuWidth() / 2;
				mTouchRow.smoothTo(open ? mTouchRow.menuWidth() : 0);
				mOpenRow = open ? mTouchRow : null;
				mTouchState = IDLE;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void onMenuItemClick(MenuRow row, int index) {
		boolean keepOpen = mOnMenuItemClickListener != null
				&& mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		if (!keepOpen) {
			row.smoothTo(0);
			if (mOpenRow == row) {
				mOpenRow = null;
			}
		}
	}

	public interface OnMenuItemClickListener {
		/**
		 * position is the row's position in the adapter that was set (headers not counted), index
		 * the item's place in its menu. Returning false closes the menu.
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** One row: the adapter's view, with the menu kept just past its right edge. */
	private class MenuRow extends FrameLayout {

		final LinearLayout menuView;
		View content;
		SwipeMenu menu;
		int position;
		int offset; // how far the menu is pulled in, in px
		ValueAnimator animator;

		MenuRow(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			menuView.setVisibility(INVISIBLE);
			addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.RIGHT));
		}

		void bind(int position, View content, SwipeMenu menu) {
			this.position = position;
			if (content != this.content) {
				if (this.content != null) {
					removeView(this.content);
				}
				if (content.getParent() instanceof ViewGroup) {
					((ViewGroup) content.getParent()).removeView(content);
				}
				ViewGroup.LayoutParams lp = content.getLayoutParams();
				addView(content, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
				this.content = content;
			}
			if (menu != this.menu) {
				this.menu = menu;
				buildMenuViews();
			}
			// a row shown again starts closed
			if (animator != null) {
				animator.cancel();
			}
			setOffset(0);
			if (mOpenRow == this) {
				mOpenRow = null;
			}
		}

		private void buildMenuViews() {
			menuView.removeAllViews();
			if (menu == null) {
				return;
			}
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView view = new TextView(getContext());
				view.setGravity(Gravity.CENTER);
				view.setPadding(pad, 0, pad, 0);
				view.setSingleLine();
				view.setText(item.title);
				if (item.titleColor != 0) {
					view.setTextColor(item.titleColor);
				}
				if (item.titleSize > 0) {
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				}
				if (item.background != null) {
					view.setBackground(item.background);
				}
				final int index = i;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClick(MenuRow.this, index);
					}
				});
				menuView.addView(view, new LinearLayout.LayoutParams(
						item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
		}

		boolean hasMenu() {
			return menu != null && !menu.items.isEmpty();
		}

		int menuWidth() {
			if (menuView.getWidth() > 0) {
				return menuView.getWidth();
			}
			int width = 0;
			if (menu != null) {
				for (SwipeMenuItem item : menu.items) {
					width += item.width;
				}
			}
			return width;
		}

		void setOffset(int x) {
			int max = menuWidth();
			offset = Math.max(0, Math.min(x, max));
			if (content != null) {
				content.setTranslationX(-offset);
			}
			menuView.setTranslationX(max - offset);
			menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		}

		void smoothTo(int target) {
			if (animator != null) {
				animator.cancel();
			}
			if (target == offset) {
				setOffset(target);
				return;
			}
			animator = ValueAnimator.ofInt(offset, target);
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setOffset((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}
	}

	/** Hands the adapter's rows out wrapped in MenuRows. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				row = new MenuRow(getContext());
			}
			row.bind(position, content, menuAt(position, adapter.getItemViewType(position)));
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
