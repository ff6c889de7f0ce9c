package android.common.util;

import android.common.MyApplication;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	/**
	 * True when the application's active network is connected. No network, or no connectivity
	 * service, counts as offline.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) MyApplication.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
