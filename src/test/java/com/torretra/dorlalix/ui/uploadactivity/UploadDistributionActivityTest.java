package com.torretra.dorlalix.ui.uploadactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules articles and my store's introduction. */
public class UploadDistributionActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	@Before
	public void logIn() {
		Constants.isLogined = 0;
		app.launch(TabHostMainActivity.class);
		app.logIn("shop_owner", "owner123", "8888");
	}

	private String page(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	// E10: each article its callers ask for by "which" is loaded into the page, under its title.
	@Test
	public void showsEachRulesArticle() {
		String[][] articles = { { "distribution", "分销规则" }, { "smallshoptrade", "担保交易协议" },
				{ "svdaysrefunddetail", "7天退货细则" }, { "cashondeliver", "货到付款" } };
		for (String[] article : articles) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadDistributionActivity.class);
			intent.putExtra("which", article[0]);
			Activity screen = app.launch(intent);
			assertTrue(article[0], page(screen).contains(article[1]));
			screen.finish();
			app.follow();
		}
	}

	// E10: the value-added services from the mine tab, with the button that opens a chat with the platform.
	@Test
	public void valueAddedServicesOpenAChatWithThePlatform() {
		app.tap(R.id.rb_dorlalix);
		Activity screen = app.tap(R.id.valueAddedLin);
		assertTrue(page(screen).contains("增值服务"));

		Activity chat = app.tap(R.id.contact_us);

		assertTrue(chat instanceof ChatActivity);
		assertEquals("1092", chat.getIntent().getStringExtra("target_id"));
	}

	// E11: my store's introduction from the mine tab, with its header.
	@Test
	public void showsMyStoresIntroductionWithItsHeader() {
		app.tap(R.id.rb_dorlalix);
		Activity screen = app.tap(R.id.storeIntrolinear);

		assertEquals("Green Jade Shop", ((TextView) screen.findViewById(R.id.mybaby_account)).getText().toString());
		assertTrue(page(screen).contains("Jadeite bangles, pendants and carvings."));
	}
}
