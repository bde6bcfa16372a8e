// Stand-in for NeoForge's ModList: which mods are loaded, as told by the host.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
	private static final ModList INSTANCE = new ModList();
	private volatile Set<String> loaded = Set.of();

	private ModList() {
	}

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return loaded.contains(modId);
	}

	/** Host hook: replaces the set of loaded mod ids. */
	public void setLoadedMods(Collection<String> modIds) {
		loaded = Set.copyOf(modIds);
	}
}
