// Stand-in for Minecraft's HoeItem: tills the clicked block.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class HoeItem extends Item {
	public HoeItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.SUCCESS;
	}
}
