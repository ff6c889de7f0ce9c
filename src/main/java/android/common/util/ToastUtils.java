package android.common.util;

import android.common.MyApplication;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示: toasts drawn with the app's own layout, set once by init.
 */
public class ToastUtils {

	private static int layoutResId;
	private static int imageViewResId;
	private static int textViewResId;
	private static Handler mainHandler;

	/**
	 * Called once from MyApplication.onCreate: the toast layout, its picture and its message
	 * view.
	 */
	public static void init(int layoutResId, int imageViewResId, int textViewResId) {
		ToastUtils.layoutResId = layoutResId;
		ToastUtils.imageViewResId = imageViewResId;
		ToastUtils.textViewResId = textViewResId;
	}

	/**
	 * Shows a short toast. Meant for the main thread; from any other thread it is handed to the
	 * main thread. A null or empty message shows nothing.
	 */
	public static void showToast(String message) {
		showToast(message, Toast.LENGTH_SHORT, -1, 0, 0);
	}

	public static void showToast(int messageResId) {
		showToast(MyApplication.get().getString(messageResId));
	}

	/**
	 * Shows a toast at the given place. A duration other than Toast.LENGTH_SHORT shows the long
	 * toast (e.g. 3 from the video recorder); a negative gravity keeps the default position.
	 */
	public static void showToast(final String message, final int duration, final int gravity, final int xOffset, final int yOffset) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					show(message, duration, gravity, xOffset, yOffset);
				}
			});
			return;
		}
		show(message, duration, gravity, xOffset, yOffset);
	}

	/**
	 * Posts the toast to the main thread, so it can be called from a use case or any other
	 * background thread. It shows once the main thread gets to it, also when called there.
	 */
	public static void showToastOnUIThread(final String message) {
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				show(message, Toast.LENGTH_SHORT, -1, 0, 0);
			}
		});
	}

	public static void showToastOnUIThread(int messageResId) {
		showToastOnUIThread(MyApplication.get().getString(messageResId));
	}

	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private static void show(String message, int duration, int gravity, int xOffset, int yOffset) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Context context = MyApplication.get();
		int length = duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		Toast toast = createToast(context, message, length);
		if (gravity >= 0) {
			toast.setGravity(gravity, xOffset, yOffset);
		}
		toast.show();
	}

	@SuppressWarnings("deprecation")
	private static Toast createToast(Context context, String message, int length) {
		View view = LayoutInflater.from(context).inflate(layoutResId, null);
		((TextView) view.findViewById(textViewResId)).setText(message);
		// The picture is the one the layout gives; without one the view is hidden so the message
		// stays centred.
		ImageView imageView = (ImageView) view.findViewById(imageViewResId);
		if (imageView.getDrawable() == null) {
			imageView.setVisibility(View.GONE);
		}
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(length);
		return toast;
	}
}
