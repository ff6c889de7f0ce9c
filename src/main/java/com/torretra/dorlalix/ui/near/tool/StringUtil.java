package com.torretra.dorlalix.ui.near.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串判断与截取
 */
public class StringUtil {

	/** Null or "" only; a blank or "null" text is not empty. */
	public static boolean isStrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Null, or nothing left after trimming. */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Text longer than maxLength keeps its first maxLength characters and gets "...". */
	public static String omitValue(String value, int maxLength) {
		if (value == null) {
			return "";
		}
		if (maxLength < 0 || value.length() <= maxLength) {
			return value;
		}
		return value.substring(0, maxLength) + "...";
	}

	/** First letter upper-cased, e.g. "name" gives "Name" (used to build getter and setter names). */
	public static String capitalize(String str) {
		if (isStrEmpty(str)) {
			return str;
		}
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * A server timestamp in seconds as a day, e.g. "1457312700" gives "2016-03-07". Null, empty or
	 * non-numeric input gives "".
	 */
	public static String getStrTime(String timeStamp) {
		if (isNull(timeStamp)) {
			return "";
		}
		try {
			long seconds = Long.parseLong(timeStamp.trim());
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
