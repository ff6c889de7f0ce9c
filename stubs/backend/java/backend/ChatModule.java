/*
 * ChatModule - part of the small working replacement for the app's backend (tests and the
 * start): m=chat. message_count (the unread private messages of a user, for the chat tab's badge),
 * add_friend (a friend request, or its acceptance).
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

final class ChatModule {

	private ChatModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("chat", "message_count", ChatModule::messageCount);
		r.add("chat", "add_friend", ChatModule::addFriend);
	}

	/** Bare {total}: how many messages to user_id are not read yet ("0" for an unknown user). */
	static Reply messageCount(Request req) throws SQLException {
		long unread = Db.number(req.db(), "SELECT COUNT(*) FROM chat_messages WHERE to_id = ? AND is_read = 0",
				Db.id(req.param("user_id")));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("total", String.valueOf(unread));
		return Reply.json(data);
	}
	/**
	 * current_user asks target_user to be friends; with status "1", or when target_user asked
	 * first, the two become friends. 200, or 300 with the reason.
	 */
	static Reply addFriend(Request req) throws SQLException {
		Connection db = req.db();
		long me = Db.id(req.param("current_user"));
		long target = Db.id(req.param("target_user"));
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id IN (?, ?)", me, target) != 2) {
			return Reply.error(me == target ? "不能添加自己为好友" : "用户不存在");
		}
		Map<String, Object> mine = Db.row(db, "SELECT status FROM friends WHERE user_id = ? AND friend_id = ?", me, target);
		Map<String, Object> theirs = Db.row(db, "SELECT status FROM friends WHERE user_id = ? AND friend_id = ?", target, me);
		if ((mine != null && "1".equals(mine.get("status"))) || (theirs != null && "1".equals(theirs.get("status")))) {
			return Reply.error("你们已经是好友了");
		}
		if (theirs != null || "1".equals(req.param("status"))) {
			if (theirs != null) {
				Db.update(db, "UPDATE friends SET status = 1 WHERE user_id = ? AND friend_id = ?", target, me);
			} else if (mine != null) {
				Db.update(db, "UPDATE friends SET status = 1 WHERE user_id = ? AND friend_id = ?", me, target);
			} else {
				Db.update(db, "INSERT INTO friends (user_id, friend_id, status, add_time) VALUES (?, ?, 1, ?)",
						me, target, Db.now());
			}
			return Reply.ok("添加好友成功", "");
		}
		if (mine != null) {
			return Reply.error("好友请求已发送，请等待对方验证");
		}
		Db.update(db, "INSERT INTO friends (user_id, friend_id, status, add_time) VALUES (?, ?, 0, ?)", me, target, Db.now());
		return Reply.ok("好友请求已发送", "");
	}
}
