/*
 * MoneyModule - part of the small working replacement for the app's backend (tests and the
 * start): m=money, a shop's income, orders, commission, withdrawals and bank card. Every action
 * takes one field, json (MyCardfilter keys in ui/bean: user_id, limit, offset, money_class,
 * money, real_name, id_num, bank, card_num). Sums are computed from the ledger (money_log) and
 * the orders it names: income is settled once its order is finished, and a withdrawal takes
 * money from what is settled until the platform pays it.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class MoneyModule {

	static final String INCOME = "收入";
	static final String WITHDRAWAL = "提现";
	/** The share of a withdrawal that the bank card receives (the platform keeps 2 %). */
	private static final BigDecimal PAID_OUT = new BigDecimal("0.98");

	private static final Pattern ID_NUM = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");
	private static final Pattern CARD_NUM = Pattern.compile("\\d{16}|\\d{19}");

	private static final String ORDER_ROWS = "SELECT l.log_sn, l.money, l.add_time, l.remark,"
			+ " CASE WHEN o.status = 40 THEN '1' ELSE '0' END AS status, o.order_sn, o.status AS order_status,"
			+ " o.price, o.quantity, o.payment_name, COALESCE(NULLIF(u.nick_name, ''), u.user_name) AS buyer_name,"
			+ " o.goods_image, o.goods_name"
			+ " FROM money_log l JOIN orders o ON o.order_id = l.order_id JOIN users u ON u.user_id = o.buyer_id"
			+ " WHERE l.user_id = ? AND l.money_class = ? AND l.log_class = ?";

	private MoneyModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("money", "getMyMoenyInfo", withUser(MoneyModule::moneyInfo));
		r.add("money", "getMyDbnStat", withUser(MoneyModule::dbnStat));
		r.add("money", "getMyMoneyLogInfo", withUser((req, json, userId) -> log(req, json, userId, 0, false)));
		r.add("money", "getMyDbnLogInfo", withUser((req, json, userId) -> log(req, json, userId, 1, true)));
		r.add("money", "getMyIncomeOrderInfo", withUser((req, json, userId) -> orders(req, json, userId, "o.status IN (20, 30)")));
		r.add("money", "getMyFinishOrderInfo", withUser((req, json, userId) -> orders(req, json, userId, "o.status = 40")));
		r.add("money", "getWithDrawLogInfo", withUser((req, json, userId) -> withdrawals(req, json, userId, 0)));
		r.add("money", "getWithDrawFinishLogInfo", withUser((req, json, userId) -> withdrawals(req, json, userId, 1)));
		r.add("money", "withdrawMoney", withUser(MoneyModule::withdraw));
		r.add("money", "getMyCardInfo", withUser(MoneyModule::cardInfo));
		r.add("money", "changeMyCard", withUser(MoneyModule::changeCard));
	}

	/** An action on the account of the json's user_id. */
	interface UserAction {
		Reply handle(Request req, NearFilter json, long userId) throws SQLException;
	}

	/** The action, run once the json names a known user; 300 otherwise. */
	private static BackendServer.Action withUser(UserAction action) {
		return req -> {
			NearFilter json = NearFilter.parse(req.paramRaw("json"));
			long userId = json == null ? -1 : Db.id(json.text("user_id"));
			if (Db.number(req.db(), "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
				return Reply.error("用户不存在");
			}
			return action.handle(req, json, userId);
		};
	}

	/** The sums of one account of a user. */
	static final class Account {
		BigDecimal settled;  // income of finished orders
		BigDecimal waiting;  // income of orders under way (paid or shipped)
		BigDecimal frozen;   // withdrawals not paid yet
		BigDecimal paid;     // withdrawals paid

		BigDecimal available() {
			return settled.subtract(frozen).subtract(paid);
		}
	}

	static Account account(Connection db, long userId, int moneyClass) throws SQLException {
		String sum = "SELECT COALESCE(SUM(l.money), 0) AS s FROM money_log l LEFT JOIN orders o ON o.order_id = l.order_id"
				+ " WHERE l.user_id = ? AND l.money_class = ? AND l.log_class = ? AND ";
		Account a = new Account();
		a.settled = amount(db, sum + "o.status = 40", userId, moneyClass, INCOME);
		a.waiting = amount(db, sum + "o.status IN (20, 30)", userId, moneyClass, INCOME);
		a.frozen = amount(db, sum + "l.status = 0", userId, moneyClass, WITHDRAWAL);
		a.paid = amount(db, sum + "l.status = 1", userId, moneyClass, WITHDRAWAL);
		return a;
	}

	private static BigDecimal amount(Connection db, String sql, Object... args) throws SQLException {
		return new BigDecimal((String) Db.row(db, sql, args).get("s"));
	}

	private static boolean hasCard(Connection db, long userId) throws SQLException {
		return Db.number(db, "SELECT COUNT(*) FROM bank_cards WHERE user_id = ?", userId) > 0;
	}

	/** The shop account: MyAccountInfo (untoken_cash may be withdrawn; iden_status "1" = a card is bound). */
	static Reply moneyInfo(Request req, NearFilter json, long userId) throws SQLException {
		Account a = account(req.db(), userId, 0);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("untoken_cash", text(a.available()));
		data.put("token_cash", text(a.paid));
		data.put("feez_money", text(a.frozen));
		data.put("wait_money", text(a.waiting));
		data.put("iden_status", hasCard(req.db(), userId) ? "1" : "0");
		return Reply.ok("", data);
	}

	/** The commission account: ProComDto (total earned, token_price withdrawn, untoken_price withdrawable, wait_price under way). */
	static Reply dbnStat(Request req, NearFilter json, long userId) throws SQLException {
		Account a = account(req.db(), userId, 1);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("user_name", Db.row(req.db(), "SELECT COALESCE(NULLIF(nick_name, ''), user_name) AS n FROM users"
				+ " WHERE user_id = ?", userId).get("n"));
		data.put("total", text(a.settled.add(a.waiting)));
		data.put("token_price", text(a.paid));
		data.put("untoken_price", text(a.available()));
		data.put("wait_price", text(a.waiting));
		data.put("iden_status", hasCard(req.db(), userId) ? "1" : "0");
		return Reply.ok("", data);
	}

	/**
	 * The ledger of the account moneyClass, newest first (MyMoneyLogInfoDto): income with its
	 * order, and withdrawals unless incomeOnly (the commission log lists what was earned).
	 */
	private static Reply log(Request req, NearFilter json, long userId, int moneyClass, boolean incomeOnly) throws SQLException {
		List<Map<String, Object>> rows = Db.rows(req.db(),
				"SELECT l.log_sn, l.money, l.add_time, l.status, l.remark, l.log_class, l.pay_time,"
						+ " CASE WHEN o.status = 40 THEN '1' ELSE '0' END AS settled, o.order_sn, o.status AS order_status,"
						+ " o.payment_name, COALESCE(NULLIF(u.nick_name, ''), u.user_name) AS buyer_name, o.goods_image,"
						+ " o.goods_name, o.price, o.quantity"
						+ " FROM money_log l LEFT JOIN orders o ON o.order_id = l.order_id LEFT JOIN users u ON u.user_id = o.buyer_id"
						+ " WHERE l.user_id = ? AND l.money_class = ? AND (? OR l.log_class = ?)"
						+ " ORDER BY l.add_time DESC, l.log_id DESC LIMIT ? OFFSET ?",
				userId, moneyClass, !incomeOnly, INCOME, json.number("limit", 10, 1, 100), json.number("offset", 0, 0, Integer.MAX_VALUE));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("log_sn", row.get("log_sn"));
			entry.put("money", row.get("money"));
			entry.put("add_time", row.get("add_time"));
			entry.put("log_class", row.get("log_class"));
			if (INCOME.equals(row.get("log_class"))) {
				entry.put("status", row.get("settled"));
				entry.put("remark", row.get("remark"));
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("order_sn", row.get("order_sn"));
				info.put("payment_name", row.get("payment_name"));
				info.put("buyer_name", row.get("buyer_name"));
				info.put("status", row.get("order_status"));
				Map<String, Object> orderData = new LinkedHashMap<String, Object>();
				orderData.put("order_info", info);
				orderData.put("order_goods_info", goods(req, row));
				entry.put("order_data", orderData);
			} else {
				entry.put("status", row.get("status"));
				entry.put("remark", withdrawalRemark(row));
			}
			data.add(entry);
		}
		return Reply.ok("", data);
	}

	/**
	 * Income of the account money_class whose order is in the state given, newest first
	 * (MyIncomeOrderInfoDto: order_info with its goods_info; order_info.price is the order's total).
	 */
	static Reply orders(Request req, NearFilter json, long userId, String orderState) throws SQLException {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : Db.rows(req.db(), ORDER_ROWS + " AND " + orderState
				+ " ORDER BY l.add_time DESC, l.log_id DESC LIMIT ? OFFSET ?",
				userId, json.number("money_class", 0, 0, 1), INCOME, json.number("limit", 10, 1, 100),
				json.number("offset", 0, 0, Integer.MAX_VALUE))) {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("order_sn", row.get("order_sn"));
			info.put("status", row.get("order_status"));
			info.put("price", text(new BigDecimal((String) row.get("price")).multiply(new BigDecimal((String) row.get("quantity")))));
			info.put("payment_name", row.get("payment_name"));
			info.put("buyer_name", row.get("buyer_name"));
			info.put("goods_info", goods(req, row));
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("log_sn", row.get("log_sn"));
			entry.put("money", row.get("money"));
			entry.put("add_time", row.get("add_time"));
			entry.put("remark", row.get("remark"));
			entry.put("status", row.get("status"));
			entry.put("order_info", info);
			data.add(entry);
		}
		return Reply.ok("", data);
	}

	/** The order's goods; its picture as an address on this server, which the order detail loads as it is. */
	private static Map<String, Object> goods(Request req, Map<String, Object> row) {
		Map<String, Object> goods = new LinkedHashMap<String, Object>();
		goods.put("goods_image", req.fileUrl((String) row.get("goods_image")));
		goods.put("goods_name", row.get("goods_name"));
		goods.put("price", row.get("price"));
		goods.put("quantity", row.get("quantity"));
		return goods;
	}

	/**
	 * Withdrawals of the account money_class in the state given (0 waiting, 1 paid), newest first
	 * (WithDrawDto; the commission lists read them as ProInfoDto, whose order_info names the kind,
	 * and print the remark: for them it names the holder, bank and card that the money went to).
	 */
	static Reply withdrawals(Request req, NearFilter json, long userId, int status) throws SQLException {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		int moneyClass = json.number("money_class", 0, 0, 1);
		for (Map<String, Object> row : Db.rows(req.db(),
				"SELECT l.log_sn, l.money, l.add_time, l.status, l.remark, l.pay_time FROM money_log l"
						+ " WHERE l.user_id = ? AND l.money_class = ? AND l.log_class = ? AND l.status = ?"
						+ " ORDER BY l.add_time DESC, l.log_id DESC LIMIT ? OFFSET ?",
				userId, moneyClass, WITHDRAWAL, status, json.number("limit", 10, 1, 100),
				json.number("offset", 0, 0, Integer.MAX_VALUE))) {
			row.put("remark", moneyClass == 1 ? ((String) row.get("remark")).replace("|", "，") : withdrawalRemark(row));
			row.remove("pay_time");
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("payment_name", WITHDRAWAL); // what the commission lists show as the entry's kind
			row.put("order_info", info);
			data.add(row);
		}
		return Reply.ok("", data);
	}

	/** "received|pay time or 0|name|bank|card number", as the withdrawal rows read it. */
	private static String withdrawalRemark(Map<String, Object> row) {
		BigDecimal received = new BigDecimal((String) row.get("money")).multiply(PAID_OUT).setScale(2, RoundingMode.HALF_UP);
		return received.toPlainString() + "|" + row.get("pay_time") + "|" + row.get("remark");
	}

	/**
	 * A withdrawal of money (yuan, two decimals at most) from the account money_class to the
	 * bound card; it waits for the platform. Refused without a card or above what may be
	 * withdrawn.
	 */
	static Reply withdraw(Request req, NearFilter json, long userId) throws SQLException {
		Connection db = req.db();
		int moneyClass = json.number("money_class", -1, -1, 2);
		if (moneyClass != 0 && moneyClass != 1) {
			return Reply.error("账户类型错误");
		}
		BigDecimal money;
		try {
			money = new BigDecimal(json.text("money"));
		} catch (NumberFormatException e) {
			money = BigDecimal.ZERO;
		}
		if (money.signum() <= 0 || money.scale() > 2) {
			return Reply.error("请输入正确的提现金额");
		}
		Map<String, Object> card = Db.row(db, "SELECT real_name, bank, card_num FROM bank_cards WHERE user_id = ?", userId);
		if (card == null) {
			return Reply.error("请先绑定银行卡");
		}
		if (money.compareTo(account(db, userId, moneyClass).available()) > 0) {
			return Reply.error("可提现金额不足");
		}
		long logId = Db.insert(db, "INSERT INTO money_log (log_sn, user_id, money_class, log_class, money, status, remark,"
				+ " add_time) VALUES (?, ?, ?, ?, ?, 0, ?, ?)", "W" + System.nanoTime(), userId, moneyClass, WITHDRAWAL,
				money, card.get("real_name") + "|" + card.get("bank") + "|" + card.get("card_num"), Db.now());
		Db.update(db, "UPDATE money_log SET log_sn = ? WHERE log_id = ?", "ML" + logId, logId);
		return Reply.ok("申请成功", "");
	}

	/** The bound card (BankCardDto); 300 when there is none. */
	static Reply cardInfo(Request req, NearFilter json, long userId) throws SQLException {
		Map<String, Object> card = Db.row(req.db(),
				"SELECT bank, card_num, id_num, real_name FROM bank_cards WHERE user_id = ?", userId);
		return card == null ? Reply.error("未绑定银行卡") : Reply.ok("", card);
	}

	/** Binds a card, or replaces the bound one: a name, a 15 or 18 character ID number, a bank and a 16 or 19 digit card number. */
	static Reply changeCard(Request req, NearFilter json, long userId) throws SQLException {
		Connection db = req.db();
		String name = json.text("real_name");
		String idNum = json.text("id_num");
		String bank = json.text("bank");
		String cardNum = json.text("card_num");
		if (name.isEmpty() || bank.isEmpty() || !ID_NUM.matcher(idNum).matches() || !CARD_NUM.matcher(cardNum).matches()) {
			return Reply.error("银行卡信息不完整");
		}
		Db.update(db, "DELETE FROM bank_cards WHERE user_id = ?", userId);
		Db.update(db, "INSERT INTO bank_cards (user_id, real_name, id_num, bank, card_num, add_time) VALUES (?, ?, ?, ?, ?, ?)",
				userId, name, idNum, bank, cardNum, Db.now());
		return Reply.ok("绑定成功", "");
	}

	private static String text(BigDecimal value) {
		return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}
}
