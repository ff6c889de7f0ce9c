/*
 * Draws one circle per page in a row centred in the view. The circle at mSelection uses the
 * selected colour and the rest use the normal colour. Radius, gap and colours come from
 * attributes, with defaults of 3dp and 6dp. setCount remeasures and redraws, while setSeletion
 * only redraws.
 */
package com.torretra.dorlalix.ui.near.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ralvetor.android.R;

/**
 * A row of dots under a pager: one per page, the current one in the selected colour.
 */
public class FlowIndicator extends View {

	private int mCount;
	private int mSelection;
	private float mSpace;
	private float mRadius;
	private int mSelectedColor = Color.WHITE;
	private int mNormalColor = Color.GRAY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context) {
		this(context, null);
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		mSpace = 6 * dp;
		mRadius = 3 * dp;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
			mCount = a.getInt(R.styleable.FlowIndicator_count, 0);
			mSpace = a.getDimension(R.styleable.FlowIndicator_space, mSpace);
			// point_size is a dot's diameter; point_radius, when given, wins.
			if (a.hasValue(R.styleable.FlowIndicator_point_size)) {
				mRadius = a.getDimension(R.styleable.FlowIndicator_point_size, 2 * mRadius) / 2;
			}
			mRadius = a.getDimension(R.styleable.FlowIndicator_point_radius, mRadius);
			mSelectedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, mSelectedColor);
			mNormalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, mNormalColor);
			a.recycle();
		}
	}

	public void setCount(int count) {
		mCount = count;
		// The width depends on the count, so a layout is requested as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		// An index outside 0 to count-1 leaves every dot in the normal colour.
		mSelection = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The extra 1 covers the truncation to int. For example, 4 dots with radius 3 and gap 6
		// need 24 + 18 = 42, so the width is 43 plus padding.
		int w = (int) (getPaddingLeft() + getPaddingRight() + mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpace + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount <= 0) {
			return;
		}
		// The dots are centred in the space inside the padding.
		float total = mCount * 2 * mRadius + (mCount - 1) * mSpace;
		float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// x starts at the first dot's centre. With total 42 and an inner width of 100, that centre
		// is (100 - 42) / 2 + 3 = 32 past the left padding.
		float x = getPaddingLeft() + (innerWidth - total) / 2 + mRadius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSelection ? mSelectedColor : mNormalColor);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mSpace;
		}
	}
}
