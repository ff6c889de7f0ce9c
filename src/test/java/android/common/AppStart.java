package android.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.common.shadows.ShadowCameraRecorder;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import backend.BackendServer;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start, with Robolectric as the host: starts the backend replacement, points the app at
 * it, launches the manifest's LAUNCHER activity, follows the activities it starts as the system
 * would, and writes a PNG of the foreground window. With -Dstart.login=USER:PASSWORD:INVITE_CODE
 * it then logs in on the login screen. Tests use the same steps.
 */
public class AppStart {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** The request code each activity of the stack was started with (-1: not for a result). */
	private final List<Integer> requestCodes = new ArrayList<Integer>();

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
		return backend;
	}

	/**
	 * The host device's parts that Robolectric leaves out: free storage and a back camera that
	 * records; and its user lets the app read the phone's pictures and videos.
	 */
	private static void setUpDevice() {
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

	public Activity launch(Class<? extends Activity> launcher) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), launcher));
	}

	/** Starts a screen with its caller's intent, as the system would, and follows what it starts. */
	public Activity launch(Intent intent) {
		requestCodes.add(-1);
		stack.add(show(Robolectric.buildActivity(activityClass(intent), intent)));
		follow();
		return foreground();
	}

	public Activity foreground() {
		return stack.get(stack.size() - 1).get();
	}

	/** Taps a view of the foreground screen, then follows what it starts. */
	public Activity tap(int id) {
		foreground().findViewById(id).performClick();
		follow();
		return foreground();
	}

	/** Taps a view of the popup shown last, then follows what it starts. */
	public Activity tapInPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		follow();
		return foreground();
	}

	/** Taps a row (or cell) of a list (or grid) of the foreground screen, then follows what it starts. */
	public Activity tapItem(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) foreground().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		follow();
		return foreground();
	}

	/** A small JPEG picture of one colour, as a camera would save it. */
	public static byte[] jpeg(int color) {
		Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Types into the login screen and submits, then follows what it starts. */
	public Activity logIn(String userName, String password, String inviteCode) {
		Activity login = foreground();
		((EditText) login.findViewById(R.id.edit_username)).setText(userName);
		((EditText) login.findViewById(R.id.edit_pass)).setText(password);
		((EditText) login.findViewById(R.id.edit_invite_code)).setText(inviteCode);
		login.findViewById(R.id.but_login_submit).performClick();
		follow();
		return foreground();
	}

	/**
	 * Runs the main looper while use cases finish in the background; starts each activity the
	 * app asks for, and brings back the one below when the top one finishes. As on a device, a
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
			IntentForResult next = shadowOf(foreground()).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null) {
				start(next);
				quiet = 0;
				continue;
			}
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			if (top.get().isFinishing() && below(stack.size() - 1) >= 0) {
				top.pause().stop();
				int back = below(stack.size() - 1);
				stack.get(back).restart();
				// the result of the one it started, the next above it (all above it are finishing)
				ActivityController<? extends Activity> started = stack.get(back + 1);
				if (requestCodes.get(back + 1) >= 0) {
					shadowOf(stack.get(back).get()).receiveResult(started.getIntent(),
							shadowOf(started.get()).getResultCode(), shadowOf(started.get()).getResultIntent());
				}
				stack.get(back).resume();
				stack.add(stack.remove(back));
				requestCodes.add(requestCodes.remove(back));
				quiet = 0;
				continue;
			}
			sleep(20);
		}
		for (int i = stack.size() - 2; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				stack.remove(i).destroy();
				requestCodes.remove(i);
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

	private void start(IntentForResult next) {
		stack.get(stack.size() - 1).pause().stop();
		requestCodes.add(next.requestCode);
		stack.add(show(Robolectric.buildActivity(activityClass(next.intent), next.intent)));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates and resumes the activity; as on a device, one that finished on the way is never shown. */
	private static ActivityController<? extends Activity> show(ActivityController<? extends Activity> activity) {
		activity.create().start().postCreate(null).resume();
		if (!activity.get().isFinishing()) {
			activity.visible();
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
