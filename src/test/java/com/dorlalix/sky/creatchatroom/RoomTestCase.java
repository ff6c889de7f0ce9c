package com.dorlalix.sky.creatchatroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Shared steps of the chat room tests: a user opens the rooms from the "+" menu of the tab bar
 * (whose blurred backdrop needs real bitmaps: native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class RoomTestCase extends BackendTestCase {

	/** Logs in and opens the room list (AllChatRoomListActivity) as the "+" menu does. */
	protected Activity openRooms(String user, String password) {
		app.launch(TabHostMainActivity.class);
		app.logIn(user, password, "8888");
		app.tap(R.id.rb_add);
		return app.tap(R.id.chat_room_lin);
	}

	/** Taps the row of a list that shows this text, then follows what it starts. */
	protected Activity tapRow(int list, String text) {
		ListView view = (ListView) app.foreground().findViewById(list);
		for (int i = 0; i < view.getChildCount(); i++) {
			if (AppStart.withText(view.getChildAt(i), text) != null) {
				return app.tapItem(list, view.getFirstVisiblePosition() + i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The row of a list that shows this text. */
	protected View row(int list, String text) {
		ListView view = (ListView) app.foreground().findViewById(list);
		for (int i = 0; i < view.getChildCount(); i++) {
			if (AppStart.withText(view.getChildAt(i), text) != null) {
				return view.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Taps the view that shows this text (a swipe-menu item, a pop-up choice), then follows. A
	 * swipe-menu item shows once its row is swiped open.
	 */
	protected void tap(View in, String text) {
		View found = AppStart.withText(in, text);
		if (found == null) {
			throw new AssertionError("nothing shows " + text);
		}
		if (!found.isShown() && in.getParent() instanceof SwipeMenuListView) {
			app.swipe(in);
		}
		// a text inside a button (FancyButton) passes the tap to the button
		while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
			found = (View) found.getParent();
		}
		app.tap(found);
	}

	/** What the pop-up shown last holds. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The text of the rows of a list, in one string. */
	protected String texts(int list, int textView) {
		ListView view = (ListView) app.foreground().findViewById(list);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < view.getChildCount(); i++) {
			View text = view.getChildAt(i).findViewById(textView);
			if (text instanceof TextView) {
				texts.append(texts.length() == 0 ? "" : ", ").append(((TextView) text).getText());
			}
		}
		return "[" + texts + "]";
	}
}
