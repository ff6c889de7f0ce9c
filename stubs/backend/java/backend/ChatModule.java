/*
 * ChatModule - part of the small working replacement for the app's backend (tests and the
 * start): m=chat, one-to-one chat. message_count (unread messages, for the chat tab's badge),
 * the recent conversations with pin and delete, friends with requests, history, sending (text
 * or the keys of uploaded media, which the message pushes to the other side) and marking read.
 * Also the push outbox the chat rooms use too: what the push service hands the devices.
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatModule {

	/** A user's name and picture as the chat screens show them: the store's, else the user's. */
	static final String PERSON = " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name) AS store_name,"
			+ " COALESCE(s.store_logo, u.portrait) AS store_logo, u.portrait,"
			+ " CAST(COALESCE(s.latitude, u.latitude) AS VARCHAR) AS latitude,"
			+ " CAST(COALESCE(s.longitude, u.longitude) AS VARCHAR) AS longitude";

	private ChatModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("chat", "message_count", ChatModule::messageCount);
		r.add("chat", "recently_chat", ChatModule::recentlyChat);
		r.add("chat", "up_chat", ChatModule::upChat);
		r.add("chat", "delete_recently", ChatModule::deleteRecently);
		r.add("chat", "get_friend_list", ChatModule::friendList);
		r.add("chat", "add_friend", ChatModule::addFriend);
		r.add("chat", "get_chat_history", ChatModule::history);
		r.add("chat", "chat_to", ChatModule::chatTo);
		r.add("chat", "readall", ChatModule::readAll);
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
	 * {data:[...]}: one row per person user_id wrote with or heard from, pinned ones first (the
	 * latest pin first), then by the last message; a deleted conversation comes back with the
	 * next message.
	 */
	static Reply recentlyChat(Request req) throws SQLException {
		long me = Db.id(req.param("user_id"));
		List<Map<String, Object>> rows = Db.rows(req.db(),
				"SELECT CAST(t.target AS VARCHAR) AS user_id," + PERSON + ", m.content AS last_content,"
						+ " CAST(m.add_time AS VARCHAR) AS last_chat,"
						+ " CAST((SELECT COUNT(*) FROM chat_messages n WHERE n.from_id = t.target AND n.to_id = ?"
						+ " AND n.is_read = 0) AS VARCHAR) AS new_count"
						+ " FROM (SELECT target, MAX(message_id) AS last_id FROM (SELECT message_id,"
						+ " CASE WHEN from_id = ? THEN to_id ELSE from_id END AS target FROM chat_messages"
						+ " WHERE from_id = ? OR to_id = ?) c GROUP BY target) t"
						+ " JOIN chat_messages m ON m.message_id = t.last_id JOIN users u ON u.user_id = t.target"
						+ " LEFT JOIN stores s ON s.store_id = t.target"
						+ " LEFT JOIN chat_recently r ON r.user_id = ? AND r.target_id = t.target"
						+ " WHERE m.message_id > COALESCE(r.deleted_id, 0)"
						+ " ORDER BY COALESCE(r.up_time, 0) DESC, m.add_time DESC, m.message_id DESC",
				me, me, me, me, me);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "200");
		reply.put("data", req.addressed(rows, "store_logo", "portrait")); // the chat screens load them as they are
		return Reply.json(reply);
	}

	/** Pins the conversation with target_user to the top of user_id's list. */
	static Reply upChat(Request req) throws SQLException {
		long me = Db.id(req.param("user_id"));
		long target = Db.id(req.param("target_user"));
		if (conversationEnd(req.db(), me, target) == 0) {
			return Reply.error("No conversation with this user");
		}
		recently(req.db(), me, target, "up_time", Db.now());
		return Reply.ok("Pinned", "");
	}

	/** Takes the conversation with target_user off user_id's list (until the next message). */
	static Reply deleteRecently(Request req) throws SQLException {
		long me = Db.id(req.param("user_id"));
		long target = Db.id(req.param("target_user"));
		long last = conversationEnd(req.db(), me, target);
		if (last == 0) {
			return Reply.error("No conversation with this user");
		}
		recently(req.db(), me, target, "deleted_id", last);
		return Reply.ok("Deleted", "");
	}

	/** The id of the last message between the two, 0 when there is none. */
	private static long conversationEnd(Connection db, long me, long target) throws SQLException {
		return Db.number(db, "SELECT MAX(message_id) FROM chat_messages"
				+ " WHERE (from_id = ? AND to_id = ?) OR (from_id = ? AND to_id = ?)", me, target, target, me);
	}

	private static void recently(Connection db, long me, long target, String column, long value) throws SQLException {
		Db.update(db, "MERGE INTO chat_recently (user_id, target_id) KEY (user_id, target_id) VALUES (?, ?)", me, target);
		Db.update(db, "UPDATE chat_recently SET " + column + " = ? WHERE user_id = ? AND target_id = ?",
				value, me, target);
	}

	/** data{each: friends, before: people waiting for user_id to accept their request}. */
	static Reply friendList(Request req) throws SQLException {
		long me = Db.id(req.param("user_id"));
		if (Db.number(req.db(), "SELECT COUNT(*) FROM users WHERE user_id = ?", me) == 0) {
			return Reply.error("Unknown user");
		}
		String select = "SELECT CAST(u.user_id AS VARCHAR) AS user_id, u.user_name," + PERSON
				+ " FROM friends f JOIN users u ON u.user_id = ";
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("each", req.addressed(Db.rows(req.db(), select + "CASE WHEN f.user_id = ? THEN f.friend_id ELSE f.user_id END"
				+ " LEFT JOIN stores s ON s.store_id = u.user_id"
				+ " WHERE f.status = 1 AND (f.user_id = ? OR f.friend_id = ?) ORDER BY u.user_name", me, me, me), "store_logo", "portrait"));
		data.put("before", req.addressed(Db.rows(req.db(), select + "f.user_id LEFT JOIN stores s ON s.store_id = u.user_id"
				+ " WHERE f.status = 0 AND f.friend_id = ? ORDER BY f.add_time DESC", me), "store_logo", "portrait"));
		return Reply.ok("", data);
	}

	/**
	 * current_user asks target_user to be friends; with status 1, or when target_user asked
	 * first, the two become friends.
	 */
	static Reply addFriend(Request req) throws SQLException {
		Connection db = req.db();
		long me = Db.id(req.param("current_user"));
		long target = Db.id(req.param("target_user"));
		if (me == target || Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id IN (?, ?)", me, target) < 2) {
			return Reply.error("Unknown user");
		}
		Map<String, Object> row = Db.row(db, "SELECT user_id, status FROM friends"
				+ " WHERE (user_id = ? AND friend_id = ?) OR (user_id = ? AND friend_id = ?)", me, target, target, me);
		if (row != null && "1".equals(row.get("status"))) {
			return Reply.error("You are friends already");
		}
		boolean asked = row != null && String.valueOf(target).equals(row.get("user_id"));
		if (asked) {
			Db.update(db, "UPDATE friends SET status = 1 WHERE user_id = ? AND friend_id = ?", target, me);
			return Reply.ok("You are friends now", "");
		}
		if ("1".equals(req.param("status"))) {
			return Reply.error("This user has not asked to be your friend");
		}
		if (row != null) {
			return Reply.error("Your request is waiting for an answer");
		}
		Db.update(db, "INSERT INTO friends (user_id, friend_id, status, add_time) VALUES (?, ?, 0, ?)", me, target, Db.now());
		return Reply.ok("Friend request sent", "");
	}

	/**
	 * data: the last limit messages between current_user and target_user, newest first; the
	 * ones to current_user count as read from then on.
	 */
	static Reply history(Request req) throws SQLException {
		long me = Db.id(req.param("current_user"));
		long target = Db.id(req.param("target_user"));
		int limit = (int) Math.max(1, Math.min(Db.id(req.param("limit")), 500));
		List<Map<String, Object>> rows = Db.rows(req.db(),
				"SELECT CAST(from_id AS VARCHAR) AS from_id, CAST(to_id AS VARCHAR) AS to_id, content,"
						+ " CAST(add_time AS VARCHAR) AS add_time FROM chat_messages"
						+ " WHERE (from_id = ? AND to_id = ?) OR (from_id = ? AND to_id = ?)"
						+ " ORDER BY message_id DESC LIMIT ?", me, target, target, me, limit);
		markRead(req.db(), me, target);
		return Reply.ok("", rows);
	}

	/**
	 * Stores a message from current_user to target_user (text markup, or markup naming the keys
	 * of media uploaded just before) and pushes it to target_user's device.
	 */
	static Reply chatTo(Request req) throws SQLException {
		Connection db = req.db();
		long me = Db.id(req.param("current_user"));
		long target = Db.id(req.param("target_user"));
		String content = req.paramRaw("content");
		if (summary(content).trim().isEmpty()) {
			return Reply.error("Nothing to send");
		}
		Map<String, Object> sender = Db.row(db, "SELECT CAST(u.user_id AS VARCHAR) AS store_id," + PERSON
				+ " FROM users u LEFT JOIN stores s ON s.store_id = u.user_id WHERE u.user_id = ?", me);
		if (me == target || sender == null
				|| Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", target) == 0) {
			return Reply.error("Unknown user");
		}
		long now = Db.now();
		long id = Db.insert(db, "INSERT INTO chat_messages (from_id, to_id, content, add_time) VALUES (?, ?, ?, ?)",
				me, target, content, now);
		Map<String, Object> push = new LinkedHashMap<String, Object>();
		push.put("to_id", String.valueOf(target));
		push.put("content", content);
		push.put("send_time", String.valueOf(now));
		push.put("store_id", sender.get("store_id"));
		push.put("store_name", sender.get("store_name"));
		push.put("store_logo", req.fileUrl((String) sender.get("store_logo")));
		push(db, target, (String) sender.get("store_name"), summary(content), push);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("message_id", String.valueOf(id));
		data.put("add_time", String.valueOf(now));
		return Reply.ok("Sent", data);
	}

	/** Marks what target_user sent to user_id as read. */
	static Reply readAll(Request req) throws SQLException {
		markRead(req.db(), Db.id(req.param("user_id")), Db.id(req.param("target_user")));
		return Reply.ok("", "");
	}

	private static void markRead(Connection db, long me, long target) throws SQLException {
		Db.update(db, "UPDATE chat_messages SET is_read = 1 WHERE to_id = ? AND from_id = ? AND is_read = 0", me, target);
	}

	/** What a notification says for a message: its text, or what kind of thing was sent. */
	static String summary(String content) {
		String[][] kinds = { { "<COL>", "收藏分享" }, { "<LOC>", "位置" }, { "<IMG>", "图片" }, { "<EM>", "表情" },
				{ "<AUD>", "语音" }, { "<MOV>", "视频" } };
		for (String[] kind : kinds) {
			if (content.startsWith(kind[0])) {
				return kind[1];
			}
		}
		return content.replaceAll("</?TE?XT?>", "");
	}

	/**
	 * Queues a push to the device user_id bound last (user/bind_push); a user with no device
	 * bound gets none. BackendServer.takePushes hands them on.
	 */
	static void push(Connection db, long userId, String title, String description, Map<String, Object> custom)
			throws SQLException {
		Db.update(db, "INSERT INTO push_messages (push_user_id, title, description, custom_content, add_time)"
				+ " SELECT push_user_id, ?, ?, ?, ? FROM users WHERE user_id = ? AND push_user_id IS NOT NULL",
				title, description, Reply.GSON.toJson(custom), Db.now(), userId);
	}
}
