// Stand-in game: the verbs of the optional mods, TDEconemy groups and Open Parties and Claims.
package standin;

final class ModVerbs {
	private ModVerbs() {
	}

	static void register(Game game) {
	}

	static void postOpacAddonEvent(Game game) {
	}
}
