package android.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtils {

	/**
	 * Hides the soft keyboard shown for the window that holds the view, e.g. the clicked one.
	 */
	public static void hideInputMethod(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the soft keyboard of the activity: the focused view's window, or the whole window
	 * when nothing has focus.
	 */
	public static void hideInputKey(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null && activity.getWindow() != null) {
			view = activity.getWindow().getDecorView();
		}
		hideInputMethod(activity, view);
	}
}
