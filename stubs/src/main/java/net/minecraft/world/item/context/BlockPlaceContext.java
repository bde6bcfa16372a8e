// Stand-in for Minecraft's BlockPlaceContext: where a placed block ends up.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
	public BlockPlaceContext(UseOnContext context) {
		super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
				new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.ZERO, context.getClickedFace(),
						context.getClickedPos(), false));
	}

	/** The clicked block when it can be replaced, otherwise its neighbour on the clicked face. */
	@Override
	public BlockPos getClickedPos() {
		BlockPos clicked = super.getClickedPos();
		return getLevel().getBlockState(clicked).getBlock().canBeReplaced() ? clicked : clicked.relative(getClickedFace());
	}
}
