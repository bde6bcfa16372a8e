// Stand-in for NeoForge's BlockCapability: a token naming something a block can offer.
package net.neoforged.neoforge.capabilities;

/** T is what the block offers, C the context passed when asking (here a side, or null). */
public final class BlockCapability<T, C> {
	private final String name;

	public BlockCapability(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
