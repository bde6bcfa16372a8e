// Stand-in for Minecraft's ArmorStandItem: places an armor stand.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class ArmorStandItem extends Item {
	public ArmorStandItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.SUCCESS;
	}
}
