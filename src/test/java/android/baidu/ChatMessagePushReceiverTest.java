package android.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.common.util.ExecutorUtils;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Db;

import com.baidu.android.pushservice.PushManager;
import com.dorlalix.sky.chatroom.usecase.SendMessageUseCase;
import com.dorlalix.sky.chatroom.usecase.SendMsgChatRoomUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.chat.ChatMainFragment;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.usecase.SendChatContentUseCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The push channel of a store owner who logged in: the device is bound, messages notify and badge. */
public class ChatMessagePushReceiverTest extends BackendTestCase {

	private Activity tabs;

	@Before
	public void ownerLogsIn() {
		Utils.msg_list.clear();
		app.launch(TabHostMainActivity.class);
		tabs = app.logIn("shop_owner", "owner123", "8888");
	}

	// D9: the login starts push, whose bind reaches user/bind_push for the logged-in user
	@Test
	public void loginBindsThisDeviceToTheUser() throws Exception {
		assertTrue(Utils.isBindSuccess);
		assertEquals(Utils.PUSH_USER_ID, Db.row(backend.db(), "SELECT push_user_id FROM users WHERE user_id = 1")
				.get("push_user_id"));
	}

	// D8: a message pushed while on another tab notifies and counts on the chat badge; the tap opens the chat tab;
	// the app's own notification opens the chat, with the sender's picture
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pushedMessageNotifiesAndATapOpensTheChatTab() throws Exception {
		uploaded("data/files/store_2/other/portrait.jpg", Color.BLUE); // Alice's
		SendChatContentUseCase send = new SendChatContentUseCase();
		send.setParamentes("1", "2", "<TEX>Is the bangle still there?</TEX>", "", "2");
		ExecutorUtils.execute(send);
		app.follow();

		app.deliverPushes(backend);

		NotificationManager notifications = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		TextView badge = (TextView) tabs.findViewById(R.id.chatCount);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		PushManager.clickNotification(RuntimeEnvironment.getApplication(), "Alice", "Is the bangle still there?", "");
		app.follow();

		TabHostMainActivity shown = (TabHostMainActivity) app.foreground();
		assertEquals(2, ((FragmentTabHost) shown.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertTrue(shown.getSupportFragmentManager().findFragmentByTag("2") instanceof ChatMainFragment);

		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		app.follow();
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.listViewChat, 1).findViewById(R.id.iv_userhead), Color.BLUE));
	}

	// D8: messages of two stores pushed one after the other: each notification opens its own store's chat
	@Test
	public void eachNotificationOpensItsOwnStoresChat() throws Exception {
		for (String from : new String[] { "2", "4" }) {
			SendChatContentUseCase send = new SendChatContentUseCase();
			send.setParamentes("1", from, "<TEX>Hello from " + from + "</TEX>", "", from);
			ExecutorUtils.execute(send);
			app.follow();
			app.deliverPushes(backend);
		}

		NotificationManager notifications = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(notifications).getAllNotifications().size());
		for (android.app.Notification shown : shadowOf(notifications).getAllNotifications()) {
			String title = ((TextView) shown.contentView.apply(tabs, new FrameLayout(tabs)).findViewById(R.id.noti_tv)).getText().toString();
			shown.contentIntent.send();
			app.follow();
			assertEquals(title, (title.startsWith("Alice") ? "2" : "4"), ChatActivity.targetId);
			app.foreground().finish(); // back from that chat
			app.follow();
		}
	}

	// D8: a room message pushed while its room is closed notifies under the room's mark
	@Test
	public void roomMessageNotifiesWhileTheRoomIsClosed() {
		SendMsgChatRoomUseCase enter = new SendMsgChatRoomUseCase();
		enter.setParamentes("4", "1100");
		ExecutorUtils.execute(enter);
		SendMessageUseCase say = new SendMessageUseCase();
		say.setParamentes("4", "1100", "<TXT>Anyone in the shop?<TXT>");
		ExecutorUtils.execute(say);
		app.follow();

		app.deliverPushes(backend);

		NotificationManager notifications = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		View shown = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(tabs, new FrameLayout(tabs));
		assertEquals("聊天室Pingzhou Carving Studio-(示例商城)", ((TextView) shown.findViewById(R.id.noti_tv)).getText().toString());
	}
}
