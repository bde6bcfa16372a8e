// Stand-in game: ClientVerbs.
package standin;

final class ClientVerbs {
	private ClientVerbs() {
	}

	static void register(Game game) {
	}
}
