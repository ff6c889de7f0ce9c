package com.torretra.dorlalix.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Constants;
import android.app.Activity;
import android.common.AppStart;
import android.common.BackendTestCase;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Db;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Editing one of my goods items, opened from my goods with the item's id (EditBadyActivity.GoodsId). */
public class EditBadyActivityTest extends BackendTestCase {

	private final AppStart app = new AppStart();

	/** Logs in as the owner of a store and opens the edit form of goodsId, as my goods does. */
	private Activity edit(String owner, String password, String inviteCode, long goodsId) {
		Constants.isLogined = 0;
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a finger leaves it
		app.launch(TabHostMainActivity.class);
		app.logIn(owner, password, inviteCode);
		EditBadyActivity.GoodsId = String.valueOf(goodsId);
		return app.launch(new Intent(RuntimeEnvironment.getApplication(), EditBadyActivity.class));
	}

	// E4, E17, E18: the form shows the item; a new name, a price typed and then put on request, one
	// photo dropped (seen full size) and one picked from the phone are saved.
	@Test
	public void savesNameAndPriceAndSwapsAPhoto() throws Exception {
		uploaded("data/files/store_1/goods_3/beads.jpg", 0xFF2E7D32);
		AppStart.addToMediaStore("Camera", "beads_new.jpg", AppStart.jpeg(0xFF1565C0));
		Activity form = edit("shop_owner", "owner123", "8888", 3);
		assertEquals("Jade bead bracelet", ((EditText) form.findViewById(R.id.editbady_badyName)).getText().toString());
		assertEquals("880.00", ((EditText) form.findViewById(R.id.editbady_bobyPrice)).getText().toString());

		form.findViewById(R.id.editbady_badyName).requestFocus();
		((EditText) form.findViewById(R.id.editbady_badyName)).setText("Jade bead bracelet, 10 mm");
		form.findViewById(R.id.editbady_bobyPrice).requestFocus();
		((EditText) form.findViewById(R.id.editbady_bobyPrice)).setText("960");
		app.tap(R.id.editbady_mianyi); // hides the focused price field: nothing has focus now
		app.tapItem(R.id.editbady_gridview, 0); // the photo full size
		app.tap(R.id.photo_bt_del);
		app.tapItem(R.id.editbady_gridview, 0);
		app.tapInPopup(R.id.btn_popup_photo);
		app.tapItem(R.id.gridview, 0);
		app.tapInRow(R.id.gridview, 0, R.id.image);
		app.tap(R.id.bt);
		app.tap(form.findViewById(R.id.editbady_okEdit));
		for (int round = 0; round < 500 && !form.isFinishing(); round++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		assertTrue(form.isFinishing());
		Map<String, Object> goods = Db.row(backend.db(), "SELECT goods_name, price, default_image FROM goods WHERE goods_id = 3");
		assertEquals("Jade bead bracelet, 10 mm", goods.get("goods_name"));
		assertEquals("0", goods.get("price"));
		assertEquals(1, Db.number(backend.db(), "SELECT COUNT(*) FROM goods_images WHERE goods_id = 3"));
		assertTrue(((String) goods.get("default_image")).startsWith("data/files/store_1/goods_3/"));
		assertTrue(!"data/files/store_1/goods_3/beads.jpg".equals(goods.get("default_image")));
	}

	// E4: a size of two dimensions, as an older item may have, still opens the form.
	@Test
	public void opensAnItemWithATwoDimensionalSize() throws Exception {
		Db.update(backend.db(), "UPDATE goods SET size = '(40*25)' WHERE goods_id = 3");

		Activity form = edit("shop_owner", "owner123", "8888", 3);

		assertEquals("Jade bead bracelet", ((EditText) form.findViewById(R.id.editbady_badyName)).getText().toString());
		assertTrue(app.foreground() == form);
	}

	// E4: a consigned item keeps its size and weight: the fields take no typing and say why.
	@Test
	public void aConsignedItemLocksSizeAndWeight() {
		Activity form = edit("zhao_shuibei", "zhao12345", "1205", 1200);

		assertEquals("长40*宽25*厚6", ((EditText) form.findViewById(R.id.editbady_et_size)).getText().toString());
		assertEquals(InputType.TYPE_NULL, ((EditText) form.findViewById(R.id.editbady_weight)).getInputType());
		app.tap(R.id.editbady_size);
		assertEquals("无法更改一键代销商品的尺寸", AppStart.lastToast());
		assertTrue(app.foreground() == form);
	}
}
