package android.common.util;

import android.common.MyApplication;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置: every value of the app lives in one private preferences file.
 */
public class SharedPreferencesUtils {

	private static final String PREFERENCES_NAME = "MyPreferences";

	private static SharedPreferences getPreferences() {
		return MyApplication.get().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** The stored value of any type, or null when the key is absent. */
	private static Object getValue(String key) {
		return getPreferences().getAll().get(key);
	}

	public static boolean hasPreference(String key) {
		return getPreferences().contains(key);
	}

	/**
	 * The stored value as text, or null when the key is absent. A number or boolean saved under
	 * the key is returned as its text, e.g. 0 gives "0".
	 */
	public static String loadPreference(String key) {
		return loadPreference(key, null);
	}

	public static String loadPreference(String key, String defaultValue) {
		Object value = getValue(key);
		return value == null ? defaultValue : String.valueOf(value);
	}

	/** False when the key is absent. */
	public static boolean loadPreferenceAsBoolean(String key) {
		return loadPreferenceAsBoolean(key, false);
	}

	/**
	 * A saved boolean, or the text "true"/"false" saved as a string; anything else gives the
	 * default.
	 */
	public static boolean loadPreferenceAsBoolean(String key, boolean defaultValue) {
		Object value = getValue(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			if ("true".equalsIgnoreCase(text)) {
				return true;
			}
			if ("false".equalsIgnoreCase(text)) {
				return false;
			}
		}
		return defaultValue;
	}

	/**
	 * A saved number, or integer text saved as a string. Null when the key is absent or its
	 * value is no integer, so callers can test for it.
	 */
	public static Integer loadPreferenceAsInteger(String key) {
		Object value = getValue(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** Saving null removes the key. */
	public static void savePreference(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public static void savePreference(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static void savePreference(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}
}
