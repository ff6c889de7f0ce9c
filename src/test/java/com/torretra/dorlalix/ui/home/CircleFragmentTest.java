/*
 * Drives the circle tab through the shared app helper and checks both the screen and the backend
 * database. It covers the feed's order and category filters, a post's picture, the store header,
 * likes and comments with their point awards, the refusal of a repeated like and of an empty
 * comment, login prompts when logged out, and the owner's visitor list. Every test reaches the tab
 * through circleTab, which launches the shell, logs in and taps the circle tab in that order. The
 * feed is read from the adapter wrapped inside the list's HeaderViewListAdapter, and rows are
 * addressed after the list's header views.
 */
package com.torretra.dorlalix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.CirclevisitorsInfo;
import com.torretra.dorlalix.ui.bshopdynamic.ShopDynamicAdapter;
import com.torretra.dorlalix.ui.bshopdynamic.ShopDynamicObj;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImagePagerActivity;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The circle tab: the bound store's feed by category, likes and comments on it.
 * Its rounded pictures need real graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleFragmentTest extends BackendTestCase {

	// C1: a post's picture shows in the feed and, tapped, full screen
	@Test
	public void memberReadsTheStoreFeedByCategory() throws IOException {
		// Registers a plain green picture under the image path of album 1001, so the feed cell and
		// the full-screen pager below can be matched by colour.
		uploaded("data/files/store_1/album_1001/guanyin.jpg", Color.GREEN);
		Activity tabs = circleTab();

		// The unfiltered feed mixes album posts and goods, each printed by feed as type and id.
		// The two category buttons then narrow it to a single album each.
		assertEquals("[album 1000, album 1001, goods 1, album 1002, goods 2]", feed(tabs).toString());
		app.tap(R.id.btn_qiugou);
		assertEquals("[album 1002]", feed(tabs).toString());
		app.tap(R.id.btn_huati);
		assertEquals("[album 1001]", feed(tabs).toString());
		ListView list = (ListView) tabs.findViewById(R.id.dynamic_listview);
		// Row index getHeaderViewsCount() skips the header, so under the second filter this is the
		// only post, album 1001, and child 0 is the first cell of its picture grid.
		View cell = ((GridView) app.row(R.id.dynamic_listview, list.getHeaderViewsCount())
				.findViewById(R.id.dynamic_Image_Gv)).getChildAt(0);
		app.follow(); // the post was below the store's header: its picture loads once scrolled to
		assertTrue(AppStart.showsPicture((ImageView) cell.findViewById(R.id.item_image), Color.GREEN));
		Activity pictures = app.tap(cell);
		assertTrue(pictures instanceof ImagePagerActivity);
		assertTrue(AppStart.showsPicture((ImageView) pictures.findViewById(R.id.image), Color.GREEN));
	}

	// C1: the bound store heads its feed, and its logo opens a store profile
	@Test
	public void theBoundStoreHeadsTheFeed() {
		circleTab();

		assertEquals("[Green Jade Shop]", app.texts(R.id.tv_dynamic_store).toString());
		assertTrue(app.tap(R.id.iv_introduction) instanceof StoreIntroductionActivity);
	}

	// C2
	@Test
	public void memberLikesAndCommentsOnAPost() throws SQLException {
		Activity tabs = circleTab();

		// Position 1 of the unfiltered feed is album 1001, and position 2 is goods 1.
		tapInPopup(1, R.id.ll_thumb); // album 1001
		assertEquals("点赞成功！+1积分", AppStart.lastToast());
		tapInPopup(2, R.id.ll_comment); // goods 1
		((EditText) tabs.findViewById(R.id.et_edittext)).setText("Still for sale?");
		app.tap(R.id.tv_sendbtn);

		assertEquals("评论成功！+5积分", AppStart.lastToast());
		// Checks the stored rows, not only the toasts: one like by user 2 on album 1001, and one
		// goods comment by user 2 on goods 1 with the typed text.
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM album_like WHERE user_id = 2 AND album_id = 1001"));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM comments WHERE user_id = 2 AND type = 'goods'"
				+ " AND target_id = 1 AND comment = 'Still for sale?'"));
		// User 2 starts with 7 points, as the refusal test shows, so the like's 1 and the
		// comment's 5 give 13.
		assertEquals(7 + 1 + 5, Db.number(backend.db(), "SELECT points FROM users WHERE user_id = 2"));
		// User 1 already has 3 recent-activity rows, and the like and the comment add one each, 5
		// in all.
		assertEquals(3 + 2, Db.number(backend.db(), "SELECT COUNT(*) FROM circle_recently WHERE user_id = 1"));
	}

	@Test
	public void aSecondLikeAndAnEmptyCommentAreRefused() throws SQLException {
		circleTab();

		// Position 0 of the unfiltered feed is album 1000.
		tapInPopup(0, R.id.ll_thumb); // album 1000, which alice liked already
		assertEquals("您已经赞过该动态了", AppStart.lastToast());
		tapInPopup(0, R.id.ll_comment);
		app.tap(R.id.tv_sendbtn);

		assertEquals("评论内容不能为空", AppStart.lastToast());
		// The empty comment adds no row, so the album comment count stays at 1. Points stay at 7,
		// so neither refused action awards anything.
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM comments WHERE type = 'album'"));
		assertEquals(7, Db.number(backend.db(), "SELECT points FROM users WHERE user_id = 2"));
	}

	@Test
	public void loggedOutUserIsAskedToLogInBeforeALikeOrTheVisitors() {
		circleTab();
		// The shared login flag is cleared only after the tab is shown, so the taps below are made
		// as a logged-out user on the same screen.
		Constants.isLogined = 0;

		assertTrue(tapInPost(0, R.id.dynamic_comment_iv) instanceof LoginActivity);
		// The login screen is closed and app.follow runs before the flag is cleared again and the
		// visitors button is tapped.
		app.foreground().finish();
		app.follow();
		Constants.isLogined = 0; // back on the tabs, the shell logged in again with the remembered password
		assertTrue(app.tap(R.id.top_tv_visitors) instanceof LoginActivity);
	}

	// C4
	@Test
	public void ownerSeesWhoVisitedTheStore() throws Exception {
		uploaded("data/files/store_2/other/portrait.jpg", Color.BLUE); // alice's
		Activity tabs = circleTab("carver_wu", "carver123", "4040");

		app.tap(R.id.top_tv_visitors);

		ListView visitors = (ListView) tabs.findViewById(R.id.lv_visitors);
		List<String> names = new ArrayList<String>();
		// getCount includes footer views, so subtracting the footer count keeps the loop on data
		// rows. The loop starts at 0, so it assumes the list has no header views.
		for (int i = 0; i < visitors.getCount() - visitors.getFooterViewsCount(); i++) {
			names.add(((CirclevisitorsInfo) visitors.getItemAtPosition(i)).getStore_name());
		}
		assertEquals("[Alice, Bob]", names.toString());
		// The first visitor row's round header image must show the blue picture stored as the
		// member's portrait.
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.lv_visitors, 0).findViewById(R.id.iv_circle_header), Color.BLUE));
	}

	// C4: a visitor of a short region name
	@Test
	public void aVisitorsShortRegionShowsWhole() throws Exception {
		// Sets the member's region to a two-character name before login, so the visitor row must
		// show it untrimmed.
		Db.update(backend.db(), "UPDATE users SET region_name = '香港' WHERE user_name = 'alice'");
		circleTab("carver_wu", "carver123", "4040");

		app.tap(R.id.top_tv_visitors);

		assertEquals("香港", ((android.widget.TextView) app.row(R.id.lv_visitors, 0).findViewById(R.id.tv_circlecity))
				.getText().toString());
	}

	/**
	 * The default account and invite code, used by the five tests that don't need the owner.
	 */
	private Activity circleTab() {
		return circleTab("alice", "alice123", "8888");
	}

	/**
	 * The shell is launched first, then login runs on it, and the activity returned by the circle
	 * tab tap is used as the tabs screen.
	 */
	private Activity circleTab(String user, String password, String inviteCode) {
		app.launch(TabHostMainActivity.class);
		app.logIn(user, password, inviteCode);
		return app.tap(R.id.rb_circle);
	}

	private static ShopDynamicAdapter adapter(Activity tabs) {
		ListView list = (ListView) tabs.findViewById(R.id.dynamic_listview);
		// ListView wraps its adapter in a HeaderViewListAdapter only when header or footer views
		// are present, so this cast relies on the list's header.
		return (ShopDynamicAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The feed as "type id" items. */
	private static List<String> feed(Activity tabs) {
		List<String> items = new ArrayList<String>();
		for (ShopDynamicObj item : adapter(tabs).getList()) {
			// Album items print their album id and every other type its goods id, for example
			// "goods 1".
			items.add(item.getType() + " " + ("album".equals(item.getType())
					? item.getDynamicObj().getAlbum_id() : item.getDynamicObj().getGoods_id()));
		}
		return items;
	}

	/** Opens a row's like/comment popup and taps one of its two entries. */
	private void tapInPopup(int position, int entry) {
		// The row's comment icon opens the popup, then app.tapInPopup taps either the like entry
		// or the comment entry inside it.
		tapInPost(position, R.id.dynamic_comment_iv);
		app.tapInPopup(entry);
	}

	/** Taps a view of the post at position of the feed (the list's refresh header comes first). */
	private Activity tapInPost(int position, int viewId) {
		ListView list = (ListView) app.foreground().findViewById(R.id.dynamic_listview);
		// Adds the header count to the position, so position 0 is the first post and not the
		// header row.
		return app.tapInRow(R.id.dynamic_listview, list.getHeaderViewsCount() + position, viewId);
	}
}
