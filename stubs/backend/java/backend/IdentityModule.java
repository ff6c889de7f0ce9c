/*
 * IdentityModule - part of the small working replacement for the app's backend (tests and the
 * start): m=identity, goods certificates (authenticity identification).
 */
package backend;

final class IdentityModule {

	private IdentityModule() {
	}

	static void register(BackendServer.Routes r) {
	}
}
