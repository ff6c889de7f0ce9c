package com.torretra.dorlalix.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.BackendTestCase;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.sql.SQLException;

import org.junit.Test;

/** The owner's circle news: the count on the circle tab, the list (read once opened), one post in full. */
public class NewMessageActivityTest extends BackendTestCase {

	// C3, C5
	@Test
	public void ownerOpensTheNewsOfTheCircleTabAndTheyAreRead() throws SQLException {
		Activity tabs = ownersCircleTab();
		assertEquals("3条信息", ((TextView) tabs.findViewById(R.id.message_tv)).getText().toString());

		tabs.findViewById(R.id.message_lin).performClick();
		app.follow();

		assertTrue(app.foreground() instanceof NewMessageActivity);
		ListView list = (ListView) app.foreground().findViewById(R.id.rectenly_lv_info);
		assertEquals(3, list.getCount());
		assertEquals("Looks icy. Around 10,000?",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment_tv)).getText().toString());
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM circle_recently WHERE user_id = 1"));
	}

	// C6
	@Test
	public void ownerReadsOnePostOfTheNewsInFull() {
		ownersCircleTab().findViewById(R.id.message_lin).performClick();
		app.follow();
		ListView list = (ListView) app.foreground().findViewById(R.id.rectenly_lv_info);

		list.performItemClick(null, 0, 0);
		app.follow();

		Activity detail = app.foreground();
		assertTrue(detail instanceof NewMessageDetailActivity);
		assertEquals("Green Jade Shop", text(detail, R.id.dynamic_storeName_Tv));
		assertEquals("What would you ask for this icy bangle?", text(detail, R.id.alum_content));
		assertEquals(1, ((ListView) detail.findViewById(R.id.add_comment)).getCount());
	}

	private Activity ownersCircleTab() {
		app.launch(TabHostMainActivity.class);
		Activity tabs = app.logIn("shop_owner", "owner123", "8888");
		tabs.findViewById(R.id.rb_circle).performClick();
		app.follow();
		return tabs;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
