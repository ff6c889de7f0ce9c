/*
 * Checks whether any activity on the device can handle an intent by asking the application's
 * PackageManager for matches, limited to activities in the default category.
 */
package android.common.util;

import android.common.MyApplication;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentUtils {
	public static String getTV;
    public static boolean isIntentAvailable(String actionName) {
        // The intent carries only the action, so data and type play no part in the match.
        Intent intent = new Intent(actionName);
        return isIntentAvailable(intent);
    }
    
    public static boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = MyApplication.get().getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !resolveInfo.isEmpty();
    }
    
    
}
