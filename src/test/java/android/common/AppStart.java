package android.common;

import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.Manifest;
import android.app.Activity;
import android.baidu.Utils;
import android.common.shadows.ShadowCameraRecorder;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;

import com.baidu.android.pushservice.PushManager;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, with Robolectric as the host: starts the backend replacement, points the app at
 * it, launches the manifest's LAUNCHER activity, follows the activities it starts as the system
 * would, and writes a PNG of the foreground window. With -Dstart.login=USER:PASSWORD:INVITE_CODE
 * it then logs in on the login screen. Tests use the same steps.
 */
public class AppStart {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** For each activity of the stack that was started for a result: its caller and request code. */
	private final Map<Activity, Object[]> forResult = new HashMap<Activity, Object[]>();
	/** The last intent that the app handed to another app (a dialer, a map), or null. */
	private Intent handedOut;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Run.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {

		@Test
		public void start() throws Exception {
			BackendServer backend = startBackend();
			try {
				AppStart app = new AppStart();
				app.launch(TabHostMainActivity.class);
				String login = System.getProperty("start.login", "");
				if (login.length() > 0) {
					String[] parts = login.split(":");
					app.logIn(parts[0], parts[1], parts[2]);
				}
				File png = app.screenshot(new File(System.getProperty("start.screenshot", "target/start.png")));
				System.out.println("Foreground: " + app.foreground().getClass().getName());
				System.out.println("Screenshot: " + png.getAbsolutePath());
			} finally {
				backend.stop();
			}
		}
	}

	/** Starts the backend replacement on a free port and points the app at it; readies the device. */
	public static BackendServer startBackend() {
		setUpDevice();
		BackendServer backend = BackendServer.start(0);
		String host = "127.0.0.1:" + backend.getPort();
		ApiFactory.get().setBaseUrl(new ApiFactory.ServerConfig(host, host, host));
		// the media and image hosts the code names in full reach the replacement as a proxy
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
		return backend;
	}

