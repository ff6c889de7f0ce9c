/*
 * Routes uncaught throwables by type. Business errors show the localized message for their code
 * and parameters, and connection errors show the fixed connection message; both are shown as a
 * toast on the UI thread and are not passed on. Anything else is logged and handed to the handler
 * captured in previousHandler.
 */
package android.common;

import android.common.exception.BusinessException;
import android.common.exception.ConnectionException;
import android.common.exception.ExceptionHandler;
import android.common.util.LocalizationUtils;
import android.common.util.ToastUtils;
import android.os.Looper;
import android.util.Log;

/**
 * アプリの例外ハンドラー: business and connection errors become a toast, anything else goes on
 * to the handler that was installed before this one.
 */
public class MyExceptionHandler implements ExceptionHandler {

	private static final String TAG = "MyExceptionHandler";

	/**
	 * Read when this object is constructed, so it holds whatever default handler was set at that
	 * moment.
	 */
	private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// The two error types are tested before the thread, so they become toasts even when thrown
		// on the main thread.
		if (e instanceof BusinessException) {
			handleException(thread, (BusinessException) e);
		} else if (e instanceof ConnectionException) {
			handleException(thread, (ConnectionException) e);
		} else if (thread == Looper.getMainLooper().getThread()) {
			handleMainThreadException(thread, e);
		} else {
			logHandledException("Uncaught exception in " + thread.getName(), e);
			// null when no default handler was set; the throwable is then only logged.
			if (previousHandler != null) {
				previousHandler.uncaughtException(thread, e);
			}
		}
	}

	@Override
	public void handleException(Thread thread, BusinessException e) {
		logHandledException("Business error", e);
		ToastUtils.showToastOnUIThread(LocalizationUtils.getMessageFor(e.getErrorCode(), e.getErrorCodeParameters()));
	}

	@Override
	public void handleException(Thread thread, ConnectionException e) {
		logHandledException("Connection error", e);
		ToastUtils.showToastOnUIThread(LocalizationUtils.getMessageFor(MyErrorCode.CONNECTION_ERROR));
	}

	@Override
	public void handleMainThreadException(Thread thread, Throwable e) {
		logHandledException("Uncaught exception on the main thread", e);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, e);
		}
	}

	@Override
	public void logHandledException(String message, Throwable e) {
		Log.e(TAG, message, e);
	}
}
