// Stand-in for NeoForge's FMLEnvironment: the running side, set by the host.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
	/** The host sets this before constructing the mod. */
	public static Dist dist = Dist.CLIENT;

	private FMLEnvironment() {
	}
}
