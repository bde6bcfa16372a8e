// Stand-in for Minecraft's HangingEntityItem: places a painting or item frame.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class HangingEntityItem extends Item {
	public HangingEntityItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.SUCCESS;
	}
}
