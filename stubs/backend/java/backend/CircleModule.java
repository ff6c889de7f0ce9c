/*
 * CircleModule - part of the small working replacement for the app's backend (tests and the
 * start): m=circle, the "circle" feeds of dynamics (a store's posts and goods, newest first):
 * friend_dynamic_recently_count and friend_dynamic_recently (a user's news: likes and comments
 * on their dynamics), delete_friend_dynamic_recently, circle_shop_dynamic_sp (one store's feed,
 * by post category), friend_shop_dynamic (the feed of a user's friends' stores), add_comment
 * (under both roots) and mapi's get_circle_shop (a user's friends' stores). The news rows and points that likes and comments give are written here.
 */
package backend;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CircleModule {

	/** The name a user shows under: their store's, else their nick name, else their user name. */
	private static final String NAME = "COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name) AS store_name";

	/** A dynamic's store (or its user's profile when the user has none), as the feeds' items carry it. */
	private static final String OWNER_COLUMNS = "CAST(u.user_id AS VARCHAR) AS store_id, " + NAME + ","
			+ " COALESCE(s.store_logo, u.portrait) AS store_logo, COALESCE(s.region_name, u.region_name) AS region_name,"
			+ " u.last_login, COALESCE(s.latitude, u.latitude) AS latitude, COALESCE(s.longitude, u.longitude) AS longitude,"
			+ " COALESCE(s.expert_status, '0') AS expert_status, COALESCE(s.identification, '0') AS identification,"
			+ " CAST(COALESCE(s.guarantee, 0) AS VARCHAR) AS guarantee";

	private static final String OWNER_JOIN = " FROM users u LEFT JOIN stores s ON s.store_id = u.user_id WHERE u.user_id = ?";

	private CircleModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("circle", "friend_dynamic_recently_count", CircleModule::recentlyCount);
		r.add("circle", "friend_dynamic_recently", CircleModule::recently);
		r.add("circle", "delete_friend_dynamic_recently", CircleModule::deleteRecently);
		r.add("circle", "circle_shop_dynamic_sp", CircleModule::shopDynamic);
		r.add("circle", "friend_shop_dynamic", CircleModule::friendShopDynamic);
		r.add("circle", "add_comment", CircleModule::addComment);
		r.add("circle", "get_circle_shop", CircleModule::circleShop);
	}

	/** data = the number of user_id's circle news, as a string ("0" for an unknown user). */
	static Reply recentlyCount(Request req) throws SQLException {
		long news = Db.number(req.db(), "SELECT COUNT(*) FROM circle_recently WHERE user_id = ?",
				Db.id(req.param("user_id")));
		return Reply.ok("", String.valueOf(news));
	}

	/** user_id's news, newest first: the dynamic each is about, with recent_id and last_update (the news' time). */
	static Reply recently(Request req) throws SQLException {
		Connection db = req.db();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> news : Db.rows(db, "SELECT recent_id, type, item_id, add_time FROM circle_recently"
				+ " WHERE user_id = ? ORDER BY add_time DESC, recent_id DESC", Db.id(req.param("user_id")))) {
			Map<String, Object> item = item(db, (String) news.get("type"), Long.parseLong((String) news.get("item_id")));
			if (item != null) { // the dynamic was deleted since
				addressed(req, item);
				item.put("recent_id", news.get("recent_id"));
				item.put("last_update", news.get("add_time"));
				data.add(item);
			}
		}
		return Reply.ok("", data);
	}

	/** Deletes the news recent_ids[] of user_id (marks them read). */
	static Reply deleteRecently(Request req) throws SQLException {
		long userId = Db.id(req.param("user_id"));
		int deleted = 0;
		for (String id : req.params("recent_ids[]")) {
			deleted += Db.update(req.db(), "DELETE FROM circle_recently WHERE recent_id = ? AND user_id = ?", Db.id(id), userId);
		}
		return Reply.ok("", String.valueOf(deleted));
	}

	/**
	 * store_id's feed: its posts and goods on the shelf, newest first, paged by offset and limit;
	 * album_type 1..5 keeps the posts of that category only. The store itself goes in "store".
	 */
	static Reply shopDynamic(Request req) throws SQLException {
		Connection db = req.db();
		long storeId = Db.id(req.param("store_id"));
		Map<String, Object> store = store(db, storeId);
		if (store == null) {
			return Reply.error("该店铺不存在");
		}
		long albumType = Math.max(0, Db.id(req.param("album_type")));
		List<Map<String, Object>> page = feed(req, "SELECT 'album' AS type, album_id AS id, add_time FROM albums"
				+ " WHERE user_id = ? AND (? = 0 OR album_type = ?)"
				+ " UNION ALL SELECT 'goods', goods_id, add_time FROM goods WHERE store_id = ? AND if_show = 1 AND ? = 0",
				storeId, albumType, albumType, storeId, albumType);
		return withStore(req, page, store);
	}

	/** The feed of user_id's friends' stores (friends both ways); the user's own store goes in "store". */
	static Reply friendShopDynamic(Request req) throws SQLException {
		Connection db = req.db();
		long userId = Db.id(req.param("user_id"));
		Map<String, Object> store = store(db, userId);
		if (store == null) {
			return Reply.error("请先登录");
		}
		String friends = " IN (SELECT friend_id FROM friends WHERE user_id = ? AND status = 1"
				+ " UNION SELECT user_id FROM friends WHERE friend_id = ? AND status = 1)";
		List<Map<String, Object>> page = feed(req, "SELECT 'album' AS type, a.album_id AS id, a.add_time FROM albums a"
				+ " JOIN stores s ON s.store_id = a.user_id WHERE a.user_id" + friends
				+ " UNION ALL SELECT 'goods', goods_id, add_time FROM goods WHERE if_show = 1 AND store_id" + friends,
				userId, userId, userId, userId);
		return withStore(req, page, store);
	}

	/**
	 * The stores of user_id's friends (both ways), as list_store lists them from the same filter
	 * (form_json), keeping those with goods on the shelf whose name, category or description
	 * holds goods_keyword; the user's own store goes in "store".
	 */
	static Reply circleShop(Request req) throws SQLException {
		NearFilter filter = NearFilter.parse(req.paramRaw("form_json"));
		long userId = filter == null ? -1 : Db.id(filter.text("user_id"));
		Map<String, Object> store = store(req.db(), userId);
		if (store == null) {
			return Reply.error("请先登录");
		}
		String friends = " AND s.store_id IN (SELECT friend_id FROM friends WHERE user_id = ? AND status = 1"
				+ " UNION SELECT user_id FROM friends WHERE friend_id = ? AND status = 1)";
		String keyword = filter.text("goods_keyword");
		List<Map<String, Object>> stores;
		if (keyword.isEmpty()) {
			stores = StoreModule.stores(req.db(), filter, friends, userId, userId);
		} else {
			GoodsModule.searched(req.db(), keyword);
			keyword = NearFilter.like(keyword);
			stores = StoreModule.stores(req.db(), filter, friends + " AND EXISTS (SELECT 1 FROM goods k"
					+ " WHERE k.store_id = s.store_id AND k.if_show = 1 AND (k.goods_name LIKE ? ESCAPE '\\'"
					+ " OR k.cate_name LIKE ? ESCAPE '\\' OR k.description LIKE ? ESCAPE '\\'))",
					userId, userId, keyword, keyword, keyword);
		}
		return withStore(req, StoreModule.addressedStores(req, stores), store); // the friends' shops load them as they are
	}

	/** The items of the page (offset, limit) of the dynamics that select (type, id, add_time) lists; null for a bad page. */
	private static List<Map<String, Object>> feed(Request req, String select, Object... args) throws SQLException {
		long offset = count(req.param("offset"));
		long limit = count(req.param("limit"));
		if (offset < 0 || limit < 0) {
			return null;
		}
		Object[] all = new Object[args.length + 2];
		System.arraycopy(args, 0, all, 0, args.length);
		all[args.length] = Math.min(limit, 100);
		all[args.length + 1] = offset;
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : Db.rows(req.db(), "SELECT type, id FROM (" + select + ") f"
				+ " ORDER BY add_time DESC, id DESC LIMIT ? OFFSET ?", all)) {
			data.add(addressed(req, item(req.db(), (String) row.get("type"), Long.parseLong((String) row.get("id")))));
		}
		return data;
	}

	/** The item's pictures and store logo as addresses on this server: the feeds and the news load them as they are. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> addressed(Request req, Map<String, Object> item) {
		item.put("store_logo", req.fileUrl((String) item.get("store_logo")));
		for (Map<String, Object> image : (List<Map<String, Object>>) ((Map<String, Object>) item.get("dynamic")).get("image")) {
			for (Map.Entry<String, Object> picture : image.entrySet()) {
				picture.setValue(req.fileUrl((String) picture.getValue()));
			}
		}
		return item;
	}

	/** A request value as a count: a number of 0 or more, or -1 when it is not one. */
	static long count(String value) {
		return "0".equals(value) ? 0 : Db.id(value);
	}

	/**
	 * The envelope with the page in "data" and the store next to it, its pictures as addresses on
	 * this server (the headers load them as they are); a bad page is refused.
	 */
	private static Reply withStore(Request req, List<Map<String, Object>> page, Map<String, Object> store) {
		if (page == null) {
			return Reply.error("参数错误");
		}
		req.addressed(Arrays.asList(store), "store_logo", "store_background");
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		env.put("status", "200");
		env.put("msg", "");
		env.put("data", page);
		env.put("store", store);
		return Reply.json(env);
	}

	/** The store header (StoreObject keys) of user_id's store, or of the user when they own none; null if unknown. */
	static Map<String, Object> store(Connection db, long userId) throws SQLException {
		return Db.row(db, "SELECT " + OWNER_COLUMNS + ", COALESCE(s.store_background, '') AS store_background"
				+ OWNER_JOIN, userId);
	}

	/**
	 * One feed item: the dynamic's store, type ("album" / "goods"), add_time, and "dynamic" with
	 * its text, price, pictures, likes and comments. Null when the dynamic does not exist.
	 */
	static Map<String, Object> item(Connection db, String type, long id) throws SQLException {
		boolean album = "album".equals(type);
		Map<String, Object> dynamic;
		if (album) {
			dynamic = Db.row(db, "SELECT user_id AS owner, add_time, content, CAST(album_id AS VARCHAR) AS album_id,"
					+ " CAST(album_type AS VARCHAR) AS album_type, '' AS goods_id, '' AS goods_name, 0 AS price,"
					+ " '' AS pvs, '0' AS has_identity, location, address FROM albums WHERE album_id = ?", id);
			if (dynamic != null) {
				dynamic.put("image", Db.rows(db, "SELECT image_url, image_url AS image_url_small, image_url AS thumbnail,"
						+ " image_url AS thumbnail_small FROM album_images WHERE album_id = ? ORDER BY sort_order, image_id", id));
			}
		} else {
			dynamic = Db.row(db, "SELECT store_id AS owner, add_time, description AS content, '' AS album_id,"
					+ " '0' AS album_type, CAST(goods_id AS VARCHAR) AS goods_id, goods_name, price, has_identity,"
					+ " '' AS location, '' AS address FROM goods WHERE goods_id = ?", id);
			if (dynamic != null) {
				dynamic.put("pvs", Db.row(db, "SELECT COALESCE(LISTAGG(p.name || ' ' || v.prop_value, ', ')"
						+ " WITHIN GROUP (ORDER BY p.sort_order, v.sort_order), '') AS pvs FROM goods_props g"
						+ " JOIN ecm_goods_prop p ON p.pid = g.pid JOIN ecm_goods_prop_value v ON v.vid = g.vid"
						+ " WHERE g.goods_id = ?", id).get("pvs"));
				dynamic.put("image", Db.rows(db, "SELECT image_url, image_url_small, image_url AS thumbnail,"
						+ " image_url_small AS thumbnail_small FROM goods_images WHERE goods_id = ? ORDER BY sort_order, image_id", id));
			}
		}
		if (dynamic == null) {
			return null;
		}
		Map<String, Object> item = store(db, Long.parseLong((String) dynamic.remove("owner")));
		item.remove("store_background"); // the header's only
		item.put("type", album ? "album" : "goods");
		item.put("add_time", dynamic.remove("add_time"));
		dynamic.remove(album ? "goods_id" : "album_id"); // the screens tell the two apart by the id they lack
		dynamic.put("price", new BigDecimal((String) dynamic.get("price")).doubleValue());
		dynamic.put("likes", Db.rows(db, "SELECT CAST(u.user_id AS VARCHAR) AS user_id, " + NAME + " FROM "
				+ (album ? "album_like" : "goods_like") + " l JOIN users u ON u.user_id = l.user_id"
				+ " LEFT JOIN stores s ON s.store_id = u.user_id WHERE l." + (album ? "album_id" : "goods_id")
				+ " = ? ORDER BY l.add_time", id));
		dynamic.put("comment", Db.rows(db, "SELECT CAST(u.user_id AS VARCHAR) AS user_id, " + NAME + ", c.comment"
				+ " FROM comments c JOIN users u ON u.user_id = c.user_id LEFT JOIN stores s ON s.store_id = u.user_id"
				+ " WHERE c.type = ? AND c.target_id = ? ORDER BY c.add_time, c.comment_id", item.get("type"), id));
		item.put("dynamic", dynamic);
		return item;
	}

	/**
	 * user_id comments on the dynamic target_id of the given type ("goods" or "album"): +5
	 * points, and news for the dynamic's owner.
	 */
	static Reply addComment(Request req) throws SQLException {
		Connection db = req.db();
		long userId = Db.id(req.param("user_id"));
		String type = req.param("type");
		long targetId = Db.id(req.param("target_id"));
		String comment = req.param("comment");
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.error("请先登录");
		}
		if (comment.isEmpty()) {
			return Reply.error("评论内容不能为空");
		}
		long owner = owner(db, type, targetId);
		if (owner < 0) {
			return Reply.error("该动态不存在");
		}
		Db.update(db, "INSERT INTO comments (type, target_id, user_id, comment, add_time) VALUES (?, ?, ?, ?, ?)",
				type, targetId, userId, comment, Db.now());
		earn(db, userId, 5, owner, type, targetId, "comment", comment);
		return Reply.ok("评论成功", "");
	}

	/** The user id that owns the dynamic, or -1 when there is none. */
	static long owner(Connection db, String type, long id) throws SQLException {
		Map<String, Object> row = "album".equals(type)
				? Db.row(db, "SELECT user_id AS owner FROM albums WHERE album_id = ?", id)
				: "goods".equals(type) ? Db.row(db, "SELECT store_id AS owner FROM goods WHERE goods_id = ?", id) : null;
		return row == null ? -1 : Long.parseLong((String) row.get("owner"));
	}

	/**
	 * userId earns points for acting on owner's dynamic (a store owner's count as the store's credit,
	 * the settings tab's score); the owner gets news of it unless it is their own.
	 */
	static void earn(Connection db, long userId, int points, long owner, String type, long itemId, String action,
			String content) throws SQLException {
		Db.update(db, "UPDATE users SET points = points + ? WHERE user_id = ?", points, userId);
		Db.update(db, "UPDATE stores SET credit = credit + ? WHERE store_id = ?", points, userId);
		if (owner != userId) {
			Db.update(db, "INSERT INTO circle_recently (user_id, from_id, type, item_id, action, content, add_time)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?)", owner, userId, type, itemId, action, content, Db.now());
		}
	}
}
