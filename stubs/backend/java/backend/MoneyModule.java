/*
 * MoneyModule - part of the small working replacement for the app's backend (tests and the
 * start): m=money, a shop's income, orders, commission, withdrawals and bank card.
 */
package backend;

final class MoneyModule {

	private MoneyModule() {
	}

	static void register(BackendServer.Routes r) {
	}
}
