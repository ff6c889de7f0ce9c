/*
 * Handles Baidu push callbacks for the chat feature. A successful bind stores the push user and
 * channel ids in Utils and, if a logged-in user id is saved, runs BindPushUsecase to register them
 * with the server; the result comes back through onFinishUseCase. Each arriving notification is
 * parsed into a CustomContentDto and appended to the shared Utils.msg_list, and chat-room messages
 * are broadcast to the app. The whole list is then reposted to the shade, skipping messages for
 * the store or room currently open, and refresh runnables are posted to open screens. Clicking a
 * notification opens the tab host on tab 2.
 */
package android.baidu;

import android.Constants;
import android.app.Notification;
import android.app.NotificationManager;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.androidlib.json.JsonObjectWrapper;
import com.dorlalix.sky.creatchatroom.RoomChatActivity;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.CustomContentDto;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.chat.ChatMainFragment;
import com.torretra.dorlalix.ui.home.CircleFragment;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.tool.CustomNotificationUtils;
import com.sky.dorlalix.newusecase.BindPushUsecase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Push消息处理receiver。onBind处理startWork返回值并把推送通道绑定到当前用户；
 * onNotificationArrived在通知到达时显示聊天通知；onNotificationClicked在通知被点击时回调。
 */
public class ChatMessagePushReceiver extends PushMessageReceiver implements
		UseCaseListener {
	/** TAG to Log */
	public static final String TAG = "111";

	/**
	 * Request id given to the bind use case, so onFinishUseCase can pick out its completion in the
	 * switch.
	 */
	private static final int BLIND_SERVICE = 0x00;
	/**
	 * One use case per receiver instance; onBind registers this receiver as its listener before
	 * running it.
	 */
	private BindPushUsecase bindPushUsecase = new BindPushUsecase();
	private String user_id;

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.i(TAG, responseString);
		bindPushUsecase.addListener(this);
		bindPushUsecase.setRequestId(BLIND_SERVICE);
		// Only a zero error code is treated as success. On any other code nothing is stored or
		// sent, but the response is still logged below.
		if (errorCode == 0) {
			Utils.PUSH_USER_ID = userId;
			Utils.PUSH_CHANNEL_ID = channelId;
			Utils.setBind(context, true);
			user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
			String userid = SharedPreferencesUtils
					.loadPreference(Constants.USER_ID);
			// Server registration needs the saved login id. Without it the ids stay only in Utils,
			// and no completion callback follows.
			if (!TextUtils.isEmpty(userid)) {
				bindPushUsecase.setParamentes(userid, userId, channelId);
				ExecutorUtils.execute(bindPushUsecase);
			}
		}

		// Runs for every bind result, failed ones included.
		updateContent(context, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/*
	 * 接收透传消息的函数
	 */
	@Override
	public void onMessage(Context context, String message, String customContent) {
	}

	/*
	 * 接收通知到达
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.i(TAG, "通知" + "message" + notifyString);

		// Stays null when the custom content is empty, so both branches below are skipped, but the
		// shade is still rebuilt from earlier list entries.
		CustomContentDto contentDto = null;
		if (!TextUtils.isEmpty(customContentString)) {
			contentDto = JSONObject.parseObject(customContentString,
					CustomContentDto.class);
			// The flag holds the store id and is compared with ChatActivity.targetId below to
			// decide whether to suppress the notification.
			contentDto.setFlag(contentDto.getStore_id());
			contentDto.setNoti_content(contentDto.getContent());
			// Every arrival is appended. Because the loop below reposts the full list, earlier
			// messages reappear each time.
			Utils.msg_list.add(contentDto);
		}
		// 这里判断，如果是聊天消息，那么就为用户正在跟店里聊天消息，否则就是其他，直接显示通知即可
			if (ChatActivity.isIn && contentDto != null
					&& contentDto.getAction() == null) {
				// Reached only while the chat screen is open and the message has no action,
				// meaning a plain store message. Starting an activity from the application context
				// requires FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent();
				intent.setClass(context.getApplicationContext(),
						ChatActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}

		// 聊天室的按钮,为了刷新正在聊天室里的聊天数据
		if (contentDto != null && contentDto.getAction() != null) {
			// 定义一个广播接收消息的data通知栏数据返回
			Intent chatroom_intent = new Intent();
			// A non-null action marks a chat-room message. Its fields go out under action
			// "fLAG_CHATROOM" so an open room can refresh its data.
			chatroom_intent.putExtra("store_id", contentDto.getStore_id());
			chatroom_intent.putExtra("send_time", contentDto.getSend_time());
			chatroom_intent.putExtra("store_logo", contentDto.getStore_logo());
			chatroom_intent.putExtra("store_name", contentDto.getStore_name());
			chatroom_intent.putExtra("content", contentDto.getContent());
			chatroom_intent.putExtra("to_chat_room_id",
					contentDto.getTo_chat_room_id());
			chatroom_intent.setAction("fLAG_CHATROOM");
			// Limits delivery of the broadcast to receivers in this app's package.
			chatroom_intent.setPackage(context.getPackageName());
			context.sendBroadcast(chatroom_intent);
		}

		// 设置自定义样式
		CustomPushNotificationBuilder cbBuilder = new CustomPushNotificationBuilder(
				R.layout.noti_layout, R.id.noti_iv, R.id.noti_tv,
				R.id.noti_detail);
		// Auto-cancel removes a notification once it is tapped.
		cbBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cbBuilder.setStatusbarIcon(R.drawable.dorlalix_small);// 设置顶部状态栏小图标
		cbBuilder.setLayoutDrawable(R.drawable.dorlalix_launch);
		cbBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE); // 设置默认的声音和震动
		// Registers this custom layout with the push SDK as notification builder 1.
		PushManager.setNotificationBuilder(context, 1, cbBuilder);
		NotificationManager noticationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the shade first because every entry in msg_list is posted again; each uses its
		// own logo and content.
		noticationManager.cancelAll();
		// Messages without a room id are shown unless their flag equals ChatActivity.targetId.
		// Room messages are shown, with a room prefix, unless the room id equals
		// RoomChatActivity.chat_room_id. Example: with targetId "12" and store messages flagged
		// "12" and "30", only "30" is posted.
		for (int i = 0; i < Utils.msg_list.size(); i++) {
			// 如果当前聊天的店铺不为当前通知所推送的那个店铺
			if (!ChatActivity.targetId.equals(Utils.msg_list.get(i)
					.getFlag())
					&& Utils.msg_list.get(i).getTo_chat_room_id() == null) {
				CustomNotificationUtils.notification(1, Utils.msg_list.get(i)
						.getStore_logo(), Utils.msg_list
						.get(i).getStore_name(), Utils.msg_list.get(i)
						.getNoti_content(), Utils.msg_list.get(i), context);
			}
			// 如果是聊天室，不为当前聊天室，才在通知栏显示
			if (Utils.msg_list.get(i).getTo_chat_room_id() != null
					&& !RoomChatActivity.chat_room_id.equals(Utils.msg_list
							.get(i).getTo_chat_room_id())) {
				CustomNotificationUtils
						.notification(1, Utils.msg_list.get(i).getStore_logo(), "聊天室"
								+ Utils.msg_list.get(i).getStore_name(),
								Utils.msg_list.get(i).getNoti_content(),
								Utils.msg_list.get(i), context);
			}

		}
		// The refreshes run only when isLogined is 1. Each one is skipped when its static runnable
		// is null.
		if (Constants.isLogined == 1) {
			if (TabHostMainActivity.chat_task != null) {
				TabHostMainActivity.handler.post(TabHostMainActivity.chat_task);
				TabHostMainActivity.refresh_chatMessage();
			}
			if (ChatMainFragment.runnable != null) {
				ChatMainFragment.handler.post(ChatMainFragment.runnable);
			}
			if (CircleFragment.runnable != null) {
				CircleFragment.handler.post(CircleFragment.runnable);
			}

		}
	}

	/**
	 * 接收通知点击
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(),
				TabHostMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Set before startActivity so the tab host can open on tab 2.
		TabHostMainActivity.currentTab = 2;
		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * Appends one timestamped line to Utils.logStringCache. Example: a cache of "A" with content
	 * "B" at 10:05:09 becomes "A\n10-05-09: B"; an empty cache gets no leading newline.
	 */
	private void updateContent(Context context, String content) {
		Log.i(TAG, "updateContent");
		String logText = "" + Utils.logStringCache;

		if (!logText.equals("")) {
			logText += "\n";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date()) + ": ";
		logText += content;

		Utils.logStringCache = logText;
	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onCanceledUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// The reply is handled on a new thread, and only BLIND_SERVICE is acted on. Status "200"
		// sets isBindSuccess; any other status shows the server's msg and clears it. Null data
		// leaves the flag unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case BLIND_SERVICE:
					JsonObjectWrapper jsonObjectWrapper = bindPushUsecase
							.getData();
					if (jsonObjectWrapper != null) {
						try {
							if (jsonObjectWrapper.getString("status")
									.equals("200")) {
								Utils.isBindSuccess = true;
							} else {
								ToastUtils.showToastOnUIThread(jsonObjectWrapper
										.getString("msg"));
								Utils.isBindSuccess = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils
									.showToast(R.string.data_prase_error);
						}
					}
					break;
				}
			}
		}).start();
	}
}
