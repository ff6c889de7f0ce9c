package com.google.androidlib.util;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Value checks. Each returns true when the value passes. Only the required checks and the
 * positive checks fail on null: the range and length checks let a null value pass, leaving that to
 * validateRequired.
 */
public final class ValidationUtils {

	/** name@domain.tld, e.g. "a.b@mail.example.com". */
	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private ValidationUtils() {
	}

	/** Fails for null, "" and blanks only. */
	public static boolean validateRequired(String value) {
		return value != null && value.trim().length() > 0;
	}

	public static boolean validateRequired(Object value) {
		return value != null;
	}

	/** Fails for null or an empty collection. */
	public static boolean validateRequired(Collection<?> value) {
		return value != null && !value.isEmpty();
	}

	/** Passes for more than 0; null and 0 fail. */
	public static boolean validatePositive(Integer value) {
		return value != null && value > 0;
	}

	public static boolean validatePositive(Float value) {
		return value != null && value > 0;
	}

	/** Passes for value <= maximum; a null value or maximum passes. */
	public static boolean validateMaximum(Integer value, Integer maximum) {
		return value == null || maximum == null || value <= maximum;
	}

	public static boolean validateMinimum(int value, int minimum) {
		return value >= minimum;
	}

	/** Passes for at least minimum characters; null passes. */
	public static boolean validateMinimumLength(String value, int minimum) {
		return value == null || value.length() >= minimum;
	}

	/** Passes for at most maximum characters; null passes. */
	public static boolean validateMaximumLength(String value, int maximum) {
		return value == null || value.length() <= maximum;
	}

	/** Null and text with blanks around it fail. */
	public static boolean isValidEmail(String value) {
		return value != null && EMAIL.matcher(value).matches();
	}
}
