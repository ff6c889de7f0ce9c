/*
 * Resolves string resources through the application context, applying format arguments only when
 * some are given, and turns an ErrorCode into its localized message.
 */
package android.common.util;

import android.common.MyApplication;
import android.common.exception.ErrorCode;

public final class LocalizationUtils {
	
	public static String getString(final int resId, final Object... formatArgs) {
		// formatArgs must not be null here, or reading its length throws.
		if (formatArgs.length > 0) {
			return MyApplication.get().getString(resId, formatArgs);
		}
		else {
			return MyApplication.get().getString(resId);
		}
	}

	public static String getMessageFor(final ErrorCode errorCode, final Object... formatArgs) {
		// A null or empty argument array takes the plain lookup, which also keeps a null array
		// away from the length check in getString.
		return formatArgs == null || formatArgs.length == 0 ? getString(errorCode.getResourceId()) : getString(errorCode.getResourceId(), formatArgs);
	}
}
