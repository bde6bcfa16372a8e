// Stand-in for Minecraft's HangingEntity: paintings and item frames.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class HangingEntity extends Entity {
	public HangingEntity(Level level) {
		super(level);
	}
}
