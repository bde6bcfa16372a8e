// Stand-in for Minecraft's Explosion: its centre, radius and the entity behind it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
	private final Level level;
	private final Entity source;
	private final Vec3 center;
	private final float radius;

	public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
		this.level = level;
		this.source = source;
		this.center = new Vec3(x, y, z);
		this.radius = radius;
	}

	public Vec3 center() {
		return center;
	}

	public float radius() {
		return radius;
	}

	public Level level() {
		return level;
	}

	public Entity getDirectSourceEntity() {
		return source;
	}

	/**
	 * Only a living source counts here; Minecraft also follows a TNT or projectile owner.
	 */
	public LivingEntity getIndirectSourceEntity() {
		return source instanceof LivingEntity living ? living : null;
	}
}
