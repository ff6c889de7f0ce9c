package android.framework.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.ralvetor.android.R;

/**
 * 界面提示
 */
public class ViewInject {

	/** Shows the message in an alert with an OK button. */
	public static void createAlter(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
	}
}