	/**
	 * The host device's parts that Robolectric leaves out: free storage and a back camera that
	 * records; and its user lets the app read the phone's pictures and videos.
	 */
	private static void setUpDevice() {
		// the phone's storage lies in a folder named sdcard, as on the phones the app was written for
		Path sdcard = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.READ_MEDIA_VIDEO);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
				ShadowCamcorderProfile.createProfile(15, 2, 2, 3, 1000000, 30, 720, 480, 3, 96000, 44100, 1));
	}

	/**
	 * Puts a file in the device's media store, as a camera or a download would: a picture, or a
	 * video (.mp4, .3gp) of one second, in the album (folder) DCIM/album. Returns its path.
	 */
	public static String addToMediaStore(String album, String name, byte[] content) throws IOException {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album + "/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content);
		} finally {
			out.close();
		}
		boolean video = name.matches(".*\\.(mp4|3gp)");
		Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (!(ShadowContentResolver.getProvider(table) instanceof MediaStoreStandIn)) {
			Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, file.getPath());
		row.put(MediaStore.MediaColumns.TITLE, name);
		row.put(MediaStore.MediaColumns.SIZE, file.length());
		row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
		row.put(MediaStore.Video.Media.DURATION, 1000L);
		row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().hashCode()));
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
		if (video) {
			ShadowCameraRecorder.frames(file.getPath(), 1000);
		}
		return file.getPath();
	}

	/** A small JPEG picture of one colour, as a camera would save it. */
	public static byte[] jpeg(int color) {
		Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Whether view shows a picture of color in its middle (as a JPEG keeps it), not a placeholder of another colour. */
	public static boolean showsPicture(ImageView view, int color) {
		Drawable picture = view.getDrawable();
		if (picture == null) {
			return false;
		}
		// drawn at its own size, or at the view's where it has none (a rounded picture)
		int width = Math.max(1, picture.getIntrinsicWidth() > 0 ? picture.getIntrinsicWidth() : view.getWidth());
		int height = Math.max(1, picture.getIntrinsicHeight() > 0 ? picture.getIntrinsicHeight() : view.getHeight());
		Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		android.graphics.Rect bounds = picture.copyBounds();
		picture.setBounds(0, 0, width, height);
		picture.draw(new Canvas(drawn));
		picture.setBounds(bounds); // as it was laid out
		int shown = drawn.getPixel(width / 2, height / 2);
		return Math.abs(Color.red(shown) - Color.red(color)) < 24 && Math.abs(Color.green(shown) - Color.green(color)) < 24
				&& Math.abs(Color.blue(shown) - Color.blue(color)) < 24;
	}

	public Activity launch(Class<? extends Activity> launcher) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), launcher));
	}

	/** Starts a screen with its caller's intent, as the system would, and follows what it starts. */
	public Activity launch(Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, as on a device
		try {
			stack.add(show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent)));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		follow();
		return foreground();
	}

	/** The texts of the shown TextViews with that id on the foreground screen, in layout order. */
	public List<String> texts(int id) {
		List<String> texts = new ArrayList<String>();
		collect(foreground().getWindow().getDecorView(), id, texts);
		return texts;
	}

	/** The texts of the view id in each row (or cell) of a list of the foreground activity, all rows, laid out or not. */
	public List<String> rowTexts(int listId, int viewId) {
		AdapterView<?> list = (AdapterView<?>) foreground().findViewById(listId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View text = list.getAdapter().getView(i, null, list).findViewById(viewId);
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	private static void collect(View view, int id, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, texts);
			}
		}
	}

	public Activity foreground() {
		return stack.get(stack.size() - 1).get();
	}

	/** The last intent that the app handed to another app (one with no component: a dialer, a map), as follow() met it, or null. */
	public Intent handedOut() {
		return handedOut;
	}

	/** Hands this device the pushes the backend queued for it, as the push service would, and follows. */
	public Activity deliverPushes(BackendServer backend) {
		for (String[] push : backend.takePushes(Utils.PUSH_USER_ID)) {
			PushManager.deliverNotification(RuntimeEnvironment.getApplication(), push[0], push[1], push[2]);
		}
		follow();
		return foreground();
	}

	/** Types into the login screen and submits, then follows what it starts. */
	public Activity logIn(String userName, String password, String inviteCode) {
		Activity login = foreground();
		((EditText) login.findViewById(R.id.edit_username)).setText(userName);
		((EditText) login.findViewById(R.id.edit_pass)).setText(password);
		((EditText) login.findViewById(R.id.edit_invite_code)).setText(inviteCode);
		return tap(login.findViewById(R.id.but_login_submit));
	}

	/** A new start of the app: logs in as a member of store 1 (its invite code 8888) and opens the "mine" tab. */
	public Activity openMineTab(String userName, String password) {
		Constants.isLogined = 0;
		launch(TabHostMainActivity.class);
		logIn(userName, password, "8888");
		return tap(R.id.rb_dorlalix);
	}

	/** Types into the one-line popup (enter_chatroom_request) shown last and confirms it. */
	public void confirmPopup(String text) {
		View popup = latestPopup().getContentView();
		((EditText) popup.findViewById(R.id.input_msg)).setText(text);
		tap(popup.findViewById(R.id.enter_apply));
	}

	/** Taps a view of the foreground activity, then follows what it starts. */
	public Activity tap(int viewId) {
		return tap(foreground().findViewById(viewId));
	}

	/**
	 * Taps a view as a user would, then follows what it starts. A user taps only what shows:
	 * a view that is hidden, or laid out with no size, is refused.
	 */
	public Activity tap(View view) {
		shown(view).performClick();
		follow();
		return foreground();
	}

	private static View shown(View view) {
		if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new AssertionError("a user can't tap " + (view == null || view.getId() == View.NO_ID ? view
					: view.getResources().getResourceEntryName(view.getId())) + ": it doesn't show with a size");
		}
		return view;
	}

	/** Taps a button of the panel under a chat's "+", tapping "+" first until the panel shows it, as a user would. */
	public Activity tapInPanel(int viewId) {
		for (int i = 0; i < 2 && !foreground().findViewById(viewId).isShown(); i++) {
			tap(R.id.btn_more);
		}
		return tap(viewId);
	}

	/** Taps a view of a row (or cell) of a list of the foreground activity, the row itself for View.NO_ID, then follows. */
	public Activity tapInRow(int listId, int position, int viewId) {
		View row = row(listId, position);
		return tap(viewId == View.NO_ID ? row : row.findViewById(viewId));
	}

	/** The first view under root (root included) that shows text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a view of the popup shown last, then follows what it starts. */
	public Activity tapInPopup(int viewId) {
		return tap(latestPopup().getContentView().findViewById(viewId));
	}

	/** Taps a row (or cell) of a list (or grid) of the foreground activity, then follows what it starts. */
	public Activity tapItem(int listId, int position) {
		return tapItem((AdapterView<?>) foreground().findViewById(listId), position);
	}

	/** Taps a row (or cell) of a shown list (or grid), one in a popup or a dialog too, then follows what it starts. */
	public Activity tapItem(AdapterView<?> list, int position) {
		list.performItemClick(shown(row(list, position)), position, list.getAdapter().getItemId(position));
		follow();
		return foreground();
	}

	/**
	 * Swipes a shown view (a row of a swipe-menu list) to the left as a finger would, in steps
	 * that a list takes for a swipe before a pager would take them for a page, then follows.
	 */
	public void swipe(View view) {
		int[] at = new int[2];
		shown(view).getLocationInWindow(at);
		View window = view.getRootView();
		float y = at[1] + view.getHeight() / 2f;
		float x = at[0] + view.getWidth() - 1;
		float step = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() * 1.5f;
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (; x > at[0] + step; x -= step) {
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - step, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		follow();
	}

	/** The message of the latest toast (a plain one, or one drawn with the app's toast layout), or null. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(R.id.textviewMessage)).getText().toString();
	}

	/** The row (or cell) at position (headers counted) of a list (or grid) of the foreground activity, scrolled into view and laid out. */
	public View row(int listId, int position) {
		return row((AdapterView<?>) foreground().findViewById(listId), position);
	}

	/** The row (or cell) at position of a shown list (or grid), scrolled into view and laid out. */
	public View row(AdapterView<?> list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The popup window shown last. */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Answers the camera request of the foreground activity as the phone's camera would: a small
	 * JPEG of one colour where the request asked for it, then RESULT_OK.
	 */
	public void takePhoto(int color) throws IOException {
		ShadowActivity.IntentForResult request = shadowOf(foreground()).getNextStartedActivityForResult();
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		try {
			out.write(jpeg(color));
		} finally {
			out.close();
		}
		shadowOf(foreground()).receiveResult(request.intent, Activity.RESULT_OK, null);
		follow();
	}

	/**
	 * Runs the main looper while use cases finish in the background; starts each activity the
	 * app asks for, and brings back the one below when the top one finishes (handing it the
	 * result when it had asked for one). As on a device, a
	 * finished activity is destroyed only once the app has settled.
	 */
	public void follow() {
		// Robolectric's clock stands still unless moved: each round moves it on by 20 ms and
		// waits as long for the background threads. The app has settled after 1.5 s in which no
		// use case reported back and no activity came or went; 30 s at the most.
		int quiet = 0;
		for (int round = 0; round < 1500 && quiet < 75; round++, quiet++) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet = 0;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				start(next);
				quiet = 0;
				continue;
			}
			if (next != null) {
				handedOut = next;
			}
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			if (top.get().isFinishing() && below(stack.size() - 1) >= 0) {
				top.pause().stop();
				// the result of the one it started, next above it (all above it are finishing)
				Activity started = stack.get(below(stack.size() - 1) + 1).get();
				Object[] caller = forResult.remove(started);
				if (caller != null) {
					shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
							shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
				}
				stack.get(below(stack.size() - 1)).restart().resume();
				stack.add(stack.remove(below(stack.size() - 1)));
				quiet = 0;
				continue;
			}
			sleep(20);
		}
		for (int i = stack.size() - 2; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				stack.remove(i).destroy();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The index of the nearest activity below index that is not finishing, or -1. */
	private int below(int index) {
		for (int i = index - 1; i >= 0; i--) {
			if (!stack.get(i).get().isFinishing()) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (reuse(type, intent)) {
			return;
		}
		Activity caller = stack.get(stack.size() - 1).get();
		ShadowActivity.IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
		boolean resultWanted = request != null && request.intent.filterEquals(intent);
		if (resultWanted) {
			shadowOf(caller).getNextStartedActivityForResult();
		}
		stack.get(stack.size() - 1).pause().stop();
		stack.add(show(Robolectric.buildActivity(type, intent)));
		if (resultWanted) {
			forResult.put(foreground(), new Object[] {caller, request.requestCode});
		}
	}

	/**
	 * A singleTask activity that runs already (a singleTop one on top) gets the intent through
	 * onNewIntent; the ones above it finish. Started as a new task from outside (a notification),
	 * the task's root brings the task back from the background as it was.
	 */
	private boolean reuse(Class<? extends Activity> type, Intent intent) {
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && stack.get(0).get().getClass() == type) {
			stack.get(stack.size() - 1).pause().stop().restart().resume();
			return true;
		}
		int mode;
		try {
			mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		for (int i = stack.size() - 1; i >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK
				|| mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1); i--) {
			if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) {
				for (int j = stack.size() - 1; j > i; j--) {
					stack.get(j).get().finish();
				}
				stack.get(i).newIntent(intent);
				return true;
			}
		}
		return false;
	}

	/** Creates and resumes the activity, whose window gets the focus; as on a device, one that finished on the way is never shown. */
	private static ActivityController<? extends Activity> show(ActivityController<? extends Activity> activity) {
		activity.create().start().postCreate(null).resume();
		if (!activity.get().isFinishing()) {
			activity.visible().windowFocusChanged(true);
		}
		return activity;
	}

	/** Draws the foreground window into a PNG. */
	public File screenshot(File file) throws IOException {
		View decor = foreground().getWindow().getDecorView();
		int width = decor.getResources().getDisplayMetrics().widthPixels;
		int height = decor.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
