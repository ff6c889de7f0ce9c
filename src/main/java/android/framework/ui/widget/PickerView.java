/*
 * A looping vertical text picker. setData fills the list and selects its middle item, and
 * onSizeChanged derives both text sizes from the view height. onDraw draws the selected row plus
 * up to three rows on each side, offset by the finger drag mMoveLen, with size and alpha falling
 * off with distance from the centre. Dragging past half a row moves mCurrentSelected and shifts
 * mMoveLen back by one row. Releasing animates mMoveLen to zero and then reports the selected
 * text, unless a new touch cancels the animation first.
 */
package android.framework.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的文字选择器（循环）：中间一项最大最清楚，越往上下越小越淡。
 * 松手后回到最近的一项并通过 onSelectListener 通知选中的文字。
 */
public class PickerView extends View {

	/** 相邻两项的间距是最小字号的倍数 */
	private static final float MARGIN_ALPHA = 2.8f;
	/** 中间一项上下各画几项 */
	private static final int SIDE_ITEMS = 3;
	/**
	 * drawItem maps its 0..1 scale linearly onto this range: scale 1 gives 255 and scale 0 gives
	 * 120.
	 */
	private static final int MAX_ALPHA = 255;
	private static final int MIN_ALPHA = 120;
	/**
	 * This colour has a zero alpha byte, so drawItem must set the alpha before every draw for the
	 * text to show.
	 */
	private static final int TEXT_COLOR = 0x333333;

	private final List<String> mDataList = new ArrayList<String>();
	/** 选中项在 mDataList 里的下标 */
	private int mCurrentSelected;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mMaxTextSize;
	private float mMinTextSize;
	private int mViewHeight;
	private int mViewWidth;
	private float mLastDownY;
	/** 手指拖动的距离，正数向下 */
	private float mMoveLen;
	private ValueAnimator mSettle;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(TEXT_COLOR);
	}

	public interface onSelectListener {
		void onSelect(String text);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * 设置选项，默认选中中间一项
	 */
	public void setData(List<String> datas) {
		mDataList.clear();
		if (datas != null) {
			mDataList.addAll(datas);
		}
		// With 5 items this selects index 2, and an empty list gives 0. onDraw and performSelect
		// both check for emptiness before using the index.
		mCurrentSelected = mDataList.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content: 160 dp high, as wide as the parent allows.
		int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
				getResources().getDisplayMetrics());
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width is taken from the spec whatever its mode. resolveSize keeps an exact height,
		// caps 160 dp at an AT_MOST limit, and uses 160 dp when unspecified.
		setMeasuredDimension(width, resolveSize(defaultHeight, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewHeight = h;
		mViewWidth = w;
		// For a height of 400 px this gives 100 px for the centre text and 50 px for the smallest
		// text.
		mMaxTextSize = mViewHeight / 4.0f;
		mMinTextSize = mMaxTextSize / 2f;
	}

	private float itemHeight() {
		// With a height of 400 px, rows are 2.8 × 50 = 140 px apart.
		return MARGIN_ALPHA * mMinTextSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mDataList.size();
		if (size == 0 || mViewHeight == 0) {
			return;
		}
		drawItem(canvas, 0);
		// i < size limits each side to size − 1 rows, so a 2-item list draws only one row above
		// and one below.
		for (int i = 1; i <= SIDE_ITEMS && i < size; i++) {
			drawItem(canvas, -i);
			drawItem(canvas, i);
		}
	}

	/**
	 * @param offset 相对选中项的位置，负数在上面
	 */
	private void drawItem(Canvas canvas, int offset) {
		int size = mDataList.size();
		// Java's % keeps the sign of the dividend, so adding size wraps negatives. Selected 0,
		// offset −2, size 5 gives (−2 + 5) % 5 = 3.
		int index = ((mCurrentSelected + offset) % size + size) % size;
		float center = mViewHeight / 2.0f;
		float y = center + mMoveLen + offset * itemHeight();
		// The scale reaches zero a quarter-height from the centre. At height 400 and no drag, a
		// row 140 px away gets 1 − (140/100)², clamped to 0, so it draws at 50 px with alpha 120.
		float scale = parabola(mViewHeight / 4.0f, y - center);
		mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
		mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
		// If top is −90 and bottom is 20, the baseline lands at y + 35.
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Text is drawn from its baseline, so this puts the middle of the glyphs at y.
		float baseline = y - (fm.bottom / 2.0f + fm.top / 2.0f);
		canvas.drawText(mDataList.get(index), mViewWidth / 2.0f, baseline, mPaint);
	}

	/**
	 * 抛物线：x 为 0 时是 1，|x| 达到 zero 及以外是 0
	 */
	private float parabola(float zero, float x) {
		float f = (float) (1 - Math.pow(x / zero, 2));
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty list would make the % size below divide by zero, so the event goes to the
		// default handling instead.
		if (mDataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mSettle != null) {
				mSettle.cancel();
			}
			// Each move adds only the distance since the previous event.
			mLastDownY = event.getY();
			// Keeps a surrounding ScrollView from taking the drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			int size = mDataList.size();
			float half = itemHeight() / 2;
			// Past half an item the neighbour becomes the centre one.
			while (mMoveLen > half) {
				// With 140 px rows, a drag of 100 px selects the previous item and leaves −40. The
				// loops handle a jump of several rows in one event.
				mCurrentSelected = (mCurrentSelected - 1 + size) % size;
				mMoveLen -= itemHeight();
			}
			while (mMoveLen < -half) {
				mCurrentSelected = (mCurrentSelected + 1) % size;
				mMoveLen += itemHeight();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			break;
		default:
			break;
		}
		// Returning true keeps the move and up events of the gesture coming here.
		return true;
	}

	/**
	 * 回到选中项的位置，然后通知选中的文字
	 */
	private void settle() {
		// Each release builds a new animator and listener, so the canceled flag belongs to one
		// animation only. A tap with no drag animates from 0 to 0 and still reports the current
		// text.
		mSettle = ValueAnimator.ofFloat(mMoveLen, 0);
		mSettle.setDuration(150);
		mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mMoveLen = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSettle.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// cancel() also calls onAnimationEnd, so the flag stops a new ACTION_DOWN from
				// firing a selection.
				if (canceled) {
					return;
				}
				mMoveLen = 0;
				invalidate();
				performSelect();
			}
		});
		mSettle.start();
	}

	private void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}
}
