/*
 * Reply - part of the small working replacement for the app's backend (tests and the start):
 * one HTTP reply. Most actions answer the envelope {"status":"200","msg":"...","data":...}
 * (status as a string); a few answer plain text or bare JSON. No byte-order mark is sent.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private static final String JSON = "application/json; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";

	final int httpCode;
	final String contentType;
	final String body;

	private Reply(int httpCode, String contentType, String body) {
		this.httpCode = httpCode;
		this.contentType = contentType;
		this.body = body;
	}

	/** The envelope with status "200". */
	public static Reply ok(String msg, Object data) {
		return envelope("200", msg, data);
	}

	/** The envelope with status "300" (the client shows msg). */
	public static Reply error(String msg) {
		return envelope("300", msg, "");
	}

	public static Reply envelope(String status, String msg, Object data) {
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		env.put("status", status);
		env.put("msg", msg);
		env.put("data", data);
		return json(env);
	}

	/** Any JSON value (bare arrays and objects included). */
	public static Reply json(Object value) {
		return new Reply(200, JSON, GSON.toJson(value));
	}

	public static Reply text(String text) {
		return new Reply(200, TEXT, text);
	}

	static Reply notFound(String why) {
		return new Reply(404, TEXT, why);
	}

	static Reply serverError(String why) {
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		env.put("status", "500");
		env.put("msg", why);
		return new Reply(500, JSON, GSON.toJson(env));
	}
}
