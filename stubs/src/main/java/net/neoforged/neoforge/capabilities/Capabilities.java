// Stand-in for NeoForge's Capabilities: the capability tokens the game looks up.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;

public final class Capabilities {
	private Capabilities() {
	}

	public static final class ItemHandler {
		/** Item storage of a block, asked for per side (null for no side). */
		public static final BlockCapability<Object, Direction> BLOCK = new BlockCapability<>("item_handler");

		private ItemHandler() {
		}
	}
}
