// Stand-in for Minecraft's AbstractHorse: a rideable horse.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class AbstractHorse extends Mob {
	public AbstractHorse(Level level) {
		super(level);
	}
}
