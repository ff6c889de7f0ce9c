package com.torretra.dorlalix.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.ralvetor.android.R;


/**
 * The A-Z index bar beside the friend list. "#" (names that start with a digit or symbol) and the
 * letters are drawn top to bottom; touching or sliding over a letter scrolls the list to the
 * first friend whose header is that letter.
 */
public class Sidebar extends View {
	private static final String[] SECTIONS = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	/** Index of the letter under the finger, -1 when not touched. */
	private int touched = -1;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/** The list to scroll; its adapter (wrapped or not) is the FriendsAdapter. */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / SECTIONS.length;
		float x = getWidth() / 2f;
		// centre the text in its cell
		float offset = cell / 2f - (paint.descent() + paint.ascent()) / 2f;
		for (int i = 0; i < SECTIONS.length; i++) {
			paint.setColor(i == touched ? Color.rgb(0x33, 0x99, 0xff) : Color.DKGRAY);
			paint.setFakeBoldText(i == touched);
			canvas.drawText(SECTIONS[i], x, cell * i + offset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.sidebar_background_pressed);
			select(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			select(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			touched = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void select(float y) {
		int index = (int) (y / getHeight() * SECTIONS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= SECTIONS.length) {
			index = SECTIONS.length - 1;
		}
		if (index == touched) {
			return;
		}
		touched = index;
		invalidate();
		scrollTo(SECTIONS[index]);
	}

	/**
	 * Moves the list to the first row of section; letters no friend starts with do nothing. The
	 * adapter (FriendsAdapter) gives the row through its getPositionForSection(String).
	 */
	private void scrollTo(String section) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		while (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof FriendsAdapter)) {
			return;
		}
		int position = ((FriendsAdapter) adapter).getPositionForSection(section);
		if (position >= 0) {
			listView.setSelection(position + listView.getHeaderViewsCount());
		}
	}
}
