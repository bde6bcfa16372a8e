// Stand-in for Minecraft's Blocks: the vanilla blocks the stand-in world uses.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these thirteen blocks exist in this stub, whereas Minecraft's Blocks registers every
 * vanilla block.
 */
public final class Blocks {
	public static final Block AIR = register("air", new Block(false).replaceable());
	public static final Block STONE = register("stone", new Block(true));
	public static final Block DIRT = register("dirt", new Block(true));
	public static final Block GRASS_BLOCK = register("grass_block", new Block(true));
	public static final Block OAK_PLANKS = register("oak_planks", new Block(true));
	public static final Block SHORT_GRASS = register("short_grass", new Block(false).replaceable());
	public static final Block WATER = register("water", new Block(false).replaceable());
	public static final Block OAK_DOOR = register("oak_door", new DoorBlock());
	public static final Block CHEST = register("chest", new Block(true));
	public static final Block BARREL = register("barrel", new Block(true));
	public static final Block HOPPER = register("hopper", new HopperBlock());
	public static final Block OAK_SIGN = register("oak_sign", new Block(false));
	public static final Block OAK_WALL_SIGN = register("oak_wall_sign", new WallSignBlock());

	private Blocks() {
	}

	public static Block register(String id, Block block) {
		return BuiltInRegistries.BLOCK.register(ResourceLocation.parse(id), block);
	}
}
