/*
 * Working replacement for the zcw ToggleButton widget, which can't be had here: a switch drawn as
 * a rounded track with a round knob (knob right on the on colour, left on the off colour with a
 * border). A tap toggles it and tells the listener; setToggleOn / setToggleOff only set it.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ralvetor.android.R;

public class ToggleButton extends View {

	private boolean toggleOn = false;
	private OnToggleChanged listener;

	private int onColor = Color.parseColor("#4ebb7f");
	private int offBorderColor = Color.parseColor("#dadbda");
	private int offColor = Color.WHITE;
	private int spotColor = Color.WHITE;
	private int borderWidth;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderWidth = (int) dp(2);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
		onColor = a.getColor(R.styleable.ToggleButton_onColor, onColor);
		offBorderColor = a.getColor(R.styleable.ToggleButton_offBorderColor, offBorderColor);
		offColor = a.getColor(R.styleable.ToggleButton_offColor, offColor);
		spotColor = a.getColor(R.styleable.ToggleButton_spotColor, spotColor);
		borderWidth = a.getDimensionPixelSize(R.styleable.ToggleButton_borderWidth, borderWidth);
		a.recycle();
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/** Switches the state and tells the listener (a tap does this). */
	public void toggle() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	/** Switches on without telling the listener, as the widget's setters do. */
	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	/** Switches off without telling the listener. */
	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private float dp(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 50 x 30 dp unless the layout says otherwise
		setMeasuredDimension(resolveSize((int) dp(50), widthMeasureSpec), resolveSize((int) dp(30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float radius = h / 2;
		paint.setStyle(Paint.Style.FILL);
		// track: the on colour, or the off border with the off colour inside
		rect.set(left, top, left + w, top + h);
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!toggleOn) {
			rect.inset(borderWidth, borderWidth);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint);
		}
		// knob with a thin edge, so a white knob shows on a white track
		float cx = toggleOn ? left + w - radius : left + radius;
		float cy = top + radius;
		paint.setColor(offBorderColor);
		canvas.drawCircle(cx, cy, radius - borderWidth / 2f, paint);
		paint.setColor(spotColor);
		canvas.drawCircle(cx, cy, radius - borderWidth, paint);
	}
}
