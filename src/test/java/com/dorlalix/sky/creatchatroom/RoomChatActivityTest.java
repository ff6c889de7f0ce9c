/*
 * Drives the group chat screen through its user interface and checks each outcome against both the
 * rows shown and the backend's tables. Each test logs in with openRooms, enters a room by tapping
 * its row, acts on the screen, and then reads chat_room_messages or chat_room_users through Db.
 * lastContent returns the newest stored message, so each kind of send is checked by its tagged
 * content, such as <TXT>, <IMG> or <EM>. carverSays runs the send use cases directly as user "4"
 * in room "1100", so a message from another member arrives while the owner's room is open. newest,
 * started and write supply the newest chat row, the intent started for a camera, gallery or
 * recorder, and a small JPEG file.
 */
package com.dorlalix.sky.creatchatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.util.ExecutorUtils;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Db;

import com.dorlalix.sky.chatroom.usecase.SendMessageUseCase;
import com.dorlalix.sky.chatroom.usecase.SendMsgChatRoomUseCase;
import com.ralvetor.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPowerManager;

import pl.droidsonroids.gif.GifDrawable;

/** Group chat: the owner of store 1 in his open room "Jadeite traders", where carver_wu is a member. */
public class RoomChatActivityTest extends RoomTestCase {

	/**
	 * The room list has to be open first, because tapRow looks for the list in the foreground
	 * activity; the result is whatever activity the row tap starts.
	 */
	private Activity enter(String user, String password, String room) {
		openRooms(user, password);
		return tapRow(R.id.roomlist_Lv, room);
	}

	/**
	 * Taking the highest message_id returns the message stored last, whichever way it was sent.
	 */
	private String lastContent() throws Exception {
		return (String) Db.row(backend.db(), "SELECT content FROM chat_room_messages ORDER BY message_id DESC LIMIT 1")
				.get("content");
	}

	/** carver_wu says something from his phone; the replacement pushes it to the owner's. */
	private void carverSays(String text) {
		// The room-entry use case runs before the send, both for the same user and room; follow
		// and deliverPushes come after both so the message reaches the owner's open screen.
		SendMsgChatRoomUseCase enter = new SendMsgChatRoomUseCase();
		enter.setParamentes("4", "1100");
		ExecutorUtils.execute(enter);
		SendMessageUseCase say = new SendMessageUseCase();
		// The text is wrapped in <TXT> on both sides, the same form lastContent reads back for
		// text typed on the screen.
		say.setParamentes("4", "1100", "<TXT>" + text + "<TXT>");
		ExecutorUtils.execute(say);
		app.follow();
		app.deliverPushes(backend);
	}

