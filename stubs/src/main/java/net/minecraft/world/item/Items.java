// Stand-in for Minecraft's Items: the vanilla items the stand-in world uses.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
	public static final Item AIR = register("air", new Item(new Item.Properties()));
	/**
	 * No tool tier or durability, unlike Minecraft's golden hoe.
	 */
	public static final Item GOLDEN_HOE = register("golden_hoe", new HoeItem(new Item.Properties().stacksTo(1)));
	public static final Item STICK = register("stick", new Item(new Item.Properties()));
	public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
	public static final Item STONE = block("stone", Blocks.STONE);
	public static final Item DIRT = block("dirt", Blocks.DIRT);
	public static final Item OAK_PLANKS = block("oak_planks", Blocks.OAK_PLANKS);
	public static final Item OAK_DOOR = block("oak_door", Blocks.OAK_DOOR);
	public static final Item CHEST = block("chest", Blocks.CHEST);
	public static final Item HOPPER = block("hopper", Blocks.HOPPER);
	public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
	/**
	 * No crafting remainder, whereas Minecraft's water bucket leaves an empty bucket.
	 */
	public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
	public static final Item OAK_BOAT = register("oak_boat", new BoatItem(new Item.Properties().stacksTo(1)));
	/**
	 * Not bound to the pig entity type, unlike Minecraft.
	 */
	public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", new SpawnEggItem(new Item.Properties()));
	public static final Item PAINTING = register("painting", new HangingEntityItem(new Item.Properties()));
	public static final Item ARMOR_STAND = register("armor_stand", new ArmorStandItem(new Item.Properties().stacksTo(16)));
	public static final Item MINECART = register("minecart", new MinecartItem(new Item.Properties().stacksTo(1)));
	public static final Item LEAD = register("lead", new LeadItem(new Item.Properties()));
	public static final Item END_CRYSTAL = register("end_crystal", new EndCrystalItem(new Item.Properties()));
	public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
	/**
	 * No durability, unlike Minecraft's flint and steel.
	 */
	public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().stacksTo(1)));
	public static final Item FIRE_CHARGE = register("fire_charge", new FireChargeItem(new Item.Properties()));

	private Items() {
	}

	private static Item block(String id, Block block) {
		return register(id, new BlockItem(block, new Item.Properties()));
	}

	private static Item register(String id, Item item) {
		return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
	}
}
