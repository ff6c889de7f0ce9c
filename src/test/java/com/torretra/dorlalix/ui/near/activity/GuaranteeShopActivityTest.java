package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.ApiFactory;
import android.common.AppStart;
import android.common.BackendTestCase;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;

import java.util.Arrays;

import org.junit.Test;

/** The guarantee shops zone (the "+" menu's 保障店铺) and its "apply by chat" button. */
public class GuaranteeShopActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Test // B28
	public void showsTheShopsWithAGuaranteeHighestCreditFirst() {
		app.launch(GuaranteeShopActivity.class);

		assertEquals(Arrays.asList("Hetian Ma Jade", "Green Jade Shop"), app.texts(R.id.brand_zone_name));
	}

	@Test // B28: with the network down the zone says so
	public void aFailedLoadSaysTheNetworkIsDown() {
		ApiFactory.get().setBaseUrl(new ApiFactory.ServerConfig("127.0.0.1:1", "127.0.0.1:1", "127.0.0.1:1"));

		app.launch(GuaranteeShopActivity.class);

		assertEquals("网络连接失败，请检查网络", AppStart.lastToast());
	}

	@Test // B28: applying opens the chat with the platform's service account, after login
	public void applyingOpensTheServiceChatOnlyWhenLoggedIn() {
		Constants.isLogined = 0;
		app.launch(GuaranteeShopActivity.class);
		Activity login = app.tap(R.id.apply_for);
		assertTrue(login instanceof LoginActivity);
		login.finish(); // back to the zone
		app.follow();

		Constants.isLogined = 1;
		Activity chat = app.tap(R.id.apply_for);
		assertTrue(chat instanceof ChatActivity);
		assertEquals("1092", chat.getIntent().getStringExtra("target_id"));
	}
}
