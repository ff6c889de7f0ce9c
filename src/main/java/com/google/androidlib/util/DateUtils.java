package com.google.androidlib.util;

/**
 * Date helpers of the library.
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * Start hook the application calls once in onCreate. Nothing needs preparing yet: the app
	 * keeps no shared date format or time zone here.
	 */
	public static void init() {
	}
}
