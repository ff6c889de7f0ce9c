/*
 * Stand-in for the Baidu map SDK's initializer, which can't be had here: the app only needs the
 * call to succeed, and there is no map engine to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
