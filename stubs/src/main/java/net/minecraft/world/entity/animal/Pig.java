// Stand-in for Minecraft's Pig: a pig that can be ridden.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
	public Pig(Level level) {
		super(level);
	}
}
