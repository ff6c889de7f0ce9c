/*
 * ExtraFuncModule - part of the small working replacement for the app's backend (tests and the
 * start): m=extra_func. getIdFromCode turns an invite (QR) code into its store id; and m=extra:
 * on_line, the number of users online (plain text).
 */
package backend;

import java.sql.SQLException;
import java.util.Map;

final class ExtraFuncModule {

	private ExtraFuncModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("extra_func", "getIdFromCode", ExtraFuncModule::getIdFromCode);
		r.add("extra", "on_line", ExtraFuncModule::onLine);
	}

	/** Plain text: how many users are logged in now. */
	static Reply onLine(Request req) throws SQLException {
		return Reply.text(String.valueOf(Db.number(req.db(), "SELECT COUNT(*) FROM users WHERE online = 1")));
	}

	/** Plain text: the store id of the code, "0" when the code is unknown. */
	static Reply getIdFromCode(Request req) throws SQLException {
		Map<String, Object> row = Db.row(req.db(),
				"SELECT c.store_id FROM invite_codes c JOIN stores s ON s.store_id = c.store_id WHERE c.code = ?",
				req.param("code"));
		return Reply.text(row == null ? "0" : (String) row.get("store_id"));
	}
}
