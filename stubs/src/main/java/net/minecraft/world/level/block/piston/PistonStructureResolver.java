// Stand-in for Minecraft's PistonStructureResolver: the blocks a piston would push or break.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class PistonStructureResolver {
	private static final int PUSH_LIMIT = 12;
	private final Level level;
	private final BlockPos start;
	private final Direction pushDirection;
	private final List<BlockPos> toPush = new ArrayList<>();
	private final List<BlockPos> toDestroy = new ArrayList<>();

	public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
		this.level = level;
		this.pushDirection = extending ? pistonDirection : pistonDirection.getOpposite();
		this.start = extending ? pistonPos.relative(pistonDirection) : pistonPos.relative(pistonDirection, 2);
	}

	/** Walks the line of blocks in front: solid ones are pushed, the first non-solid one is broken. */
	public boolean resolve() {
		toPush.clear();
		toDestroy.clear();
		BlockPos pos = start;
		while (true) {
			BlockState state = level.getBlockState(pos);
			if (state.isAir()) {
				return true;
			}
			// Here any block without collision is broken, whereas Minecraft decides by each
			// block's push reaction and also handles sticky and immovable blocks.
			if (!state.getBlock().hasCollision()) {
				toDestroy.add(pos);
				return true;
			}
			if (toPush.size() >= PUSH_LIMIT) {
				return false;
			}
			toPush.add(pos);
			pos = pos.relative(pushDirection);
		}
	}

	public List<BlockPos> getToPush() {
		return toPush;
	}

	public List<BlockPos> getToDestroy() {
		return toDestroy;
	}

	public Direction getPushDirection() {
		return pushDirection;
	}
}
