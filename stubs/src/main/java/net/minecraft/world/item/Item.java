// Stand-in for Minecraft's Item: an item type with its stack size and use hooks.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item {
	private static final double REACH = 5.0D;
	private final int maxStackSize;

	public Item(Properties properties) {
		this.maxStackSize = properties.maxStackSize;
	}

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	/** NeoForge's hook before the clicked block reacts. */
	public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
		return InteractionResult.PASS;
	}

	/** Vanilla's hook after the clicked block did not react. */
	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.PASS;
	}

	/** Walks the player's view ray block by block up to the reach and returns the first block it stops at. */
	public static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
		Vec3 eye = player.getEyePosition();
		Vec3 view = player.getViewVector(1.0F);
		BlockPos previous = BlockPos.containing(eye.x(), eye.y(), eye.z());
		// Unlike Minecraft, which clips against block shapes up to the player's interaction range,
		// this steps 0.05 along a fixed 5-block ray and stops at any non-air block, and only water
		// counts as fluid.
		for (double distance = 0; distance <= REACH; distance += 0.05D) {
			Vec3 point = eye.add(view.x() * distance, view.y() * distance, view.z() * distance);
			BlockPos pos = BlockPos.containing(point.x(), point.y(), point.z());
			if (pos.equals(previous)) {
				continue;
			}
			Direction face = faceBetween(previous, pos);
			previous = pos;
			BlockState state = level.getBlockState(pos);
			boolean fluid = state.is(Blocks.WATER);
			if (state.isAir() || fluid && fluidMode == ClipContext.Fluid.NONE) {
				continue;
			}
			return new BlockHitResult(point, face, pos, false);
		}
		Vec3 end = eye.add(view.x() * REACH, view.y() * REACH, view.z() * REACH);
		return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end.x(), end.y(), end.z()));
	}

	private static Direction faceBetween(BlockPos from, BlockPos to) {
		if (to.getY() != from.getY()) {
			return to.getY() < from.getY() ? Direction.UP : Direction.DOWN;
		}
		if (to.getX() != from.getX()) {
			return to.getX() < from.getX() ? Direction.EAST : Direction.WEST;
		}
		return to.getZ() < from.getZ() ? Direction.SOUTH : Direction.NORTH;
	}

	@Override
	public String toString() {
		return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
	}

	public static class Properties {
		private int maxStackSize = 64;

		public Properties stacksTo(int maxStackSize) {
			this.maxStackSize = maxStackSize;
			return this;
		}
	}
}
