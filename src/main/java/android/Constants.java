package android;

import android.os.Environment;

/**
 * 全局常量和登录状态
 */
public class Constants {

	/** Preference key under which the logged-in user's id is saved. */
	public static String USER_ID = "USER_ID";

	/** 1 while a user is logged in, 0 otherwise. */
	public static int isLogined = 0;

	/** 微信开放平台的应用配置; screens switch between the configured pairs. */
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	public static String App_Secret = "YOUR_WECHAT_APP_SECRET";

	/** 微信登录后得到的用户信息 */
	public static String Unionid;
	public static String Nickname;
	public static String Headimgurl;
	public static String Province;
	public static String City;
	public static boolean ISLOGON_WX = false;

	/** Folder under which pictures are saved; callers append the package name. */
	public static final String CAMERA_FOLDER_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
}
