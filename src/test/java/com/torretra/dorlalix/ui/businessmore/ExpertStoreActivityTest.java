/*
 * Checks the expert shops grid as it is shown, and separately checks the paging of
 * GetExpertStoreUseCase, which returns the shops as a JSON array. The first test looks at names,
 * levels and the first cell's logo. The second calls the use case directly and reads its data
 * string.
 */
package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.common.AppStart;
import android.common.BackendTestCase;
import android.graphics.Color;
import android.widget.ImageView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.usecase.GetExpertStoreUseCase;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The expert shops zone (专家店铺): names and levels from the shops' credit, paged.
 * Its rounded pictures need real graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpertStoreActivityTest extends BackendTestCase {

	@Test // B27
	public void showsTheExpertShopsWithTheirLevels() throws Exception {
		// Store 901's logo is uploaded as plain blue, so the first cell's picture can be
		// recognised by its colour.
		uploaded("data/files/store_901/other/logo.jpg", Color.BLUE);
		AppStart app = new AppStart();
		app.launch(ExpertStoreActivity.class);

		assertEquals(Arrays.asList("Hetian Ma Jade", "Ruili Dao Jadeite"), app.texts(R.id.expert_name));
		assertEquals(Arrays.asList("7", "4"), app.texts(R.id.expert_level));
		assertTrue(AppStart.showsPicture((ImageView) app.row(R.id.expert_store_gridview, 0).findViewById(R.id.expert_logo),
				Color.BLUE));
	}

	@Test
	public void aPageStartsAtItsOffset() throws Exception {
		GetExpertStoreUseCase page = new GetExpertStoreUseCase();
		// With both arguments set to 1, the page holds one shop and starts past the first, so
		// store 902 comes back instead of 901.
		page.setParamentes("1", "1");

		// The test expects run to return null before it reads the page's data string.
		assertNull(run(page));
		JSONArray stores = new JSONArray(page.getData());
		assertEquals(1, stores.length());
		assertEquals("902", stores.getJSONObject(0).getString("store_id"));
	}
}
