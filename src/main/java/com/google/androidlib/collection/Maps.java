package com.google.androidlib.collection;

import java.util.HashMap;

/**
 * Static factories for maps, so callers need not repeat the type arguments.
 */
public final class Maps {

	private Maps() {
	}

	/** A new, empty, mutable HashMap. */
	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}
}
