package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** A new goods item of my shop, opened from my goods' header: its photos, video and form. */
public class UploadBabyActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();
	private Activity form;
	private String picture;

	@Before
	public void openFromMyGoods() throws Exception {
		picture = AppStart.addToMediaStore("Camera", "pendant.jpg", AppStart.jpeg(0xFF2E7D32));
		Constants.isLogined = 0;
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a finger leaves it: nothing focused unless the form asks
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.linearLayoutMyBaby);
		form = app.tap(R.id.itemllImg);
		assertTrue(form instanceof UploadBabyActivity);
	}

	/** Fills the form: a price typed, then price on request, one photo, name, kind, theme. */
	private void fill(String name) {
		form.findViewById(R.id.et_upload_bobyPrice).requestFocus();
		((TextView) form.findViewById(R.id.et_upload_bobyPrice)).setText("1200");
		app.tap(R.id.rb_upload_mianyi); // hides the focused price field: nothing has focus now
		app.tapItem(R.id.noScrollgridview, 0);
		app.tapInPopup(R.id.btn_popup_photo);
		app.tapItem(R.id.gridview, 0);
		app.tapInRow(R.id.gridview, 0, R.id.image);
		app.tap(R.id.bt);
		form.findViewById(R.id.et_upload_badyName).requestFocus();
		((TextView) form.findViewById(R.id.et_upload_badyName)).setText(name);
		app.tap(R.id.rl_upload_zhongzhiSelect);
		app.tapItem(R.id.listView_zhongzhi_list, 0); // 和田玉
		app.tapItem(R.id.listView_zhongzhi, 0); // 羊脂白玉
		app.tap(R.id.rl_upload_ticaiSelect);
		app.tapItem(R.id.listView_ticai_list, 1); // 挂件
		app.tapItem(R.id.listView_zhongzhi, 0); // 佛公
		app.tapItem(R.id.listView_zhongzhi, 0); // 笑佛
	}

	/** Submits and waits for the answer; returns the new item. */
	private Map<String, Object> submit(String name) throws Exception {
		app.tap(form.findViewById(R.id.btn_upload_okSubmit));
		for (int round = 0; round < 500 && Db.number(backend.db(), "SELECT COUNT(*) FROM goods WHERE goods_name = ? AND if_show = 1", name) == 0; round++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		app.follow();
		return Db.row(backend.db(), "SELECT * FROM goods WHERE goods_name = ?", name);
	}

	// E2, E16, E17: a photo and a video from the phone, a kind and a theme, price on request; the
	// phone's album keeps its pictures.
	@Test
	public void publishesWithAVideoFromThePhone() throws Exception {
		AppStart.addToMediaStore("Camera", "pendant.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		fill("Buddha pendant");
		app.tap(R.id.video_recording_ImageView);
		app.tapInPopup(R.id.Video_btn_popup_photo);
		app.tapItem(R.id.gv, 0);
		assertEquals(View.VISIBLE, form.findViewById(R.id.dolclose_ImageView).getVisibility());

		Map<String, Object> goods = submit("Buddha pendant");

		assertEquals("上传成功", AppStart.lastToast());
		assertEquals("1", goods.get("store_id"));
		assertEquals("0", goods.get("price"));
		assertEquals("挂件>佛公>笑佛", goods.get("cate_name"));
		assertTrue(((String) goods.get("vedio_url")).endsWith(".mp4"));
		assertTrue(((String) goods.get("vedio_image")).length() > 0);
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_images WHERE goods_id = ?", goods.get("goods_id")));
		assertTrue(new File(picture).exists());
	}

	// E15: a clip recorded with the phone's camera goes with the item.
	@Test
	public void publishesWithARecordedVideo() throws Exception {
		fill("Recorded pendant");
		app.tap(R.id.video_recording_ImageView);
		Activity camera = app.tapInPopup(R.id.Video_btn_popup_camera);
		assertTrue(camera instanceof RecordVideoActivity);
		app.tap(camera.findViewById(R.id.btn_video_start));
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		app.tap(camera.findViewById(R.id.btn_video_stop));
		assertEquals("完成", ((TextView) camera.findViewById(R.id.btn_video_cancel)).getText().toString());
		app.tap(R.id.btn_video_cancel);
		assertEquals(View.VISIBLE, form.findViewById(R.id.dolclose_ImageView).getVisibility());

		Map<String, Object> goods = submit("Recorded pendant");

		assertTrue(((String) goods.get("vedio_url")).endsWith(".mp4"));
	}
}
