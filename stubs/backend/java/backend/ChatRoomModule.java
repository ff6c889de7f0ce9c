/*
 * ChatRoomModule - part of the small working replacement for the app's backend (tests and the
 * start): m=chatroom, chat rooms: listing, joining, creating, members, messages.
 */
package backend;

final class ChatRoomModule {

	private ChatRoomModule() {
	}

	static void register(BackendServer.Routes r) {
	}
}
