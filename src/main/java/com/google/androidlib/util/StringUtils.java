package com.google.androidlib.util;

/**
 * String checks that accept null.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** True for null or "". Blanks count as text, so " " is not empty. */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/** The opposite of {@link #isEmpty(String)}. */
	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}
}
