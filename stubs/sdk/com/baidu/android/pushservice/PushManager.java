/*
 * Stand-in for the Baidu push service (a plain stand-in: no push server here). It acts as the
 * service would toward the app: it finds the app's receivers the way Android does, with
 * PackageManager.queryBroadcastReceivers for the action in question (see PushMessageReceiver for
 * the actions and extras; the app declares its receiver for them in the manifest), makes each and
 * calls its onReceive on the main thread.
 * - startWork binds: onBind with errorCode 0 and this install's appid / userId / channelId (made
 *   once and kept in the stand-in's preferences) and a new requestId.
 * - stopWork unbinds: onUnbind with errorCode 0. resumeWork goes back to work after a stop, with
 *   no callback, once startWork has been called.
 * - deliverMessage / deliverNotification / clickNotification hand in what the server would push,
 *   while working: onMessage / onNotificationArrived / onNotificationClicked.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PushManager {

	private static final String TAG = "PushManager";
	private static final String PREFS = "baidu_push_standin";
	private static final Random RANDOM = new Random();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static final Map<Integer, CustomPushNotificationBuilder> builders =
			new HashMap<Integer, CustomPushNotificationBuilder>();
	private static boolean started;
	private static boolean working;

	/**
	 * 开启推送服务，结果在 onBind 中返回
	 *
	 * @param loginType 0 为 api key 方式
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
		working = true;
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		JSONObject content = new JSONObject();
		try {
			content.put("appid", keptId(prefs, "appid", 7));
			content.put("user_id", keptId(prefs, "user_id", 18));
			content.put("channel_id", keptId(prefs, "channel_id", 19));
			content.put("request_id", newId(9));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		dispatch(context, response(PushMessageReceiver.METHOD_BIND, content));
	}

	/** 停止推送服务，结果在 onUnbind 中返回 */
	public static void stopWork(Context context) {
		working = false;
		JSONObject content = new JSONObject();
		try {
			content.put("request_id", newId(9));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		dispatch(context, response(PushMessageReceiver.METHOD_UNBIND, content));
	}

	/** 恢复推送服务 */
	public static void resumeWork(Context context) {
		if (started) {
			working = true;
		}
	}

	/** 设置通知样式，id 对应推送时指定的样式编号 */
	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/**
	 * Hands in a pass-through message as the server would push it: onMessage on the app's
	 * receivers. Returns false when the service is not working or no receiver was found.
	 */
	public static boolean deliverMessage(Context context, String message, String customContent) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
		intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		return working && dispatch(context, intent);
	}

	/** Hands in a notification as the server would push it: onNotificationArrived. */
	public static boolean deliverNotification(Context context, String title, String description,
			String customContent) {
		return working && dispatch(context,
				notification(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, title, description,
						customContent));
	}

	/** A tap on a pushed notification: onNotificationClicked. */
	public static boolean clickNotification(Context context, String title, String description,
			String customContent) {
		return working && dispatch(context,
				notification(PushMessageReceiver.ACTION_NOTIFICATION_CLICK, title, description,
						customContent));
	}

	private static Intent response(String method, JSONObject content) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_CONTENT,
				content.toString().getBytes(PushMessageReceiver.UTF_8));
		return intent;
	}

	private static Intent notification(String action, String title, String description,
			String customContent) {
		Intent intent = new Intent(action);
		intent.putExtra(PushMessageReceiver.EXTRA_TITLE, title);
		intent.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description);
		intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		return intent;
	}

	/**
	 * Finds the app's manifest receivers for the intent's action and calls each on the main
	 * thread. Returns whether any was found.
	 */
	private static boolean dispatch(Context context, Intent intent) {
		final Context app = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		intent.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		boolean any = false;
		for (ResolveInfo info : found) {
			ActivityInfo receiverInfo = info.activityInfo;
			if (receiverInfo == null) {
				continue;
			}
			final BroadcastReceiver receiver = newReceiver(app, receiverInfo.name);
			if (receiver == null) {
				continue;
			}
			final Intent delivered = new Intent(intent);
			delivered.setComponent(new ComponentName(receiverInfo.packageName, receiverInfo.name));
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					receiver.onReceive(app, delivered);
				}
			});
			any = true;
		}
		if (!any) {
			Log.w(TAG, "no receiver declared for " + intent.getAction());
		}
		return any;
	}

	private static BroadcastReceiver newReceiver(Context app, String className) {
		try {
			Class<?> type = Class.forName(className, true, app.getClassLoader());
			if (BroadcastReceiver.class.isAssignableFrom(type)) {
				return (BroadcastReceiver) type.newInstance();
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot make receiver " + className, e);
		}
		return null;
	}

	/** An id made once for this install and kept after. */
	private static String keptId(SharedPreferences prefs, String key, int digits) {
		String id = prefs.getString(key, null);
		if (id == null) {
			id = newId(digits);
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}

	private static String newId(int digits) {
		StringBuilder id = new StringBuilder();
		id.append(1 + RANDOM.nextInt(9));
		while (id.length() < digits) {
			id.append(RANDOM.nextInt(10));
		}
		return id.toString();
	}
}
