/*
 * DistributionModule - part of the small working replacement for the app's backend (tests and the
 * start): m=distribution, resale: goods and shops that a store resells, with their price float.
 * Every action takes json (DistributionFilter: user_id, limit, offset, d_id, ds_id, goods_id,
 * store_id, flu_price) and answers the envelope. A reseller may take over a goods item whose
 * store lets resellers have it (store_distribution_state '1'), or become agent of a whole store;
 * flu_price, a fraction from -1 to 1, floats the commission: the resale price is price +
 * commission * flu_price, and the reseller earns commission * (1 + flu_price).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

final class DistributionModule {

	private DistributionModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("distribution", "set_dbn_goods", DistributionModule::setDbnGoods);
		r.add("distribution", "list_dbn_goods", DistributionModule::listDbnGoods);
		r.add("distribution", "update_dbn_goods", DistributionModule::updateDbnGoods);
		r.add("distribution", "delete_dbn_goods", DistributionModule::deleteDbnGoods);
		r.add("distribution", "set_dbn_store", DistributionModule::setDbnStore);
		r.add("distribution", "list_dbn_store", DistributionModule::listDbnStore);
		r.add("distribution", "update_dbn_store", DistributionModule::updateDbnStore);
		r.add("distribution", "delete_dbn_store", DistributionModule::deleteDbnStore);
		r.add("distribution", "list_store_goods", DistributionModule::listStoreGoods);
	}

	/** user_id resells goods_id with the float flu_price: 200, or 300 with the reason. */
	static Reply setDbnGoods(Request req) throws SQLException {
		JsonObject f = filter(req);
		Connection db = req.db();
		long userId = id(f, "user_id");
		BigDecimal flu = flu(f);
		Map<String, Object> goods = Db.row(db, "SELECT store_id FROM goods WHERE goods_id = ? AND if_show = 1"
				+ " AND store_distribution_state = '1'", id(f, "goods_id"));
		Reply refused = check(db, userId, flu, goods == null ? -1 : Long.parseLong((String) goods.get("store_id")));
		if (refused != null) {
			return refused;
		}
		if (goods == null) {
			return Reply.error("该宝贝不能代销");
		}
		if (Db.number(db, "SELECT COUNT(*) FROM dbn_goods WHERE goods_id = ? AND d_store_id = ?",
				id(f, "goods_id"), userId) > 0) {
			return Reply.error("已加入我的店铺代销");
		}
		Db.update(db, "INSERT INTO dbn_goods (goods_id, store_id, d_store_id, flu_price, add_time) VALUES (?, ?, ?, ?, ?)",
				id(f, "goods_id"), Long.parseLong((String) goods.get("store_id")), userId, flu, Db.now());
		return Reply.ok("代销成功", "");
	}

	/** data[DbnGoodsDto]: the goods user_id resells, newest first, paged. */
	static Reply listDbnGoods(Request req) throws SQLException {
		JsonObject f = filter(req);
		return Reply.ok("", goodsRows(req, ", CAST(d.d_id AS VARCHAR) AS d_id, CAST(d.d_store_id AS VARCHAR) AS d_store_id,"
				+ " d.flu_price", " JOIN dbn_goods d ON d.goods_id = g.goods_id"
				+ " WHERE d.d_store_id = ? ORDER BY d.add_time DESC, d.d_id DESC LIMIT ? OFFSET ?",
				id(f, "user_id"), limit(f), offset(f)));
	}

	/** user_id changes the float of their resold goods d_id. */
	static Reply updateDbnGoods(Request req) throws SQLException {
		JsonObject f = filter(req);
		return update(req.db(), "dbn_goods", "d_id", id(f, "d_id"), id(f, "user_id"), flu(f));
	}

	/** user_id stops reselling d_id. */
	static Reply deleteDbnGoods(Request req) throws SQLException {
		JsonObject f = filter(req);
		return Db.update(req.db(), "DELETE FROM dbn_goods WHERE d_id = ? AND d_store_id = ?", id(f, "d_id"),
				id(f, "user_id")) == 0 ? Reply.error("该代销宝贝不存在") : Reply.ok("删除成功", "");
	}

	/** user_id becomes agent of store_id with the float flu_price. */
	static Reply setDbnStore(Request req) throws SQLException {
		JsonObject f = filter(req);
		Connection db = req.db();
		long userId = id(f, "user_id");
		long storeId = id(f, "store_id");
		BigDecimal flu = flu(f);
		Reply refused = check(db, userId, flu, storeId);
		if (refused != null) {
			return refused;
		}
		if (Db.number(db, "SELECT COUNT(*) FROM stores WHERE store_id = ?", storeId) == 0) {
			return Reply.error("该店铺不存在");
		}
		if (Db.number(db, "SELECT COUNT(*) FROM dbn_store WHERE store_id = ? AND d_store_id = ?", storeId, userId) > 0) {
			return Reply.error("您已经代理了该店铺");
		}
		Db.update(db, "INSERT INTO dbn_store (store_id, d_store_id, flu_price, add_time) VALUES (?, ?, ?, ?)",
				storeId, userId, flu, Db.now());
		return Reply.ok("代理成功", "");
	}

	/** data[DbnStoreDto]: the stores user_id is agent of, newest first, paged. */
	static Reply listDbnStore(Request req) throws SQLException {
		JsonObject f = filter(req);
		return Reply.ok("", req.addressed(Db.rows(req.db(), "SELECT CAST(d.ds_id AS VARCHAR) AS ds_id,"
				+ " CAST(d.d_store_id AS VARCHAR) AS d_store_id, CAST(s.store_id AS VARCHAR) AS store_id, s.store_logo,"
				+ " s.store_name, s.address, CAST(s.guarantee AS VARCHAR) AS guarantee, s.identification, d.flu_price,"
				+ " CASE WHEN s.identification = '1' THEN '实名认证' ELSE '' END AS idenDesc, s.region_name"
				+ " FROM dbn_store d JOIN stores s ON s.store_id = d.store_id WHERE d.d_store_id = ?"
				+ " ORDER BY d.add_time DESC, d.ds_id DESC LIMIT ? OFFSET ?", id(f, "user_id"), limit(f), offset(f)),
				"store_logo")); // the list loads the logos as they are
	}

	/** user_id changes the float of the store ds_id they are agent of. */
	static Reply updateDbnStore(Request req) throws SQLException {
		JsonObject f = filter(req);
		return update(req.db(), "dbn_store", "ds_id", id(f, "ds_id"), id(f, "user_id"), flu(f));
	}

	/** user_id is no longer agent of ds_id. */
	static Reply deleteDbnStore(Request req) throws SQLException {
		JsonObject f = filter(req);
		return Db.update(req.db(), "DELETE FROM dbn_store WHERE ds_id = ? AND d_store_id = ?", id(f, "ds_id"),
				id(f, "user_id")) == 0 ? Reply.error("该代理店铺不存在") : Reply.ok("删除成功", "");
	}

	/** data[DbnGoodsDto]: the goods an agent resells from the store ds_id, at the agent's float. */
	static Reply listStoreGoods(Request req) throws SQLException {
		JsonObject f = filter(req);
		return Reply.ok("", goodsRows(req, ", CAST(d.d_store_id AS VARCHAR) AS d_store_id, d.flu_price",
				" JOIN dbn_store d ON d.store_id = g.store_id"
						+ " WHERE d.ds_id = ? AND g.if_show = 1 AND g.store_distribution_state = '1'"
						+ " ORDER BY g.add_time DESC, g.goods_id DESC LIMIT ? OFFSET ?",
				id(f, "ds_id"), limit(f), offset(f)));
	}

	/**
	 * DbnGoodsDto rows, every value a string: the goods g joined as rest says (rest
	 * starts after "FROM goods g"), with more columns (starting with a comma); the commission
	 * (a_price, d_price) is what the store pays resellers, o_price what it keeps; flu_price
	 * floats the commission (new_d_price). default_image is an address on this server: the lists
	 * load it as it is.
	 */
	static List<Map<String, Object>> goodsRows(Request req, String more, String rest, Object... args)
			throws SQLException {
		List<Map<String, Object>> rows = Db.rows(req.db(), "SELECT CAST(g.goods_id AS VARCHAR) AS goods_id,"
				+ " CAST(g.goods_id AS VARCHAR) AS orgin_goods_id, CAST(g.store_id AS VARCHAR) AS store_id,"
				+ " g.goods_name, g.description, g.default_image, g.default_image_small, g.cate_name, g.brand, g.size,"
				+ " g.weight, g.price, g.distribution_price, g.store_distribution_state, g.has_identity,"
				+ " CAST(g.if_show AS VARCHAR) AS if_show, CAST(g.recommended AS VARCHAR) AS recommended, g.vedio_url,"
				+ " g.vedio_image, CAST(g.add_time AS VARCHAR) AS add_time, CAST(g.last_update AS VARCHAR) AS last_update"
				+ more + " FROM goods g" + rest, args);
		for (Map<String, Object> row : req.addressed(rows, "default_image")) {
			BigDecimal price = new BigDecimal((String) row.get("price"));
			BigDecimal commission = "1".equals(row.get("store_distribution_state"))
					? new BigDecimal((String) row.get("distribution_price")) : BigDecimal.ZERO;
			BigDecimal flu = new BigDecimal(row.containsKey("flu_price") ? (String) row.get("flu_price") : "0");
			row.put("flu_price", text(flu));
			row.put("a_price", text(commission));
			row.put("d_price", text(commission));
			row.put("commision", text(commission));
			row.put("new_d_price", text(commission.add(commission.multiply(flu))));
			row.put("o_price", text(price.subtract(commission)));
			row.put("sys_price", "0");
			row.put("b_price", "0");
			row.put("c_price", "0");
		}
		return rows;
	}

	/** The 300 reply for an unknown user, a float outside -1..1 or a user's own store, else null. */
	private static Reply check(Connection db, long userId, BigDecimal flu, long storeId) throws SQLException {
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.error("请先登录");
		}
		if (flu == null || flu.abs().compareTo(BigDecimal.ONE) > 0) {
			return Reply.error("浮动比例应在-100%到100%之间");
		}
		if (storeId == userId) {
			return Reply.error("不能代销自己店铺的宝贝");
		}
		return null;
	}

	private static Reply update(Connection db, String table, String key, long id, long userId, BigDecimal flu)
			throws SQLException {
		if (flu == null || flu.abs().compareTo(BigDecimal.ONE) > 0) {
			return Reply.error("浮动比例应在-100%到100%之间");
		}
		return Db.update(db, "UPDATE " + table + " SET flu_price = ? WHERE " + key + " = ? AND d_store_id = ?",
				flu, id, userId) == 0 ? Reply.error("修改失败") : Reply.ok("修改成功", "");
	}

	private static JsonObject filter(Request req) {
		try {
			JsonElement root = JsonParser.parseString(req.paramRaw("json"));
			return root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
		} catch (JsonParseException e) {
			return new JsonObject();
		}
	}

	private static String text(JsonObject f, String key) {
		JsonElement e = f.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static long id(JsonObject f, String key) {
		return Db.id(text(f, key));
	}

	/** The float, 0 when absent, null when it is not a number. */
	private static BigDecimal flu(JsonObject f) {
		try {
			return text(f, "flu_price").isEmpty() ? BigDecimal.ZERO : new BigDecimal(text(f, "flu_price").trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int limit(JsonObject f) {
		try {
			return Math.max(1, Math.min(100, Integer.parseInt(text(f, "limit").trim())));
		} catch (NumberFormatException e) {
			return 10;
		}
	}

	private static int offset(JsonObject f) {
		try {
			return Math.max(0, Integer.parseInt(text(f, "offset").trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String text(BigDecimal value) {
		return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}
}
