/*
 * Working replacement for xUtils' view injection (ViewUtils), which can't be had here: fills the
 * @ViewInject fields of a handler by reflection with the views found by id in a root.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Injects the activity's own fields from its content view (set it first). */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Injects the fields of any handler (an activity, a fragment, a holder) from root. A field whose
	 * id is not found under root keeps its value, so a second pass over a footer only fills the
	 * footer's fields. Fields of the handler's own superclasses are filled too.
	 */
	public static void inject(Object handler, View root) {
		if (handler == null || root == null) {
			return;
		}
		for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				if (!field.getType().isInstance(view)) {
					Log.e(TAG, c.getSimpleName() + "." + field.getName() + " is a " + field.getType().getSimpleName()
							+ ", the view found is a " + view.getClass().getSimpleName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "cannot set " + field.getName(), e);
				}
			}
		}
	}
}
