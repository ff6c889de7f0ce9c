package com.torretra.dorlalix.ui.businessmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.common.AppStart;
import android.common.BackendTestCase;

import com.ralvetor.android.R;
import com.torretra.dorlalix.usecase.GetExpertStoreUseCase;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

/** The expert shops zone (专家店铺): names and levels from the shops' credit, paged. */
public class ExpertStoreActivityTest extends BackendTestCase {

	@Test // B27
	public void showsTheExpertShopsWithTheirLevels() {
		AppStart app = new AppStart();
		app.launch(ExpertStoreActivity.class);

		assertEquals(Arrays.asList("Hetian Ma Jade", "Ruili Dao Jadeite"), app.texts(R.id.expert_name));
		assertEquals(Arrays.asList("7", "4"), app.texts(R.id.expert_level));
	}

	@Test
	public void aPageStartsAtItsOffset() throws Exception {
		GetExpertStoreUseCase page = new GetExpertStoreUseCase();
		page.setParamentes("1", "1");

		assertNull(run(page));
		JSONArray stores = new JSONArray(page.getData());
		assertEquals(1, stores.length());
		assertEquals("902", stores.getJSONObject(0).getString("store_id"));
	}
}
