/*
 * Relays push SDK callbacks to the app's own components as broadcasts. Bind, pass-through message
 * and unbind events each become an Intent with one shared action string, a "type" extra naming the
 * event, and extras specific to that event. Each Intent is limited by setPackage to the receiving
 * context's package. Notification clicks are logged and their custom content is parsed as JSON.
 * Tag callbacks and notification arrival build no Intent and send nothing.
 */
package com.taltaren;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();
	
	private Context context;
	
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		
		Intent broadCastIntent = new Intent();
		
		// All three broadcasts use this same action, so a listener registered for it must switch
		// on the "type" extra to tell bind, message and unbind apart.
		broadCastIntent.setAction("com.torretra.dorlalix.TabHostMainActivity.ConnectBaiduPushReceiver.ACTION");
		
		broadCastIntent.putExtra("type", "onBind");
		// Only the ids are forwarded; errorCode and requestId are not put on this Intent.
		broadCastIntent.putExtra("pushUserId", userId);
		broadCastIntent.putExtra("pushChannelId", channelId);
		// Restricting the Intent to this package keeps receivers in other apps from getting the
		// push ids.
		broadCastIntent.setPackage(context.getPackageName());
		
		context.sendBroadcast(broadCastIntent);
		
	}
	
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息  " + "message=" + message + " "
				+ "customContentString=" + customContentString;
		Log.d(TAG, messageString);
		// The same text is also logged at error level under a second tag.
		Log.e("617special", messageString);
		
		Intent broadCastIntent = new Intent();
		
		broadCastIntent.setAction("com.torretra.dorlalix.TabHostMainActivity.ConnectBaiduPushReceiver.ACTION");
		
		// Message and custom content are forwarded as raw strings; parsing is left to the
		// listener.
		broadCastIntent.putExtra("type", "onMessage");
		broadCastIntent.putExtra("message", message);
		broadCastIntent.putExtra("customContentString", customContentString);
		broadCastIntent.setPackage(context.getPackageName());
		
		context.sendBroadcast(broadCastIntent);
		
	}
	
	/**
	 * Arrival of a notification is ignored; only clicks are handled.
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}
	
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击  title=" + title + " description="
				+ description + " customContent=" + customContentString;
		Log.d(TAG, notifyString);
		
		// 自定义内容的json串
		if (customContentString != null & !"".equals(customContentString)) {
			
			try {
				JSONObject customJson = null;
				
				try {
					
					// Malformed JSON leaves customJson null after printing the stack trace, so the
					// key lookup below is skipped.
					customJson = new JSONObject(customContentString);
					
				} catch (JSONException e) {
					// this custom String is not a json format string
					e.printStackTrace();
				}
				
				// isNull is true both when the key is absent and when it holds JSON null, so
				// getString runs only for a real value.
				if (customJson != null && !customJson.isNull("mykey")) {
					try {
						customJson.getString("mykey");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String within = "onSetTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId="
				+ requestId;
		
	}
	
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String within = "onDelTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId="
				+ requestId;
		
	}
	
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String within = "onListTags errorCode=" + errorCode + " tags=" + tags;
		
	}
	
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String within = "onUnbind errorCode=" + errorCode + " requestId = "
				+ requestId;
		
		Intent broadCastIntent = new Intent();
		
		broadCastIntent.setAction("com.torretra.dorlalix.TabHostMainActivity.ConnectBaiduPushReceiver.ACTION");
		
		broadCastIntent.putExtra("type", "onUnbind");
		// errorCode is sent as an int extra, so listeners must read it with getIntExtra and supply
		// a default.
		broadCastIntent.putExtra("errorCode", errorCode);
		broadCastIntent.setPackage(context.getPackageName());
		
		context.sendBroadcast(broadCastIntent);
	}
}
