package com.google.androidlib.collection;

import java.util.ArrayList;

/**
 * Static factories for lists, so callers need not repeat the type arguments.
 */
public final class Lists {

	private Lists() {
	}

	/** A new, empty, mutable ArrayList. */
	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}
}
