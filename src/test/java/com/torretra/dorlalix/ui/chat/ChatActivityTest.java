/*
 * Drives one-to-one chat from the chat tab after logging in. It checks each sent message by
 * reading the newest content row of chat_messages, where each kind is wrapped in its own tags
 * (<TEX>, <EM>, <AUD>, <IMG>, <MOV>, <COL>, <LOC>). Replies from the other side are sent through
 * the send use cases on the executor, then handed to the open screen with deliverPushes. The
 * helpers do four jobs: read the texts of the shown rows, find the outside intent the screen
 * started for a result, count the bytes served back for an uploaded key, and write a 64 x 48 red
 * JPEG as a camera or gallery would.
 */
package com.torretra.dorlalix.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.common.util.ExecutorUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.usecase.SendChatContentUseCase;
import com.torretra.dorlalix.usecase.SendMediaMessageUseCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import pl.droidsonroids.gif.GifDrawable;

/**
 * One-to-one chat: a member of store 1 opens the chat tab, which chats with the store's owner;
 * what the owner sends comes in through the push stand-in. The test plays the phone's camera,
 * gallery and video recorder.
 */
public class ChatActivityTest extends BackendTestCase {

	/**
	 * Set before each test to the screen the chat tab opened. A test that reopens the tab replaces
	 * it.
	 */
	private Activity chat;

	@Before
	public void memberOpensTheChatTab() {
		// Storage is marked mounted before the app launches, so every test starts with external
		// storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.launch(TabHostMainActivity.class);
		app.logIn("alice", "alice123", "8888");
		chat = app.tap(R.id.rb_chat);
	}

	// D3: history, text and emoji sent, the other side's answer arrives live and is read
	@Test
	public void memberChatsWithTheStoreOwner() throws Exception {
		assertEquals("Green Jade Shop", text(chat.findViewById(R.id.top_title)));
		// On opening, the chat loads the two earlier messages of the history.
		assertEquals("[Is the icy bangle still available?, Yes, come and see it any day this week.]", texts());

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Can I see it on Friday?");
		// Runs pending main-thread work after typing, before send is tapped.
		app.follow();
		app.tap(chat.findViewById(R.id.btn_send));
		assertEquals("<TEX>Can I see it on Friday?</TEX>", lastContent());

		app.tap(chat.findViewById(R.id.iv_emoticons_normal));
		// Item 1 of the emoji grid is stored as section1_emotion1.gif inside <EM> tags and shown
		// as an animated GifDrawable.
		app.tapItem(R.id.gridview, 1);
		assertEquals("<EM>section1_emotion1.gif<EM>", lastContent());
		assertTrue(chat.findViewById(R.id.listViewChat).findViewById(R.id.gifview).getBackground() instanceof GifDrawable);

		SendChatContentUseCase answer = new SendChatContentUseCase();
		answer.setParamentes("2", "1", "<TEX>Friday is fine.</TEX>", "", "1");
		// The reply goes through the use case on the executor. follow waits for it, and
		// deliverPushes then hands the push to the open screen.
		ExecutorUtils.execute(answer);
		app.follow();
		app.deliverPushes(backend);

		assertTrue(texts().endsWith("Friday is fine.]"));
		// Once the reply is shown, no message addressed to user 2 is left unread.
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_messages WHERE to_id = 2 AND is_read = 0"));
	}

