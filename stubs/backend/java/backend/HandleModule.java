/*
 * HandleModule - part of the small working replacement for the app's backend (tests and the
 * start): m=handle. get_version answers the newest app version, get_article_1 the service
 * agreement, get_article_148 to 157 the rules articles; index reads one of the four
 * tables the app lists through it (places, themes, kinds and kind values) with the conditions,
 * order and paging the app sends in form_json.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HandleModule {

	/** The tables index may read and their columns; the first column is the key (the default order). */
	private static final Map<String, List<String>> TABLES = new HashMap<String, List<String>>();
	/** Columns compared as text; all others are numbers. */
	private static final List<String> TEXT_COLUMNS = Arrays.asList("region_name", "cate_name", "name", "type",
			"prop_value");

	static {
		TABLES.put("ecm_region", Arrays.asList("region_id", "region_name", "parent_id", "sort_order"));
		TABLES.put("ecm_gcategory", Arrays.asList("cate_id", "store_id", "cate_name", "parent_id", "sort_order",
				"if_show"));
		TABLES.put("ecm_goods_prop", Arrays.asList("pid", "name", "type", "status", "sort_order"));
		TABLES.put("ecm_goods_prop_value", Arrays.asList("vid", "pid", "prop_value", "status", "sort_order"));
	}

	/** "parent_id = ", "parent_id  = ", "pid =", "name like": a column and an operator (= when none). */
	private static final Pattern CONDITION = Pattern.compile(
			"\\s*(\\w+)(?:\\s*(<=|>=|!=|<>|=|<|>)|\\s+([Ll][Ii][Kk][Ee]))?\\s*");
	/** "sort_order asc": a column and an optional direction. */
	private static final Pattern ORDER = Pattern.compile("\\s*(\\w+)(?:\\s+([Aa][Ss][Cc]|[Dd][Ee][Ss][Cc]))?\\s*");
	private static final int MAX_ROWS = 9999;

	private HandleModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("handle", "get_version", HandleModule::getVersion);
		r.add("handle", "index", HandleModule::index);
		r.add("handle", "get_article_1", req -> article(req, 1));
		for (long id : new long[] { 148, 149, 150, 151, 157 }) { // the rules articles
			r.add("handle", "get_article_" + id, req -> article(req, id));
		}
	}

	/** data = the app_versions row with the highest version_code. */
	static Reply getVersion(Request req) throws SQLException {
		Map<String, Object> latest = Db.row(req.db(),
				"SELECT version_code, version_name, download_url, description, force_update, add_time"
						+ " FROM app_versions ORDER BY version_code DESC LIMIT 1");
		if (latest == null) {
			return Reply.error("No version published");
		}
		return Reply.ok("", latest);
	}

	/** data = {title, content} of the article (1: the service agreement). */
	static Reply article(Request req, long articleId) throws SQLException {
		Map<String, Object> article = Db.row(req.db(), "SELECT title, content FROM articles WHERE article_id = ?",
				articleId);
		return article == null ? Reply.error("No such article") : Reply.ok("", article);
	}

	/**
	 * form_json {"table", "fields" ("*" or a comma list), "condition" [["column op", value], ...]
	 * (all must hold; op =, <, >, <=, >=, != or like), "order" (or "orderBy") "column [asc|desc],
	 * ...", "limit", "offset"}: data = the rows, every value a string. Only the four tables and
	 * their columns are accepted; anything else is a 300 with the reason.
	 */
	static Reply index(Request req) throws SQLException {
		JsonObject query;
		try {
			JsonElement root = JsonParser.parseString(req.paramRaw("form_json"));
			if (!root.isJsonObject()) {
				return Reply.error("form_json must be an object");
			}
			query = root.getAsJsonObject();
		} catch (JsonParseException e) {
			return Reply.error("form_json must be an object");
		}
		String table = text(query.get("table"));
		List<String> columns = TABLES.get(table);
		if (columns == null) {
			return Reply.error("Unknown table: " + table);
		}

		StringBuilder sql = new StringBuilder("SELECT ");
		String fields = text(query.get("fields"));
		if (fields.isEmpty() || "*".equals(fields)) {
			sql.append(String.join(", ", columns));
		} else {
			List<String> picked = new ArrayList<String>();
			for (String field : fields.split(",")) {
				if (!columns.contains(field.trim())) {
					return Reply.error("Unknown field: " + field.trim());
				}
				picked.add(field.trim());
			}
			sql.append(String.join(", ", picked));
		}
		sql.append(" FROM ").append(table).append(" WHERE 1 = 1");

		List<Object> args = new ArrayList<Object>();
		JsonElement conditions = query.get("condition");
		if (conditions != null && conditions.isJsonArray()) {
			for (JsonElement condition : conditions.getAsJsonArray()) {
				if (!condition.isJsonArray() || condition.getAsJsonArray().size() != 2) {
					return Reply.error("A condition is [\"column op\", value]");
				}
				Matcher m = CONDITION.matcher(text(condition.getAsJsonArray().get(0)));
				if (!m.matches() || !columns.contains(m.group(1))) {
					return Reply.error("Unknown condition: " + text(condition.getAsJsonArray().get(0)));
				}
				String column = m.group(1);
				String value = text(condition.getAsJsonArray().get(1));
				if (m.group(3) != null) {
					sql.append(" AND CAST(").append(column).append(" AS VARCHAR) LIKE ?");
					args.add(value);
					continue;
				}
				String op = m.group(2) == null ? "=" : m.group(2);
				sql.append(" AND ").append(column).append(" ").append("!=".equals(op) ? "<>" : op).append(" ?");
				if (TEXT_COLUMNS.contains(column)) {
					args.add(value);
				} else {
					try {
						args.add(Long.parseLong(value));
					} catch (NumberFormatException e) {
						return Reply.error("Not a number for " + column + ": " + value);
					}
				}
			}
		} else if (conditions != null && !conditions.isJsonNull()) {
			return Reply.error("condition must be a list");
		}

		String order = text(query.get("order"));
		if (order.isEmpty()) {
			order = text(query.get("orderBy"));
		}
		sql.append(" ORDER BY ");
		if (!order.isEmpty()) {
			for (String item : order.split(",")) {
				Matcher m = ORDER.matcher(item);
				if (!m.matches() || !columns.contains(m.group(1))) {
					return Reply.error("Unknown order: " + item.trim());
				}
				sql.append(m.group(1)).append(m.group(2) == null ? "" : " " + m.group(2).toUpperCase()).append(", ");
			}
		}
		sql.append(columns.get(0));
		sql.append(" LIMIT ? OFFSET ?");
		args.add(number(query.get("limit"), MAX_ROWS, 0, MAX_ROWS));
		args.add(number(query.get("offset"), 0, 0, Integer.MAX_VALUE));
		return Reply.ok("", Db.rows(req.db(), sql.toString(), args.toArray()));
	}

	private static String text(JsonElement e) {
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
	}

	private static int number(JsonElement e, int fallback, int min, int max) {
		try {
			return Math.max(min, Math.min(max, Integer.parseInt(text(e))));
		} catch (NumberFormatException ex) {
			return fallback;
		}
	}
}
