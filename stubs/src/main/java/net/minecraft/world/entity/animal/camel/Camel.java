// Stand-in for Minecraft's Camel: a camel.
package net.minecraft.world.entity.animal.camel;

import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.level.Level;

public class Camel extends AbstractHorse {
	public Camel(Level level) {
		super(level);
	}
}
