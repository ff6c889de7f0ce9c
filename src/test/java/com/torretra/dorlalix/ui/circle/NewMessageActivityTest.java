/*
 * Drives the store owner's circle tab through the tab host: the news count on the tab, the news
 * list opened from it, and one news item opened in its detail page. Every test reaches the tab
 * through ownersCircleTab, which logs in and returns the activity left in front. Pictures are
 * seeded in a known colour with uploaded(), so showsPicture can tell that the expected image was
 * drawn. The third test first inserts a goods comment and a matching news row, then replies from
 * the detail page and checks that the reply reached the comments table.
 */
package com.torretra.dorlalix.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.io.IOException;
import java.sql.SQLException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The owner's circle news: the count on the circle tab, the list (read once opened), one post in
 * full (drawn for real, as its rounded store logo needs).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewMessageActivityTest extends BackendTestCase {

	// C3, C5
	@Test
	public void ownerOpensTheNewsOfTheCircleTabAndTheyAreRead() throws SQLException {
		Activity tabs = ownersCircleTab();
		// The three seeded news rows give the label "3条信息".
		assertEquals("3条信息", ((TextView) tabs.findViewById(R.id.message_tv)).getText().toString());

		app.tap(R.id.message_lin);

		assertTrue(app.foreground() instanceof NewMessageActivity);
		ListView list = (ListView) app.foreground().findViewById(R.id.rectenly_lv_info);
		// The list shows one row for each of the three news items.
		assertEquals(3, list.getCount());
		assertEquals("Looks icy. Around 10,000?",
				((TextView) app.row(R.id.rectenly_lv_info, 0).findViewById(R.id.comment_tv)).getText().toString());
		// No circle_recently rows remain for the owner once the list is open, which is how the
		// news counts as read.
		assertEquals(0, Db.number(backend.db(), "SELECT COUNT(*) FROM circle_recently WHERE user_id = 1"));
	}

	// C6: with the store's logo at its head
	@Test
	public void ownerReadsOnePostOfTheNewsInFull() throws IOException {
		uploaded("data/files/store_1/other/logo.jpg", Color.BLUE);
		ownersCircleTab();
		app.tap(R.id.message_lin);

		// Row 0 is the album post whose caption and single comment are checked below.
		Activity detail = app.tapItem(R.id.rectenly_lv_info, 0);
		assertTrue(detail instanceof NewMessageDetailActivity);
		assertEquals("Green Jade Shop", text(detail, R.id.dynamic_storeName_Tv));
		assertTrue(AppStart.showsPicture((ImageView) detail.findViewById(R.id.dynamic_head_Iv), Color.BLUE));
		assertEquals("What would you ask for this icy bangle?", text(detail, R.id.alum_content));
		// The detail's comment list holds exactly one entry for this post.
		assertEquals(1, ((ListView) detail.findViewById(R.id.add_comment)).getCount());
	}

	// C6, C2: the news of a goods item shows its pictures' pager; a comment from there is stored
	@Test
	public void ownerReadsTheNewsOfAGoodsItemAndCommentsOnIt() throws SQLException, IOException {
		uploaded("data/files/store_1/goods_2/pendant.jpg", Color.RED);
		uploaded("data/files/store_1/goods_2/pendant_small.jpg", Color.RED);
		// A comment by user 3 on goods 2, stamped now, is the news the owner will open.
		Db.update(backend.db(), "INSERT INTO comments (type, target_id, user_id, comment, add_time) VALUES ('goods', 2, 3, ?, ?)",
				"Is it still there?", Db.now());
		// The matching news row for user 1 is also stamped now, so it comes first in the list and
		// row 0 below is the goods item.
		Db.update(backend.db(), "INSERT INTO circle_recently (user_id, from_id, type, item_id, action, content, add_time)"
				+ " VALUES (1, 3, 'goods', 2, 'comment', ?, ?)", "Is it still there?", Db.now());
		ownersCircleTab();
		app.tap(R.id.message_lin);

		Activity detail = app.tapItem(R.id.rectenly_lv_info, 0);
		assertEquals("Green jade pendant", text(detail, R.id.dynamic_goodsName_Tv));
		ViewPager pictures = (ViewPager) detail.findViewById(R.id.viewpager);
		// A positive width shows that the pager was laid out, which its first child needs before
		// its picture can be checked.
		assertTrue(pictures.getWidth() > 0);
		assertTrue(AppStart.showsPicture((ImageView) pictures.getChildAt(0), Color.RED));
		// The comment icon opens a popup, and its comment entry brings up the input field that is
		// filled next.
		app.tap(R.id.dynamic_comment_iv);
		app.tapInPopup(R.id.ll_comment);
		((EditText) detail.findViewById(R.id.et_edittext)).setText("Yes, still here.");
		app.tap(R.id.tv_sendbtn);

		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM comments WHERE user_id = 1 AND type = 'goods'"
				+ " AND target_id = 2 AND comment = 'Yes, still here.'"));
	}

	/**
	 * Launches the tab host, logs in as the owner and taps the circle tab, returning the activity
	 * that this last tap leaves in front.
	 */
	private Activity ownersCircleTab() {
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		return app.tap(R.id.rb_circle);
	}

	/**
	 * The id must name a TextView in that activity, or the cast fails.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