	// D21: history, a message said, another member's message arriving live, who is online; carver_wu's under his logo
	@Test
	public void ownerChatsInHisRoom() throws Exception {
		// A blue picture is uploaded at this logo path so that showsPicture can recognise the
		// avatar by its colour.
		uploaded("data/files/store_4/other/logo.jpg", Color.BLUE);
		Activity room = enter("shop_owner", "owner123", "Jadeite traders");
		// texts joins the rows with ", ", so both history messages must appear in this order.
		assertEquals("[Morning, all. Any icy bangles this week?, Three new ones in the shop today.]",
				texts(R.id.listViewChat, R.id.tv_chatcontent));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.listViewChat, "Morning, all. Any icy bangles this week?")
				.findViewById(R.id.iv_userhead), Color.BLUE));

		((EditText) room.findViewById(R.id.et_sendmessage)).setText("Come and see them.");
		// follow lets the screen react to the typed text, which shows the send button;
		// blankMessageIsNotSent shows it stays hidden otherwise.
		app.follow();
		app.tap(room.findViewById(R.id.btn_send));
		assertEquals("<TXT>Come and see them.<TXT>", lastContent());

		carverSays("On my way.");
		// endsWith is used because the history rows come first; the live message must follow the
		// owner's own.
		assertTrue(texts(R.id.listViewChat, R.id.tv_chatcontent).endsWith("Come and see them., On my way.]"));
		assertTrue(AppStart.showsPicture((ImageView) newest(R.id.iv_userhead), Color.BLUE));
		// The online strip holds two entries after the member's message, and entry 1 is the one
		// expected to show the blue logo.
		assertEquals(2, ((AdapterView<?>) room.findViewById(R.id.ol_logo_hv)).getAdapter().getCount());
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.ol_logo_hv, 1).findViewById(R.id.ol_logo), Color.BLUE));

		app.tap(R.id.iv_emoticons_normal);
		// Emoticon item 1 is stored as section1_emotion1.gif, and the newest row then shows it as
		// an animated GifDrawable.
		app.tapItem(R.id.gridview, 1);
		assertEquals("<EM>section1_emotion1.gif<EM>", lastContent());
		assertTrue(newest(R.id.gifview).getBackground() instanceof GifDrawable);
	}

	// D21: a blank message is refused on the screen: the send button shows only for something typed
	@Test
	public void blankMessageIsNotSent() throws Exception {
		Activity room = enter("shop_owner", "owner123", "Jadeite traders");
		((EditText) room.findViewById(R.id.et_sendmessage)).setText("   ");
		app.follow();

		assertFalse(room.findViewById(R.id.btn_send).isShown());
		assertTrue(room.findViewById(R.id.btn_more).isShown());
		// Two messages means only the history is stored and nothing new was sent.
		assertEquals(2, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_messages WHERE chat_room_id = 1100"));
	}

	// D21: what is typed while the last message is on its way stays in the box
	@Test
	public void nextDraftStaysWhileSending() throws Exception {
		Activity room = enter("shop_owner", "owner123", "Jadeite traders");
		EditText box = (EditText) room.findViewById(R.id.et_sendmessage);
		box.setText("Come and see them.");
		app.follow();
		// performClick is used instead of app.tap so the send is not followed to its end;
		// runOneTask runs a single main-thread task, which empties the box.
		room.findViewById(R.id.btn_send).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the box empties at once
		// Text typed while the send is still underway must survive the send finishing, which the
		// following follow lets happen.
		box.setText("They are");
		app.follow();

		assertEquals("<TXT>Come and see them.<TXT>", lastContent());
		assertEquals("They are", box.getText().toString());
	}

	// D21: in a room entered with no network, what the user sends shows and he is told
	@Test
	public void messageSentOfflineShows() throws Exception {
		openRooms("shop_owner", "owner123");
		// The network is removed after the room list has loaded but before the room opens, so only
		// the room is entered offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity room = tapRow(R.id.roomlist_Lv, "Jadeite traders");
		((EditText) room.findViewById(R.id.et_sendmessage)).setText("Anyone here?");
		app.follow();
		app.tap(room.findViewById(R.id.btn_send));

		// Only the new message shows: no history rows appear in the room entered offline.
		assertEquals("[Anyone here?]", texts(R.id.listViewChat, R.id.tv_chatcontent));
		assertEquals(room.getString(R.string.network_error), AppStart.lastToast());
	}

	// D22: a "hold to talk" press that the system cancels ends the recording
	@Test
	public void cancelledPressEndsRecording() throws Exception {
		Activity room = enter("shop_owner", "owner123", "Jadeite traders");
		app.tap(room.findViewById(R.id.btn_set_mode_voice));
		View speak = room.findViewById(R.id.btn_press_to_speak);
		long t = SystemClock.uptimeMillis();
		// The cancel comes 500 ms after the press, with no ACTION_UP, as when the system takes the
		// touch away.
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_CANCEL, 10, 10, 0));

		assertFalse(room.findViewById(R.id.recording_container).isShown());
		// The wake lock taken for recording must be released by the cancel as well.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	// D22 (and D6): voice, a camera photo, a video and my location, in the room
	@Test
	public void voicePhotoVideoAndPlaceAreSent() throws Exception {
		// External storage is reported as mounted before the room opens, for the recording and
		// camera steps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity room = enter("shop_owner", "owner123", "Jadeite traders");

		app.tap(room.findViewById(R.id.btn_set_mode_voice));
		View speak = room.findViewById(R.id.btn_press_to_speak);
		long t = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The real sleep makes the press last 1100 ms; the stored audio content must then match
		// the room 1100 audio path ending in ",1".
		Thread.sleep(1100);
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
		app.follow();
		assertTrue(lastContent(), lastContent().matches("<AUD>http://media.example/data/files/im/chatroom_1100/audio/.+\\.mp3,1<AUD>"));

		app.tapInPanel(R.id.btn_picture);
		Intent camera = started(room);
		// The camera is simulated by writing a JPEG to the EXTRA_OUTPUT path, so the result intent
		// carries no data.
		write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(room).receiveResult(camera, Activity.RESULT_OK, null);
		app.follow();
		String photo = lastContent();
		assertTrue(photo, photo.startsWith("<IMG>http://images.example/data/files/im/chatroom_1100/"));
		// replace strips the <IMG> tags, and the upload is fetched back over HTTP, which must
		// answer 200.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(photo.replace("<IMG>", "")).openConnection())
				.getResponseCode());
		assertTrue(((ImageView) newest(R.id.iv_sendPicture)).getDrawable() instanceof BitmapDrawable);

		File clip = new File(room.getCacheDir(), "clip.mp4");
		// The clip is really a JPEG; the shadow retriever supplies its metadata (64 by 48,
		// duration 10000) and frames.
		write(clip);
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
		// A frame is registered at each of several times, all decoded from the same file, so any
		// of these times the screen may ask for gets a bitmap.
		for (long time : new long[] { -1, 0, 5000, 5000000 }) {
			ShadowMediaMetadataRetriever.addFrame(clip.getPath(), time, BitmapFactory.decodeFile(clip.getPath()));
		}
		app.tapInPanel(R.id.btn_mov);
		Intent video = started(room);
		Uri uri = Uri.parse("content://recorder.videos/2");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_id", "_data"));
		row.setResults(new Object[][] { { 2, clip.getPath() } });
		// The content resolver answers the recorder's URI with a cursor whose _data column holds
		// the clip's path.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, row);
		shadowOf(room).receiveResult(video, Activity.RESULT_OK, new Intent().setData(uri));
		app.follow();
		assertTrue(lastContent(), lastContent().matches("<MOV>http://media.example/data/files/im/chatroom_1100/.+\\.mp4,.+<MOV>"));
		assertTrue(((ImageView) newest(R.id.iv_sendPicture)).getDrawable() instanceof BitmapDrawable);

		app.tapInPanel(R.id.btn_location);
		// Location needs no result from another activity: a single tap stores this <LOC> content.
		assertEquals("<LOC>广东省广州市越秀区府前路1号,23.1291,113.2644<LOC>", lastContent());
	}

	// D5: a favourite goods item picked in the favourites is sent to the room as a card
	@Test
	public void favouriteGoodsIsSentToTheRoom() throws Exception {
		Activity room = enter("alice", "alice123", "Jadeite traders");
		app.tapInPanel(R.id.btn_collection);
		// A member other than the owner sends a favourite from the collection panel; the screen
		// must then return to the room.
		app.tap(row(R.id.lv_collectbaby, "Jade bead bracelet").findViewById(R.id.btn_store_send));

		assertTrue(app.foreground() == room);
		// The card joins the goods image URL on the backend's own port, the goods name and further
		// fields with "|", closed by </COL>.
		assertEquals("<COL>http://127.0.0.1:" + backend.getPort() + "/data/files/store_1/goods_3/beads.jpg"
				+ "|Jade bead bracelet|3|880.0|goods</COL>", lastContent());
	}

	// D23: a member tapped in the online strip: add as a friend (already one), then kick him
	@Test
	public void ownerActsOnAMemberOnline() throws Exception {
		Activity room = enter("shop_owner", "owner123", "Jadeite traders");
		// The member must speak first so that he shows in the online strip at index 1.
		carverSays("Hello.");
		app.tapItem(R.id.ol_logo_hv, 1);

		tap(popup(), "加为好友");
		assertEquals("对方已经是你的好友", AppStart.lastToast());
		// The strip is tapped again because a new pop-up is needed for the second choice.
		app.tapItem(R.id.ol_logo_hv, 1);
		tap(popup(), "踢出");

		assertEquals("踢人成功", AppStart.lastToast());
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_users WHERE chat_room_id = 1100 AND user_id = 4"));
	}

	// D18: the owner's menu shows who is barred, with his picture; swiping one lifts the bar
	@Test
	public void barredUserIsLetBackIn() throws Exception {
		// User 3 gets a portrait path, and a blue picture is uploaded there for the barred-list
		// row to show.
		Db.update(backend.db(), "UPDATE users SET portrait = 'data/files/store_3/other/portrait.jpg' WHERE user_id = 3");
		uploaded("data/files/store_3/other/portrait.jpg", Color.BLUE); // Bob's
		Activity room = enter("shop_owner", "owner123", "Jadeite traders");
		app.tap(room.findViewById(R.id.more_tv));
		tap(popup(), "黑名单");
		assertTrue(app.foreground() instanceof BlackListActivity);
		assertEquals("[Bob]", texts(R.id.black_lv, R.id.member_name));
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.black_lv, "Bob").findViewById(R.id.member_logo), Color.BLUE));

		tap(row(R.id.black_lv, "Bob"), "删除");

		// Deleting the row empties the list and leaves user 3 with no row for room 1100 in
		// chat_room_users.
		assertEquals("[]", texts(R.id.black_lv, R.id.member_name));
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_users WHERE chat_room_id = 1100 AND user_id = 3"));
	}

	// D20: the owner invites a friend (shown with her picture) into his closed room, once
	@Test
	public void friendIsInvitedOnce() throws Exception {
		uploaded("data/files/store_2/other/portrait.jpg", Color.BLUE); // Alice's
		Activity room = enter("shop_owner", "owner123", "Private viewing");
		app.tap(room.findViewById(R.id.more_tv));
		tap(popup(), "邀请好友");
		assertTrue(app.foreground() instanceof MyFriendListActivity);
		assertTrue(AppStart.showsPicture((ImageView) row(R.id.friend_list, "Alice").findViewById(R.id.storeLogo), Color.BLUE));

		// The first invite adds user 2 to room 1101; the second tap must be refused with the toast
		// below.
		app.tap(row(R.id.friend_list, "Alice").findViewById(R.id.btnInvite));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_users WHERE chat_room_id = 1101 AND user_id = 2"));
		app.tap(row(R.id.friend_list, "Alice").findViewById(R.id.btnInvite));
		assertEquals("对方已加入聊天室", AppStart.lastToast());
	}

	// D24: a member leaves the room from its menu
	@Test
	public void memberLeavesTheRoom() throws Exception {
		Activity room = enter("alice", "alice123", "Jadeite traders");
		app.tap(room.findViewById(R.id.more_tv));

		tap(popup(), "退出聊天室");

		// Leaving finishes the room screen and removes the member's row for room 1100.
		assertTrue(room.isFinishing());
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_room_users WHERE chat_room_id = 1100 AND user_id = 2"));
	}

	// D22: a photo picked from the phone's pictures, as the gallery hands it back
	@Test
	public void galleryPhotoIsSent() throws Exception {
		// One green picture is added to the media store; the result below points at id 1 under the
		// external images URI.
		AppStart.addToMediaStore("Camera", "ring.jpg", AppStart.jpeg(Color.GREEN));
		Activity room = enter("shop_owner", "owner123", "Jadeite traders");
		app.tapInPanel(R.id.btn_take_picture);
		Intent pick = started(room);
		// The gallery is reached by an ACTION_PICK intent, and the picked URI is handed back as
		// the result data.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
		app.follow();
		assertTrue(lastContent(), lastContent().startsWith("<IMG>http://images.example/data/files/im/chatroom_1100/"));
		assertTrue(((ImageView) newest(R.id.iv_sendPicture)).getDrawable() instanceof BitmapDrawable);
	}

	/** The view with this id in the room's newest row, scrolled into view, laid out and with what it loads. */
	private View newest(int id) throws IOException {
		// The last real row is count minus footers minus one; with 5 items and 1 footer, row 3 is
		// taken, and follow lets its images load.
		ListView list = (ListView) app.foreground().findViewById(R.id.listViewChat);
		View row = app.row(R.id.listViewChat, list.getCount() - list.getFooterViewsCount() - 1);
		app.follow();
		return row.findViewById(id);
	}

	private static Intent started(Activity activity) {
		// Each pending started-for-result intent is consumed; intents with an explicit component
		// are skipped, and the first implicit one is returned.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
			if (next.intent.getComponent() == null) {
				return next.intent;
			}
		}
		// The error is thrown when the queue runs out without an implicit intent.
		throw new AssertionError("nothing started for a result");
	}

	private static void write(File file) throws IOException {
		// A 64 by 48 blue bitmap, saved as a JPEG at quality 90, is enough for the screens to
		// decode.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
