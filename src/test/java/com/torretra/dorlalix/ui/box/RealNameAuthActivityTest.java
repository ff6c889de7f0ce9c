/*
 * Walks the store-800 owner through real-name verification. A submit with no name is refused
 * first; then a name and three camera photos are submitted. The test checks the member_realname
 * row and fetches the stored hand-held photo URL over HTTP. Finally it taps pay and expects a
 * dialog naming the fee order number, while pay_status stays 0.
 */
package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.widget.EditText;

import backend.Db;

import com.ralvetor.android.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The owner of store 800 applies for real-name verification from the store profile; the fee stays unpaid. */
public class RealNameAuthActivityTest extends BackendTestCase {

	@Test
	public void appliesWithThreePhotosAndLeavesTheFeeUnpaid() throws Exception { // F36
		logIn("bazaar_he", "bazaar123", "8008");
		app.tap(R.id.rb_dorlalix);
		app.tap(R.id.my_accountInfo_lin);
		assertTrue(app.tap(R.id.identyfy_apply) instanceof RealNameAuthActivity);
		app.tap(R.id.applyfor_fb);
		// A submit before any name is entered gets the name toast, so this check runs before any
		// photo is needed.
		assertEquals("请填写真实姓名", AppStart.lastToast());

		((EditText) app.foreground().findViewById(R.id.et_realname)).setText("何平");
		int[] photos = { R.id.iv_id_positive, R.id.iv_id_back, R.id.iv_handhold_id };
		// Each of the three slots opens the popup, picks the camera and takes a photo. The colour
		// value is the base plus the slot index, so the three uploads differ.
		for (int i = 0; i < 3; i++) {
			app.tap(photos[i]);
			app.tapInPopup(R.id.item_popupwindows_camera);
			app.takePhoto(0xFF4488CC + i);
		}
		app.tap(R.id.applyfor_fb);

		assertEquals("提交成功，请等待审核", AppStart.lastToast());
		Map<String, Object> applied = Db.row(backend.db(), "SELECT * FROM member_realname WHERE user_id = 800");
		assertEquals("何平", applied.get("real_name"));
		assertEquals("0", applied.get("identification"));
		String hand = (String) applied.get("id_card_hand"); // the uploaded photo, served there
		assertTrue(hand, hand.startsWith("http://img.storage.example/data/files/shiming/userid_800/"));
		// A 200 reply shows the file is actually served at the recorded URL.
		assertEquals(200, ((HttpURLConnection) new URL(hand).openConnection()).getResponseCode());

		app.tap(R.id.pay_fb);
		// iden_sn is read after the pay tap, and the dialog text must embed exactly that value.
		String sn = (String) Db.row(backend.db(), "SELECT iden_sn FROM member_realname WHERE user_id = 800").get("iden_sn");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("认证费用订单号：" + sn + "\n暂不支持在线支付，本次未付款。", shadowOf(dialog).getMessage().toString());
		assertEquals("0", Db.row(backend.db(), "SELECT pay_status FROM member_realname WHERE user_id = 800").get("pay_status"));
	}
}
