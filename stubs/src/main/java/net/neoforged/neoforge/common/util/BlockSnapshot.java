// Stand-in for NeoForge's BlockSnapshot: a block replaced by a placement.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;

public final class BlockSnapshot {
	private final BlockPos pos;

	public BlockSnapshot(BlockPos pos) {
		this.pos = pos;
	}

	public BlockPos getPos() {
		return pos;
	}
}
