// Stand-in for Minecraft's BoatItem: places a boat on what the player looks at.
package net.minecraft.world.item;

public class BoatItem extends Item {
	public BoatItem(Properties properties) {
		super(properties);
	}
}
