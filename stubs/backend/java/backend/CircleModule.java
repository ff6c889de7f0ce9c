/*
 * CircleModule - part of the small working replacement for the app's backend (tests and the
 * start): m=circle. friend_dynamic_recently_count (how much circle news a user has: likes and
 * comments on dynamics, for the circle tab's badge).
 */
package backend;

import java.sql.SQLException;

final class CircleModule {

	private CircleModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("circle", "friend_dynamic_recently_count", CircleModule::recentlyCount);
	}

	/** data = the number of user_id's circle news, as a string ("0" for an unknown user). */
	static Reply recentlyCount(Request req) throws SQLException {
		long news = Db.number(req.db(), "SELECT COUNT(*) FROM circle_recently WHERE user_id = ?",
				Db.id(req.param("user_id")));
		return Reply.ok("", String.valueOf(news));
	}
}
