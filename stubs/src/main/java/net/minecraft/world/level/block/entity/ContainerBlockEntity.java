// Stand-in for Minecraft's chest and barrel block entities: storage with a menu and an item handler.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.state.BlockState;

public class ContainerBlockEntity extends BlockEntity implements MenuProvider {
	public ContainerBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}
}
