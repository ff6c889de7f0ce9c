/*
 * GoodsModule - part of the small working replacement for the app's backend (tests and the
 * start): m=goods. single_goods_sp (one goods item's detail page, SingleGoodsDto keys in ui/bean),
 * goods_like and goods_collect (once per user), get_single_distance (metres from a position to a
 * store), goods_search_new_sp (the near screen's goods, NearGoodsDto rows), store_goods (a store's
 * goods on the shelf with the store's card), my_goods (a shop owner's store and goods, on the shelf
 * or not), delete_goods, goods_if_show and search_collect_goods (a user's favourite goods);
 * publishing and editing one's goods: goods_pre_upload / goods_post_upload, get_goods_msg,
 * pre_update_goods / post_update_goods; get_hot_search (the most searched keywords; every keyword
 * search counts), search_goods_in_store, all_store_goods and latest_goods (one shop's goods),
 * get_goods_views_list (bare array), goods_search_distribution (goods that resellers may take over).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GoodsModule {

	private GoodsModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("goods", "single_goods_sp", GoodsModule::singleGoods);
		r.add("goods", "goods_like", GoodsModule::goodsLike);
		r.add("goods", "goods_collect", GoodsModule::goodsCollect);
		r.add("goods", "get_single_distance", GoodsModule::singleDistance);
		r.add("goods", "goods_search_new_sp", GoodsModule::searchNear);
		r.add("goods", "store_goods", GoodsModule::storeGoods);
		r.add("goods", "my_goods", GoodsModule::myGoods);
		r.add("goods", "delete_goods", GoodsModule::deleteGoods);
		r.add("goods", "goods_if_show", GoodsModule::ifShow);
		r.add("goods", "get_hot_search", GoodsModule::hotSearch);
		r.add("goods", "search_goods_in_store", GoodsModule::searchInStore);
		r.add("goods", "all_store_goods", GoodsModule::allStoreGoods);
		r.add("goods", "latest_goods", GoodsModule::latestGoods);
		r.add("goods", "get_goods_views_list", GoodsModule::goodsViewsList);
		r.add("goods", "goods_search_distribution", GoodsModule::searchDistribution);
		r.add("goods", "goods_pre_upload", GoodsModule::preUpload);
		r.add("goods", "goods_post_upload", GoodsModule::postUpload);
		r.add("goods", "get_goods_msg", GoodsModule::goodsMsg);
		r.add("goods", "pre_update_goods", GoodsModule::preUpdate);
		r.add("goods", "post_update_goods", GoodsModule::postUpdate);
		r.add("goods", "search_collect_goods", GoodsModule::collectedGoods);
	}

	/**
	 * The detail of goods_id for the visitor views_id ("" when not logged in). store_id is the
	 * store the visitor came from; the goods names its own store, so it is not needed. A goods
	 * item off the shelf is shown to its owner only. Each call is recorded as a visit (user 0 for
	 * anonymous visitors), except the owner's own. The page loads its pictures (and the video) by address.
	 */
	static Reply singleGoods(Request req) throws SQLException {
		Connection db = req.db();
		long goodsId = Db.id(req.param("goods_id"));
		long viewer = Db.id(req.param("views_id"));
		Map<String, Object> goods = Db.row(db,
				"SELECT g.goods_id, g.store_id, g.goods_name, g.description, g.cate_name, g.brand AS pvs_name, g.size,"
						+ " g.weight, g.has_identity, g.price, g.default_image, g.default_image_small,"
						+ " g.default_image AS goods_image, g.vedio_url, g.vedio_image, g.store_distribution_state,"
						+ " g.distribution_price, g.if_show, g.likes, g.collects, g.views, s.cod, s.security_trade,"
						+ " s.seven_day, CAST(u.online AS VARCHAR) AS login_status"
						+ " FROM goods g JOIN stores s ON s.store_id = g.store_id JOIN users u ON u.user_id = s.store_id"
						+ " WHERE g.goods_id = ?",
				goodsId);
		if (viewer < 0 || Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", viewer) == 0) {
			viewer = 0;
		}
		long storeId = goods == null ? 0 : Long.parseLong((String) goods.get("store_id"));
		if (goods == null || (!"1".equals(goods.get("if_show")) && viewer != storeId)) {
			return Reply.error("该宝贝不存在或已下架");
		}
		if (viewer != storeId) {
			Db.update(db, "INSERT INTO goods_views (goods_id, user_id, view_time) VALUES (?, ?, ?)",
					goodsId, viewer, Db.now());
			Db.update(db, "UPDATE goods SET views = views + 1 WHERE goods_id = ?", goodsId);
		}

		Map<String, Object> data = new LinkedHashMap<String, Object>(goods);
		data.remove("if_show");
		data.remove("likes");
		data.remove("collects");
		data.remove("views");
		req.addressed(Arrays.asList(data), "default_image", "default_image_small", "goods_image", "vedio_url",
				"vedio_image");
		BigDecimal price = new BigDecimal((String) goods.get("price"));
		data.put("price", price.doubleValue());
		prices(data, price, "1".equals(goods.get("store_distribution_state"))
				? new BigDecimal((String) goods.get("distribution_price")) : BigDecimal.ZERO);
		data.put("likeCount", Integer.parseInt((String) goods.get("likes")));
		data.put("collectCount", Integer.parseInt((String) goods.get("collects")));
		data.put("viewsCount", String.valueOf(Db.number(db, "SELECT views FROM goods WHERE goods_id = ?", goodsId)));
		data.put("hasClickLike", viewer > 0 && Db.number(db,
				"SELECT COUNT(*) FROM goods_like WHERE user_id = ? AND goods_id = ?", viewer, goodsId) > 0 ? "1" : "0");
		data.put("hasClickCollect", viewer > 0 && Db.number(db,
				"SELECT COUNT(*) FROM goods_collect WHERE user_id = ? AND goods_id = ?", viewer, goodsId) > 0 ? "1" : "0");
		data.put("store", req.addressed(Db.rows(db,
				"SELECT CAST(s.store_id AS VARCHAR) AS store_id, s.store_name, s.store_logo, s.region_name, s.address,"
						+ " s.latitude, s.longitude, s.identification, CAST(s.guarantee AS VARCHAR) AS guarantee,"
						+ " s.expert_status, CAST(u.online AS VARCHAR) AS login_status, u.last_login"
						+ " FROM stores s JOIN users u ON u.user_id = s.store_id WHERE s.store_id = ?",
				storeId), "store_logo").get(0));
		data.put("image", req.addressed(Db.rows(db, "SELECT image_url, image_url_small FROM goods_images"
				+ " WHERE goods_id = ? ORDER BY sort_order, image_id", goodsId), "image_url", "image_url_small"));
		data.put("identity", identity(req, goodsId));
		data.put("views_info", req.addressed(Db.rows(db,
				"SELECT CAST(v.user_id AS VARCHAR) AS store_id,"
						+ " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name, '') AS store_name,"
						+ " COALESCE(s.store_logo, u.portrait, '') AS store_logo,"
						+ " COALESCE(s.region_name, u.region_name, '') AS region_name,"
						+ " CAST(MAX(v.view_time) AS VARCHAR) AS view_time"
						+ " FROM goods_views v LEFT JOIN users u ON u.user_id = v.user_id"
						+ " LEFT JOIN stores s ON s.store_id = v.user_id WHERE v.goods_id = ?"
						+ " GROUP BY v.user_id, s.store_name, u.nick_name, u.user_name, s.store_logo, u.portrait,"
						+ " s.region_name, u.region_name ORDER BY MAX(v.view_time) DESC LIMIT 12",
				goodsId), "store_logo"));
		return Reply.ok("", data);
	}

	/**
	 * The resale prices, as strings: a reseller earns the commission (a_price, d_price), the store
	 * keeps the rest (o_price); no platform fee (sys_price) or other shares (b_price, c_price) here.
	 */
	private static void prices(Map<String, Object> data, BigDecimal price, BigDecimal commission) {
		data.put("distribution_price", text(commission));
		data.put("a_price", text(commission));
		data.put("d_price", text(commission));
		data.put("o_price", text(price.subtract(commission)));
		data.put("sys_price", "0");
		data.put("b_price", "0");
		data.put("c_price", "0");
	}

	private static String text(BigDecimal value) {
		return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}

	/** identity[{id, identity_class, identity_unit, identity_code, identity_site, image[{identity_image}]}]. */
	private static List<Map<String, Object>> identity(Request req, long goodsId) throws SQLException {
		Connection db = req.db();
		List<Map<String, Object>> rows = Db.rows(db,
				"SELECT CAST(identity_id AS VARCHAR) AS id, identity_class, identity_unit, identity_code, identity_site"
						+ " FROM goods_identity WHERE goods_id = ? ORDER BY identity_id", goodsId);
		for (Map<String, Object> row : rows) {
			row.put("image", req.addressed(Db.rows(db, "SELECT identity_image FROM goods_identity_images"
					+ " WHERE identity_id = ? ORDER BY image_id", Long.parseLong((String) row.get("id"))), "identity_image"));
		}
		return rows;
	}

	/** A like of item_id (a goods id) by user_id: 200, or 300 with the reason. */
	static Reply goodsLike(Request req) throws SQLException {
		Connection db = req.db();
		long userId = Db.id(req.param("user_id"));
		long goodsId = Db.id(req.param("item_id"));
		Reply refused = check(db, userId, goodsId);
		if (refused != null) {
			return refused;
		}
		if (Db.number(db, "SELECT COUNT(*) FROM goods_like WHERE user_id = ? AND goods_id = ?", userId, goodsId) > 0) {
			return Reply.error("您已经赞过该宝贝了");
		}
		Db.update(db, "INSERT INTO goods_like (user_id, goods_id, add_time) VALUES (?, ?, ?)", userId, goodsId, Db.now());
		Db.update(db, "UPDATE goods SET likes = likes + 1 WHERE goods_id = ?", goodsId);
		CircleModule.earn(db, userId, 1, CircleModule.owner(db, "goods", goodsId), "goods", goodsId, "like", "");
		return Reply.ok("点赞成功", "");
	}

	/** A collect (bookmark) of item_id by user_id: 200, or 300 with the reason. */
	static Reply goodsCollect(Request req) throws SQLException {
		Connection db = req.db();
		long userId = Db.id(req.param("user_id"));
		long goodsId = Db.id(req.param("item_id"));
		Reply refused = check(db, userId, goodsId);
		if (refused != null) {
			return refused;
		}
		if (Db.number(db, "SELECT COUNT(*) FROM goods_collect WHERE user_id = ? AND goods_id = ?", userId, goodsId) > 0) {
			return Reply.error("您已经收藏过该宝贝了");
		}
		Db.update(db, "INSERT INTO goods_collect (user_id, goods_id, add_time) VALUES (?, ?, ?)",
				userId, goodsId, Db.now());
		Db.update(db, "UPDATE goods SET collects = collects + 1 WHERE goods_id = ?", goodsId);
		return Reply.ok("收藏成功", "");
	}

	/** The 300 reply for an unknown user or a goods item that is not on the shelf, else null. */
	private static Reply check(Connection db, long userId, long goodsId) throws SQLException {
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.error("请先登录");
		}
		if (Db.number(db, "SELECT COUNT(*) FROM goods WHERE goods_id = ? AND if_show = 1", goodsId) == 0) {
			return Reply.error("该宝贝不存在或已下架");
		}
		return null;
	}

	/** data{store_id, distance}: metres from (latitude, longitude) to the store, rounded. */
	static Reply singleDistance(Request req) throws SQLException {
		long storeId = Db.id(req.param("store_id"));
		Double lat = Db.coordinate(req.param("latitude"), 90);
		Double lng = Db.coordinate(req.param("longitude"), 180);
		if (lat == null || lng == null) {
			return Reply.error("Bad position");
		}
		Map<String, Object> store = Db.row(req.db(), "SELECT latitude, longitude FROM stores WHERE store_id = ?", storeId);
		if (store == null) {
			return Reply.error("No such store");
		}
		if ("".equals(store.get("latitude")) || "".equals(store.get("longitude"))) {
			return Reply.error("The store has no position");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("store_id", String.valueOf(storeId));
		data.put("distance", String.valueOf(Math.round(metres(lat, lng,
				Double.parseDouble((String) store.get("latitude")), Double.parseDouble((String) store.get("longitude"))))));
		return Reply.ok("", data);
	}

	/** Great-circle distance in metres (haversine). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The near screen's goods on the shelf, form_json = NearGoodsFilterDto: goods_keyword (name,
	 * description, store name, theme and kind names), themes, kinds, price, certificate, the store
	 * filters (places, market, store flags) and store_id (the store the user joined with its invite
	 * code: only its goods; empty = every store). sort_order 0 newest, 1 nearest to
	 * latitude/longitude (newest when no position is sent), 2 cheapest, 3 dearest, 4 most liked,
	 * 5 most collected; offset/limit.
	 */
	static Reply searchNear(Request req) throws SQLException {
		return search(req, "");
	}

	/** goods_search_new_sp over the goods resellers may take over, from every store. */
	static Reply searchDistribution(Request req) throws SQLException {
		return search(req, " AND g.store_distribution_state = '1'");
	}

	private static Reply search(Request req, String only) throws SQLException {
		NearFilter filter = NearFilter.parse(req.paramRaw("form_json"));
		if (filter == null) {
			return Reply.error("Bad filter");
		}
		Connection db = req.db();
		double[] here = filter.position();
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT g.goods_id, g.store_id, s.store_name, g.goods_name, g.cate_name,"
				+ " g.price, g.default_image, g.default_image_small, g.has_identity, g.if_show, g.vedio_url,"
				+ " s.expert_status, s.identification, CAST(s.guarantee AS VARCHAR) AS guarantee,"
				+ " CAST(u.online AS VARCHAR) AS login_status, ");
		if (here == null) {
			sql.append("CAST(NULL AS DOUBLE)");
		} else {
			sql.append(NearFilter.DISTANCE);
			args.add(here[0]);
			args.add(here[0]);
			args.add(here[1]);
		}
		sql.append(" AS distance FROM goods g JOIN stores s ON s.store_id = g.store_id"
				+ " JOIN users u ON u.user_id = s.store_id WHERE g.if_show = 1").append(only);
		long storeId = Db.id(filter.text("store_id"));
		if (storeId > 0) {
			sql.append(" AND g.store_id = ?");
			args.add(storeId);
		}
		String keyword = filter.text("goods_keyword");
		if (!keyword.isEmpty()) {
			keywordCondition(sql, args, keyword);
			searched(db, keyword);
		}
		filter.goodsConditions(sql, args);
		filter.storeConditions(db, sql, args);
		String newest = "g.add_time DESC, g.goods_id DESC";
		String order;
		switch (filter.text("sort_order")) {
		case "1":
			order = here == null ? newest : "distance NULLS LAST, " + newest;
			break;
		case "2":
			order = "g.price, " + newest;
			break;
		case "3":
			order = "g.price DESC, " + newest;
			break;
		case "4":
			order = "g.likes DESC, " + newest;
			break;
		case "5":
			order = "g.collects DESC, " + newest;
			break;
		default:
			order = newest;
			break;
		}
		sql.append(" ORDER BY ").append(order);
		sql.append(" LIMIT ? OFFSET ?");
		args.add(filter.number("limit", 15, 1, 100));
		args.add(filter.number("offset", 0, 0, Integer.MAX_VALUE));

		List<Map<String, Object>> rows = req.addressed(Db.rows(db, sql.toString(), args.toArray()),
				"default_image", "default_image_small");
		for (Map<String, Object> row : rows) {
			row.remove("distance");
			row.put("price", new BigDecimal((String) row.get("price")).doubleValue());
			row.put("image", req.addressed(Db.rows(db, "SELECT image_url, image_url_small FROM goods_images"
					+ " WHERE goods_id = ? ORDER BY sort_order, image_id", Long.parseLong((String) row.get("goods_id"))),
					"image_url", "image_url_small"));
		}
		return Reply.ok("", rows);
	}

	/**
	 * form_json {user_id, limit, offset, sort_order}: the owner's store and a page of its goods,
	 * on the shelf or off it, newest first.
	 */
	static Reply myGoods(Request req) throws SQLException {
		NearFilter filter = NearFilter.parse(req.paramRaw("form_json"));
		if (filter == null) {
			return Reply.error("Bad filter");
		}
		Connection db = req.db();
		long storeId = Db.id(filter.text("user_id"));
		Map<String, Object> store = Db.row(db, "SELECT s.region_name, s.store_background, s.address, s.identification,"
				+ " s.description, CAST(s.guarantee AS VARCHAR) AS guarantee, s.longitude, s.latitude, s.store_logo,"
				+ " s.store_name, u.last_login FROM stores s JOIN users u ON u.user_id = s.store_id WHERE s.store_id = ?",
				storeId);
		if (store == null) {
			return Reply.error("您还没有店铺");
		}
		req.addressed(Arrays.asList(store), "store_logo", "store_background"); // the screen loads them as they are
		store.put("goods", req.addressed(Db.rows(db, "SELECT goods_id, goods_name, price, likes, collects, if_show, has_identity,"
				+ " last_update, default_image, default_image_small FROM goods WHERE store_id = ?"
				+ " ORDER BY add_time DESC, goods_id DESC LIMIT ? OFFSET ?",
				storeId, filter.number("limit", 10, 1, 100), filter.number("offset", 0, 0, Integer.MAX_VALUE)),
				"default_image", "default_image_small"));
		return Reply.ok("", store);
	}

	/** Deletes goods_id of the store user_id with its pictures, certificates, likes and resales (orders keep a copy). */
	static Reply deleteGoods(Request req) throws SQLException {
		Connection db = req.db();
		long goodsId = Db.id(req.param("goods_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM goods WHERE goods_id = ? AND store_id = ?", goodsId,
				Db.id(req.param("user_id"))) == 0) {
			return Reply.error("该宝贝不存在");
		}
		Db.update(db, "DELETE FROM goods_identity_images WHERE identity_id IN"
				+ " (SELECT identity_id FROM goods_identity WHERE goods_id = ?)", goodsId);
		for (String table : new String[] { "goods_identity", "goods_props", "goods_images", "goods_like", "goods_collect",
				"goods_views", "dbn_goods", "goods" }) {
			Db.update(db, "DELETE FROM " + table + " WHERE goods_id = ?", goodsId);
		}
		return Reply.ok("删除成功", "");
	}

	/** Puts goods_id on the shelf (if_show 1) or takes it off (0). */
	static Reply ifShow(Request req) throws SQLException {
		String ifShow = req.param("if_show");
		if (!"0".equals(ifShow) && !"1".equals(ifShow)) {
			return Reply.error("Bad if_show");
		}
		int changed = Db.update(req.db(), "UPDATE goods SET if_show = ?, last_update = ? WHERE goods_id = ?",
				Integer.parseInt(ifShow), Db.now(), Db.id(req.param("goods_id")));
		return changed == 0 ? Reply.error("该宝贝不存在") : Reply.ok("1".equals(ifShow) ? "上架成功" : "下架成功", "");
	}

	/**
	 * form_json {store_id, limit, offset}: data = the store's card with "goods", the page of its
	 * goods on the shelf, newest first.
	 */
	static Reply storeGoods(Request req) throws SQLException {
		Connection db = req.db();
		JsonObject form;
		try {
			form = JsonParser.parseString(req.param("form_json")).getAsJsonObject();
		} catch (RuntimeException e) {
			return Reply.error("参数错误");
		}
		long storeId = Db.id(text(form, "store_id"));
		long limit = CircleModule.count(text(form, "limit"));
		long offset = CircleModule.count(text(form, "offset"));
		Map<String, Object> data = Db.row(db, "SELECT s.store_name, s.region_name, s.address, s.description,"
				+ " s.store_logo, s.store_background, s.identification, CAST(s.guarantee AS VARCHAR) AS guarantee,"
				+ " s.latitude, s.longitude, u.last_login FROM stores s JOIN users u ON u.user_id = s.store_id"
				+ " WHERE s.store_id = ?", storeId);
		if (data == null || limit < 0 || offset < 0) {
			return Reply.error(data == null ? "该店铺不存在" : "参数错误");
		}
		req.addressed(Arrays.asList(data), "store_logo", "store_background"); // the screen loads them as they are
		data.put("goods", req.addressed(Db.rows(db, "SELECT goods_id, goods_name, price, likes, collects, if_show, has_identity,"
				+ " last_update, default_image, default_image_small FROM goods WHERE store_id = ? AND if_show = 1"
				+ " ORDER BY add_time DESC, goods_id DESC LIMIT ? OFFSET ?", storeId, Math.min(limit, 100), offset),
				"default_image", "default_image_small"));
		return Reply.ok("", data);
	}

	/** A member of the form as text ("" when absent or not a plain value). */
	private static String text(JsonObject form, String name) {
		JsonElement e = form.get(name);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	/** Counts one search for keyword (hot_search). */
	static void searched(Connection db, String keyword) throws SQLException {
		if (keyword.length() <= 60) {
			Db.update(db, "MERGE INTO hot_search h USING (VALUES (CAST(? AS VARCHAR(60)))) k(keyword)"
					+ " ON h.keyword = k.keyword WHEN MATCHED THEN UPDATE SET hits = hits + 1"
					+ " WHEN NOT MATCHED THEN INSERT (keyword, hits) VALUES (k.keyword, 1)", keyword);
		}
	}

	/**
	 * The condition on the goods g (of store s) for a keyword: in its name, description, theme
	 * text, store name, theme names or kind names and values.
	 */
	static void keywordCondition(StringBuilder sql, List<Object> args, String keyword) {
		sql.append(" AND (g.goods_name LIKE ? ESCAPE '\\' OR g.description LIKE ? ESCAPE '\\'"
				+ " OR g.cate_name LIKE ? ESCAPE '\\' OR s.store_name LIKE ? ESCAPE '\\'"
				+ " OR EXISTS (SELECT 1 FROM ecm_gcategory c WHERE c.cate_id IN (g.cate_id_1, g.cate_id_2, g.cate_id_3)"
				+ " AND c.cate_name LIKE ? ESCAPE '\\')"
				+ " OR EXISTS (SELECT 1 FROM goods_props gp JOIN ecm_goods_prop p ON p.pid = gp.pid"
				+ " JOIN ecm_goods_prop_value v ON v.vid = gp.vid WHERE gp.goods_id = g.goods_id"
				+ " AND (p.name LIKE ? ESCAPE '\\' OR v.prop_value LIKE ? ESCAPE '\\')))");
		for (int i = 0; i < 7; i++) {
			args.add(NearFilter.like(keyword));
		}
	}

	/** data[{keyword}]: the ten most searched keywords, most first. */
	static Reply hotSearch(Request req) throws SQLException {
		return Reply.ok("", Db.rows(req.db(), "SELECT keyword FROM hot_search ORDER BY hits DESC, keyword LIMIT 10"));
	}

	/**
	 * One shop's goods on the shelf, form_json = StoreGoodsFilterDto: user_id (the store), keyword,
	 * themes, kinds, price and the shop's own categories
	 * (class_filter "p_<cate_id>" a category with its subcategories, "p_<cate_id>_<child id>" one
	 * subcategory); newest first, offset/limit. data{store_id, store_name, goods[NearGoodsDto]}.
	 */
	static Reply searchInStore(Request req) throws SQLException {
		NearFilter filter = NearFilter.parse(req.paramRaw("form_json"));
		if (filter == null) {
			return Reply.error("Bad filter");
		}
		Connection db = req.db();
		long storeId = Db.id(filter.text("user_id"));
		Map<String, Object> store = Db.row(db, "SELECT CAST(store_id AS VARCHAR) AS store_id, store_name FROM stores"
				+ " WHERE store_id = ?", storeId);
		if (store == null) {
			return Reply.error("No such store");
		}
		StringBuilder where = new StringBuilder(" WHERE g.store_id = ? AND g.if_show = 1");
		List<Object> args = new ArrayList<Object>();
		args.add(storeId);
		String keyword = filter.text("keyword");
		if (!keyword.isEmpty()) {
			keywordCondition(where, args, keyword);
			searched(db, keyword);
		}
		filter.goodsConditions(where, args);
		filter.classConditions(where, args);
		where.append(" ORDER BY g.add_time DESC, g.goods_id DESC LIMIT ? OFFSET ?");
		args.add(filter.number("limit", 15, 1, 100));
		args.add(filter.number("offset", 0, 0, Integer.MAX_VALUE));
		Map<String, Object> data = new LinkedHashMap<String, Object>(store);
		data.put("goods", goodsRows(req, where.toString(), args.toArray()));
		return Reply.ok("", data);
	}

	/**
	 * All goods of store_id on the shelf, paged: keyword and type
	 * orderByAdd newest, orderByPrice cheapest, hotGoods most viewed, recomGoods the recommended
	 * ones, favorGoods most collected. data[NearGoodsDto].
	 */
	static Reply allStoreGoods(Request req) throws SQLException {
		StringBuilder where = new StringBuilder(" WHERE g.store_id = ? AND g.if_show = 1");
		List<Object> args = new ArrayList<Object>();
		args.add(Db.id(req.param("store_id")));
		String keyword = req.param("keyword");
		if (!keyword.isEmpty()) {
			keywordCondition(where, args, keyword);
			searched(req.db(), keyword);
		}
		String newest = "g.add_time DESC, g.goods_id DESC";
		switch (req.param("type")) {
		case "orderByPrice":
			where.append(" ORDER BY g.price, ").append(newest);
			break;
		case "hotGoods":
			where.append(" ORDER BY g.views DESC, ").append(newest);
			break;
		case "recomGoods":
			where.append(" AND g.recommended = 1 ORDER BY ").append(newest);
			break;
		case "favorGoods":
			where.append(" ORDER BY g.collects DESC, ").append(newest);
			break;
		default:
			where.append(" ORDER BY ").append(newest);
			break;
		}
		return page(req, where, args);
	}

	/** The goods store_id put on the shelf this week (type "week") or month ("month"), newest first. */
	static Reply latestGoods(Request req) throws SQLException {
		int days = "week".equals(req.param("type")) ? 7 : 30;
		StringBuilder where = new StringBuilder(" WHERE g.store_id = ? AND g.if_show = 1 AND g.add_time >= ?"
				+ " ORDER BY g.add_time DESC, g.goods_id DESC");
		List<Object> args = new ArrayList<Object>();
		args.add(Db.id(req.param("store_id")));
		args.add(Db.now() - days * 86400L);
		return page(req, where, args);
	}

	private static Reply page(Request req, StringBuilder where, List<Object> args) throws SQLException {
		where.append(" LIMIT ? OFFSET ?");
		args.add(StoreModule.limit(req));
		args.add(StoreModule.offset(req));
		return Reply.ok("", goodsRows(req, where.toString(), args.toArray()));
	}

	/**
	 * NearGoodsDto rows (with their pictures, by address: the lists load them as they are) of the
	 * goods g (of store s) that where (which starts with WHERE) picks.
	 */
	static List<Map<String, Object>> goodsRows(Request req, String where, Object... args) throws SQLException {
		Connection db = req.db();
		List<Map<String, Object>> rows = req.addressed(Db.rows(db, "SELECT g.goods_id, g.store_id, s.store_name, g.goods_name,"
				+ " g.cate_name, g.price, g.default_image, g.default_image_small, g.has_identity, g.if_show, g.vedio_url,"
				+ " s.expert_status, s.identification, CAST(s.guarantee AS VARCHAR) AS guarantee,"
				+ " CAST(g.likes AS VARCHAR) AS likes, CAST(g.collects AS VARCHAR) AS collects"
				+ " FROM goods g JOIN stores s ON s.store_id = g.store_id" + where, args), "default_image", "default_image_small");
		for (Map<String, Object> row : rows) {
			row.put("price", new BigDecimal((String) row.get("price")).doubleValue());
			row.put("image", req.addressed(Db.rows(db, "SELECT image_url, image_url_small FROM goods_images"
					+ " WHERE goods_id = ? ORDER BY sort_order, image_id", Long.parseLong((String) row.get("goods_id"))),
					"image_url", "image_url_small"));
		}
		return rows;
	}

	/** Bare [StoreViewDto]: the visits of goods_id's page, newest first, paged. */
	static Reply goodsViewsList(Request req) throws SQLException {
		return Reply.json(StoreModule.views(req.db(), "goods_views", "goods_id", Db.id(req.param("goods_id")), req));
	}

	// ------------------------------------------------------------------ publishing (two steps)

	/**
	 * Step one of a new goods item of user_id's store: the form (name, description, size, weight,
	 * price ("0.00" = negotiable), theme path cate_id_1..3 with its text cate_name, kind
	 * prop_value_vid "pid:vid", resale flag and commission rate distribution_price in percent, the
	 * store's own category store_cate_id).
	 * data = the new goods_id; the item shows once step two has stored its pictures.
	 */
	static Reply preUpload(Request req) throws SQLException {
		Connection db = req.db();
		long storeId = Db.id(req.param("user_id"));
		Reply refused = checkForm(db, storeId, req);
		if (refused != null) {
			return refused;
		}
		long goodsId = Db.insert(db, "INSERT INTO goods (store_id, goods_name, if_show, add_time, last_update)"
				+ " VALUES (?, ?, 0, ?, ?)", storeId, req.param("goods_name"), Db.now(), Db.now());
		saveForm(db, goodsId, req);
		return Reply.ok("", String.valueOf(goodsId));
	}

	/** Step two: the uploaded pictures (images[], the video's two keys among them) go on the item, which shows. */
	static Reply postUpload(Request req) throws SQLException {
		Reply refused = savePictures(req);
		if (refused != null) {
			return refused;
		}
		Db.update(req.db(), "UPDATE goods SET if_show = 1 WHERE goods_id = ?", Db.id(req.param("goods_id")));
		return Reply.ok("上传成功", req.param("goods_id"));
	}

	/** Step two of an edit: new pictures are added after the kept ones; the video is replaced, dropped or kept. */
	static Reply postUpdate(Request req) throws SQLException {
		Reply refused = savePictures(req);
		return refused != null ? refused : Reply.ok("修改成功", req.param("goods_id"));
	}

	/** 300 for a goods item not of user_id's store or one left without pictures, else null. */
	private static Reply savePictures(Request req) throws SQLException {
		Connection db = req.db();
		long goodsId = Db.id(req.param("goods_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM goods WHERE goods_id = ? AND store_id = ?", goodsId,
				Db.id(req.param("user_id"))) == 0) {
			return Reply.error("该宝贝不存在");
		}
		saveMedia(db, goodsId, req);
		if (Db.number(db, "SELECT COUNT(*) FROM goods_images WHERE goods_id = ?", goodsId) == 0) {
			return Reply.error("请选择宝贝相册！");
		}
		return null;
	}

	/** The edit form's data of goods_id: its fields, names of its theme path and kind, pictures with full URLs. */
	static Reply goodsMsg(Request req) throws SQLException {
		Connection db = req.db();
		long goodsId = Db.id(req.param("goods_id"));
		Map<String, Object> goods = Db.row(db, "SELECT goods_id, goods_name, description, price, size, weight,"
				+ " cate_id_1, cate_id_2, cate_id_3, cate_name, has_identity, store_distribution_state,"
				+ " distribution_price, vedio_url, vedio_image, orgin_goods_id FROM goods WHERE goods_id = ?", goodsId);
		if (goods == null) {
			return Reply.error("该宝贝不存在");
		}
		BigDecimal price = new BigDecimal((String) goods.get("price"));
		goods.put("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
		goods.put("distribution_price", price.signum() == 0 ? "0" : String.valueOf(new BigDecimal(
				(String) goods.get("distribution_price")).multiply(BigDecimal.valueOf(100)).divide(price, 0, RoundingMode.HALF_UP)));
		for (int level = 1; level <= 3; level++) {
			Map<String, Object> theme = Db.row(db, "SELECT cate_name FROM ecm_gcategory WHERE cate_id = ?",
					Db.id((String) goods.get("cate_id_" + level)));
			goods.put("cate_name_" + level, theme == null ? null : theme.get("cate_name"));
		}
		Map<String, Object> kind = Db.row(db, "SELECT p.pid, v.vid, p.name, v.prop_value FROM goods_props gp"
				+ " JOIN ecm_goods_prop p ON p.pid = gp.pid JOIN ecm_goods_prop_value v ON v.vid = gp.vid"
				+ " WHERE gp.goods_id = ? ORDER BY gp.pid, gp.vid", goodsId);
		goods.put("prop_name", kind == null ? null : kind.get("name") + ">" + kind.get("prop_value"));
		goods.put("pvs", kind == null ? "null:null" : kind.get("pid") + ":" + kind.get("vid"));
		for (String key : new String[] { "orgin_goods_id", "vedio_url", "vedio_image" }) {
			if ("".equals(goods.get(key))) {
				goods.put(key, null); // read as "null" by the app: none
			}
		}
		List<Map<String, Object>> images = Db.rows(db, "SELECT CAST(image_id AS VARCHAR) AS image_id, image_url"
				+ " FROM goods_images WHERE goods_id = ? ORDER BY sort_order, image_id", goodsId);
		for (Map<String, Object> image : images) {
			image.put("image_url", req.fileUrl((String) image.get("image_url")));
		}
		goods.put("image", images);
		return Reply.ok("", goods);
	}

	/** Step one of an edit by the owner: the form as in goods_pre_upload; image[] = ids of pictures dropped. */
	static Reply preUpdate(Request req) throws SQLException {
		Connection db = req.db();
		long storeId = Db.id(req.param("user_id"));
		long goodsId = Db.id(req.param("goods_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM goods WHERE goods_id = ? AND store_id = ?", goodsId, storeId) == 0) {
			return Reply.error("该宝贝不存在");
		}
		Reply refused = checkForm(db, storeId, req);
		if (refused != null) {
			return refused;
		}
		saveForm(db, goodsId, req);
		for (String imageId : req.params("image[]")) {
			Db.update(db, "DELETE FROM goods_images WHERE goods_id = ? AND image_id = ?", goodsId, Db.id(imageId));
		}
		defaultImage(db, goodsId);
		return Reply.ok("", String.valueOf(goodsId));
	}

	/** 300 for a user without a store or a form without a name, else null. */
	private static Reply checkForm(Connection db, long storeId, Request req) throws SQLException {
		if (Db.number(db, "SELECT COUNT(*) FROM stores WHERE store_id = ?", storeId) == 0) {
			return Reply.error("您还没有开店，不能发布宝贝");
		}
		if (req.param("goods_name").isEmpty()) {
			return Reply.error("请输入宝贝名称！");
		}
		return null;
	}

	private static void saveForm(Connection db, long goodsId, Request req) throws SQLException {
		BigDecimal price = decimal(req.param("price"));
		boolean resale = "1".equals(req.param("store_distribution_state")) && price.signum() > 0;
		BigDecimal commission = resale ? price.multiply(decimal(req.param("distribution_price")))
				.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
		Db.update(db, "UPDATE goods SET goods_name = ?, description = ?, size = ?, weight = ?, price = ?, cate_name = ?,"
				+ " cate_id_1 = ?, cate_id_2 = ?, cate_id_3 = ?, store_distribution_state = ?, distribution_price = ?,"
				+ " last_update = ? WHERE goods_id = ?",
				req.param("goods_name"), req.param("description"), req.param("size"), req.param("weight"), price,
				req.param("cate_name"), Math.max(0, Db.id(req.param("cate_id_1"))), Math.max(0, Db.id(req.param("cate_id_2"))),
				Math.max(0, Db.id(req.param("cate_id_3"))), resale ? "1" : "0", commission, Db.now(), goodsId);
		// one of the store's own categories, or none
		Db.update(db, "UPDATE goods g SET store_cate_id = COALESCE((SELECT c.cate_id FROM ecm_gcategory c WHERE c.cate_id = ?"
				+ " AND c.store_id = g.store_id), 0) WHERE goods_id = ?", Db.id(req.param("store_cate_id")), goodsId);
		String[] kind = req.param("prop_value_vid").split(":");
		if (kind.length == 2 && Db.number(db, "SELECT COUNT(*) FROM ecm_goods_prop_value WHERE pid = ? AND vid = ?",
				Db.id(kind[0]), Db.id(kind[1])) > 0) {
			Db.update(db, "DELETE FROM goods_props WHERE goods_id = ?", goodsId);
			Db.update(db, "INSERT INTO goods_props (goods_id, pid, vid) VALUES (?, ?, ?)", goodsId, Db.id(kind[0]),
					Db.id(kind[1]));
		}
	}

	/**
	 * The uploaded keys of images[] as pictures, except the video's: videofile / videoimage name
	 * the video and its picture (sent once per file, "" where a file is no video); "null", or one
	 * empty pair more than there are files, drops the video.
	 */
	private static void saveMedia(Connection db, long goodsId, Request req) throws SQLException {
		List<String> keys = req.params("images[]");
		List<String> videos = req.params("videofile");
		String video = "";
		String videoImage = "";
		for (int i = 0; i < videos.size(); i++) {
			if (!videos.get(i).isEmpty()) {
				video = videos.get(i);
				videoImage = i < req.params("videoimage").size() ? req.params("videoimage").get(i) : "";
			}
		}
		if (!video.isEmpty() && !"null".equals(video)) {
			Db.update(db, "UPDATE goods SET vedio_url = ?, vedio_image = ? WHERE goods_id = ?", video, videoImage, goodsId);
		} else if ("null".equals(video) || videos.size() > keys.size()) {
			Db.update(db, "UPDATE goods SET vedio_url = '', vedio_image = '' WHERE goods_id = ?", goodsId);
		}
		long order = Db.number(db, "SELECT COALESCE(MAX(sort_order) + 1, 0) FROM goods_images WHERE goods_id = ?", goodsId);
		for (String key : keys) {
			if (!key.equals(video) && !key.equals(videoImage)) {
				Db.update(db, "INSERT INTO goods_images (goods_id, image_url, image_url_small, sort_order) VALUES (?, ?, ?, ?)",
						goodsId, key, key, order++);
			}
		}
		defaultImage(db, goodsId);
	}

	/** The first picture is the goods item's own. */
	private static void defaultImage(Connection db, long goodsId) throws SQLException {
		Map<String, Object> first = Db.row(db, "SELECT image_url, image_url_small FROM goods_images WHERE goods_id = ?"
				+ " ORDER BY sort_order, image_id", goodsId);
		Db.update(db, "UPDATE goods SET default_image = ?, default_image_small = ? WHERE goods_id = ?",
				first == null ? "" : first.get("image_url"), first == null ? "" : first.get("image_url_small"), goodsId);
	}

	private static BigDecimal decimal(String value) {
		try {
			return new BigDecimal(value).max(BigDecimal.ZERO);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** The page (limit, offset) of the goods on the shelf that user_id collected, last collected first. */
	static Reply collectedGoods(Request req) throws SQLException {
		long limit = CircleModule.count(req.param("limit"));
		long offset = CircleModule.count(req.param("offset"));
		if (limit < 0 || offset < 0) {
			return Reply.error("参数错误");
		}
		List<Map<String, Object>> rows = req.addressed(Db.rows(req.db(), "SELECT g.goods_id, g.goods_name, g.price, g.default_image,"
				+ " g.collects, g.has_identity, s.store_name FROM goods_collect c JOIN goods g ON g.goods_id = c.goods_id"
				+ " JOIN stores s ON s.store_id = g.store_id WHERE c.user_id = ? AND g.if_show = 1"
				+ " ORDER BY c.add_time DESC, g.goods_id DESC LIMIT ? OFFSET ?",
				Db.id(req.param("user_id")), Math.min(limit, 100), offset), "default_image");
		return Reply.ok("", rows);
	}
}
