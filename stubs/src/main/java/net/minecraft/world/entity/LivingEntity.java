// Stand-in for Minecraft's LivingEntity: an entity with health.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
	public LivingEntity(Level level) {
		super(level);
	}

	protected LivingEntity(Level level, UUID uuid) {
		super(level, uuid);
	}
}
