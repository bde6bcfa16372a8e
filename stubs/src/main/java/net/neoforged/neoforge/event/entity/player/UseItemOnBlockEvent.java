// Stand-in for NeoForge's UseItemOnBlockEvent: one phase of using a held item on a block.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class UseItemOnBlockEvent extends Event implements ICancellableEvent {
	/** The host posts the phases in this order until one is cancelled. */
	public enum UsePhase {
		ITEM_BEFORE_BLOCK,
		BLOCK,
		ITEM_AFTER_BLOCK
	}

	private final UseOnContext context;
	private final UsePhase usePhase;
	private ItemInteractionResult cancellationResult;

	public UseItemOnBlockEvent(UseOnContext context, UsePhase usePhase) {
		this.context = context;
		this.usePhase = usePhase;
	}

	public UseOnContext getUseOnContext() {
		return context;
	}

	public UsePhase getUsePhase() {
		return usePhase;
	}

	public Player getPlayer() {
		return context.getPlayer();
	}

	public ItemStack getItemStack() {
		return context.getItemInHand();
	}

	public Level getLevel() {
		return context.getLevel();
	}

	public BlockPos getPos() {
		return context.getClickedPos();
	}

	public Direction getFace() {
		return context.getClickedFace();
	}

	public void cancelWithResult(ItemInteractionResult result) {
		cancellationResult = result;
		setCanceled(true);
	}

	/** Host hook: the result given with cancelWithResult; null until set. */
	public ItemInteractionResult getCancellationResult() {
		return cancellationResult;
	}
}
