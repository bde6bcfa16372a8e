// Stand-in for NeoForge's BlockEvent: events about a block in a level.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.BlockSnapshot;

public abstract class BlockEvent extends Event {
	private final Level level;
	private final BlockPos pos;

	protected BlockEvent(Level level, BlockPos pos) {
		this.level = level;
		this.pos = pos;
	}

	public Level getLevel() {
		return level;
	}

	public BlockPos getPos() {
		return pos;
	}

	/** A player breaks a block; cancelling keeps it. */
	public static class BreakEvent extends BlockEvent implements ICancellableEvent {
		private final Player player;

		public BreakEvent(Level level, BlockPos pos, Player player) {
			super(level, pos);
			this.player = player;
		}

		public Player getPlayer() {
			return player;
		}
	}

	/** An entity (possibly null) places a block; cancelling undoes it. */
	public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
		private final Entity entity;

		public EntityPlaceEvent(Level level, BlockPos pos, Entity entity) {
			super(level, pos);
			this.entity = entity;
		}

		public Entity getEntity() {
			return entity;
		}
	}

	/** A placement that replaces several blocks at once (a bed, a door). */
	public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
		private final List<BlockSnapshot> replaced;

		public EntityMultiPlaceEvent(Level level, BlockPos pos, Entity entity, List<BlockSnapshot> replaced) {
			super(level, pos, entity);
			this.replaced = List.copyOf(replaced);
		}

		public List<BlockSnapshot> getReplacedBlockSnapshots() {
			return replaced;
		}
	}

	/** A tool changes a block (stripping, tilling, flattening); simulated checks change nothing. */
	public static class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
		private final Player player;
		private final boolean simulated;

		public BlockToolModificationEvent(Level level, BlockPos pos, Player player, boolean simulated) {
			super(level, pos);
			this.player = player;
			this.simulated = simulated;
		}

		public Player getPlayer() {
			return player;
		}

		public boolean isSimulated() {
			return simulated;
		}
	}

	/** An entity tramples farmland; cancelling keeps the farmland. */
	public static class FarmlandTrampleEvent extends BlockEvent implements ICancellableEvent {
		private final Entity entity;

		public FarmlandTrampleEvent(Level level, BlockPos pos, Entity entity) {
			super(level, pos);
			this.entity = entity;
		}

		public Entity getEntity() {
			return entity;
		}
	}
}
