// Stand-in for Minecraft's FlowingFluid: a fluid that spreads (water, lava).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
	/** The spread check the fluid mixin hooks into; the stand-in world lets air be flooded. */
	protected boolean canSpreadTo(BlockGetter level, BlockPos source, BlockState sourceState, Direction direction,
			BlockPos target, BlockState targetState, FluidState targetFluid, Fluid fluid) {
		return targetState.isAir();
	}
}
