package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.AppStart;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.ralvetor.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The markets' old pages (nothing starts them): the market's web page and its two service lines. */
@RunWith(RobolectricTestRunner.class)
public class JadeCityActivityTest {

	private final AppStart app = new AppStart();

	private static String loaded(Activity shown) {
		return shadowOf((WebView) shown.findViewById(R.id.web)).getLastLoadedUrl();
	}

	@Test // B25: the jade city's page and a call to its second line once asked; the other market's page
	public void showsTheMarketsPageAndCallsItsServiceLine() {
		Activity shown = app.launch(JadeCityActivity.class);
		assertEquals("http://www.market-a.example", loaded(shown));
		assertEquals(Arrays.asList("4000000002"), app.texts(R.id.phone2));

		app.tap(R.id.phone2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打市场服务电话 4000000002？", shadowOf(ask).getMessage());
		app.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent dial = app.handedOut();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000002", dial.getDataString());

		assertEquals("http://www.market-b.example", loaded(app.launch(KwongHuiActivity.class)));
	}
}
