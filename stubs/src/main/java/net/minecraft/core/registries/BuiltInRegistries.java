// Stand-in for Minecraft's BuiltInRegistries: the item and block registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only item and block registries, unlike Minecraft's many.
 */
public final class BuiltInRegistries {
	public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("item"));
	public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.withDefaultNamespace("block"));

	private BuiltInRegistries() {
	}
}
