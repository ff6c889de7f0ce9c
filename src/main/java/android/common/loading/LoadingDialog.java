/*
 * Titleless dialog built from the dialog_loading layout, with a message that can be set from a
 * string resource. The back key closes it only when setCancelable(true) was the last setting,
 * because onBackPressed checks a copy of that flag.
 */
package android.common.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.ralvetor.android.R;

/**
 * ローディングダイアログ
 */
public class LoadingDialog extends Dialog {

	private TextView loadingText;
	/**
	 * Starts as false, so the back key does nothing until setCancelable(true) is called.
	 */
	private boolean isDialogCancelable = false;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);

		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);

		this.loadingText = (TextView) findViewById(R.id.textview_loading);
	}

	public LoadingDialog(Context context) {
		this(context, R.style.CustomDialog);
	}

	/**
	 * 表示メッセージを設定
	 * @param loadingStringId メッセージリソースID
	 */
	public void setLoadingText(int loadingStringId) {
		loadingText.setText(loadingStringId);
	}

	/**
	 * 背キーで消えるかを設定
	 * @param flag 消える場合にはtrue
	 */
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		isDialogCancelable = flag;
	}

	@Override
	public void onBackPressed() {
		if (isDialogCancelable) {
			super.onBackPressed();
		}
	}
}
