// Stand-in for NeoForge's PlayerInteractEvent: a player clicks a block, an item or an entity.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.TriState;

public abstract class PlayerInteractEvent extends PlayerEvent {
	private final InteractionHand hand;
	private final BlockPos pos;
	private InteractionResult cancellationResult;

	protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
		super(player);
		this.hand = hand;
		this.pos = pos;
	}

	public InteractionHand getHand() {
		return hand;
	}

	/** The clicked block, or the position of the clicked entity or of the player. */
	public BlockPos getPos() {
		return pos;
	}

	public ItemStack getItemStack() {
		return hand == InteractionHand.MAIN_HAND ? getEntity().getMainHandItem() : getEntity().getOffhandItem();
	}

	public Level getLevel() {
		return getEntity().level();
	}

	/** Host hook: the result reported when the event was cancelled; null until set. */
	public InteractionResult getCancellationResult() {
		return cancellationResult;
	}

	public void setCancellationResult(InteractionResult result) {
		cancellationResult = result;
	}

	public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
		private TriState useBlock = TriState.DEFAULT;
		private TriState useItem = TriState.DEFAULT;

		public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
			super(player, hand, pos);
		}

		/** Host hook: FALSE means the clicked block must not react. */
		public TriState getUseBlock() {
			return useBlock;
		}

		public void setUseBlock(TriState useBlock) {
			this.useBlock = useBlock;
		}

		/** Host hook: FALSE means the held item must not be used on the block. */
		public TriState getUseItem() {
			return useItem;
		}

		public void setUseItem(TriState useItem) {
			this.useItem = useItem;
		}
	}

	public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
		public enum Action {
			START
		}

		private final Action action;

		public LeftClickBlock(Player player, BlockPos pos, Action action) {
			super(player, InteractionHand.MAIN_HAND, pos);
			this.action = action;
		}

		public Action getAction() {
			return action;
		}
	}

	public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
		public RightClickItem(Player player, InteractionHand hand) {
			super(player, hand, player.blockPosition());
		}
	}

	public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
		private final Entity target;

		public EntityInteract(Player player, InteractionHand hand, Entity target) {
			super(player, hand, target.blockPosition());
			this.target = target;
		}

		public Entity getTarget() {
			return target;
		}
	}

	public static class EntityInteractSpecific extends PlayerInteractEvent implements ICancellableEvent {
		private final Entity target;

		public EntityInteractSpecific(Player player, InteractionHand hand, Entity target) {
			super(player, hand, target.blockPosition());
			this.target = target;
		}

		public Entity getTarget() {
			return target;
		}
	}
}
