/*
 * AlbumModule - part of the small working replacement for the app's backend (tests and the
 * start): m=album, a store's posts (albums): publishing, editing, listing, likes.
 */
package backend;

final class AlbumModule {

	private AlbumModule() {
	}

	static void register(BackendServer.Routes r) {
	}
}
