package com.torretra.dorlalix.ui.near.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A multi-line EditText that scrolls its own text inside a scrolling page: while it can scroll,
 * the parent does not take the touch.
 */
public class MultEditText extends EditText {

	public MultEditText(Context context) {
		super(context);
	}

	public MultEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getParent() != null) {
			boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else if (canScroll) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.onTouchEvent(event);
	}
}
