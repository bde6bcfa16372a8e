// Stand-in for Minecraft's BlockStateProperties: the shared property instances.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
	/**
	 * Values unrestricted, unlike Minecraft's facing properties.
	 */
	public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing");
	public static final Property<Direction> FACING_HOPPER = new Property<>("facing");
	public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new Property<>("half");

	private BlockStateProperties() {
	}
}
