// Stand-in for Minecraft's AbstractMinecart.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Concrete here, while Minecraft's is abstract.
 */
public class AbstractMinecart extends Entity {
	public AbstractMinecart(Level level) {
		super(level);
	}
}
