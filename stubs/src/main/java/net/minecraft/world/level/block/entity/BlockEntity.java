// Stand-in for Minecraft's BlockEntity: per-position data with NeoForge's persistent data tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
	private final BlockPos pos;
	private BlockState state;
	private final CompoundTag persistentData = new CompoundTag();

	/**
	 * Unlike Minecraft's, this constructor takes no BlockEntityType.
	 */
	public BlockEntity(BlockPos pos, BlockState state) {
		this.pos = pos.immutable();
		this.state = state;
	}

	public BlockPos getBlockPos() {
		return pos;
	}

	public BlockState getBlockState() {
		return state;
	}

	public void setBlockState(BlockState state) {
		this.state = state;
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}
}
