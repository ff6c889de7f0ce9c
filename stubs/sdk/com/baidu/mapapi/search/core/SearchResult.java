/*
 * Stand-in for the Baidu search SDK's SearchResult (a plain stand-in, no search service here): the
 * base of every search answer, carrying its error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		/** The search had nothing to answer for, e.g. no position was given. */
		RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
