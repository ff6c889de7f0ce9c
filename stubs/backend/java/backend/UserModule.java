/*
 * UserModule - part of the small working replacement for the app's backend (tests and the
 * start): m=user. Login (login_sp, login, wxLogin), the WeChat accounts of
 * weixin/index.php/auth/ (checkWxUser, newWxUser, bindWxUser, routed as m=auth), logout, registration with a validation code,
 * the four forgot-password calls of the old root mapi/, push ids, position, feedback and the
 * reseller statistics.
 */
package backend;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Pattern;

final class UserModule {

	/** A validation code stays valid this long (seconds). */
	static final long CODE_TTL = 30 * 60;

	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
	private static final SecureRandom RANDOM = new SecureRandom();

	private UserModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("user", "login_sp", UserModule::loginSp);
		r.add("user", "login", UserModule::login);
		r.add("user", "wxLogin", UserModule::wxLogin);
		r.add("user", "logout", UserModule::logout);
		r.add("user", "register_valid_code", UserModule::registerValidCode);
		r.add("user", "register_sp", UserModule::registerSp);
		r.add("user", "bind_push", UserModule::bindPush);
		r.add("user", "unbind_push", UserModule::unbindPush);
		r.add("user", "location_update", UserModule::locationUpdate);
		r.add("user", "send_feedback", UserModule::sendFeedback);
		r.add("user", "getDbnstat", UserModule::getDbnstat);
		r.add("auth", "checkWxUser", UserModule::checkWxUser);
		r.add("auth", "newWxUser", UserModule::newWxUser);
		r.add("auth", "bindWxUser", UserModule::bindWxUser);
		// old root mapi/: forgot password, by phone or by e-mail
		r.add("user", "forgotPasswordByMobileVerifyCode_sp", req -> sendResetCode(req, req.param("mobile"), "phone"));
		r.add("user", "forgotPasswordByMobile",
				req -> resetPassword(req, req.param("mobile"), "phone", req.param("mobile_valid_code")));
		r.add("user", "forgotPasswordByEmailVerifyCode_sp", req -> sendResetCode(req, req.param("email"), "email"));
		r.add("user", "forgotPasswordByEmail",
				req -> resetPassword(req, req.param("email"), "email", req.param("email_valid_code")));
	}

	// ------------------------------------------------------------------ login / logout

	/** New login: store owners get 600 with data{user_id} (they log in again through login). */
	static Reply loginSp(Request req) throws SQLException {
		Map<String, Object> user = checkPassword(req, req.param("username"));
		if (user == null) {
			return Reply.error("Wrong user name or password");
		}
		long userId = Long.parseLong((String) user.get("user_id"));
		if (Db.number(req.db(), "SELECT COUNT(*) FROM stores WHERE store_id = ?", userId) > 0) {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("user_id", String.valueOf(userId));
			return Reply.envelope("600", "Store owner: log in with the store's invite code", data);
		}
		return loggedIn(req, userId);
	}

	/** Old login, any account. */
	static Reply login(Request req) throws SQLException {
		Map<String, Object> user = checkPassword(req, req.param("username"));
		if (user == null) {
			return Reply.error("Wrong user name or password");
		}
		return loggedIn(req, Long.parseLong((String) user.get("user_id")));
	}

	/** WeChat login: the account user_id must be bound to the WeChat union_id. */
	static Reply wxLogin(Request req) throws SQLException {
		long userId = Db.id(req.param("user_id"));
		String unionId = req.param("union_id");
		if (userId < 0 || unionId.isEmpty()
				|| Db.number(req.db(), "SELECT COUNT(*) FROM users WHERE user_id = ? AND union_id = ?",
						userId, unionId) == 0) {
			return Reply.error("This WeChat account is not bound to the user");
		}
		return loggedIn(req, userId);
	}

	static Reply logout(Request req) throws SQLException {
		long userId = Db.id(req.param("user_id"));
		if (Db.update(req.db(), "UPDATE users SET online = 0 WHERE user_id = ?", userId) == 0) {
			return Reply.error("Unknown user");
		}
		return Reply.ok("Logged out", "");
	}

	/** The user row when name (user name, phone or e-mail) and password match, else null. */
	private static Map<String, Object> checkPassword(Request req, String name) throws SQLException {
		String password = req.paramRaw("password");
		if (name.isEmpty() || password.isEmpty()) {
			return null;
		}
		Map<String, Object> user = Db.row(req.db(),
				"SELECT user_id, password FROM users WHERE user_name = ? OR phone = ? OR LOWER(email) = LOWER(?)",
				name, name, name);
		return user != null && password.equals(user.get("password")) ? user : null;
	}

	/** Records the login (time, online, position, device) and answers 200 with the ten keys. */
	private static Reply loggedIn(Request req, long userId) throws SQLException {
		Connection db = req.db();
		Db.update(db, "UPDATE users SET online = 1, last_login = ?, device = ? WHERE user_id = ?",
				Db.now(), req.param("device"), userId);
		Double lat = Db.coordinate(req.param("latitude"), 90);
		Double lng = Db.coordinate(req.param("longitude"), 180);
		if (lat != null && lng != null) {
			Db.update(db, "UPDATE users SET latitude = ?, longitude = ? WHERE user_id = ?", lat, lng, userId);
		}
		Map<String, Object> data = sessionData(db, userId);
		for (String picture : new String[] { "store_logo", "store_background" }) { // the app fetches them as they are
			data.put(picture, req.fileUrl((String) data.get(picture)));
		}
		return Reply.ok("Login successful", data);
	}

	/**
	 * The ten keys the login use cases save. A store owner's come from the store; a user without
	 * a store shows their own profile (nick name as store_name, portrait as logo).
	 */
	static Map<String, Object> sessionData(Connection db, long userId) throws SQLException {
		return Db.row(db,
				"SELECT CAST(u.user_id AS VARCHAR) AS user_id, u.portrait AS icon,"
						+ " COALESCE(s.store_name, NULLIF(u.nick_name, ''), u.user_name) AS store_name,"
						+ " COALESCE(s.address, u.address) AS address,"
						+ " COALESCE(s.store_logo, u.portrait) AS store_logo,"
						+ " COALESCE(s.store_background, '') AS store_background,"
						+ " COALESCE(s.region_name, u.region_name) AS region_name,"
						+ " COALESCE(NULLIF(s.owner_name, ''), u.real_name) AS owner_name,"
						+ " COALESCE(s.box_number, '') AS box_number, u.gender"
						+ " FROM users u LEFT JOIN stores s ON s.store_id = u.user_id WHERE u.user_id = ?",
				userId);
	}

	// ------------------------------------------------------------------ WeChat accounts (weixin/index.php/auth/)

	/** Plain text: the id of the user bound to unionId, or "0". */
	static Reply checkWxUser(Request req) throws SQLException {
		Map<String, Object> user = Db.row(req.db(), "SELECT user_id FROM users WHERE union_id = ?", req.param("unionId"));
		return Reply.text(user == null ? "0" : (String) user.get("user_id"));
	}

	/**
	 * {status, msg, user_id}: a new account from the WeChat profile (the nickname as its user name,
	 * no password), bound to unionId. An already bound unionId answers 300 with its user; a taken
	 * name 300 without one (the user binds instead).
	 */
	static Reply newWxUser(Request req) throws SQLException {
		Connection db = req.db();
		String unionId = req.param("unionId");
		String nickname = req.param("nickname");
		if (unionId.isEmpty() || nickname.isEmpty()) {
			return wxAccount("300", "No WeChat profile", "");
		}
		Map<String, Object> bound = Db.row(db, "SELECT user_id FROM users WHERE union_id = ?", unionId);
		if (bound != null) {
			return wxAccount("300", "This WeChat account has an account already", (String) bound.get("user_id"));
		}
		if (accountTaken(db, nickname)) {
			return wxAccount("300", "This account is already registered", "");
		}
		String region = req.param("province").equals(req.param("city")) ? req.param("city")
				: (req.param("province") + " " + req.param("city")).trim();
		long userId = Db.insert(db, "INSERT INTO users (user_name, password, nick_name, portrait, region_name, union_id,"
				+ " reg_time) VALUES (?, '', ?, ?, ?, ?, ?)", nickname, nickname, req.param("headimgurl"), region, unionId,
				Db.now());
		return wxAccount("200", "Registration successful", String.valueOf(userId));
	}

	/** {status, msg, user_id}: binds unionId to the account user_name / password; 300 when they don't match. */
	static Reply bindWxUser(Request req) throws SQLException {
		String unionId = req.param("unionId");
		Map<String, Object> user = checkPassword(req, req.param("user_name"));
		if (unionId.isEmpty() || user == null) {
			return wxAccount("300", "Wrong user name or password", "");
		}
		long userId = Long.parseLong((String) user.get("user_id"));
		if (Db.number(req.db(), "SELECT COUNT(*) FROM users WHERE union_id = ? AND user_id <> ?", unionId, userId) > 0) {
			return wxAccount("300", "This WeChat account is bound to another user", "");
		}
		Db.update(req.db(), "UPDATE users SET union_id = ? WHERE user_id = ?", unionId, userId);
		return wxAccount("200", "Bound", String.valueOf(userId));
	}

	private static Reply wxAccount(String status, String msg, String userId) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", status);
		reply.put("msg", msg);
		reply.put("user_id", userId);
		return Reply.json(reply);
	}

	// ------------------------------------------------------------------ registration

	/** Sends (stores) a registration code for a phone number or e-mail not yet registered. */
	static Reply registerValidCode(Request req) throws SQLException {
		String account = req.param("account");
		if (!PHONE.matcher(account).matches() && !EMAIL.matcher(account).matches()) {
			return Reply.error("Enter a phone number or an e-mail address");
		}
		if (accountTaken(req.db(), account)) {
			return Reply.error("This account is already registered");
		}
		sendCode(req.db(), account, "register");
		return Reply.ok("The validation code has been sent to " + account, "");
	}

	static Reply registerSp(Request req) throws SQLException {
		Connection db = req.db();
		String account = req.param("account");
		String password = req.paramRaw("password");
		boolean phone = PHONE.matcher(account).matches();
		if (!phone && !EMAIL.matcher(account).matches()) {
			return Reply.error("Enter a phone number or an e-mail address");
		}
		if (password.length() < 6) {
			return Reply.error("The password needs at least 6 characters");
		}
		if (accountTaken(db, account)) {
			return Reply.error("This account is already registered");
		}
		if (!useCode(db, account, "register", req.param("register_code"))) {
			return Reply.error("Wrong or expired validation code");
		}
		String region = (req.param("state") + " " + req.param("city")).trim();
		Double lat = Db.coordinate(req.param("latitude"), 90);
		Double lng = Db.coordinate(req.param("longitude"), 180);
		long userId = Db.insert(db,
				"INSERT INTO users (user_name, password, phone, email, nick_name, region_name, address,"
						+ " latitude, longitude, reg_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				account, password, phone ? account : null, phone ? null : account, account, region,
				req.param("address"), lat, lng, Db.now());
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("user_id", String.valueOf(userId));
		data.put("user_name", account);
		return Reply.ok("Registration successful", data);
	}

	private static boolean accountTaken(Connection db, String account) throws SQLException {
		return Db.number(db, "SELECT COUNT(*) FROM users WHERE user_name = ? OR phone = ? OR LOWER(email) = LOWER(?)",
				account, account, account) > 0;
	}

	// ------------------------------------------------------------------ forgot password (mapi/)

	/** column: "phone" or "email" (a fixed column name, not a request value). */
	private static Reply sendResetCode(Request req, String account, String column) throws SQLException {
		if (account.isEmpty() || !userExists(req.db(), column, account)) {
			return Reply.error("No account with this " + ("phone".equals(column) ? "phone number" : "e-mail address"));
		}
		sendCode(req.db(), account, "reset");
		return Reply.ok("The validation code has been sent to " + account, "");
	}

	private static Reply resetPassword(Request req, String account, String column, String code) throws SQLException {
		Connection db = req.db();
		String password = req.paramRaw("password");
		if (account.isEmpty() || !userExists(db, column, account)) {
			return Reply.error("No account with this " + ("phone".equals(column) ? "phone number" : "e-mail address"));
		}
		if (password.length() < 6) {
			return Reply.error("The password needs at least 6 characters");
		}
		if (!useCode(db, account, "reset", code)) {
			return Reply.error("Wrong or expired validation code");
		}
		Db.update(db, "UPDATE users SET password = ? WHERE " + column + " = ?", password, account);
		return Reply.ok("The password has been changed", "");
	}

	private static boolean userExists(Connection db, String column, String account) throws SQLException {
		return Db.number(db, "SELECT COUNT(*) FROM users WHERE " + column + " = ?", account) > 0;
	}

	// ------------------------------------------------------------------ validation codes

	/** Stores a new 6-digit code (no SMS or mail here: it is logged, and tests read the table). */
	private static void sendCode(Connection db, String account, String purpose) throws SQLException {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Db.insert(db, "INSERT INTO validation_codes (account, purpose, code, add_time) VALUES (?, ?, ?, ?)",
				account, purpose, code, Db.now());
		BackendServer.LOG.log(Level.INFO, "validation code for {0} ({1}): {2}", new Object[] {account, purpose, code});
	}

	/** True when the code was sent to the account for this purpose, unused and not expired; uses it up. */
	private static boolean useCode(Connection db, String account, String purpose, String code) throws SQLException {
		if (code.isEmpty() || Db.number(db,
				"SELECT COUNT(*) FROM validation_codes WHERE account = ? AND purpose = ? AND code = ?"
						+ " AND used = 0 AND add_time >= ?",
				account, purpose, code, Db.now() - CODE_TTL) == 0) {
			return false;
		}
		Db.update(db, "UPDATE validation_codes SET used = 1 WHERE account = ? AND purpose = ?", account, purpose);
		return true;
	}

	// ------------------------------------------------------------------ push, position, feedback

	static Reply bindPush(Request req) throws SQLException {
		long userId = Db.id(req.param("user_id"));
		String pushUser = req.param("push_user_id");
		String channel = req.param("push_channel_id");
		if (pushUser.isEmpty() || channel.isEmpty()) {
			return Reply.error("Missing push ids");
		}
		if (Db.update(req.db(), "UPDATE users SET push_user_id = ?, push_channel_id = ? WHERE user_id = ?",
				pushUser, channel, userId) == 0) {
			return Reply.error("Unknown user");
		}
		// the device now belongs to this account only
		Db.update(req.db(), "UPDATE users SET push_user_id = NULL, push_channel_id = NULL"
				+ " WHERE push_channel_id = ? AND user_id <> ?", channel, userId);
		return Reply.ok("Push bound", "");
	}

	static Reply unbindPush(Request req) throws SQLException {
		if (Db.update(req.db(), "UPDATE users SET push_user_id = NULL, push_channel_id = NULL WHERE user_id = ?",
				Db.id(req.param("user_id"))) == 0) {
			return Reply.error("Unknown user");
		}
		return Reply.ok("Push unbound", "");
	}

	static Reply locationUpdate(Request req) throws SQLException {
		Double lat = Db.coordinate(req.param("latitude"), 90);
		Double lng = Db.coordinate(req.param("longitude"), 180);
		if (lat == null || lng == null) {
			return Reply.error("Bad position");
		}
		if (Db.update(req.db(), "UPDATE users SET latitude = ?, longitude = ?, last_login = ? WHERE user_id = ?",
				lat, lng, Db.now(), Db.id(req.param("user_id"))) == 0) {
			return Reply.error("Unknown user");
		}
		return Reply.ok("Position updated", "");
	}

	static Reply sendFeedback(Request req) throws SQLException {
		long userId = Db.id(req.param("user_id"));
		String text = req.param("feedback");
		if (text.isEmpty()) {
			return Reply.error("Please write your feedback");
		}
		if (text.length() > 2000) {
			return Reply.error("The feedback is too long");
		}
		if (Db.number(req.db(), "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.error("Unknown user");
		}
		long id = Db.insert(req.db(), "INSERT INTO feedback (user_id, content, add_time) VALUES (?, ?, ?)",
				userId, text, Db.now());
		return Reply.ok("Thank you for your feedback", String.valueOf(id));
	}

	/** Reseller statistics of a user: goods and stores they resell, resellers of their own store. */
	static Reply getDbnstat(Request req) throws SQLException {
		long userId = Db.id(req.param("user_id"));
		if (Db.number(req.db(), "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.error("Unknown user");
		}
		Map<String, Object> data = Db.row(req.db(),
				"SELECT CAST(? AS VARCHAR) AS user_id,"
						+ " (SELECT COUNT(*) FROM dbn_goods WHERE d_store_id = ?) AS dbn_goods_count,"
						+ " (SELECT COUNT(DISTINCT store_id) FROM dbn_goods WHERE d_store_id = ?) AS dbn_store_count,"
						+ " (SELECT COUNT(DISTINCT d_store_id) FROM dbn_goods WHERE store_id = ?) AS dbn_user_count",
				userId, userId, userId, userId);
		return Reply.ok("", data);
	}
}
