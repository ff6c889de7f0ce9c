package com.google.androidlib.util;

import java.lang.reflect.Constructor;

/**
 * Reflection helpers.
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * A new instance made with the class's no-argument constructor (it may be non-public). A class
	 * that cannot be made that way throws an unchecked exception carrying the cause.
	 */
	public static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Cannot create an instance of " + clazz.getName(), e);
		}
	}
}
