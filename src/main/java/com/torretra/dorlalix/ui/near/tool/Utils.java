package com.torretra.dorlalix.ui.near.tool;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * 通用判断与时间转换
 */
public class Utils {

	/** The text form of every time this class gives, e.g. "2016-03-07 09:05:00". */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Null or "" (a blank string is not empty). */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Null or without elements. */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isNotNull(Object obj) {
		return obj != null;
	}

	/** Null gives "", so a request parameter is never null. */
	public static String getStr(String str) {
		return str == null ? "" : str;
	}

	/**
	 * A server timestamp in seconds (e.g. "1457312700") as local time text, e.g.
	 * "2016-03-07 09:05:00". Null, empty or non-numeric input gives "".
	 */
	public static String convertTimeStampToString(String timeStamp) {
		if (isEmpty(timeStamp)) {
			return "";
		}
		try {
			long seconds = Long.parseLong(timeStamp.trim());
			return format(new Date(seconds * 1000L));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** The current time in the form of convertTimeStampToString. */
	public static String getTimeStampString() {
		return format(new Date());
	}

	private static String format(Date date) {
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(date);
	}
}
