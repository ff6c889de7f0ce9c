package com.torretra.dorlalix.ui.home;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab shell's tab host: the support library's FragmentTabHost, under the name the shell uses.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
