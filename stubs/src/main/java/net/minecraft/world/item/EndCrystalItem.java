// Stand-in for Minecraft's EndCrystalItem: places an end crystal on obsidian.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class EndCrystalItem extends Item {
	public EndCrystalItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.SUCCESS;
	}
}
