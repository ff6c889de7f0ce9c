package android.baidu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torretra.dorlalix.ui.bean.CustomContentDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送绑定状态与收到的推送消息
 */
public class Utils {

	/** Preference key of the bound flag setBind writes. */
	private static final String BIND_FLAG = "bind_flag";

	/** Push ids from the last successful bind (onBind with errorCode 0). */
	public static String PUSH_USER_ID = "";
	public static String PUSH_CHANNEL_ID = "";

	/** Whether the server accepted the push ids for the logged-in user. */
	public static boolean isBindSuccess = false;

	/** One line per push callback, "HH-mm-ss: text", kept for the life of the process. */
	public static String logStringCache = "";

	/**
	 * Every push message that arrived and is not read yet; the chat screens remove a store's or a
	 * room's messages when it is opened.
	 */
	public static List<CustomContentDto> msg_list = new ArrayList<CustomContentDto>();

	/** Saves whether this device is bound to the push service. */
	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putBoolean(BIND_FLAG, flag).commit();
	}
}
