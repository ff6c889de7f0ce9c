/*
 * Builds the whole button in its constructor. It reads colours, border, corner radius, text and
 * icon settings from the XML attributes, creates the label and an optional icon view, and adds
 * them in the order the icon position asks for. The orientation follows the icon position, so a
 * top or bottom icon stacks the children vertically. updateBackground runs last and turns the
 * colour fields into a state-dependent background, so those fields must be final by then. After
 * construction, setText changes the label.
 */
package com.torretra.dorlalix.ui.near.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetor.android.R;

/**
 * A flat button: a rounded, bordered background with a text and an optional icon (an image or a
 * character of an icon font) to its left, right, top or bottom. Pressed or focused it takes the
 * focus colour.
 */
public class FancyButton extends LinearLayout {

	// iconPosition values.
	private static final int POSITION_LEFT = 1;
	private static final int POSITION_RIGHT = 2;
	private static final int POSITION_TOP = 3;
	private static final int POSITION_BOTTOM = 4;

	/**
	 * The idle colour and the pressed or focused colour. XML attributes override both before
	 * updateBackground reads them.
	 */
	private int mDefaultColor = Color.parseColor("#45A5E9");
	private int mFocusColor = Color.parseColor("#2C86C7");
	private int mBorderColor = Color.TRANSPARENT;
	/**
	 * A width of 0 sets no stroke in shape. getDimensionPixelSize gives both the width and the
	 * radius in pixels.
	 */
	private int mBorderWidth = 0;
	private int mRadius = 0;

	private TextView mTextView;

	public FancyButton(Context context) {
		this(context, null);
	}

	public FancyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
		setFocusable(true);

		String text = null;
		int textColor = Color.WHITE;
		// 15sp converted to pixels. The TextView gets it with COMPLEX_UNIT_PX, so it is not scaled
		// a second time.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		String textFont = null;
		String iconFont = null;
		Drawable icon = null;
		String fontIcon = null;
		// The glyph icon is as large as the text unless fontIconSize is given.
		float fontIconSize = textSize;
		int iconPosition = POSITION_LEFT;
		if (attrs != null) {
			// Each getter falls back to the value already held, so an attribute missing from the
			// XML keeps the default set above.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyButtonsAttrs);
			mDefaultColor = a.getColor(R.styleable.FancyButtonsAttrs_defaultColor, mDefaultColor);
			mFocusColor = a.getColor(R.styleable.FancyButtonsAttrs_focusColor, mFocusColor);
			mBorderColor = a.getColor(R.styleable.FancyButtonsAttrs_borderColor, mBorderColor);
			mBorderWidth = a.getDimensionPixelSize(R.styleable.FancyButtonsAttrs_fborderWidth, mBorderWidth);
			mRadius = a.getDimensionPixelSize(R.styleable.FancyButtonsAttrs_radius, mRadius);
			text = a.getString(R.styleable.FancyButtonsAttrs_text);
			textColor = a.getColor(R.styleable.FancyButtonsAttrs_textColor, textColor);
			textSize = a.getDimension(R.styleable.FancyButtonsAttrs_textSize, textSize);
			textFont = a.getString(R.styleable.FancyButtonsAttrs_textFont);
			iconFont = a.getString(R.styleable.FancyButtonsAttrs_iconFont);
			icon = a.getDrawable(R.styleable.FancyButtonsAttrs_iconResource);
			fontIcon = a.getString(R.styleable.FancyButtonsAttrs_fontIconResource);
			fontIconSize = a.getDimension(R.styleable.FancyButtonsAttrs_fontIconSize, fontIconSize);
			iconPosition = a.getInt(R.styleable.FancyButtonsAttrs_iconPosition, iconPosition);
			a.recycle();
		}
		// Only top and bottom stack the children vertically. Left and any other value, known or
		// not, lay them out in a row.
		setOrientation(iconPosition == POSITION_TOP || iconPosition == POSITION_BOTTOM ? VERTICAL : HORIZONTAL);

		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(textColor);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The label shows the pressed and focused state of the whole button.
		mTextView.setDuplicateParentStateEnabled(true);
		Typeface face = loadFont(textFont);
		if (face != null) {
			mTextView.setTypeface(face);
		}
		if (text != null) {
			mTextView.setText(text);
		}

		// A drawable icon wins over a font glyph when both are set. With neither, only the text is
		// added.
		View iconView = null;
		if (icon != null) {
			ImageView image = new ImageView(context);
			image.setImageDrawable(icon);
			iconView = image;
		} else if (fontIcon != null) {
			TextView glyph = new TextView(context);
			glyph.setText(fontIcon);
			glyph.setTextColor(textColor);
			glyph.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontIconSize);
			Typeface iconFace = loadFont(iconFont);
			if (iconFace != null) {
				glyph.setTypeface(iconFace);
			}
			iconView = glyph;
		}

		int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		// Right and bottom icons go after the text, with the gap on the icon's side that faces the
		// text.
		if (iconView != null && (iconPosition == POSITION_RIGHT || iconPosition == POSITION_BOTTOM)) {
			addView(mTextView, wrap());
			LayoutParams lp = wrap();
			if (iconPosition == POSITION_RIGHT) {
				lp.leftMargin = gap;
			} else {
				lp.topMargin = gap;
			}
			addView(iconView, lp);
		} else if (iconView != null) {
			LayoutParams lp = wrap();
			if (iconPosition == POSITION_TOP) {
				lp.bottomMargin = gap;
			} else {
				lp.rightMargin = gap;
			}
			addView(iconView, lp);
			addView(mTextView, wrap());
		} else {
			addView(mTextView, wrap());
		}
		// The 8dp default applies only when all four sides are 0, so setting one side in XML
		// leaves the other three at 0.
		if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			setPadding(pad, pad, pad, pad);
		}
		updateBackground();
	}

	private static LayoutParams wrap() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		return lp;
	}

	/**
	 * A font from the assets, or null when there is none by that name.
	 */
	private Typeface loadFont(String asset) {
		if (asset == null || asset.length() == 0) {
			return null;
		}
		try {
			return Typeface.createFromAsset(getContext().getAssets(), asset);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * A new drawable for each call, because each state entry needs its own drawable.
	 */
	private GradientDrawable shape(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(mRadius);
		d.setColor(color);
		if (mBorderWidth > 0) {
			d.setStroke(mBorderWidth, mBorderColor);
		}
		return d;
	}

	private void updateBackground() {
		StateListDrawable states = new StateListDrawable();
		// States are matched in order and the first match wins, so the empty state set must come
		// last or it would cover pressed and focused.
		states.addState(new int[] { android.R.attr.state_pressed }, shape(mFocusColor));
		states.addState(new int[] { android.R.attr.state_focused }, shape(mFocusColor));
		states.addState(new int[] {}, shape(mDefaultColor));
		setBackground(states);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}
}
