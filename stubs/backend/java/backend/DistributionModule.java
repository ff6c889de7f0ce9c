/*
 * DistributionModule - part of the small working replacement for the app's backend (tests and the
 * start): m=distribution, resale: goods and shops that a store resells, with their price float.
 */
package backend;

final class DistributionModule {

	private DistributionModule() {
	}

	static void register(BackendServer.Routes r) {
	}
}
