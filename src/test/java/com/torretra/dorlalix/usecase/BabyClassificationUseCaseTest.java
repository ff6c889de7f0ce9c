/*
 * Runs the shop category use case directly against the test backend, using its add, delete and
 * show actions. storeCate passes the shop id, name, category id, parent id and action, with "1"
 * and "5" fixed in between, then runs the use case and returns it. show parses the data string
 * from a show call into a list of BabyClassCateDto, each holding its children.
 */
package com.torretra.dorlalix.usecase;

import static org.junit.Assert.assertEquals;

import android.common.BackendTestCase;

import com.alibaba.fastjson.JSON;
import com.torretra.dorlalix.ui.box.BabyClassCateDto;

import java.util.List;

import org.junit.Test;

/** A shop's own goods categories (store_cate): shown as a tree, added and deleted by the owner. */
public class BabyClassificationUseCaseTest extends BackendTestCase {

	private BabyClassificationUseCase storeCate(String storeId, String name, String cateId, String parentId,
			String action) throws Exception {
		BabyClassificationUseCase useCase = new BabyClassificationUseCase();
		useCase.setParamentes(storeId, name, cateId, parentId, "1", "5", action);
		run(useCase);
		return useCase;
	}

	private List<BabyClassCateDto> show(String storeId) throws Exception {
		return JSON.parseArray(storeCate(storeId, null, null, null, "show").getData().getString("data"),
				BabyClassCateDto.class);
	}

	@Test
	public void theOwnerAddsASubcategoryAndDeletesACategoryWithItsChildren() throws Exception {
		// Adding under parent 800 returns the new category's id as data, and the id is checked
		// against the tree below.
		String added = storeCate("800", "Rings", "", "800", "add").getData().getString("data");

		List<BabyClassCateDto> tree = show("800");
		// Rings becomes the first child of the first top-level category, Bangle shelf.
		assertEquals("Bangle shelf", tree.get(0).getCate_name());
		assertEquals("Rings", tree.get(0).getChild().get(0).getCate_name());
		assertEquals(added, tree.get(0).getChild().get(0).getCate_id());
		assertEquals("Small gifts", tree.get(1).getChild().get(0).getCate_name());

		// Deleting category 801 answers "200" and leaves a single top-level category.
		assertEquals("200", storeCate("800", null, "801", null, "delete").getData().getString("status"));
		assertEquals(1, show("800").size());
	}

	@Test
	public void anEmptyNameOrAThirdLevelIsRefused() throws Exception {
		// Both requests are refused with "300": an empty name, and a parent, 802, that is itself a
		// child. The top level still has two entries afterwards.
		assertEquals("300", storeCate("800", "", "", "", "add").getData().getString("status"));
		assertEquals("300", storeCate("800", "Tiny", "", "802", "add").getData().getString("status"));
		assertEquals(2, show("800").size());
	}
}
