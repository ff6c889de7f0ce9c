/*
 * HandleModule - part of the small working replacement for the app's backend (tests and the
 * start): m=handle. get_version answers the newest app version.
 */
package backend;

import java.sql.SQLException;
import java.util.Map;

final class HandleModule {

	private HandleModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("handle", "get_version", HandleModule::getVersion);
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
}
