/*
 * StoreModule - part of the small working replacement for the app's backend (tests and the
 * start): m=store. setStoreMember (joining a store after its invite code, plain-text reply),
 * single_store_sp (the store page: SingleStoreDto keys in ui/bean), getUserVipDisInfo (a member's
 * VIP class and discount, bare JSON), list_store (the near screen's stores, NearStoreDto rows),
 * get_store_statistics (the settings tab's views, level and score), action_log_for_android (who
 * visited a store), single_store_info (a store's profile: IntroductionObject keys),
 * get_saled_goods_list_sp (the goods a store sold), save_store_logo_new (a store's logo, cover
 * or WeChat QR picture), the shop zones (expert, guarantee, real-name and brand shops), a
 * store's agent members and search_collect_store (a user's favourite stores); for the store page
 * store_collect, get_store_view_list (bare array) and get_store_dbn_info (its agents); store_cate
 * (a shop's own categories); login_store and save_store_basic (the owner's account information).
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

final class StoreModule {

	/** Credit needed for levels 1..15: levels 1-5 show small icons ("1"), 6-10 medium ("2"), 11-15 big ("3"). */
	static final int[] LEVEL_CREDIT = {4, 11, 41, 91, 151, 251, 501, 1001, 2001, 5001, 10001, 20001,
			50001, 100001, 200001};

	private static final String GOODS_COLUMNS = "g.goods_id, g.store_id, s.store_name, g.goods_name, g.cate_name,"
			+ " g.price, g.default_image, g.default_image_small, g.has_identity, g.if_show, g.vedio_url, s.identification,"
			+ " CAST(s.guarantee AS VARCHAR) AS guarantee, s.expert_status, CAST(u.online AS VARCHAR) AS login_status"
			+ " FROM goods g JOIN stores s ON s.store_id = g.store_id JOIN users u ON u.user_id = s.store_id"
			+ " WHERE g.store_id = ? AND g.if_show = 1";

	private StoreModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("store", "setStoreMember", StoreModule::setStoreMember);
		r.add("store", "single_store_sp", StoreModule::singleStore);
		r.add("store", "getUserVipDisInfo", StoreModule::userVipDisInfo);
		r.add("store", "list_store", StoreModule::listStore);
		r.add("store", "get_expert_store", req -> shopZone(req, "s.expert_status = '1'"));
		r.add("store", "get_guarantee_store", req -> shopZone(req, "s.guarantee > 0"));
		r.add("store", "get_realname_store", req -> shopZone(req, "s.identification = '1'"));
		r.add("store", "get_brand_store", StoreModule::brandStores);
		r.add("store", "get_user_dbn_info", StoreModule::userDbnInfo);
		r.add("store", "get_store_statistics", StoreModule::storeStatistics);
		r.add("store", "login_store", StoreModule::loginStore);
		r.add("store", "save_store_basic", StoreModule::saveStoreBasic);
		r.add("store", "action_log_for_android", StoreModule::visitors);
		r.add("store", "single_store_info", StoreModule::storeInfo);
		r.add("store", "get_saled_goods_list_sp", StoreModule::saledGoods);
		r.add("store", "save_store_logo_new", StoreModule::saveStoreLogo);
		r.add("store", "store_collect", StoreModule::storeCollect);
		r.add("store", "get_store_view_list", StoreModule::storeViewList);
		r.add("store", "get_store_dbn_info", StoreModule::storeDbnInfo);
		r.add("store", "store_cate", StoreModule::storeCate);
		r.add("store", "search_collect_store", StoreModule::collectedStores);
		r.add("store", "get_tree_status", StoreModule::tradeStatus);
		r.add("store", "get_store_seven_day", req -> tradeOption(req, "seven_day"));
		r.add("store", "get_store_security_trade", req -> tradeOption(req, "security_trade"));
		r.add("store", "get_store_cod", req -> tradeOption(req, "cod"));
		r.add("store", "getStoreMember", StoreModule::storeMembers);
		r.add("store", "setStoreVip", StoreModule::setStoreVip);
		r.add("store", "getVipDis", StoreModule::vipDis);
		r.add("store", "setVipDis", StoreModule::setVipDis);
		r.add("store", "getWeibo", StoreModule::weibo);
		r.add("store", "getMemberRealNameInfo", StoreModule::realNameInfo);
		r.add("store", "setMemberRealNameInfo", StoreModule::setRealNameInfo);
		r.add("store", "getRealNamePaySn", StoreModule::realNamePaySn);
	}

	/** Plain text: "200" joined, "400" already a member (both are success for the client), "300" refused. */
	static Reply setStoreMember(Request req) throws SQLException {
		Connection db = req.db();
		long storeId = Db.id(req.param("store_id"));
		long userId = Db.id(req.param("user_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM stores WHERE store_id = ?", storeId) == 0
				|| Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.text("300");
		}
		if (storeId == userId // the owner belongs to the store already
				|| Db.number(db, "SELECT COUNT(*) FROM store_members WHERE store_id = ? AND user_id = ?",
						storeId, userId) > 0) {
			return Reply.text("400");
		}
		Db.update(db, "INSERT INTO store_members (store_id, user_id, add_time) VALUES (?, ?, ?)",
				storeId, userId, Db.now());
		return Reply.text("200");
	}

	/**
	 * The store page for the visitor user_id ("" when not logged in). Each call is recorded as a
	 * visit (user 0 for anonymous visitors), except the owner's own. The page loads its pictures by address.
	 */
	@SuppressWarnings("unchecked")
	static Reply singleStore(Request req) throws SQLException {
		Connection db = req.db();
		long storeId = Db.id(req.param("store_id"));
		long viewer = Db.id(req.param("user_id"));
		Map<String, Object> store = Db.row(db,
				"SELECT s.store_name, s.region_name, s.address, s.latitude, s.longitude, s.store_logo,"
						+ " s.store_background, s.image_1, s.image_2, s.image_3, s.praise_rate, s.add_time,"
						+ " s.description, s.identification, s.guarantee, s.credit, u.online AS login_status,"
						+ " u.last_login FROM stores s JOIN users u ON u.user_id = s.store_id WHERE s.store_id = ?",
				storeId);
		if (store == null) {
			return Reply.error("No such store");
		}
		if (viewer < 0 || Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", viewer) == 0) {
			viewer = 0;
		}
		if (viewer != storeId) {
			Db.update(db, "INSERT INTO store_views (store_id, user_id, view_time) VALUES (?, ?, ?)",
					storeId, viewer, Db.now());
		}

		long now = Db.now();
		Map<String, Object> data = new LinkedHashMap<String, Object>(store);
		data.remove("credit");
		req.addressed(Arrays.asList(data), "store_logo", "store_background");
		data.put("total_goods", count(db, "SELECT COUNT(*) FROM goods WHERE store_id = ? AND if_show = 1", storeId));
		data.put("new_goods_week", count(db, "SELECT COUNT(*) FROM goods WHERE store_id = ? AND if_show = 1"
				+ " AND add_time >= ?", storeId, now - 7 * 86400));
		data.put("new_goods_month", count(db, "SELECT COUNT(*) FROM goods WHERE store_id = ? AND if_show = 1"
				+ " AND add_time >= ?", storeId, now - 30 * 86400));
		data.put("top_collect_goods", goods(db, " AND g.collects > 0 ORDER BY g.collects DESC, g.goods_id LIMIT 6", storeId));
		data.put("goods", goods(db, " ORDER BY g.add_time DESC, g.goods_id DESC LIMIT 20", storeId));
		data.put("recom_goods", goods(db, " AND g.recommended = 1 ORDER BY g.add_time DESC LIMIT 3", storeId));
		data.put("hot", goods(db, " ORDER BY g.views DESC, g.goods_id LIMIT 6", storeId));
		data.put("distance", distance(db, viewer, store));
		data.put("collect_count", count(db, "SELECT COUNT(*) FROM store_collect WHERE store_id = ?", storeId));
		data.put("friend_count", count(db, "SELECT COUNT(*) FROM friends WHERE status = 1"
				+ " AND (user_id = ? OR friend_id = ?)", storeId, storeId));
		data.put("friend_status", friendStatus(db, viewer, storeId));
		data.put("coll_status", viewer > 0 && Db.number(db,
				"SELECT COUNT(*) FROM store_collect WHERE user_id = ? AND store_id = ?", viewer, storeId) > 0 ? "1" : "0");
		data.put("level_data", level(Integer.parseInt((String) store.get("credit"))));
		data.put("d_goods_number", count(db, "SELECT COUNT(*) FROM goods WHERE store_id = ? AND if_show = 1"
				+ " AND store_distribution_state = '1'", storeId));
		for (String list : new String[] { "top_collect_goods", "goods", "recom_goods", "hot" }) {
			req.addressed((List<Map<String, Object>>) data.get(list), "default_image", "default_image_small");
		}
		data.put("view_data", req.addressed(Db.rows(db,
				"SELECT CAST(v.user_id AS VARCHAR) AS store_id,"
						+ " COALESCE(s.store_logo, u.portrait, '') AS store_logo,"
						+ " CAST(MAX(v.view_time) AS VARCHAR) AS add_time,"
						+ " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name, '') AS store_name,"
						+ " COALESCE(s.region_name, u.region_name, '') AS region_name"
						+ " FROM store_views v LEFT JOIN users u ON u.user_id = v.user_id"
						+ " LEFT JOIN stores s ON s.store_id = v.user_id WHERE v.store_id = ?"
						+ " GROUP BY v.user_id, s.store_logo, u.portrait, s.store_name, u.nick_name, u.user_name,"
						+ " s.region_name, u.region_name ORDER BY MAX(v.view_time) DESC LIMIT 12",
				storeId), "store_logo"));
		data.put("dbn_user_count", count(db, "SELECT COUNT(*) FROM dbn_store WHERE store_id = ?", storeId));
		data.put("saled_goods_count", count(db, "SELECT COALESCE(SUM(sales), 0) FROM goods WHERE store_id = ?", storeId));
		return Reply.ok("", data);
	}

	/**
	 * Bare {vip, dis}: user_id's VIP class in store_id ("0" = none, also for non-members) and the
	 * store's price factor for that class ("0" = no discount).
	 */
	static Reply userVipDisInfo(Request req) throws SQLException {
		Map<String, Object> member = Db.row(req.db(),
				"SELECT m.vip_class, s.vip1_dis, s.vip2_dis, s.vip3_dis FROM store_members m"
						+ " JOIN stores s ON s.store_id = m.store_id WHERE m.store_id = ? AND m.user_id = ?",
				Db.id(req.param("store_id")), Db.id(req.param("user_id")));
		String vip = member == null ? "0" : (String) member.get("vip_class");
		Object dis = member == null ? null : member.get("vip" + vip + "_dis");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("vip", vip);
		data.put("dis", dis == null ? "0" : dis);
		return Reply.json(data);
	}

	/**
	 * The near screen's stores, form_json = NearStoreFilterDto: keyword (name, place, address,
	 * description), places, market (cate_store), store flags, and the goods filters (a store shows
	 * when some of its goods on the shelf match them). sort_order "0" nearest first (newest when
	 * no position is sent), "1" newest, "4" most liked goods, "5" most collected; offset/limit.
	 * Each row is a NearStoreDto with its six newest matching goods; distance in metres.
	 */
	static Reply listStore(Request req) throws SQLException {
		NearFilter filter = NearFilter.parse(req.paramRaw("form_json"));
		if (filter == null) {
			return Reply.error("Bad filter");
		}
		return Reply.ok("", addressedStores(req, stores(req.db(), filter, "")));
	}

	/** Rows of stores() with the logos and the goods' pictures as addresses: the lists load them as they are. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> addressedStores(Request req, List<Map<String, Object>> stores) {
		for (Map<String, Object> store : req.addressed(stores, "store_logo")) {
			req.addressed((List<Map<String, Object>>) store.get("goods"), "default_image", "default_image_small");
		}
		return stores;
	}

	/** The stores of list_store's filter that also meet more (conditions on s, each starting " AND", with moreArgs). */
	static List<Map<String, Object>> stores(Connection db, NearFilter filter, String more, Object... moreArgs)
			throws SQLException {
		double[] here = filter.position();
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT s.store_id, s.store_name, s.store_logo, s.store_background,"
				+ " s.region_name, s.address, s.latitude, s.longitude, s.identification,"
				+ " CAST(s.guarantee AS VARCHAR) AS guarantee, s.expert_status, s.credit,"
				+ " CAST(u.online AS VARCHAR) AS login_status, u.last_login, ");
		if (here == null) {
			sql.append("CAST(NULL AS DOUBLE)");
		} else {
			sql.append(NearFilter.DISTANCE);
			args.add(here[0]);
			args.add(here[0]);
			args.add(here[1]);
		}
		sql.append(" AS distance FROM stores s JOIN users u ON u.user_id = s.store_id WHERE 1 = 1").append(more);
		args.addAll(Arrays.asList(moreArgs));
		String keyword = filter.text("keyword");
		if (!keyword.isEmpty()) {
			sql.append(" AND (s.store_name LIKE ? ESCAPE '\\' OR s.region_name LIKE ? ESCAPE '\\'"
					+ " OR s.address LIKE ? ESCAPE '\\' OR s.description LIKE ? ESCAPE '\\')");
			for (int i = 0; i < 4; i++) {
				args.add(NearFilter.like(keyword));
			}
		}
		filter.storeConditions(db, sql, args);
		StringBuilder goodsWhere = new StringBuilder();
		List<Object> goodsArgs = new ArrayList<Object>();
		if (filter.goodsConditions(goodsWhere, goodsArgs)) {
			sql.append(" AND EXISTS (SELECT 1 FROM goods g WHERE g.store_id = s.store_id AND g.if_show = 1")
					.append(goodsWhere).append(")");
			args.addAll(goodsArgs);
		}
		String sort = filter.text("sort_order");
		if ("1".equals(sort)) {
			sql.append(" ORDER BY s.add_time DESC, s.store_id");
		} else if ("4".equals(sort)) {
			sql.append(" ORDER BY (SELECT COALESCE(SUM(g.likes), 0) FROM goods g WHERE g.store_id = s.store_id"
					+ " AND g.if_show = 1) DESC, s.store_id");
		} else if ("5".equals(sort)) {
			sql.append(" ORDER BY (SELECT COUNT(*) FROM store_collect c WHERE c.store_id = s.store_id) DESC, s.store_id");
		} else if (here != null) {
			sql.append(" ORDER BY distance NULLS LAST, s.store_id");
		} else {
			sql.append(" ORDER BY s.add_time DESC, s.store_id");
		}
		sql.append(" LIMIT ? OFFSET ?");
		args.add(filter.number("limit", 15, 1, 100));
		args.add(filter.number("offset", 0, 0, Integer.MAX_VALUE));

		long now = Db.now();
		List<Map<String, Object>> rows = Db.rows(db, sql.toString(), args.toArray());
		for (Map<String, Object> row : rows) {
			long storeId = Long.parseLong((String) row.get("store_id"));
			row.put("credit_lv", level(Integer.parseInt((String) row.remove("credit"))).get("level"));
			row.put("idenDesc", "1".equals(row.get("identification")) ? "实名认证" : "");
			String distance = (String) row.get("distance");
			row.put("distance", distance.isEmpty() ? "" : String.valueOf(Math.round(Double.parseDouble(distance))));
			row.put("total_goods", count(db, "SELECT COUNT(*) FROM goods WHERE store_id = ? AND if_show = 1", storeId));
			row.put("new_goods_week", count(db, "SELECT COUNT(*) FROM goods WHERE store_id = ? AND if_show = 1"
					+ " AND add_time >= ?", storeId, now - 7 * 86400));
			row.put("new_goods_month", count(db, "SELECT COUNT(*) FROM goods WHERE store_id = ? AND if_show = 1"
					+ " AND add_time >= ?", storeId, now - 30 * 86400));
			row.put("goods", goods(db, goodsWhere + " ORDER BY g.add_time DESC, g.goods_id DESC LIMIT 6", storeId,
					goodsArgs.toArray()));
		}
		return rows;
	}

	/**
	 * A shop zone (expert, guarantee or real-name shops): bare [ExpertStoreDto] of the stores
	 * that meet the condition, highest credit first; limit/offset.
	 */
	static Reply shopZone(Request req, String condition) throws SQLException {
		return Reply.json(req.addressed(expertStores(req.db(), "SELECT s.store_id, s.store_logo, s.store_name, u.real_name,"
				+ " COALESCE(b.brand_pic, '') AS brand_pic, s.credit FROM stores s JOIN users u ON u.user_id = s.store_id"
				+ " LEFT JOIN store_brands b ON b.store_id = s.store_id WHERE " + condition
				+ " ORDER BY s.credit DESC, s.store_id LIMIT ? OFFSET ?",
				paging(req.param("limit"), 20), paging(req.param("offset"), 0)), "store_logo"));
	}

	/** The brand zone, all at once: bare [{store_id, brand_name, store_logo, brand_pic, brand_order}]. */
	static Reply brandStores(Request req) throws SQLException {
		return Reply.json(req.addressed(Db.rows(req.db(), "SELECT b.store_id, b.brand_name, s.store_logo, b.brand_pic, b.brand_order"
				+ " FROM store_brands b JOIN stores s ON s.store_id = b.store_id ORDER BY b.brand_order, b.store_id"), "store_logo"));
	}

	/**
	 * The agent members of user_id's store: everyone who resells its goods or is its agent, as bare
	 * [ExpertStoreDto] (a member without a store shows under their own name and portrait).
	 */
	static Reply userDbnInfo(Request req) throws SQLException {
		return Reply.json(req.addressed(expertStores(req.db(), "SELECT u.user_id AS store_id, COALESCE(s.store_logo, u.portrait) AS store_logo,"
				+ " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name) AS store_name, u.real_name,"
				+ " '' AS brand_pic, COALESCE(s.credit, 0) AS credit FROM users u LEFT JOIN stores s ON s.store_id = u.user_id"
				+ " WHERE u.user_id IN (SELECT d_store_id FROM dbn_goods WHERE store_id = ?"
				+ " UNION SELECT d_store_id FROM dbn_store WHERE store_id = ?) ORDER BY u.user_id",
				Db.id(req.param("user_id")), Db.id(req.param("user_id"))), "store_logo"));
	}

	/** Rows with a credit column, each given its level_data in place of the credit. */
	private static List<Map<String, Object>> expertStores(Connection db, String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = Db.rows(db, sql, args);
		for (Map<String, Object> row : rows) {
			row.put("level_data", level(Integer.parseInt((String) row.remove("credit"))));
		}
		return rows;
	}

	/** A limit or offset sent as text: a number from 0 to 100 (offset: any), else the fallback. */
	private static int paging(String value, int fallback) {
		long n = "0".equals(value) ? 0 : Db.id(value);
		return n < 0 ? fallback : (int) Math.min(n, fallback == 0 ? Integer.MAX_VALUE : 100);
	}

	/**
	 * The views of store_id's page and goods pages, in all and today, and level_daya from its
	 * credit (a user without a store: no views, credit 0).
	 */
	static Reply storeStatistics(Request req) throws SQLException {
		Connection db = req.db();
		long storeId = Db.id(req.param("store_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", storeId) == 0) {
			return Reply.error("Unknown store");
		}
		String views = "SELECT (SELECT COUNT(*) FROM store_views WHERE store_id = ? AND view_time >= ?)"
				+ " + (SELECT COUNT(*) FROM goods_views v JOIN goods g ON g.goods_id = v.goods_id"
				+ " WHERE g.store_id = ? AND v.view_time >= ?)";
		long today = Db.now() - Db.now() % 86400;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("item_views_count", count(db, views, storeId, 0, storeId, 0));
		data.put("today_item_views_count", count(db, views, storeId, today, storeId, today));
		data.put("level_daya", level((int) Db.number(db, "SELECT credit FROM stores WHERE store_id = ?", storeId)));
		return Reply.ok("", data);
	}

	/** The logged-in owner's store profile (StoreInfo.StoreDetailInfo keys); the screen loads its pictures by address. */
	static Reply loginStore(Request req) throws SQLException {
		Map<String, Object> data = Db.row(req.db(), "SELECT store_name, store_logo, store_background, store_msn_logo,"
				+ " owner_name, region_name, address, description, sign_name, tel, im_qq, email, identification,"
				+ " CAST(guarantee AS VARCHAR) AS guarantee FROM stores WHERE store_id = ?", Db.id(req.param("store_id")));
		if (data == null) {
			return Reply.error("该店铺不存在");
		}
		for (String picture : new String[] { "store_logo", "store_background", "store_msn_logo" }) {
			data.put(picture, req.fileUrl((String) data.get(picture)));
		}
		return Reply.ok("", data);
	}

	/** Saves the store profile's text fields (a name is needed; owner_name holds the WeChat id the screen edits). */
	static Reply saveStoreBasic(Request req) throws SQLException {
		if (req.param("store_name").isEmpty()) {
			return Reply.error("店铺名称不能为空");
		}
		if (Db.update(req.db(), "UPDATE stores SET store_name = ?, description = ?, sign_name = ?, tel = ?, im_qq = ?,"
				+ " owner_name = ?, email = ?, region_name = ?, address = ? WHERE store_id = ?", req.param("store_name"),
				req.param("store_desc"), req.param("sign_name"), req.param("tel"), req.param("qq"),
				req.param("owner_name"), req.param("email"), req.param("region_name"), req.param("address"),
				Db.id(req.param("store_id"))) == 0) {
			return Reply.error("该店铺不存在");
		}
		return Reply.ok("修改成功", "");
	}

	/** user_id collects the store item_id: 200, or 300 with the reason (unknown, own store, twice). */
	static Reply storeCollect(Request req) throws SQLException {
		Connection db = req.db();
		long userId = Db.id(req.param("user_id"));
		long storeId = Db.id(req.param("item_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.error("请先登录");
		}
		if (Db.number(db, "SELECT COUNT(*) FROM stores WHERE store_id = ?", storeId) == 0) {
			return Reply.error("该店铺不存在");
		}
		if (userId == storeId) {
			return Reply.error("不能收藏自己的店铺");
		}
		if (Db.number(db, "SELECT COUNT(*) FROM store_collect WHERE user_id = ? AND store_id = ?", userId, storeId) > 0) {
			return Reply.error("您已经收藏过该店铺了");
		}
		Db.update(db, "INSERT INTO store_collect (user_id, store_id, add_time) VALUES (?, ?, ?)", userId, storeId, Db.now());
		return Reply.ok("收藏成功", "");
	}

	/**
	 * Bare [StoreViewDto]: the visits of the store page, newest first, paged; a visitor without a
	 * store shows as their nick name, one who was not logged in as store_id "0".
	 */
	static Reply storeViewList(Request req) throws SQLException {
		return Reply.json(views(req.db(), "store_views", "store_id", Db.id(req.param("store_id")), req));
	}

	/** The visits of one item (store_views by store_id, goods_views by goods_id) as StoreViewDto rows. */
	static List<Map<String, Object>> views(Connection db, String table, String column, long id, Request req)
			throws SQLException {
		return req.addressed(Db.rows(db, "SELECT CAST(v.user_id AS VARCHAR) AS store_id,"
				+ " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name, '游客') AS store_name,"
				+ " COALESCE(s.store_logo, u.portrait, '') AS store_logo,"
				+ " COALESCE(s.region_name, u.region_name, '') AS region_name,"
				+ " CAST(v.view_time AS VARCHAR) AS view_time, CAST(v.view_time AS VARCHAR) AS add_time"
				+ " FROM " + table + " v LEFT JOIN users u ON u.user_id = v.user_id"
				+ " LEFT JOIN stores s ON s.store_id = v.user_id WHERE v." + column + " = ?"
				+ " ORDER BY v.view_time DESC, v.view_id DESC LIMIT ? OFFSET ?",
				id, limit(req), offset(req)), "store_logo");
	}

	/** data[DbnStoreDto]: the users who are agents of store_id (distribution/set_dbn_store), newest first. */
	static Reply storeDbnInfo(Request req) throws SQLException {
		return Reply.ok("", req.addressed(Db.rows(req.db(), "SELECT CAST(d.ds_id AS VARCHAR) AS ds_id,"
				+ " CAST(d.d_store_id AS VARCHAR) AS d_store_id, CAST(d.d_store_id AS VARCHAR) AS store_id,"
				+ " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name) AS store_name,"
				+ " COALESCE(s.store_logo, u.portrait) AS store_logo, COALESCE(s.region_name, u.region_name) AS region_name,"
				+ " COALESCE(s.address, u.address) AS address, COALESCE(s.identification, '0') AS identification,"
				+ " CAST(COALESCE(s.guarantee, 0) AS VARCHAR) AS guarantee, d.flu_price,"
				+ " CASE WHEN s.identification = '1' THEN '实名认证' ELSE '' END AS idenDesc"
				+ " FROM dbn_store d JOIN users u ON u.user_id = d.d_store_id LEFT JOIN stores s ON s.store_id = d.d_store_id"
				+ " WHERE d.store_id = ? ORDER BY d.add_time DESC, d.ds_id DESC LIMIT ? OFFSET ?",
				Db.id(req.param("store_id")), limit(req), offset(req)), "store_logo"));
	}

	/**
	 * A shop's own goods categories (ecm_gcategory rows with its store_id), by action: "show"
	 * data[{cate_id, cate_name, sort_order, child[...]}] of store_id; "add" a category named
	 * cate_name under parent_id ("" or 0 = top level; two levels at most), data = its cate_id;
	 * "delete" cate_id with its children, data = the cate_id (its goods keep no category).
	 */
	static Reply storeCate(Request req) throws SQLException {
		Connection db = req.db();
		String action = req.param("action");
		if ("show".equals(action)) {
			long storeId = Db.id(req.param("store_id"));
			List<Map<String, Object>> top = categories(db, storeId, 0);
			for (Map<String, Object> cate : top) {
				cate.put("child", categories(db, storeId, Long.parseLong((String) cate.get("cate_id"))));
			}
			return Reply.ok("", top);
		}
		if ("add".equals(action)) {
			long storeId = Db.id(req.param("store_id"));
			String name = req.param("cate_name");
			long parent = req.param("parent_id").isEmpty() ? 0 : Db.id(req.param("parent_id"));
			if (Db.number(db, "SELECT COUNT(*) FROM stores WHERE store_id = ?", storeId) == 0) {
				return Reply.error("您还没有店铺");
			}
			if (name.isEmpty() || name.length() > 100) {
				return Reply.error("请输入宝贝分类！");
			}
			if (parent != 0 && Db.number(db, "SELECT COUNT(*) FROM ecm_gcategory WHERE cate_id = ? AND store_id = ?"
					+ " AND parent_id = 0", parent, storeId) == 0) {
				return Reply.error("上级分类不存在");
			}
			int sort;
			try {
				sort = Math.max(0, Math.min(255, Integer.parseInt(req.param("sort_order"))));
			} catch (NumberFormatException e) {
				sort = 255;
			}
			long id = Db.number(db, "SELECT COALESCE(MAX(cate_id), 0) + 1 FROM ecm_gcategory");
			Db.update(db, "INSERT INTO ecm_gcategory (cate_id, store_id, cate_name, parent_id, sort_order, if_show)"
					+ " VALUES (?, ?, ?, ?, ?, 1)", id, storeId, name, parent, sort);
			return Reply.ok("添加成功", String.valueOf(id));
		}
		if ("delete".equals(action)) {
			long cateId = Db.id(req.param("cate_id"));
			if (Db.number(db, "SELECT COUNT(*) FROM ecm_gcategory WHERE cate_id = ? AND store_id > 0", cateId) == 0) {
				return Reply.error("该分类不存在");
			}
			Db.update(db, "UPDATE goods SET store_cate_id = 0 WHERE store_cate_id = ?"
					+ " OR store_cate_id IN (SELECT cate_id FROM ecm_gcategory WHERE parent_id = ?)", cateId, cateId);
			Db.update(db, "DELETE FROM ecm_gcategory WHERE cate_id = ? OR parent_id = ?", cateId, cateId);
			return Reply.ok("删除成功", String.valueOf(cateId));
		}
		return Reply.error("Unknown action: " + action);
	}

	private static List<Map<String, Object>> categories(Connection db, long storeId, long parent) throws SQLException {
		return Db.rows(db, "SELECT CAST(cate_id AS VARCHAR) AS cate_id, cate_name, CAST(sort_order AS VARCHAR) AS sort_order"
				+ " FROM ecm_gcategory WHERE store_id = ? AND parent_id = ? AND if_show = 1 ORDER BY sort_order, cate_id",
				storeId, parent);
	}

	/** The request's limit (10 when absent) and offset, as paging reads them. */
	static int limit(Request req) {
		return paging(req.param("limit"), 10);
	}

	static int offset(Request req) {
		return paging(req.param("offset"), 0);
	}

	// ------------------------------------------------------------------ a shop owner's settings: the trade
	// options (seven-day returns, secured trade, cash on delivery), the members' VIP classes, the three
	// VIP discounts, the goods to promote (getWeibo) and the real-name verification

	/** Bare {seven_day, security_trade, cod} of user_id's store, "1" = on; all "0" without a store. */
	static Reply tradeStatus(Request req) throws SQLException {
		Map<String, Object> row = Db.row(req.db(), "SELECT seven_day, security_trade, cod FROM stores WHERE store_id = ?",
				Db.id(req.param("user_id")));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String option : new String[] { "seven_day", "security_trade", "cod" }) {
			data.put(option, row == null ? "0" : row.get(option));
		}
		return Reply.json(data);
	}

	/**
	 * Bare {store_id, OPTION, msg}: one trade option of store_id; with status "1" or "0" it is
	 * switched first and msg is "update success". Another status, or no such store, changes
	 * nothing and says why in msg.
	 */
	static Reply tradeOption(Request req, String option) throws SQLException {
		long storeId = Db.id(req.param("store_id"));
		String status = req.param("status");
		String msg = "";
		if (Db.number(req.db(), "SELECT COUNT(*) FROM stores WHERE store_id = ?", storeId) == 0) {
			msg = "No such store";
		} else if ("0".equals(status) || "1".equals(status)) {
			Db.update(req.db(), "UPDATE stores SET " + option + " = ? WHERE store_id = ?", status, storeId);
			msg = "update success";
		} else if (!status.isEmpty()) {
			msg = "Bad status";
		}
		Map<String, Object> row = Db.row(req.db(), "SELECT " + option + " FROM stores WHERE store_id = ?", storeId);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("store_id", String.valueOf(storeId));
		data.put(option, row == null ? "0" : row.get(option));
		data.put("msg", msg);
		return Reply.json(data);
	}

	/** Bare [{user_id, store_name, store_logo (by address), vip_class}]: the store's members, first joined first. */
	static Reply storeMembers(Request req) throws SQLException {
		List<Map<String, Object>> members = Db.rows(req.db(),
				"SELECT CAST(m.user_id AS VARCHAR) AS user_id,"
						+ " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name) AS store_name,"
						+ " COALESCE(s.store_logo, u.portrait) AS store_logo, CAST(m.vip_class AS VARCHAR) AS vip_class"
						+ " FROM store_members m JOIN users u ON u.user_id = m.user_id"
						+ " LEFT JOIN stores s ON s.store_id = m.user_id WHERE m.store_id = ? ORDER BY m.add_time, m.user_id",
				Db.id(req.param("store_id")));
		for (Map<String, Object> member : members) {
			member.put("store_logo", req.fileUrl((String) member.get("store_logo")));
		}
		return Reply.json(members);
	}

	/** Plain text "200" when user_id is a member of store_id and vip_class is 0-3, else "300". */
	static Reply setStoreVip(Request req) throws SQLException {
		String vip = req.param("vip_class");
		if (!vip.matches("[0-3]")) {
			return Reply.text("300");
		}
		return Reply.text(Db.update(req.db(), "UPDATE store_members SET vip_class = ? WHERE store_id = ? AND user_id = ?",
				Integer.parseInt(vip), Db.id(req.param("store_id")), Db.id(req.param("user_id"))) == 1 ? "200" : "300");
	}

	/** Bare {vip1, vip2, vip3}: the store's price factors ("0" = no discount); {} for no such store. */
	static Reply vipDis(Request req) throws SQLException {
		Map<String, Object> row = Db.row(req.db(),
				"SELECT vip1_dis AS vip1, vip2_dis AS vip2, vip3_dis AS vip3 FROM stores WHERE store_id = ?",
				Db.id(req.param("store_id")));
		return Reply.json(row == null ? new LinkedHashMap<String, Object>() : row);
	}

	/** Plain text "200" when the three factors are numbers from 0 to 1 and the store exists, else "300". */
	static Reply setVipDis(Request req) throws SQLException {
		BigDecimal[] dis = new BigDecimal[3];
		for (int i = 0; i < 3; i++) {
			try {
				dis[i] = new BigDecimal(req.param("vip" + (i + 1)));
			} catch (NumberFormatException e) {
				return Reply.text("300");
			}
			if (dis[i].signum() < 0 || dis[i].compareTo(BigDecimal.ONE) > 0) {
				return Reply.text("300");
			}
		}
		return Reply.text(Db.update(req.db(), "UPDATE stores SET vip1_dis = ?, vip2_dis = ?, vip3_dis = ? WHERE store_id = ?",
				dis[0], dis[1], dis[2], Db.id(req.param("store_id"))) == 1 ? "200" : "300");
	}

	/**
	 * Bare [NearGoodsDto]: the store's goods on the shelf, newest first, paged by limit and offset;
	 * the pictures by address (the screen fetches the small one for the share).
	 */
	static Reply weibo(Request req) throws SQLException {
		List<Map<String, Object>> goods = goods(req.db(), " ORDER BY g.add_time DESC, g.goods_id DESC LIMIT ? OFFSET ?",
				Db.id(req.param("store_id")), Math.max(1, Math.min(100, number(req.param("limit"), 18))),
				Math.max(0, number(req.param("offset"), 0)));
		for (Map<String, Object> item : goods) {
			item.put("default_image", req.fileUrl((String) item.get("default_image")));
			item.put("default_image_small", req.fileUrl((String) item.get("default_image_small")));
		}
		return Reply.json(goods);
	}

	/** data: user_id's real-name details (RealNameAuthDto keys), or null before any application. */
	static Reply realNameInfo(Request req) throws SQLException {
		return Reply.ok("", Db.row(req.db(), "SELECT CAST(user_id AS VARCHAR) AS user_id, real_name, id_card_fore,"
				+ " id_card_back, id_card_hand, identification, iden_sn, CAST(pay_time AS VARCHAR) AS pay_time, pay_status"
				+ " FROM member_realname WHERE user_id = ?", Db.id(req.param("user_id"))));
	}

	/**
	 * Applies (again) with a name and the URLs of the three ID photos, uploaded first; it then
	 * waits for the platform's check. Refused once verified.
	 */
	static Reply setRealNameInfo(Request req) throws SQLException {
		Connection db = req.db();
		long userId = Db.id(req.param("user_id"));
		String[] photos = { req.param("id_card_fore"), req.param("id_card_back"), req.param("id_card_hand") };
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.error("用户不存在");
		}
		if (req.param("real_name").isEmpty() || Arrays.asList(photos).contains("")) {
			return Reply.error("请填写真实姓名并上传三张身份证照片");
		}
		if (Db.number(db, "SELECT COUNT(*) FROM member_realname WHERE user_id = ? AND identification = '1'", userId) > 0) {
			return Reply.error("您已通过实名认证");
		}
		if (Db.update(db, "UPDATE member_realname SET real_name = ?, id_card_fore = ?, id_card_back = ?, id_card_hand = ?,"
				+ " add_time = ? WHERE user_id = ?", req.param("real_name"), photos[0], photos[1], photos[2], Db.now(), userId) == 0) {
			Db.update(db, "INSERT INTO member_realname (user_id, real_name, id_card_fore, id_card_back, id_card_hand, add_time)"
					+ " VALUES (?, ?, ?, ?, ?, ?)", userId, req.param("real_name"), photos[0], photos[1], photos[2], Db.now());
		}
		return Reply.ok("提交成功", "");
	}

	/** data: the order number of user_id's verification fee, made on the first call; an application comes first. */
	static Reply realNamePaySn(Request req) throws SQLException {
		long userId = Db.id(req.param("user_id"));
		Map<String, Object> row = Db.row(req.db(), "SELECT iden_sn FROM member_realname WHERE user_id = ?", userId);
		if (row == null) {
			return Reply.error("请先提交实名认证资料");
		}
		if ("".equals(row.get("iden_sn"))) {
			row.put("iden_sn", "RN" + userId + "T" + Db.now());
			Db.update(req.db(), "UPDATE member_realname SET iden_sn = ? WHERE user_id = ?", row.get("iden_sn"), userId);
		}
		return Reply.ok("", row.get("iden_sn"));
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String count(Connection db, String sql, Object... args) throws SQLException {
		return String.valueOf(Db.number(db, sql, args));
	}

	/** NearGoodsDto rows of the store's goods on the shelf; price is a number. more: the tail's parameters. */
	private static List<Map<String, Object>> goods(Connection db, String tail, long storeId, Object... more)
			throws SQLException {
		List<Object> args = new ArrayList<Object>();
		args.add(storeId);
		args.addAll(Arrays.asList(more));
		List<Map<String, Object>> rows = Db.rows(db, "SELECT " + GOODS_COLUMNS + tail, args.toArray());
		for (Map<String, Object> row : rows) {
			row.put("price", new BigDecimal((String) row.get("price")).doubleValue());
			row.put("image", new ArrayList<Object>());
		}
		return rows;
	}

	/** "1" friends, "0" a request is waiting, "" none (or not logged in). */
	private static String friendStatus(Connection db, long viewer, long storeId) throws SQLException {
		if (viewer <= 0) {
			return "";
		}
		Map<String, Object> row = Db.row(db, "SELECT MAX(status) AS status FROM friends"
				+ " WHERE (user_id = ? AND friend_id = ?) OR (user_id = ? AND friend_id = ?)",
				viewer, storeId, storeId, viewer);
		return row == null ? "" : (String) row.get("status");
	}

	/** Metres from the visitor's last position to the store, "" when either is unknown. */
	private static String distance(Connection db, long viewer, Map<String, Object> store) throws SQLException {
		Map<String, Object> me = viewer > 0
				? Db.row(db, "SELECT latitude, longitude FROM users WHERE user_id = ?", viewer) : null;
		if (me == null || "".equals(me.get("latitude")) || "".equals(store.get("latitude"))) {
			return "";
		}
		double lat1 = Math.toRadians(Double.parseDouble((String) me.get("latitude")));
		double lat2 = Math.toRadians(Double.parseDouble((String) store.get("latitude")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble((String) store.get("longitude"))
				- Double.parseDouble((String) me.get("longitude")));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return String.valueOf(Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
	}

	/** level_data{level, imgs_format, rest_credit, credit} from the store's credit. */
	static Map<String, Object> level(int credit) {
		int level = 0;
		while (level < LEVEL_CREDIT.length && credit >= LEVEL_CREDIT[level]) {
			level++;
		}
		StringBuilder icons = new StringBuilder();
		if (level > 0) {
			int kind = (level - 1) / 5 + 1;   // 1 small, 2 medium, 3 big
			int number = (level - 1) % 5 + 1; // 1..5 icons of that kind
			for (int i = 0; i < number; i++) {
				icons.append(i == 0 ? "" : ",").append(kind);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("level", String.valueOf(level));
		data.put("imgs_format", icons.toString());
		data.put("rest_credit", level < LEVEL_CREDIT.length ? String.valueOf(LEVEL_CREDIT[level] - credit) : "0");
		data.put("credit", String.valueOf(credit));
		return data;
	}

	/** The logged-in visitors of user_id's store, the latest visit of each first, paged by offset and limit. */
	static Reply visitors(Request req) throws SQLException {
		long limit = CircleModule.count(req.param("limit"));
		long offset = CircleModule.count(req.param("offset"));
		if (limit < 0 || offset < 0) {
			return Reply.error("参数错误");
		}
		List<Map<String, Object>> rows = req.addressed(Db.rows(req.db(), "SELECT CAST(u.user_id AS VARCHAR) AS user_id,"
				+ " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name) AS store_name,"
				+ " COALESCE(NULLIF(u.portrait, ''), s.store_logo, '') AS portrait, u.region_name,"
				+ " CAST(v.add_time AS VARCHAR) AS add_time, '访问了您的店铺' AS action_desc, u.last_login, u.latitude,"
				+ " u.longitude FROM (SELECT user_id, MAX(view_time) AS add_time FROM store_views WHERE store_id = ?"
				+ " AND user_id > 0 GROUP BY user_id) v JOIN users u ON u.user_id = v.user_id"
				+ " LEFT JOIN stores s ON s.store_id = u.user_id ORDER BY v.add_time DESC, u.user_id LIMIT ? OFFSET ?",
				Db.id(req.param("user_id")), Math.min(limit, 100), offset), "portrait");
		for (Map<String, Object> row : rows) { // the visitors' list reads a position only when it has one
			row.put("latitude", "".equals(row.get("latitude")) ? null : row.get("latitude"));
			row.put("longitude", "".equals(row.get("longitude")) ? null : row.get("longitude"));
		}
		return Reply.ok("", rows);
	}

	/** store_id's profile and contacts, with its three newest goods ("goods") and posts with pictures ("albums"). */
	static Reply storeInfo(Request req) throws SQLException {
		Connection db = req.db();
		long storeId = Db.id(req.param("store_id"));
		Map<String, Object> data = Db.row(db, "SELECT s.store_name, s.store_logo, s.store_msn_logo, s.im_msn,"
				+ " s.region_name, s.address, s.latitude, s.longitude, s.praise_rate, s.box_number, s.sign_name, s.add_time,"
				+ " s.identification, CAST(s.guarantee AS VARCHAR) AS guarantee, u.last_login, s.owner_name AS idenDesc,"
				+ " s.description, s.tel, s.im_qq, s.email FROM stores s JOIN users u ON u.user_id = s.store_id"
				+ " WHERE s.store_id = ?", storeId);
		if (data == null) {
			return Reply.error("该店铺不存在");
		}
		data.put("idenDesc", data.remove("idendesc")); // labels come back in lower case
		// the QR page loads a picture by its address, or else as a file on the phone
		data.put("store_msn_logo", req.fileUrl((String) data.get("store_msn_logo")));
		data.put("store_logo", req.fileUrl((String) data.get("store_logo"))); // the header loads it as it is
		data.put("goods", req.addressed(Db.rows(db, "SELECT goods_id, default_image FROM goods WHERE store_id = ?"
				+ " AND if_show = 1 ORDER BY add_time DESC, goods_id DESC LIMIT 3", storeId), "default_image"));
		List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> album : Db.rows(db, "SELECT album_id FROM albums a WHERE user_id = ? AND EXISTS"
				+ " (SELECT 1 FROM album_images i WHERE i.album_id = a.album_id) ORDER BY add_time DESC, album_id DESC"
				+ " LIMIT 3", storeId)) {
			Map<String, Object> item = CircleModule.addressed(req, CircleModule.item(db, "album", Long.parseLong((String) album.get("album_id"))));
			album.put("images", ((Map<?, ?>) item.get("dynamic")).get("image"));
			albums.add(album);
		}
		data.put("albums", albums);
		return Reply.ok("", data);
	}

	/** The page (offset, limit) of store_id's goods that sold, best sellers first (DbnGoodsDto keys). */
	static Reply saledGoods(Request req) throws SQLException {
		long limit = CircleModule.count(req.param("limit"));
		long offset = CircleModule.count(req.param("offset"));
		if (limit < 0 || offset < 0) {
			return Reply.error("参数错误");
		}
		return Reply.ok("", req.addressed(Db.rows(req.db(), "SELECT goods_id, store_id, goods_name, description, cate_name, brand,"
				+ " size, weight, price, default_image, default_image_small, has_identity, if_show, recommended, vedio_url,"
				+ " vedio_image, store_distribution_state, distribution_price, cate_id_1, cate_id_2, cate_id_3, add_time,"
				+ " last_update FROM goods WHERE store_id = ? AND sales > 0 ORDER BY sales DESC, goods_id LIMIT ? OFFSET ?",
				Db.id(req.param("store_id")), Math.min(limit, 100), offset), "default_image", "default_image_small"));
	}

	/** Sets store_id's picture named by logo_key (LOGO, BACKGROUND, MSN_LOGO = WeChat QR) to the uploaded img_url. */
	static Reply saveStoreLogo(Request req) throws SQLException {
		String column = "LOGO".equals(req.param("logo_key")) ? "store_logo"
				: "BACKGROUND".equals(req.param("logo_key")) ? "store_background"
				: "MSN_LOGO".equals(req.param("logo_key")) ? "store_msn_logo" : null;
		if (column == null || req.param("img_url").isEmpty()) {
			return Reply.error("参数错误");
		}
		if (Db.update(req.db(), "UPDATE stores SET " + column + " = ? WHERE store_id = ?", req.param("img_url"),
				Db.id(req.param("store_id"))) == 0) {
			return Reply.error("该店铺不存在");
		}
		return Reply.ok("修改成功", "");
	}

	/** The page (limit, offset) of the stores user_id collected, last collected first. */
	static Reply collectedStores(Request req) throws SQLException {
		long limit = CircleModule.count(req.param("limit"));
		long offset = CircleModule.count(req.param("offset"));
		if (limit < 0 || offset < 0) {
			return Reply.error("参数错误");
		}
		return Reply.ok("", Db.rows(req.db(), "SELECT s.store_id, s.store_name, s.store_logo, s.region_name, s.address,"
				+ " s.identification, CAST(s.guarantee AS VARCHAR) AS guarantee, u.last_login, s.latitude, s.longitude"
				+ " FROM store_collect c JOIN stores s ON s.store_id = c.store_id JOIN users u ON u.user_id = s.store_id"
				+ " WHERE c.user_id = ? ORDER BY c.add_time DESC, s.store_id DESC LIMIT ? OFFSET ?",
				Db.id(req.param("user_id")), Math.min(limit, 100), offset));
	}
}
