// Stand-in for Minecraft's Projectile: arrows and the like, with their shooter.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
	private Entity owner;

	public Projectile(Level level, Entity owner) {
		super(level);
		this.owner = owner;
	}

	public Entity getOwner() {
		return owner;
	}
}
