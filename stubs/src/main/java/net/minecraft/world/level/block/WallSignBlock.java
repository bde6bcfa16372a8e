// Stand-in for Minecraft's WallSignBlock: a sign hanging on the block it faces away from.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class WallSignBlock extends Block {
	public WallSignBlock() {
		super(false);
		registerDefaultState(defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
	}
}
