package android.common.shadows;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * An activity's focused view as its window knows it, as on a device: Robolectric's own shadow
 * only answers what a test set, so screens that hide the keyboard through it got nothing.
 */
@Implements(Activity.class)
public class ShadowFocusActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	protected View getCurrentFocus() {
		View decor = activity.getWindow() == null ? null : activity.getWindow().peekDecorView();
		return decor == null ? null : decor.findFocus();
	}
}
