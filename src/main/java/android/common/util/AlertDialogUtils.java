package android.common.util;

/**
 * 提示框: keeps the button labels of the app's alert dialogs.
 */
public class AlertDialogUtils {

	private static int okResId;
	private static int yesResId;
	private static int noResId;

	/**
	 * Called once from MyApplication.onCreate with the string resources of the OK, Yes and No
	 * buttons.
	 */
	public static void init(int okResId, int yesResId, int noResId) {
		AlertDialogUtils.okResId = okResId;
		AlertDialogUtils.yesResId = yesResId;
		AlertDialogUtils.noResId = noResId;
	}
}
