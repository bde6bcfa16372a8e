// Stand-in for NeoForge's PistonEvent: a piston is about to move.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PistonEvent extends BlockEvent {
	private final Direction direction;
	private final PistonStructureResolver structure;

	protected PistonEvent(Level level, BlockPos pos, Direction direction, PistonStructureResolver structure) {
		super(level, pos);
		this.direction = direction;
		this.structure = structure;
	}

	/** The block in front of the piston face, where the head goes. */
	public BlockPos getFaceOffsetPos() {
		return getPos().relative(direction);
	}

	/** The blocks the move would push or destroy; may be null. */
	public PistonStructureResolver getStructureHelper() {
		return structure;
	}

	/** Before the piston moves; cancelling stops it. */
	public static class Pre extends PistonEvent implements ICancellableEvent {
		public Pre(Level level, BlockPos pos, Direction direction, PistonStructureResolver structure) {
			super(level, pos, direction, structure);
		}
	}
}
