/*
 * Checks that store settings and real-name calls refuse bad input with a message or a "300" code,
 * and then reads the stored values.
 */
package com.sky.extra.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.common.BackendTestCase;

import backend.Db;

import com.sky.dorlalix.newusecase.GetRealNamePaySnUsecase;
import com.sky.dorlalix.newusecase.GetStoreCodUseCase;
import com.sky.dorlalix.newusecase.SetMemberRealNameInfoUsecase;

import java.io.File;
import java.sql.SQLException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** What the shop owner's settings and the real-name application refuse, and that they then change nothing. */
public class StoreSettingsUseCasesTest extends BackendTestCase {

	private String stored(String sql) throws SQLException {
		// Returns the first column of the first row, so each query here selects a single column.
		return (String) Db.row(backend.db(), sql).values().iterator().next();
	}

	@Test
	public void aTradeOptionTakesOnlyOnOrOff() throws Exception {
		GetStoreCodUseCase cod = new GetStoreCodUseCase();
		cod.setParamentes("1", "2");
		assertNull(run(cod));
		// A status of "2" is refused as "Bad status", and the option still reads "1".
		assertEquals("Bad status", cod.getData().getString("msg"));
		assertEquals("1", cod.getData().getString("cod"));

		cod.setParamentes("99", "0");
		assertNull(run(cod));
		// Store "99" is refused as "No such store".
		assertEquals("No such store", cod.getData().getString("msg"));
	}

	@Test
	public void vipLevelsAndDiscountsStayInRange() throws Exception {
		SetStoreVipUseCase vip = new SetStoreVipUseCase();
		vip.setParamentes("1", "3", "2"); // bob is no member of store 1
		assertNull(run(vip));
		assertEquals("300", vip.getMessage());
		// A level of "4" is refused with "300" as well.
		vip.setParamentes("1", "2", "4");
		assertNull(run(vip));
		assertEquals("300", vip.getMessage());

		SetVipDisUseCase dis = new SetVipDisUseCase();
		dis.setParamentes("1", "0.9", "1.5", "0.8");
		assertNull(run(dis));
		assertEquals("300", dis.getMessage());
		// A discount of "1.5" among the three makes the call answer "300", and vip2_dis reads
		// "0.9" after the refusal.
		assertEquals("0.9", stored("SELECT vip2_dis FROM stores WHERE store_id = 1"));
	}

	@Test
	public void realNameNeedsAnApplicationAndEndsOnceVerified() throws Exception {
		GetRealNamePaySnUsecase sn = new GetRealNamePaySnUsecase();
		sn.setParamentes("3");
		assertNull(run(sn));
		// User 3 has no application, so the serial-number lookup answers "300".
		assertEquals("300", sn.getData().getString("status"));

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.jpg");
		photo.createNewFile();
		SetMemberRealNameInfoUsecase apply = new SetMemberRealNameInfoUsecase();
		// The image URL array has a null in its first slot, with the photo file given separately.
		apply.setParamentes("1", "Someone Else", new File[] { photo }, new String[] { null, "http://img.storage.example/b.jpg",
				"http://img.storage.example/h.jpg" }, RuntimeEnvironment.getApplication());
		assertNull(run(apply));
		assertEquals("您已通过实名认证", apply.getData().getString("msg"));
		// User 1 is already verified, so the name given is not stored and the old real name
		// remains.
		assertEquals("Lin Hua", stored("SELECT real_name FROM member_realname WHERE user_id = 1"));
	}
}
