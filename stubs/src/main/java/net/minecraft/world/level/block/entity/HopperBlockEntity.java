// Stand-in for Minecraft's HopperBlockEntity: a hopper's storage.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends ContainerBlockEntity implements Hopper {
	public HopperBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	@Override
	public double getLevelX() {
		return getBlockPos().getX() + 0.5D;
	}

	@Override
	public double getLevelY() {
		return getBlockPos().getY() + 0.5D;
	}

	@Override
	public double getLevelZ() {
		return getBlockPos().getZ() + 0.5D;
	}
}