	// D3: sending nothing from the keyboard is refused on the screen
	@Test
	public void emptyMessageIsNotSent() throws Exception {
		long before = Db.number(backend.db(), "SELECT COUNT(*) FROM chat_messages");

		((EditText) chat.findViewById(R.id.et_sendmessage)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		app.follow();

		assertEquals("发送内容不能为空", AppStart.lastToast());
		assertEquals(before, Db.number(backend.db(), "SELECT COUNT(*) FROM chat_messages"));
	}

	// D3: with no network the history can't load; a typed message still shows, and its send is reported failed
	@Test
	public void messageTypedWithNoNetworkShowsAndIsReportedUnsent() throws Exception {
		// Leaves the chat, drops the active network, then reopens the tab, so the chat loads with
		// no network.
		app.tap(chat.findViewById(R.id.top_back));
		shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		chat = app.tap(R.id.rb_chat);

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Can I see it on Friday?");
		app.follow();
		app.tap(chat.findViewById(R.id.btn_send));

		// Only the typed message shows, because the history could not load.
		assertEquals("[Can I see it on Friday?]", texts());
		assertEquals("发送失败", AppStart.lastToast());
	}

	// D4: a voice message, a camera photo and a video are uploaded, stored and served back
	@Test
	public void voicePhotoAndVideoAreUploaded() throws Exception {
		app.tap(chat.findViewById(R.id.btn_set_mode_voice));
		View speak = chat.findViewById(R.id.btn_press_to_speak);
		// Both touch events share the start time t. The real sleep between them holds the button
		// for 1100 ms, and the stored message ends in |1.
		long t = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(1100);
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
		app.follow();
		String voice = lastContent();
		assertTrue(voice, voice.matches("<AUD>data/files/im/chat_2/audio/\\d+\\.mp3\\|1</AUD>"));
		// Index 5 skips the five characters of <AUD>, and the '|' ends the key. Only the storage
		// key is fetched back.
		assertTrue(served(voice.substring(5, voice.indexOf('|'))) > 0);

		app.tapInPanel(R.id.btn_picture);
		Intent camera = started();
		// The camera's output file is written as the camera would, then RESULT_OK comes back with
		// no data, since the photo is already at that path.
		write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		app.follow();
		String photo = lastContent();
		assertTrue(photo, photo.startsWith("<IMG>http://img.media-host.example/data/files/im/chat_2/images/"));
		// Strips the host prefix and the six characters of </IMG>, leaving the storage key.
		assertTrue(served(photo.substring("<IMG>http://img.media-host.example/".length(), photo.length() - 6)) > 0);

		File clip = new File(chat.getCacheDir(), "clip.mp4");
		write(clip);
		recorded(clip);
		app.tapInPanel(R.id.btn_mov);
		Intent video = started();
		// The recorder is asked to stop at 10, the duration limit.
		assertEquals(10, video.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
		Uri uri = Uri.parse("content://recorder.videos/1");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_id", "_data"));
		row.setResults(new Object[][] { { 1, clip.getPath() } });
		// The returned content URI resolves through this cursor to the clip's path in _data, so
		// the screen can find the file.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, row);
		shadowOf(chat).receiveResult(video, Activity.RESULT_OK, new Intent().setData(uri));
		app.follow();
		// Without the MOV tags the content is split on '|'. The first part is the video key, and
		// both parts must be served by the backend.
		String[] keys = lastContent().replaceAll("</?MOV>", "").split("\\|");
		assertTrue(keys[0], keys[0].matches("data/files/im/chat_2/video/\\d+\\.mp4"));
		assertTrue(served(keys[0]) > 0 && served(keys[1]) > 0);
	}

	// D5: a favourite goods item picked in the favourites is sent as a card
	@Test
	public void favouriteGoodsIsSentAsACard() throws Exception {
		app.tapInPanel(R.id.btn_collection);
		ListView favourites = (ListView) app.foreground().findViewById(R.id.lv_collectbaby);
		// Searches only the favourites rows that are shown for the named goods, then taps that
		// row's send button.
		for (int i = 0; i < favourites.getChildCount(); i++) {
			View name = favourites.getChildAt(i).findViewById(R.id.tv_collect_goods_name);
			if (name != null && "Jade bead bracelet".equals(text(name))) {
				app.tap(favourites.getChildAt(i).findViewById(R.id.btn_store_send));
				break;
			}
		}

		assertTrue(app.foreground() == chat);
		// The card joins the picture URL on the backend, the name, 3, the price and "goods" with
		// '|'.
		assertEquals("<COL>http://127.0.0.1:" + backend.getPort() + "/data/files/store_1/goods_3/beads.jpg"
				+ "|Jade bead bracelet|3|880.0|goods</COL>", lastContent());
	}

	// D6: my location and a gallery photo, once the buttons have their own views
	@Test
	public void locationAndGalleryPhotoAreSent() throws Exception {
		app.tapInPanel(R.id.btn_location);
		// The location is stored as the address text and two coordinates, joined with '|'.
		assertEquals("<LOC>广东省广州市越秀区府前路1号|23.1291|113.2644</LOC>", lastContent());

		File picked = new File(chat.getCacheDir(), "picked.jpg");
		write(picked);
		app.tapInPanel(R.id.btn_take_picture);
		Intent pick = started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery hands back the picked file as a file URI.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		app.follow();
		assertTrue(lastContent().startsWith("<IMG>http://img.media-host.example/data/files/im/chat_2/images/"));
	}

	// D7: a picture the other side sent opens full screen, fitted to it, loaded from the replacement; 返回 closes it
	@Test
	public void receivedPictureOpensFullScreen() throws Exception {
		File picture = new File(chat.getCacheDir(), "shop.jpg");
		write(picture);
		SendMediaMessageUseCase send = new SendMediaMessageUseCase();
		// A picture from the other side goes through the media use case, with the chat screen
		// passed as its context.
		send.setParamentes("2", "1", picture, "", "", "1", "image/jpeg", chat);
		ExecutorUtils.execute(send);
		app.follow();
		app.deliverPushes(backend);
		ListView list = (ListView) chat.findViewById(R.id.listViewChat);
		View received = null;
		// Keeps the last row that holds a picture, which is the picture just received.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.iv_sendPicture) != null) {
				received = list.getChildAt(i).findViewById(R.id.iv_sendPicture);
			}
		}

		app.tap(received);

		Activity big = app.foreground();
		assertTrue(big instanceof BigphotoActivity);
		assertTrue(big.getIntent().getStringExtra("bigphoto").startsWith("http://img.media-host.example/data/files/im/chat_1/"));
		ImageView photo = (ImageView) big.findViewById(R.id.bigimage_photo);
		// The full 64-pixel-wide file is loaded, not a scaled-down copy.
		assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		// fitted to the screen: drawn as wide as the screen
		assertEquals(big.getResources().getDisplayMetrics().widthPixels, photo.getWidth());
		// mapRadius(1) gives the matrix's scale. On a 320-pixel-wide screen it is 320 / 64 = 5.
		assertEquals(photo.getWidth() / 64f, photo.getImageMatrix().mapRadius(1), 0.01);

		// 返回 in the popup closes the big photo, and the chat comes back to the front.
		app.tapInPopup(R.id.photo_text);
		assertTrue(app.foreground() == chat);
	}

