package android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.app.Activity;
import android.baidu.NearPeopleActivity;
import android.common.exception.BusinessException;
import android.common.usecase.DefaultUseCase;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.os.Looper;

import backend.BackendServer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared setup of the tests: the app under Robolectric, pointed at a backend replacement started
 * on a free port; use cases run through ExecutorUtils and a listener, as the screens run them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

	protected BackendServer backend;
	protected final AppStart app = new AppStart();

	@Before
	public void startBackend() {
		startOver();
		backend = AppStart.startBackend();
	}

	@After
	public void stopBackend() {
		backend.stop();
		ImageLoader.getInstance().stop(); // as the process ends: no picture of this test lands in the next one's screens
	}

	/** A new process: the statics that the app keeps between screens start over. */
	private static void startOver() {
		Constants.isLogined = 0;
		LoginActivity.LOGIN_NUM = 0;
		TabHostMainActivity.currentTab = 0;
		NearPeopleActivity.searchlatitude = 0;
		NearPeopleActivity.searchlongitude = 0;
	}

	/** Starts the app as its user does and logs in on the login screen; returns the tab shell. */
	protected Activity logIn(String userName, String password, String inviteCode) {
		startOver();
		app.launch(TabHostMainActivity.class);
		return app.logIn(userName, password, inviteCode);
	}

	/** Runs the use case in the background and waits for its end; returns its failure, or null. */
	protected RuntimeException run(DefaultUseCase<?> useCase) {
		final RuntimeException[] failure = new RuntimeException[1];
		final boolean[] done = new boolean[1];
		useCase.addListener(new UseCaseListener() {
			public void onFailedUseCase(RuntimeException e, int requestId) {
				failure[0] = e;
				done[0] = true;
			}

			public void onStartUseCase() {
			}

			public void onFinishUseCase(int requestId) {
				done[0] = true;
			}

			public void onUpdateUseCase() {
			}

			public void onCanceledUseCase() {
				done[0] = true;
			}
		});
		ExecutorUtils.executeUseCase(useCase);
		// Robolectric's System.currentTimeMillis stands still, so the wait counts rounds instead.
		for (int round = 0; !done[0]; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (round > 2000) {
				fail("use case did not end");
			}
			sleep(10);
		}
		return failure[0];
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Stores a picture on the replacement under key, as an earlier upload did. */
	protected void uploaded(String key, int color) throws IOException {
		HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + "/" + key)
				.openConnection(Proxy.NO_PROXY);
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		put.getOutputStream().write(AppStart.jpeg(color));
		assertEquals(200, put.getResponseCode());
	}

	/** The text a screen shows for a failed use case. */
	protected static String messageOf(RuntimeException e) {
		BusinessException be = (BusinessException) e;
		return LocalizationUtils.getMessageFor(be.getErrorCode(), be.getErrorCodeParameters());
	}
}
