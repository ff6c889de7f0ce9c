/*
 * Checks that the application's start-up ran to its end under Robolectric, which creates the
 * application and calls its onCreate before the test, by testing four things onCreate leaves
 * behind.
 */
package android.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void onCreateRunsToItsEnd() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

		assertSame(app, MyApplication.get());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyExceptionHandler);
		assertNotNull(app.locationPreferences);
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
