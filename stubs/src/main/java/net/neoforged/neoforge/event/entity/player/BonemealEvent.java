// Stand-in for NeoForge's BonemealEvent: bone meal is used on a block; cancelling stops it.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BonemealEvent extends Event implements ICancellableEvent {
	private final Player player;
	private final BlockPos pos;

	/** The player may be null when no player uses the bone meal (a dispenser). */
	public BonemealEvent(Player player, BlockPos pos) {
		this.player = player;
		this.pos = pos;
	}

	public Player getPlayer() {
		return player;
	}

	public BlockPos getPos() {
		return pos;
	}
}
