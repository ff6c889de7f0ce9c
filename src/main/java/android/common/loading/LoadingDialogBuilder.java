/*
 * Subclasses supply the loading dialog for a given activity, and may override whether the user can
 * cancel it.
 */
package android.common.loading;

import android.app.Activity;
import android.app.Dialog;
import android.common.MyApplication;

/**
 * ローディングダイアログのビルダー
 */
public abstract class LoadingDialogBuilder {

	public abstract Dialog build(Activity activity);

	/** Follows the application's setting. */
	public boolean isCancelable() {
		return MyApplication.get().isLoadingCancelable();
	}
}