	/**
	 * Joins the texts of the shown rows that have a text view, in a bracketed list like
	 * List.toString. Emoji and picture rows are skipped.
	 */
	private String texts() {
		ListView list = (ListView) chat.findViewById(R.id.listViewChat);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View content = list.getChildAt(i).findViewById(R.id.tv_chatcontent);
			if (content != null) {
				texts.append(texts.length() == 0 ? "" : ", ").append(text(content));
			}
		}
		return "[" + texts + "]";
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * The highest message_id is the message saved last.
	 */
	private String lastContent() throws Exception {
		return (String) Db.row(backend.db(), "SELECT content FROM chat_messages ORDER BY message_id DESC LIMIT 1")
				.get("content");
	}

	/** The camera, gallery or recorder the screen asked for. */
	private Intent started() {
		// Skips intents that name a component, which are the app's own screens, and returns the
		// first implicit one. It fails if none was started.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(chat).getNextStartedActivityForResult()) != null; ) {
			if (next.intent.getComponent() == null) {
				return next.intent;
			}
		}
		throw new AssertionError("nothing started for a result");
	}

	/** Bytes the replacement serves for an uploaded key. */
	private int served(String key) throws IOException {
		// Reads the stream byte by byte. A key that is stored but empty counts 0.
		InputStream in = new URL("http://127.0.0.1:" + backend.getPort() + "/" + key).openStream();
		try {
			int n = 0;
			while (in.read() >= 0) {
				n++;
			}
			return n;
		} finally {
			in.close();
		}
	}

	/** A 64 x 48 picture, as the camera or gallery would hand it over. */
	private static Bitmap write(File file) throws IOException {
		// A solid red 64 x 48 bitmap, saved as a JPEG at quality 90. It is returned so it can also
		// serve as a video frame.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return bitmap;
	}

	/** What the phone's media library knows of a recorded clip: its size, length and frames. */
	private static void recorded(File clip) throws IOException {
		// The frame's JPEG is written next to the clip with .jpg added to its path.
		Bitmap frame = write(new File(clip.getPath() + ".jpg"));
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		// The length is given as 10000, alongside the width and height of 64 x 48.
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
		// The same frame is registered at several times, including -1, so a frame lookup at any of
		// them finds the picture.
		for (long time : new long[] { -1, 0, 5000, 5000000 }) {
			ShadowMediaMetadataRetriever.addFrame(clip.getPath(), time, frame);
		}
	}
}
