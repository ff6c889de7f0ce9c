package com.torretra.dorlalix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.MyPhotoAlbumActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The publish screen of the "+" menu (drawn for real, as the menu needs): a goods item or a post. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadActivityTest extends BackendTestCase {

	@Before
	public void ownerOpensTheGoodsForm() throws Exception {
		AppStart.addToMediaStore("Camera", "bangle.jpg", AppStart.jpeg(0xFF2E7D32));
		AppStart.addToMediaStore("Camera", "bangle_side.jpg", AppStart.jpeg(0xFF1565C0));
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_add);
		app.tap(R.id.upload_lin);
	}

	/** Picks the first two pictures of the phone's first album into the form's grid. */
	private void pickTwoPictures(int grid) {
		app.tapItem(grid, 0);
		app.tapInPopup(R.id.btn_popup_photo);
		app.tapItem(R.id.gridview, 0);
		app.tapInRow(R.id.gridview, 0, R.id.image);
		app.tapInRow(R.id.gridview, 1, R.id.image);
		app.tap(R.id.bt);
	}

	private void type(int id, String text) {
		((TextView) app.foreground().findViewById(id)).setText(text);
	}

	/** Submits, then follows the upload to its answer (the screen closes on success). */
	private Activity submit() {
		Activity form = app.foreground();
		app.tap(R.id.btn_upload_okSubmit);
		return form;
	}

	// E2, E6, E7, E8, E9, E17: a goods item with two photos from the phone, kind, theme, size, weight,
	// a fixed price and my shop's category is stored and shows.
	@Test
	public void publishesAGoodsItem() throws Exception {
		pickTwoPictures(R.id.noScrollgridview);
		type(R.id.et_upload_badyName, "Icy bangle");
		app.tap(R.id.rl_upload_zhongzhiSelect);
		app.tapItem(R.id.listView_zhongzhi_list, 1); // 翡翠
		app.tapItem(R.id.listView_zhongzhi, 0); // 冰种
		app.tap(R.id.rl_upload_ticaiSelect);
		app.tapItem(R.id.listView_ticai_list, 0); // 手镯
		app.tapItem(R.id.listView_zhongzhi, 0); // 圆条
		app.tapItem(R.id.listView_zhongzhi, 0); // 满绿
		app.tap(R.id.rl_upload_size);
		type(R.id.et_bady_len, "56");
		type(R.id.et_bady_width, "12");
		type(R.id.et_bady_thick, "8");
		app.tap(R.id.btn_bady_okAdd);
		type(R.id.et_upload_weight, "62");
		app.tap(R.id.rl_upload_weightUnitSelect);
		app.tap(R.id.ll_bady_sizeweight_g);
		app.tap(R.id.btn_bady_okWeightSelect);
		type(R.id.et_upload_bobyPrice, "12800");
		type(R.id.et_upload_describe, "Round bangle, 56 mm.");
		app.tap(R.id.customClass_lin);
		app.tapInRow(R.id.lv_baby_Cate, 1, R.id.baby_cate_name); // Shop picks

		assertTrue(submit().isFinishing());

		assertTrue(app.foreground() instanceof MyPhotoAlbumActivity);
		Map<String, Object> goods = Db.row(backend.db(), "SELECT * FROM goods WHERE goods_name = 'Icy bangle'");
		assertEquals("1", goods.get("store_id"));
		assertEquals("1", goods.get("if_show"));
		assertEquals("12800", goods.get("price"));
		assertEquals("长56*宽12*厚8(厘米)", goods.get("size"));
		assertEquals("62(克)", goods.get("weight"));
		assertEquals("手镯>圆条>满绿", goods.get("cate_name"));
		assertEquals("1201", goods.get("cate_id_3"));
		assertEquals("100", goods.get("store_cate_id"));
		assertEquals(2, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_images WHERE goods_id = ?", goods.get("goods_id")));
		assertEquals(101, Db.number(backend.db(), "SELECT vid FROM goods_props WHERE goods_id = ?", goods.get("goods_id")));
		List<Map<String, Object>> pictures = Db.rows(backend.db(), "SELECT image_url FROM goods_images WHERE goods_id = ?",
				goods.get("goods_id"));
		assertEquals(goods.get("default_image"), pictures.get(0).get("image_url"));
	}

	// E6: the phone goes offline before the second level of kinds loads: the wait ends with a message.
	@Test
	public void kindsThatCannotLoadEndTheWait() throws Exception {
		app.tap(R.id.rl_upload_zhongzhiSelect);
		shadowOf((ConnectivityManager) app.foreground().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.tapItem(R.id.listView_zhongzhi_list, 1); // 翡翠

		assertFalse(DialogUtils.gifProgressDialog.isShowing());
		assertEquals("数据加载失败", AppStart.lastToast());
	}

	/** The hint popup's text; closes it. */
	private String hint() {
		String hint = ((TextView) AppStart.latestPopup().getContentView().findViewById(R.id.textView_hint)).getText().toString();
		app.tapInPopup(R.id.tv_popup_close);
		return hint;
	}

	// E2: the form checks for a name before it uploads anything.
	@Test
	public void aGoodsItemWithoutNameIsNotSent() throws Exception {
		pickTwoPictures(R.id.noScrollgridview);
		long goods = Db.number(backend.db(), "SELECT COUNT(*) FROM goods");

		assertTrue(!submit().isFinishing());

		assertEquals("请输入宝贝名称！", hint());
		assertEquals(goods, Db.number(backend.db(), "SELECT COUNT(*) FROM goods"));
	}

	// E3, E12, E13, E14: a post with text, two pictures, a nearby place, visibility and category is stored.
	@Test
	public void publishesAPost() throws Exception {
		app.tap(R.id.top_tv_upload_photo);
		type(R.id.et_upload_shareidea, "Who can tell the grade?");
		pickTwoPictures(R.id.gridView_upload_photo);
		app.tap(R.id.weizhi);
		// the city, the phone's address, then the places nearest first
		assertEquals("广州市·人民公园", ((TextView) app.tapItem(R.id.lv, 3).findViewById(R.id.weizhi)).getHint());
		app.tap(R.id.relativeLayout2);
		app.tapItem(R.id.album_listview, 1); // 朋友
		app.tap(R.id.album_submit);
		app.tap(R.id.xiangce_RelativeLayout);
		app.tapItem(R.id.album_listview, 0); // 估价
		Activity form = app.tap(R.id.album_submit);
		assertEquals("朋友", ((TextView) form.findViewById(R.id.textView7)).getHint());
		assertEquals("估价", ((TextView) form.findViewById(R.id.upload_dimen_textView)).getHint());

		assertTrue(submit().isFinishing());

		Map<String, Object> post = Db.row(backend.db(), "SELECT * FROM albums ORDER BY album_id DESC LIMIT 1");
		assertEquals("1", post.get("user_id"));
		assertEquals("【估价】Who can tell the grade?", post.get("content"));
		assertEquals("1", post.get("album_type"));
		assertEquals("广州市·人民公园", post.get("address"));
		assertEquals(2, Db.number(backend.db(), "SELECT COUNT(*) FROM album_images WHERE album_id = ?", post.get("album_id")));
	}

	// E3: a post that fails to go out (the phone is offline) goes out when sent again online.
	@Test
	public void aPostThatFailedCanBeSentAgain() throws Exception {
		app.tap(R.id.top_tv_upload_photo);
		type(R.id.et_upload_shareidea, "Who can tell the grade?");
		ConnectivityManager network = (ConnectivityManager) app.foreground().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		assertTrue(!submit().isFinishing());
		shadowOf(network).setActiveNetworkInfo(online);
		long posts = Db.number(backend.db(), "SELECT COUNT(*) FROM albums");

		assertTrue(submit().isFinishing());

		assertEquals(posts + 1, Db.number(backend.db(), "SELECT COUNT(*) FROM albums"));
	}

	// E3: the form asks for text or a picture before it posts.
	@Test
	public void anEmptyPostIsNotSent() throws Exception {
		app.tap(R.id.top_tv_upload_photo);
		long posts = Db.number(backend.db(), "SELECT COUNT(*) FROM albums");

		assertTrue(!submit().isFinishing());

		assertEquals("请分享您的心情或相片！", hint());
		assertEquals(posts, Db.number(backend.db(), "SELECT COUNT(*) FROM albums"));
	}
}
