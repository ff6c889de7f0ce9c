/*
 * Db - part of the small working replacement for the app's backend (tests and the start):
 * helpers for parameterised SQL. Rows come back as maps of lower-case column label to string
 * (NULL as ""), which is what the app reads (it takes almost every value with getString).
 */
package backend;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Db {

	private Db() {
	}

	/** Seconds since the epoch, the time unit of every *_time column. */
	public static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	public static List<Map<String, Object>> rows(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i).toLowerCase(), text(rs.getObject(i)));
				}
				out.add(row);
			}
			return out;
		}
	}

	/** The first row, or null. */
	public static Map<String, Object> row(Connection c, String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = rows(c, sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The first column of the first row as a long (0 when there is no row or it is NULL). */
	public static long number(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getLong(1) : 0L;
		}
	}

	public static int update(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, args)) {
			return ps.executeUpdate();
		}
	}

	/** Runs an INSERT and returns the generated key. */
	public static long insert(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			bind(ps, args);
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys()) {
				return keys.next() ? keys.getLong(1) : 0L;
			}
		}
	}

	/** A request value as an id: a positive number, or -1 when it is not one. */
	public static long id(String value) {
		try {
			long id = Long.parseLong(value.trim());
			return id > 0 ? id : -1L;
		} catch (NumberFormatException e) {
			return -1L;
		}
	}

	/** A request value as a coordinate, or null when it is empty or not a number. */
	public static Double coordinate(String value, double limit) {
		try {
			double d = Double.parseDouble(value.trim());
			return Double.isNaN(d) || Math.abs(d) > limit ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		bind(ps, args);
		return ps;
	}

	private static void bind(PreparedStatement ps, Object... args) throws SQLException {
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
	}

	private static String text(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).stripTrailingZeros().toPlainString();
		}
		return value.toString();
	}
}
