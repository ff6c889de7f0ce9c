/*
 * Opens a shop's profile by its id and checks the real-name and guarantee screens it leads to, for
 * one shop of each kind. Each screen is opened from the profile and closed again before the next
 * one is opened.
 */
package com.torretra.dorlalix.ui.businessshop;

import static org.junit.Assert.assertEquals;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A shop's real-name (实名认证) and guarantee (保障服务) status, opened from its profile. */
public class ShopCertificationActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	/**
	 * Launches the profile with the store id as the "id" extra, the same way the profile is opened
	 * elsewhere.
	 */
	private void openProfile(String storeId) {
		app.launch(new Intent(RuntimeEnvironment.getApplication(), StoreIntroductionActivity.class).putExtra("id", storeId));
	}

	@Test // B30: store 4 is verified but has signed no guarantee
	public void showsAVerifiedShopWithoutAGuarantee() {
		openProfile("4");

		app.tap(R.id.layout_authentication);
		assertEquals(Arrays.asList("已认证"), app.texts(R.id.has_attestation));
		// Closes the real-name screen and lets the app settle, so the next tap lands on the
		// profile again.
		app.foreground().finish();
		app.follow();
		app.tap(R.id.layout_service);
		assertEquals(Arrays.asList("未签署消费者保障服务协议"), app.texts(R.id.tv_service1));
		// The guarantee screen names the company even when no guarantee is signed.
		assertEquals(Arrays.asList("Pingzhou Carving Studio"), app.texts(R.id.tv_service_company));
	}

	@Test
	public void aShopNotVerifiedShowsItsNameAndGuaranteeSigned() {
		openProfile("901");

		app.tap(R.id.layout_authentication);
		assertEquals(Arrays.asList("未认证"), app.texts(R.id.has_attestation));
		// An unverified shop still shows its name on the real-name screen.
		assertEquals(Arrays.asList("Hetian Ma Jade"), app.texts(R.id.tv_attestation));
		app.foreground().finish();
		app.follow();
		app.tap(R.id.layout_service);
		assertEquals(Arrays.asList("已签署消费者保障服务协议"), app.texts(R.id.tv_service1));
	}
}
