/*
 * Logs the three Baidu push broadcast actions (pass-through messages, method responses and
 * notification clicks) with their message text, custom content, method name, result code and raw
 * content. It only writes to the log and changes no app state.
 */
package android.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyPushMessageReceiver extends BroadcastReceiver {
	private final String TAG = "111";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Push消息
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString(
					"message_string");
			Log.i(TAG, "onMessage: " + message);

			String customContentString = intent.getStringExtra("extra_extra_custom_content");
			Log.d(TAG, "EXTRA_EXTRA = " + customContentString);
		}
		// 接收reponse
		else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			// 获取消息内容
			String method = intent
					.getStringExtra("method");
			// Read as an int under the key "error_msg", defaulting to 0 when absent.
			int result = intent.getIntExtra("error_msg", 0);
			byte[] content = null;
			if (intent.getByteArrayExtra("content") != null) {
				content = intent.getByteArrayExtra("content");
			}
			String response = "";
			if (content != null) {
				// Decoded with the platform default charset. When the content extra is missing, an
				// empty string is logged instead.
				response =  new String(content);
			}
			Log.d(TAG, "onMessage: method : " + method);
			Log.d(TAG, "onMessage: result : " + result);
			Log.d(TAG, "onMessage: content : " + response);
		}
		// 收到通知点击action
		else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			 // The whole intent is logged as a URI string so all its extras are visible.
			 Log.d(TAG, "intent=" + intent.toUri(0));

			// 自定义内容的获取方法
			String customContentString = intent.getStringExtra("extra_extra_custom_content");
			Log.d(TAG, "EXTRA_EXTRA = " + customContentString);
			
		}
	}
}
