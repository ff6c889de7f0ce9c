/*
 * Posts chat notifications with a custom layout and builds the activity stack that opens when one
 * is tapped. notification creates the Notification and its RemoteViews and picks a random id. That
 * id is both the notification id and, for flag 1, the PendingIntent request code, and
 * makeIntentStack supplies the intents for that case. drawableToBitmap is a separate helper that
 * renders a Drawable into a new Bitmap.
 */
package com.torretra.dorlalix.ui.near.tool;

import android.Constants;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.CustomContentDto;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;

import java.util.Date;
import java.util.Random;

public class CustomNotificationUtils {
	// Seeded once: notifications posted in the same millisecond still get different ids.
	private static final Random random = new Random(new Date().getTime());

	public static void notification(int flag, String url, String title,
			String content, CustomContentDto contentDto, Context context) {
		// Uses the old constructor and public fields, with the ticker text shown on arrival;
		// auto-cancel removes the notification on tap, and DEFAULT_SOUND plays the default sound.
		Notification notification = new Notification(R.drawable.zhongxiangyun,
				"你有新的消息", System.currentTimeMillis());
		notification.icon = R.drawable.zhongxiangyun;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.noti_layout);
		contentView.setImageViewResource(R.id.noti_iv, R.drawable.zhongxiangyun);
		// The title gets a fixed suffix, e.g. "Shop A" gives "Shop A-(示例商城)"; the content goes in
		// unchanged, and a null content shows as "null".
		contentView.setTextViewText(R.id.noti_tv,
				String.format("%1$s-(示例商城)", title));
		contentView.setTextViewText(R.id.noti_detail, String.format("%s", content));
		notification.contentView = contentView;
		
		// Ids range from 0 to 999999; a new id on each call keeps earlier notifications instead of
		// replacing them.
		int id = random.nextInt(1000000);
		if (flag == 1) {
			// flag 1 needs a non-null contentDto. The id is the request code, so each notification
			// keeps its own PendingIntent and opens its own store.
			PendingIntent contentIntent = PendingIntent.getActivities(context,
					id, makeIntentStack(context, contentDto.getStore_id(),
							contentDto.getStore_name(),
							contentDto.getStore_logo()),
					PendingIntent.FLAG_CANCEL_CURRENT);
			notification.contentIntent = contentIntent;
		} else {
			// Other flags get a PendingIntent over an empty Intent with request code 0, so
			// FLAG_CANCEL_CURRENT cancels the one from the previous such notification.
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.contentIntent = contentIntent;
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);

	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap takes the drawable's intrinsic size, which must be positive or createBitmap
		// throws. Opaque drawables get RGB_565, with no alpha and 2 bytes per pixel; others get
		// ARGB_8888, with 4.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the drawable's own bounds, and they stay in effect after this returns.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Intent[] makeIntentStack(Context context,
			String target_id, String store_name, String target_store_loge) {
		Intent[] intents = new Intent[2];
		// makeRestartActivityTask clears the task and roots it at the main tab screen, so Back
		// from the activity on top returns there.
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(context,
				TabHostMainActivity.class));
		// Constants.isLogined is read when the stack is built, so a user who logs in before
		// tapping still gets the login screen.
		if (Constants.isLogined == 1) {
			intents[1] = new Intent(context, ChatActivity.class);
			// target_id receives the store id from the notification's contentDto.
			intents[1].putExtra("target_id", target_id);
			intents[1].putExtra("store_name", store_name);
			intents[1].putExtra("target_store_loge", target_store_loge);
		} else {
			intents[1] = new Intent(context, LoginActivity.class);
		}
		return intents;
	}
}
