/*
 * Shows a short toast centred on screen instead of in the default position.
 */
package com.torretra.dorlalix.ui.near.tool;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	public static void showToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
