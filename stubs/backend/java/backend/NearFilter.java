/*
 * NearFilter - part of the small working replacement for the app's backend (tests and the
 * start): the search filter the near screens send as form_json (NearGoodsFilterDto for
 * goods/goods_search_new_sp, NearStoreFilterDto for store/list_store, both written by fastjson),
 * turned into SQL conditions on the goods g and the store s, every value a parameter.
 *
 * Codes: themes "p_<cate_id>[_<cate_id>...]" and kinds "p_<pid>[_<vid>]", places
 * "p_0_1[_<region_id>...]"; an "_all" at the end means the same node with everything below it,
 * which is what a node means here anyway.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class NearFilter {

	/**
	 * Metres from the position (3 parameters: latitude, latitude, longitude) to the store s;
	 * NULL when the store has no position.
	 */
	static final String DISTANCE = "6371000 * 2 * ASIN(LEAST(1, SQRT(POWER(SIN(RADIANS(s.latitude - ?) / 2), 2)"
			+ " + COS(RADIANS(?)) * COS(RADIANS(s.latitude)) * POWER(SIN(RADIANS(s.longitude - ?) / 2), 2))))";

	private final JsonObject json;

	private NearFilter(JsonObject json) {
		this.json = json;
	}

	/** The filter, or null when form_json is not a JSON object. */
	static NearFilter parse(String formJson) {
		try {
			JsonElement root = JsonParser.parseString(formJson);
			return root.isJsonObject() ? new NearFilter(root.getAsJsonObject()) : null;
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** A value as text, trimmed ("" when absent, null or not a plain value). */
	String text(String key) {
		return text(json, key);
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
	}

	/** A whole number (sent as a number or a string) kept within min..max, or fallback. */
	int number(String key, int fallback, int min, int max) {
		try {
			return Math.max(min, Math.min(max, Integer.parseInt(text(key))));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** {latitude, longitude}, or null when missing, not numbers ("null" before a fix) or 0,0. */
	double[] position() {
		Double lat = Db.coordinate(text("latitude"), 90);
		Double lng = Db.coordinate(text("longitude"), 180);
		if (lat == null || lng == null || (lat == 0 && lng == 0)) {
			return null;
		}
		return new double[] { lat, lng };
	}

	/** The LIKE pattern for a keyword (with ESCAPE '\'): its %, _ and \ match themselves. */
	static String like(String keyword) {
		return "%" + keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
	}

	/**
	 * Conditions on the goods g from the theme, kind, price and certificate filters, each starting
	 * with " AND"; returns whether any was added.
	 */
	boolean goodsConditions(StringBuilder where, List<Object> args) {
		int before = where.length();

		List<Long> themes = new ArrayList<Long>();
		boolean allThemes = false;
		for (String code : codes("cat_filter")) {
			long[] ids = ids(code);
			if (ids == null) {
				continue;
			}
			if (ids.length == 0) {
				allThemes = true; // "p": every theme
			} else {
				themes.add(ids[ids.length - 1]);
			}
		}
		if (!allThemes && !themes.isEmpty()) {
			String marks = marks(themes.size());
			where.append(" AND (g.cate_id_1 IN (").append(marks).append(") OR g.cate_id_2 IN (").append(marks)
					.append(") OR g.cate_id_3 IN (").append(marks).append("))");
			args.addAll(themes);
			args.addAll(themes);
			args.addAll(themes);
		}

		StringBuilder kinds = new StringBuilder();
		List<Object> kindArgs = new ArrayList<Object>();
		for (String code : codes("pro_filter")) {
			long[] ids = ids(code);
			if (ids == null || ids.length == 0) {
				continue;
			}
			kinds.append(kinds.length() == 0 ? "" : " OR ");
			if (ids.length == 1) {
				kinds.append("gp.pid = ?");
				kindArgs.add(ids[0]);
			} else {
				kinds.append("(gp.pid = ? AND gp.vid = ?)");
				kindArgs.add(ids[0]);
				kindArgs.add(ids[1]);
			}
		}
		if (kinds.length() > 0) {
			where.append(" AND EXISTS (SELECT 1 FROM goods_props gp WHERE gp.goods_id = g.goods_id AND (")
					.append(kinds).append("))");
			args.addAll(kindArgs);
		}

		// filterOption: "0" any price, "1" price on request (面议, no price), "2" a fixed price;
		// the bounds count unless any price or price on request is chosen.
		JsonObject price = object("price_filter");
		String option = text(price, "filterOption");
		if ("1".equals(option)) {
			where.append(" AND g.price = 0");
		} else if (!"0".equals(option)) {
			if ("2".equals(option)) {
				where.append(" AND g.price > 0");
			}
			BigDecimal from = decimal(text(price, "priceFrom"));
			BigDecimal to = decimal(text(price, "priceTo"));
			if (from != null) {
				where.append(" AND g.price >= ?");
				args.add(from);
			}
			if (to != null) {
				where.append(" AND g.price <= ?");
				args.add(to);
			}
		}

		if ("1".equals(text(object("type_filter"), "hasCertificate"))) {
			where.append(" AND g.has_identity = '1'");
		}
		return where.length() > before;
	}

	/**
	 * The condition on the goods g from the shop's own categories (class_filter): "p_<id>" is a
	 * category with its subcategories unless one of them is listed too ("p_<id>_<child>"; the
	 * child -1 is the category's 不限).
	 */
	void classConditions(StringBuilder where, List<Object> args) {
		Set<Long> groups = new LinkedHashSet<Long>();
		Set<Long> narrowed = new LinkedHashSet<Long>();
		Set<Long> cates = new LinkedHashSet<Long>();
		for (String code : codes("class_filter")) {
			long[] ids = ids(code);
			if (ids != null && ids.length == 1) {
				groups.add(ids[0]);
			} else if (ids != null && ids.length == 2 && ids[1] > 0) { // "p_<id>_-1": the category's 不限
				narrowed.add(ids[0]);
				cates.add(ids[1]);
			}
		}
		groups.removeAll(narrowed);
		if (groups.isEmpty() && cates.isEmpty()) {
			return;
		}
		List<Long> all = new ArrayList<Long>(cates);
		all.addAll(groups);
		where.append(" AND (g.store_cate_id IN (").append(marks(all.size())).append(")");
		args.addAll(all);
		if (!groups.isEmpty()) {
			where.append(" OR g.store_cate_id IN (SELECT c.cate_id FROM ecm_gcategory c WHERE c.parent_id IN (")
					.append(marks(groups.size())).append("))");
			args.addAll(groups);
		}
		where.append(")");
	}

	/**
	 * Conditions on the store s from the place filter, the market (cate_store) and the store
	 * flags of the type filter (real name, guarantee, seven days' refund, credit levels).
	 */
	void storeConditions(Connection db, StringBuilder where, List<Object> args) throws SQLException {
		Set<Long> places = new LinkedHashSet<Long>();
		for (String code : codes("place_filter")) {
			long[] ids = ids(code);
			if (ids != null && ids.length > 0) {
				places.addAll(region(db, ids[ids.length - 1]));
			}
		}
		if (!places.isEmpty()) {
			where.append(" AND s.region_id IN (").append(marks(places.size())).append(")");
			args.addAll(places);
		}

		long market = Db.id(text("cate_store"));
		if (market > 0) {
			where.append(" AND s.cate_store = ?");
			args.add(market);
		}

		JsonObject type = object("type_filter");
		if ("1".equals(text(type, "realnameAuth"))) {
			where.append(" AND s.identification = '1'");
		}
		if ("1".equals(text(type, "shoppingSecurity"))) {
			where.append(" AND s.guarantee > 0");
		}
		if ("1".equals(text(type, "sevenDaysReturn"))) {
			where.append(" AND s.seven_day = '1'");
		}
		// levels 1-5 primary, 6-10 intermediate, 11-15 senior credit
		int[] credit = StoreModule.LEVEL_CREDIT;
		StringBuilder levels = new StringBuilder();
		if ("1".equals(text(type, "primaryCredit"))) {
			levels.append(" OR (s.credit >= ? AND s.credit < ?)");
			args.add(credit[0]);
			args.add(credit[5]);
		}
		if ("1".equals(text(type, "intermediateCredit"))) {
			levels.append(" OR (s.credit >= ? AND s.credit < ?)");
			args.add(credit[5]);
			args.add(credit[10]);
		}
		if ("1".equals(text(type, "seniorCredit"))) {
			levels.append(" OR s.credit >= ?");
			args.add(credit[10]);
		}
		if (levels.length() > 0) {
			where.append(" AND (").append(levels.substring(4)).append(")");
		}
	}

	private JsonObject object(String key) {
		JsonElement e = json.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	/** The codes of an array filter, without null or empty entries. */
	private List<String> codes(String key) {
		List<String> codes = new ArrayList<String>();
		JsonElement e = json.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray()) {
				if (item.isJsonPrimitive() && !item.getAsString().trim().isEmpty()) {
					codes.add(item.getAsString().trim());
				}
			}
		}
		return codes;
	}

	/** The ids of a code ("p_3_17_all" gives 3, 17; "p" gives none), or null when it is not a code. */
	private static long[] ids(String code) {
		if (code.endsWith("_all")) {
			code = code.substring(0, code.length() - 4);
		}
		String[] parts = code.split("_");
		if (!"p".equals(parts[0])) {
			return null;
		}
		long[] ids = new long[parts.length - 1];
		for (int i = 1; i < parts.length; i++) {
			try {
				ids[i - 1] = Long.parseLong(parts[i]);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// place codes start with the pseudo parent 0 ("p_0_1_..."): drop it
		if (ids.length > 1 && ids[0] == 0) {
			long[] rest = new long[ids.length - 1];
			System.arraycopy(ids, 1, rest, 0, rest.length);
			return rest;
		}
		return ids;
	}

	/** The region and every region below it. */
	private static Set<Long> region(Connection db, long regionId) throws SQLException {
		Set<Long> all = new LinkedHashSet<Long>();
		List<Long> level = new ArrayList<Long>();
		level.add(regionId);
		while (!level.isEmpty()) {
			all.addAll(level);
			List<Object> parents = new ArrayList<Object>(level);
			level = new ArrayList<Long>();
			for (Map<String, Object> row : Db.rows(db, "SELECT region_id FROM ecm_region WHERE parent_id IN ("
					+ marks(parents.size()) + ")", parents.toArray())) {
				long child = Long.parseLong((String) row.get("region_id"));
				if (!all.contains(child)) {
					level.add(child);
				}
			}
		}
		return all;
	}

	static String marks(int n) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < n; i++) {
			marks.append(i == 0 ? "?" : ", ?");
		}
		return marks.toString();
	}

	private static BigDecimal decimal(String value) {
		try {
			return value.isEmpty() ? null : new BigDecimal(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
