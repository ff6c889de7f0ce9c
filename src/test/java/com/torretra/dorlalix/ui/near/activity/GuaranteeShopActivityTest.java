package com.torretra.dorlalix.ui.near.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The guarantee shops zone (the "+" menu's 保障店铺) and its "apply by chat" button. */
public class GuaranteeShopActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Test // B28
	public void showsTheShopsWithAGuaranteeHighestCreditFirst() {
		app.launch(GuaranteeShopActivity.class);

		assertEquals(Arrays.asList("Hetian Ma Jade", "Green Jade Shop"), app.texts(R.id.brand_zone_name));
	}

	@Test // B28: applying opens the chat with the platform's service account, after login
	public void applyingOpensTheServiceChatOnlyWhenLoggedIn() {
		Constants.isLogined = 0;
		Activity shown = app.launch(GuaranteeShopActivity.class);
		shown.findViewById(R.id.apply_for).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		Constants.isLogined = 1;
		shown.findViewById(R.id.apply_for).performClick();
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1092", chat.getStringExtra("target_id"));
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
