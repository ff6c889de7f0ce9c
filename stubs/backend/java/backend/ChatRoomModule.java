/*
 * ChatRoomModule - part of the small working replacement for the app's backend (tests and the
 * start): m=chatroom, chat rooms. Listing (all rooms by distance, the rooms I am in, the rooms I
 * run), creating with its check, editing and deleting; joining (refused when barred, full or
 * closed), join requests and notices, leaving; members, kicking and barring by the owner;
 * messages, with who is online, pushed to the other members.
 *
 * Rules: a user runs at most MAX_ROOMS rooms, of at most 100 members for a store owner and 20 for
 * others; only the owner edits, deletes, kicks and bars, and the owner can't leave his room.
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatRoomModule {

	static final int MAX_ROOMS = 3;

	/** A room as RoomsListData.RoomsList reads it: users_group is the members' ids, each followed by '|'. */
	private static final String ROOM = "SELECT CAST(r.chat_room_id AS VARCHAR) AS chat_room_id,"
			+ " CAST(r.owner_id AS VARCHAR) AS owner_id, r.name, r.description, r.tags, r.is_open,"
			+ " CAST(r.max_num AS VARCHAR) AS max_num,"
			+ " CAST((SELECT COUNT(*) FROM chat_room_users m WHERE m.chat_room_id = r.chat_room_id"
			+ " AND m.status = 'member') AS VARCHAR) AS people_num,"
			+ " (SELECT LISTAGG(CAST(m.user_id AS VARCHAR), '|') WITHIN GROUP (ORDER BY m.add_time, m.user_id)"
			+ " FROM chat_room_users m WHERE m.chat_room_id = r.chat_room_id AND m.status = 'member') || '|' AS users_group,"
			+ " COALESCE(s.store_logo, u.portrait) AS store_logo,"
			+ " CAST(COALESCE(s.latitude, u.latitude) AS VARCHAR) AS latitude,"
			+ " CAST(COALESCE(s.longitude, u.longitude) AS VARCHAR) AS longitude"
			+ " FROM chat_rooms r JOIN users u ON u.user_id = r.owner_id LEFT JOIN stores s ON s.store_id = r.owner_id";

	/** A person's name and logo, from users u and stores s. */
	private static final String NAME = " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name) AS store_name,"
			+ " COALESCE(s.store_logo, u.portrait) AS store_logo";

	/** A person as ChatMemberDto reads it. */
	private static final String PERSON = "CAST(u.user_id AS VARCHAR) AS store_id," + NAME;

	private ChatRoomModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("chatroom", "get_rooms_list", ChatRoomModule::roomsList);
		r.add("chatroom", "get_admin_chat_rooms", ChatRoomModule::adminRooms);
		r.add("chatroom", "create_rooms_check", ChatRoomModule::createCheck);
		r.add("chatroom", "create_room", ChatRoomModule::createRoom);
		r.add("chatroom", "update_chat_room", ChatRoomModule::updateRoom);
		r.add("chatroom", "join_room", ChatRoomModule::joinRoom);
		r.add("chatroom", "leave_room", ChatRoomModule::leaveRoom);
		r.add("chatroom", "enter_room", req -> online(req, 1));
		r.add("chatroom", "offline_room", req -> online(req, 0));
		r.add("chatroom", "get_room_users_list", ChatRoomModule::members);
		r.add("chatroom", "manager_user", ChatRoomModule::manageUser);
		r.add("chatroom", "manager_auth_message", ChatRoomModule::authMessage);
		r.add("chatroom", "revice_history_message", ChatRoomModule::history);
		r.add("chatroom", "revice_new_message", ChatRoomModule::newMessage);
		r.add("chatroom", "send_message", ChatRoomModule::sendMessage);
	}

	private static Map<String, Object> rooms(Request req, List<Map<String, Object>> rows) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("rooms_Lists", req.addressed(rows, "store_logo")); // the room screens load the logos as they are
		return data;
	}

	/**
	 * data{rooms_Lists}: every room (class all) or the rooms user_id is in (class mine), the
	 * nearest to the user first, then paged by offset and limit.
	 */
	static Reply roomsList(Request req) throws SQLException {
		Connection db = req.db();
		long me = Db.id(req.param("user_id"));
		List<Map<String, Object>> rows = "mine".equals(req.param("class"))
				? Db.rows(db, ROOM + " WHERE r.chat_room_id IN (SELECT chat_room_id FROM chat_room_users"
						+ " WHERE user_id = ? AND status = 'member') ORDER BY r.chat_room_id", me)
				: Db.rows(db, ROOM + " ORDER BY r.chat_room_id");
		final Map<String, Object> where = Db.row(db, "SELECT latitude, longitude FROM users WHERE user_id = ?", me);
		if (where != null && !"".equals(where.get("latitude"))) {
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Double.compare(metres(where, a), metres(where, b));
				}
			});
		}
		int offset = (int) Math.max(0, Db.id(req.param("offset")));
		int limit = (int) Math.max(1, Db.id(req.param("limit")));
		return Reply.ok("", rooms(req, rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()))));
	}

	/** Great-circle metres between two rows with latitude and longitude; a row without them is farthest. */
	private static double metres(Map<String, Object> a, Map<String, Object> b) {
		if ("".equals(b.get("latitude")) || "".equals(b.get("longitude"))) {
			return Double.MAX_VALUE;
		}
		double lat1 = Math.toRadians(Double.parseDouble((String) a.get("latitude")));
		double lat2 = Math.toRadians(Double.parseDouble((String) b.get("latitude")));
		double dLng = Math.toRadians(Double.parseDouble((String) b.get("longitude"))
				- Double.parseDouble((String) a.get("longitude")));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** data{rooms_Lists}: the rooms user_id runs. */
	static Reply adminRooms(Request req) throws SQLException {
		return Reply.ok("", rooms(req, Db.rows(req.db(), ROOM + " WHERE r.owner_id = ? ORDER BY r.chat_room_id",
				Db.id(req.param("user_id")))));
	}

	/** data{auth{auth}, num{people_num}, tags[{name}]}: may user_id create a room, of how many members, in which category. */
	static Reply createCheck(Request req) throws SQLException {
		Connection db = req.db();
		long me = Db.id(req.param("user_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", me) == 0) {
			return Reply.error("Unknown user");
		}
		Map<String, Object> auth = new LinkedHashMap<String, Object>();
		auth.put("auth", String.valueOf(Db.number(db, "SELECT COUNT(*) FROM chat_rooms WHERE owner_id = ?", me) < MAX_ROOMS));
		Map<String, Object> num = new LinkedHashMap<String, Object>();
		num.put("people_num", String.valueOf(maxMembers(db, me)));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("auth", auth);
		data.put("num", num);
		data.put("tags", Db.rows(db, "SELECT name FROM chat_room_tags ORDER BY sort_order, tag_id"));
		return Reply.ok("", data);
	}

	private static int maxMembers(Connection db, long user) throws SQLException {
		return Db.number(db, "SELECT COUNT(*) FROM stores WHERE store_id = ?", user) > 0 ? 100 : 20;
	}

	static Reply createRoom(Request req) throws SQLException {
		Connection db = req.db();
		long me = Db.id(req.param("user_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", me) == 0
				|| Db.number(db, "SELECT COUNT(*) FROM chat_rooms WHERE owner_id = ?", me) >= MAX_ROOMS) {
			return Reply.error("You may not create more chat rooms");
		}
		String error = checkRoom(db, req.param("room_name"), req.param("tags"), req.param("is_open"));
		long max = Db.id(req.param("max_num"));
		if (error == null && (max < 2 || max > maxMembers(db, me))) {
			error = "A room takes 2 to " + maxMembers(db, me) + " members";
		}
		if (error != null) {
			return Reply.error(error);
		}
		long now = Db.now();
		long room = Db.insert(db, "INSERT INTO chat_rooms (owner_id, name, description, tags, is_open, max_num, add_time)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", me, req.param("room_name"), req.param("room_desc"), req.param("tags"),
				req.param("is_open"), max, now);
		Db.update(db, "INSERT INTO chat_room_users (chat_room_id, user_id, add_time) VALUES (?, ?, ?)", room, me, now);
		return Reply.ok("Chat room created", String.valueOf(room));
	}

	/** The mistake in a room's name, category or open flag, or null. */
	private static String checkRoom(Connection db, String name, String tag, String open) throws SQLException {
		if (name.isEmpty()) {
			return "Give the room a name";
		}
		if (Db.number(db, "SELECT COUNT(*) FROM chat_room_tags WHERE name = ?", tag) == 0) {
			return "Choose a category";
		}
		return "1".equals(open) || "0".equals(open) ? null : "is_open is 1 or 0";
	}

	/** do=update: the owner changes name, desc, tags and is_open; do=delete: the owner deletes the room. */
	static Reply updateRoom(Request req) throws SQLException {
		Connection db = req.db();
		long room = Db.id(req.param("chat_room_id"));
		if (owner(db, room) != Db.id(req.param("user_id"))) {
			return Reply.error("Only the room's owner may change it");
		}
		if ("delete".equals(req.param("do"))) {
			Db.update(db, "DELETE FROM chat_rooms WHERE chat_room_id = ?", room);
			return Reply.ok("Chat room deleted", "");
		}
		String error = checkRoom(db, req.param("name"), req.param("tags"), req.param("is_open"));
		if (error != null) {
			return Reply.error(error);
		}
		Db.update(db, "UPDATE chat_rooms SET name = ?, description = ?, tags = ?, is_open = ? WHERE chat_room_id = ?",
				req.param("name"), req.param("desc"), req.param("tags"), req.param("is_open"), room);
		return Reply.ok("Chat room changed", "");
	}

	/** The owner of a room, -1 when there is no such room. */
	private static long owner(Connection db, long room) throws SQLException {
		Map<String, Object> row = Db.row(db, "SELECT owner_id FROM chat_rooms WHERE chat_room_id = ?", room);
		return row == null ? -1 : Long.parseLong((String) row.get("owner_id"));
	}

	/** 'member', 'black' or "" (neither) for user in room. */
	private static String standing(Connection db, long room, long user) throws SQLException {
		Map<String, Object> row = Db.row(db, "SELECT status FROM chat_room_users WHERE chat_room_id = ? AND user_id = ?",
				room, user);
		return row == null ? "" : (String) row.get("status");
	}

	private static boolean full(Connection db, long room) throws SQLException {
		return Db.number(db, "SELECT COUNT(*) FROM chat_room_users WHERE chat_room_id = ? AND status = 'member'", room)
				>= Db.number(db, "SELECT max_num FROM chat_rooms WHERE chat_room_id = ?", room);
	}

	/** 200 joined, 303 in it already, 400 barred, 500 closed (ask the owner), 300 full or no such room. */
	static Reply joinRoom(Request req) throws SQLException {
		Connection db = req.db();
		long room = Db.id(req.param("chat_room_id"));
		long me = Db.id(req.param("user_id"));
		String standing = standing(db, room, me);
		if (owner(db, room) < 0 || Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", me) == 0) {
			return Reply.error("No such chat room");
		}
		if ("black".equals(standing)) {
			return Reply.envelope("400", "你已被群主拉黑，无法加入", "");
		}
		if ("member".equals(standing)) {
			return Reply.envelope("303", "你已在该聊天室中", "");
		}
		if ("0".equals(Db.row(db, "SELECT is_open FROM chat_rooms WHERE chat_room_id = ?", room).get("is_open"))) {
			return Reply.envelope("500", "该聊天室不公开，请向群主申请加入", "");
		}
		if (full(db, room)) {
			return Reply.error("聊天室人数已满");
		}
		Db.update(db, "INSERT INTO chat_room_users (chat_room_id, user_id, add_time) VALUES (?, ?, ?)", room, me, Db.now());
		return Reply.ok("加入聊天室成功", "");
	}

	static Reply leaveRoom(Request req) throws SQLException {
		Connection db = req.db();
		long room = Db.id(req.param("chat_room_id"));
		long me = Db.id(req.param("user_id"));
		if (owner(db, room) == me) {
			return Reply.error("The owner can't leave his room; delete it instead");
		}
		if (Db.update(db, "DELETE FROM chat_room_users WHERE chat_room_id = ? AND user_id = ? AND status = 'member'",
				room, me) == 0) {
			return Reply.error("You are not in this room");
		}
		return Reply.ok("Left the room", "");
	}

	/** enter_room / offline_room: a member has the room open on the phone, or no more. */
	static Reply online(Request req, int online) throws SQLException {
		if (Db.update(req.db(), "UPDATE chat_room_users SET online = ? WHERE chat_room_id = ? AND user_id = ?"
				+ " AND status = 'member'", online, Db.id(req.param("chat_room_id")), Db.id(req.param("user_id"))) == 0) {
			return Reply.error("You are not in this room");
		}
		return Reply.ok("", "");
	}

	/** data: the members (store_id, store_name, store_logo), the earliest first. */
	static Reply members(Request req) throws SQLException {
		return Reply.ok("", people(req, Db.id(req.param("chat_room_id")), "member", -1));
	}

	/** The people of a room with a status, online or not (online -1: either), their logos as addresses. */
	private static List<Map<String, Object>> people(Request req, long room, String status, int online)
			throws SQLException {
		return req.addressed(Db.rows(req.db(), "SELECT " + PERSON + " FROM chat_room_users m JOIN users u ON u.user_id = m.user_id"
				+ " LEFT JOIN stores s ON s.store_id = m.user_id WHERE m.chat_room_id = ? AND m.status = ?"
				+ " AND (? < 0 OR m.online = ?) ORDER BY m.add_time, m.user_id", room, status, online, online), "store_logo");
	}

	/**
	 * What user_id does to member_id in a room: add (any member takes someone in: 303 in already,
	 * 304 barred, 300 full), and for the owner only kick, add_black, del_black and get_black.
	 */
	static Reply manageUser(Request req) throws SQLException {
		Connection db = req.db();
		long room = Db.id(req.param("chat_room_id"));
		long me = Db.id(req.param("user_id"));
		long member = Db.id(req.param("member_id"));
		String action = req.param("action");
		String standing = standing(db, room, member);
		if ("add".equals(action)) {
			if (!"member".equals(standing(db, room, me))
					|| Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", member) == 0) {
				return Reply.error("Only a member may take someone in");
			}
			if ("member".equals(standing)) {
				return Reply.envelope("303", "已在聊天室中", "");
			}
			if ("black".equals(standing)) {
				return Reply.envelope("304", "已被群主拉黑", "");
			}
			if (full(db, room)) {
				return Reply.error("聊天室人数已满");
			}
			Db.update(db, "INSERT INTO chat_room_users (chat_room_id, user_id, add_time) VALUES (?, ?, ?)", room, member, Db.now());
			notice(db, room, me, member, "你已加入聊天室【%s】");
			return Reply.ok("Taken in", "");
		}
		if (owner(db, room) != me) {
			return Reply.error("Only the room's owner may do this");
		}
		if ("get_black".equals(action)) {
			return Reply.ok("", people(req, room, "black", -1));
		}
		if ("del_black".equals(action)) {
			if (Db.update(db, "DELETE FROM chat_room_users WHERE chat_room_id = ? AND user_id = ? AND status = 'black'",
					room, member) == 0) {
				return Reply.error("This user is not barred");
			}
			return Reply.ok("No longer barred", "");
		}
		if (member == me || !("kick".equals(action) || "add_black".equals(action))) {
			return Reply.error("Not allowed");
		}
		if ("kick".equals(action) ? !"member".equals(standing) : "black".equals(standing)) {
			return Reply.error("kick".equals(action) ? "Not in this room" : "Barred already");
		}
		Db.update(db, "DELETE FROM chat_room_users WHERE chat_room_id = ? AND user_id = ?", room, member);
		if ("add_black".equals(action)) {
			Db.update(db, "INSERT INTO chat_room_users (chat_room_id, user_id, status, add_time) VALUES (?, ?, 'black', ?)",
					room, member, Db.now());
		}
		notice(db, room, me, member, "kick".equals(action) ? "你已被移出聊天室【%s】" : "你已被群主拉黑，移出聊天室【%s】");
		return Reply.ok("Done", "");
	}

	/** A notice (t_class 1) from admin to user about a room, its name put into text. */
	private static void notice(Connection db, long room, long admin, long user, String text) throws SQLException {
		String name = (String) Db.row(db, "SELECT name FROM chat_rooms WHERE chat_room_id = ?", room).get("name");
		Db.update(db, "INSERT INTO chat_room_auth (chat_room_id, admin_id, user_id, msg, t_class, add_time)"
				+ " VALUES (?, ?, ?, ?, '1', ?)", room, admin, user, String.format(text, name), Db.now());
	}

	/**
	 * The rooms' inbox by action: send (user_id asks to join chat_room_id with msg), list and
	 * count (admin_id's requests to handle and notices: data{total, msg}), readed and delete (am_id).
	 */
	static Reply authMessage(Request req) throws SQLException {
		Connection db = req.db();
		String action = req.param("action");
		long me = Db.id(req.param("admin_id"));
		if ("send".equals(action)) {
			long room = Db.id(req.param("chat_room_id"));
			long user = Db.id(req.param("user_id"));
			String standing = standing(db, room, user);
			if (owner(db, room) < 0 || !standing.isEmpty()) {
				return Reply.error("member".equals(standing) ? "你已在该聊天室中" : "无法申请加入该聊天室");
			}
			if (Db.number(db, "SELECT COUNT(*) FROM chat_room_auth WHERE chat_room_id = ? AND user_id = ?"
					+ " AND t_class = '0' AND status = '0'", room, user) > 0) {
				return Reply.error("你的申请正在等待群主处理");
			}
			Db.update(db, "INSERT INTO chat_room_auth (chat_room_id, admin_id, user_id, msg, t_class, add_time)"
					+ " VALUES (?, ?, ?, ?, '0', ?)", room, owner(db, room), user, req.param("msg"), Db.now());
			return Reply.ok("申请已发送", "");
		}
		String mine = " FROM chat_room_auth a WHERE (a.t_class = '0' AND a.admin_id = ?) OR (a.t_class = '1' AND a.user_id = ?)";
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("total", String.valueOf(Db.number(db, "SELECT COUNT(*) FROM (SELECT a.status" + mine + ") t"
				+ " WHERE t.status = '0'", me, me)));
		if ("count".equals(action)) {
			return Reply.ok("", data);
		}
		if ("list".equals(action)) {
			data.put("msg", req.addressed(Db.rows(db, "SELECT CAST(a.am_id AS VARCHAR) AS am_id, CAST(a.admin_id AS VARCHAR) AS admin_id,"
					+ " CAST(a.user_id AS VARCHAR) AS user_id, CAST(a.chat_room_id AS VARCHAR) AS chat_room_id, a.msg,"
					+ " r.name, a.status, a.t_class, COALESCE(s.store_logo, u.portrait) AS store_logo,"
					+ " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name) AS store_name"
					+ " FROM chat_room_auth a JOIN chat_rooms r ON r.chat_room_id = a.chat_room_id"
					+ " JOIN users u ON u.user_id = CASE WHEN a.t_class = '0' THEN a.user_id ELSE a.admin_id END"
					+ " LEFT JOIN stores s ON s.store_id = u.user_id"
					+ " WHERE (a.t_class = '0' AND a.admin_id = ?) OR (a.t_class = '1' AND a.user_id = ?)"
					+ " ORDER BY a.add_time DESC, a.am_id DESC", me, me), "store_logo"));
			return Reply.ok("", data);
		}
		long message = Db.id(req.param("am_id"));
		int changed = "readed".equals(action)
				? Db.update(db, "UPDATE chat_room_auth SET status = '1' WHERE am_id = ?", message)
				: "delete".equals(action) ? Db.update(db, "DELETE FROM chat_room_auth WHERE am_id = ?", message) : -1;
		if (changed < 0) {
			return Reply.error("Unknown action");
		}
		return changed == 0 ? Reply.error("No such message") : Reply.ok("", "");
	}

	/**
	 * data: limit messages of a room for one of its members, oldest first: the latest ones after
	 * offset, or with check_time (the earliest one shown) the ones said before it.
	 */
	static Reply history(Request req) throws SQLException {
		Connection db = req.db();
		long room = Db.id(req.param("chat_room_id"));
		if (!"member".equals(standing(db, room, Db.id(req.param("user_id"))))) {
			return Reply.error("你已被移出聊天室或被群主拉黑");
		}
		long before = Db.id(req.param("check_time"));
		before = before > 99999999999L ? before / 1000 : before; // milliseconds of the phone's clock
		List<Map<String, Object>> rows = Db.rows(db, "SELECT CAST(c.from_id AS VARCHAR) AS from_id, c.content,"
				+ " CAST(c.send_time AS VARCHAR) AS send_time," + NAME
				+ " FROM chat_room_messages c JOIN users u ON u.user_id = c.from_id LEFT JOIN stores s ON s.store_id = c.from_id"
				+ " WHERE c.chat_room_id = ? AND (? < 0 OR c.send_time < ?) ORDER BY c.send_time DESC, c.message_id DESC"
				+ " LIMIT ? OFFSET ?", room, before, before, Math.max(1, Db.id(req.param("limit"))),
				before < 0 ? Math.max(0, Db.id(req.param("offset"))) : 0);
		Collections.reverse(rows);
		return Reply.ok("", req.addressed(rows, "store_logo"));
	}

	/** data{online}: the members who have the room open; non-200 when user_id is no member. */
	static Reply newMessage(Request req) throws SQLException {
		Connection db = req.db();
		long room = Db.id(req.param("chat_room_id"));
		if (!"member".equals(standing(db, room, Db.id(req.param("user_id"))))) {
			return Reply.error("你已被移出聊天室或被群主拉黑");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("online", people(req, room, "member", 1));
		return Reply.ok("", data);
	}

	/** A member says something (text markup, or markup naming media uploaded just before); the others get a push. */
	static Reply sendMessage(Request req) throws SQLException {
		Connection db = req.db();
		long room = Db.id(req.param("chat_room_id"));
		long me = Db.id(req.param("from_id"));
		String content = req.paramRaw("content");
		if (!"member".equals(standing(db, room, me))) {
			return Reply.error("你不在该聊天室中");
		}
		if (ChatModule.summary(content).trim().isEmpty()) {
			return Reply.error("Nothing to send");
		}
		long now = Db.now();
		Db.insert(db, "INSERT INTO chat_room_messages (chat_room_id, from_id, content, send_time) VALUES (?, ?, ?, ?)",
				room, me, content, now);
		Map<String, Object> sender = Db.row(db, "SELECT " + PERSON
				+ " FROM users u LEFT JOIN stores s ON s.store_id = u.user_id WHERE u.user_id = ?", me);
		sender.put("store_logo", req.fileUrl((String) sender.get("store_logo")));
		for (Map<String, Object> member : people(req, room, "member", -1)) {
			if (member.get("store_id").equals(sender.get("store_id"))) {
				continue;
			}
			Map<String, Object> push = new LinkedHashMap<String, Object>(sender);
			push.put("to_id", member.get("store_id"));
			push.put("to_chat_room_id", String.valueOf(room));
			push.put("action", "chatroom");
			push.put("content", content);
			push.put("send_time", String.valueOf(now));
			ChatModule.push(db, Long.parseLong((String) member.get("store_id")), (String) sender.get("store_name"),
					ChatModule.summary(content), push);
		}
		return Reply.ok("Sent", "");
	}
}
