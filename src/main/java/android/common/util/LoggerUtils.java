/*
 * Builds plain-text strings for logs: getDeviceInfo joins build properties, the telephony carrier
 * and network type, and the Wi-Fi link state into one block, using networkType2String to name the
 * radio type. getAppVersion reads the installed package's version name. Both are stateless static
 * helpers that need only a Context.
 */
package android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 日志处理
 */
public class LoggerUtils {

    /**
     * 收集设备信息
     * 
     * @param linebreak 换行符
     */
    public static String getDeviceInfo(Context context, String linebreak) {
        // The builder opens with one linebreak and each field below prepends another, so with "\n"
        // the text starts "\n\nAndroid version: " and every field sits on its own line after a
        // leading blank one.
        StringBuilder sb = new StringBuilder(linebreak + "");
        
        sb.append(linebreak + "Android version: ");
        // The release name and the integer API level are joined by a slash.
        sb.append(Build.VERSION.RELEASE);
        sb.append('/');
        sb.append(Build.VERSION.SDK_INT);
        
        sb.append(linebreak + "Manufacturer: ");
        sb.append(Build.MANUFACTURER);

        sb.append(linebreak + "Model: ");
        sb.append(Build.MODEL);
        
        sb.append(linebreak + "Product: ");
        sb.append(Build.PRODUCT);

        sb.append(linebreak + "Brand: ");
        sb.append(Build.BRAND);
        
        sb.append(linebreak + "Device: ");
        sb.append(Build.DEVICE);
        
        sb.append(linebreak + "Tags: ");
        sb.append(Build.TAGS);
        
        sb.append(linebreak + "Type: ");
        sb.append(Build.TYPE);
        
        sb.append(linebreak + "User: ");
        sb.append(Build.USER);
        sb.append(linebreak + "Board: ");
        sb.append(Build.BOARD);
        
        sb.append(linebreak + "Bootloader: ");
        sb.append(Build.BOOTLOADER);
        sb.append(linebreak + "Hardware: ");
        sb.append(Build.HARDWARE);
        
        sb.append(linebreak + "Info: ");
        sb.append(Build.DISPLAY);
        
        // The carrier line is written only when the telephony service is returned; the operator
        // name and the network type label are joined by a slash.
        TelephonyManager teleManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != teleManager) {
            sb.append(linebreak + "Carrier: ");
            sb.append(teleManager.getNetworkOperatorName());
            
            sb.append('/');
            sb.append(networkType2String(teleManager.getNetworkType()));
        }
        
        // The Wi-Fi line counts as connected only when the supplicant state is COMPLETED; a null
        // connection info or any other state, such as scanning, gives "not connected".
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wiFiInfo = wifiManager.getConnectionInfo();
            sb.append(linebreak + "WiFi: ");
            if (null != wiFiInfo && wiFiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                // Connection info for an associated network is reported as connected with its link
                // speed, for example "connected 72Mbps".
                sb.append(String.format("connected %dMbps", wiFiInfo.getLinkSpeed()));
            } else {
                sb.append("not connected");
            }
        }
        
        // Two trailing linebreaks end the block, leaving a blank line before whatever the caller
        // appends next.
        sb.append(linebreak + linebreak);
        return sb.toString();
    }
    
    /**
     * Uses the network type code as an index into the table below, so 13 yields "LTE"; codes
     * outside 0..15, such as -1 or 20, fall back to their decimal text.
     */
    private static String networkType2String(int type) {
        // The array is rebuilt on each call, and its positions must follow the platform's
        // numbering: reordering or removing an entry shifts every later label.
        final String[] NetworkTypeNames = {
            "UNKNOWN",
            "GPRS",
            "EDGE",
            "UMTS",
            "CDMS",
            "EVDO_0",
            "EVDO_a",
            "1xRTT",
            "HSDPA",
            "HSUPA",
            "HSPA",
            "IDEN",
            "EVDO_B",
            "LTE",
            "EHRPD",
            "HSPAP",
        };
        
        return (type >= 0 && type < NetworkTypeNames.length) ? NetworkTypeNames[type] 
                                                             : String.valueOf(type);
    }
    
    /**
     * Returns versionName as the package manager reports it, or "?" when the lookup throws
     * NameNotFoundException.
     */
    public static String getAppVersion(Context context) {
        String version = "?";
        
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }
}
