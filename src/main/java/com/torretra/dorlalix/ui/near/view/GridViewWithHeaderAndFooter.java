package com.torretra.dorlalix.ui.near.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header and footer views, each taking a whole row. setAdapter wraps the
 * adapter: a header or footer fills the first cell of its row and empty cells fill the rest; the
 * last row of items is padded with empty cells so footers start on a row of their own. Positions
 * given to listeners count the header rows' cells first, as ListView counts its headers.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<FixedView> mHeaders = new ArrayList<FixedView>();
	private final List<FixedView> mFooters = new ArrayList<FixedView>();
	private FixedAdapter mAdapter;
	private int mRowWidth;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		mHeaders.add(new FixedView(v, true));
		changed();
	}

	public void addFooterView(View v) {
		addFooterView(v, null, true);
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		mFooters.add(new FixedView(v, isSelectable));
		changed();
	}

	public boolean removeFooterView(View v) {
		for (int i = 0; i < mFooters.size(); i++) {
			if (mFooters.get(i).view == v) {
				mFooters.remove(i);
				changed();
				return true;
			}
		}
		return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.release();
		}
		mAdapter = adapter == null ? null : new FixedAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	private void changed() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Header and footer rows are as wide as the space inside the padding.
		mRowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	/**
	 * A header or footer in the frame that spans its row.
	 */
	private class FixedView {
		final View view;
		final boolean selectable;
		final FrameLayout frame;

		FixedView(View view, boolean selectable) {
			this.view = view;
			this.selectable = selectable;
			frame = new FrameLayout(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					int width = mRowWidth > 0 ? mRowWidth : MeasureSpec.getSize(widthMeasureSpec);
					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
				}
			};
			frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			frame.addView(view);
		}
	}

	/**
	 * An empty cell as tall as the cell before it in its row.
	 */
	private static class EmptyCell extends View {

		EmptyCell(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = 0;
			if (getParent() instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) getParent();
				int index = parent.indexOfChild(this);
				if (index > 0) {
					height = parent.getChildAt(index - 1).getMeasuredHeight();
				}
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class FixedAdapter extends BaseAdapter {

		private final ListAdapter mInner;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		FixedAdapter(ListAdapter inner) {
			mInner = inner;
			inner.registerDataSetObserver(mObserver);
		}

		void release() {
			mInner.unregisterDataSetObserver(mObserver);
		}

		private int headerCells() {
			return mHeaders.size() * columns();
		}

		/** Items plus the empty cells that finish their last row. */
		private int itemCells() {
			int n = mInner.getCount();
			int cols = columns();
			return (n + cols - 1) / cols * cols;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + mFooters.size() * columns();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int cols = columns();
			int p = position - headerCells();
			if (p < 0) {
				return position % cols == 0 && mHeaders.get(position / cols).selectable;
			}
			if (p < mInner.getCount()) {
				return mInner.isEnabled(p);
			}
			p -= itemCells();
			if (p < 0) {
				return false;
			}
			return p % cols == 0 && mFooters.get(p / cols).selectable;
		}

		@Override
		public Object getItem(int position) {
			int p = position - headerCells();
			return p >= 0 && p < mInner.getCount() ? mInner.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = position - headerCells();
			return p >= 0 && p < mInner.getCount() ? mInner.getItemId(p) : -1;
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int p = position - headerCells();
			if (p >= 0 && p < mInner.getCount()) {
				return mInner.getItemViewType(p);
			}
			// Headers, footers and empty cells are never recycled.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cols = columns();
			int p = position - headerCells();
			if (p < 0) {
				return position % cols == 0 ? mHeaders.get(position / cols).frame : new EmptyCell(getContext());
			}
			if (p < mInner.getCount()) {
				return mInner.getView(p, convertView, parent);
			}
			p -= itemCells();
			if (p < 0) {
				return new EmptyCell(getContext());
			}
			return p % cols == 0 ? mFooters.get(p / cols).frame : new EmptyCell(getContext());
		}
	}
}
