// Stand-in for Minecraft's Hopper: anything that sucks items in at a position.
package net.minecraft.world.level.block.entity;

public interface Hopper {
	double getLevelX();

	double getLevelY();

	double getLevelZ();
}
