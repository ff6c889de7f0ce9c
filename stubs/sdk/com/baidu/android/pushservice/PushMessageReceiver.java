/*
 * Stand-in for the Baidu push SDK's receiver base (a plain stand-in for a push service). The
 * stand-in PushManager finds the app's receivers declared in the manifest for the actions below and
 * hands them an Intent, which onReceive decodes into the callbacks:
 *   ACTION_RECEIVE  extras "method" ("method_bind" / "method_unbind"), "error_msg" (int) and
 *                   "content" (UTF-8 JSON bytes: appid, user_id, channel_id, request_id)
 *                   -> onBind / onUnbind
 *   ACTION_MESSAGE  extras "message_string", "extra_extra_custom_content" -> onMessage
 *   ACTION_NOTIFICATION_ARRIVED / ACTION_NOTIFICATION_CLICK  extras "notification_title",
 *                   "notification_content", "extra_extra_custom_content"
 *                   -> onNotificationArrived / onNotificationClicked
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	static final String EXTRA_METHOD = "method";
	static final String EXTRA_ERROR = "error_msg";
	static final String EXTRA_CONTENT = "content";
	static final String EXTRA_MESSAGE = "message_string";
	static final String EXTRA_CUSTOM_CONTENT = "extra_extra_custom_content";
	static final String EXTRA_TITLE = "notification_title";
	static final String EXTRA_DESCRIPTION = "notification_content";

	static final String METHOD_BIND = "method_bind";
	static final String METHOD_UNBIND = "method_unbind";

	static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final String TAG = "PushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(action)) {
			receiveResponse(context, intent);
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		}
	}

	/** 接口调用的返回：bind / unbind */
	private void receiveResponse(Context context, Intent intent) {
		String method = intent.getStringExtra(EXTRA_METHOD);
		int errorCode = intent.getIntExtra(EXTRA_ERROR, 0);
		byte[] bytes = intent.getByteArrayExtra(EXTRA_CONTENT);
		JSONObject content = new JSONObject();
		if (bytes != null) {
			try {
				content = new JSONObject(new String(bytes, UTF_8));
			} catch (JSONException e) {
				Log.w(TAG, "bad response content", e);
			}
		}
		String requestId = content.optString("request_id", null);
		if (METHOD_BIND.equals(method)) {
			onBind(context, errorCode, content.optString("appid", null),
					content.optString("user_id", null), content.optString("channel_id", null),
					requestId);
		} else if (METHOD_UNBIND.equals(method)) {
			onUnbind(context, errorCode, requestId);
		}
	}

	/** startWork 的结果，errorCode 0 为绑定成功 */
	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	/** stopWork 的结果 */
	public abstract void onUnbind(Context context, int errorCode, String requestId);

	/**
	 * Only bind and unbind answers are decoded in this stub, so onSetTags, onDelTags and
	 * onListTags are never called. The Baidu SDK calls them with the results of the app's tag
	 * requests.
	 */
	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags,
			String requestId);

	/** 透传消息 */
	public abstract void onMessage(Context context, String message, String customContentString);

	/** 通知到达 */
	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	/** 通知被点击 */
	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
