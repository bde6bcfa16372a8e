// Stand-in for Minecraft's CreativeModeTabs: the keys of the vanilla tabs.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only two of the vanilla creative tab keys exist here.
 */
public final class CreativeModeTabs {
	private static final ResourceLocation REGISTRY = ResourceLocation.withDefaultNamespace("creative_mode_tab");
	public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = new ResourceKey<>(REGISTRY, ResourceLocation.withDefaultNamespace("building_blocks"));
	public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = new ResourceKey<>(REGISTRY, ResourceLocation.withDefaultNamespace("tools_and_utilities"));

	private CreativeModeTabs() {
	}
}
