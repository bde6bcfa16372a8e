// Stand-in for Minecraft's HopperBlock: a hopper facing down or sideways.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class HopperBlock extends Block {
	public static final Property<Direction> FACING = BlockStateProperties.FACING_HOPPER;

	public HopperBlock() {
		super(true);
		registerDefaultState(defaultBlockState().setValue(FACING, Direction.DOWN));
	}
}
