package com.torretra.dorlalix.ui.near.tool;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框以外的区域时隐藏软键盘
 */
public class HideKeyBoardUtils {

	/**
	 * True when the focused view is an EditText and the touch falls outside it, so the keyboard
	 * should go; a touch on the field itself keeps it.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v == null || !(v instanceof EditText) || event == null) {
			return false;
		}
		int[] location = { 0, 0 };
		v.getLocationInWindow(location);
		int left = location[0];
		int top = location[1];
		int right = left + v.getWidth();
		int bottom = top + v.getHeight();
		return !(event.getX() > left && event.getX() < right
				&& event.getY() > top && event.getY() < bottom);
	}

	/** Hides the soft keyboard shown for the window the token belongs to. */
	public static void hideSoftInput(Context context, IBinder token) {
		if (context == null || token == null) {
			return;
		}
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null) {
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
