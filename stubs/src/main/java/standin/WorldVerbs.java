// Stand-in game: WorldVerbs.
package standin;

final class WorldVerbs {
	private WorldVerbs() {
	}

	static void register(Game game) {
	}
}
