package com.taltaren;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送相关的工具方法
 */
public class Utils {

	/**
	 * A value of the application's meta-data in the manifest (e.g. "api_key" for the push
	 * service), as text; null when the key is absent or the context is null.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData == null) {
				return null;
			}
			// A number-like value is stored as an Integer, so read it as an object.
			Object value = metaData.get(metaKey);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
