/*
 * Runs a timer that, two seconds after creation and every two seconds after that, broadcasts
 * ChatMainFragment.ACTION_UPDATEUI. The broadcast carries the static position, store name, logo
 * and last content, and is sent only while all three strings are non-empty. The static fields are
 * the only input, so the broadcast stops as soon as any of them is cleared. Binding is not
 * supported, and onDestroy cancels the timer.
 */
package com.torretra.dorlalix.ui.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ChatMsgService extends Service {
	private TimerTask task;
	private Timer timer;
	static public int position = 0;
	static public String store_name = "";
	static public String store_logo = "";
	static public String last_content = "";

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		// A single Intent is reused for every tick, and each broadcast overwrites its four extras.
		final Intent intent = new Intent();
		intent.setAction(ChatMainFragment.ACTION_UPDATEUI);
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				if (!TextUtils.isEmpty(store_name)
						&& !TextUtils.isEmpty(store_logo)
						&& !TextUtils.isEmpty(last_content)) {
					intent.putExtra("position", position);
					intent.putExtra("store_name", store_name);
					intent.putExtra("store_logo", store_logo);
					intent.putExtra("last_content", last_content);
					sendBroadcast(intent);
				}
			}
		};
		// Runs on the Timer's own background thread with a fixed delay, so slow ticks push later
		// ones back rather than bunching up.
		timer.schedule(task, 2000L, 2000L);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
