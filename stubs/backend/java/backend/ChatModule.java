/*
 * ChatModule - part of the small working replacement for the app's backend (tests and the
 * start): m=chat. message_count (the unread private messages of a user, for the chat tab's badge).
 */
package backend;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

final class ChatModule {

	private ChatModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("chat", "message_count", ChatModule::messageCount);
	}

	/** Bare {total}: how many messages to user_id are not read yet ("0" for an unknown user). */
	static Reply messageCount(Request req) throws SQLException {
		long unread = Db.number(req.db(), "SELECT COUNT(*) FROM chat_messages WHERE to_id = ? AND is_read = 0",
				Db.id(req.param("user_id")));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("total", String.valueOf(unread));
		return Reply.json(data);
	}
}
