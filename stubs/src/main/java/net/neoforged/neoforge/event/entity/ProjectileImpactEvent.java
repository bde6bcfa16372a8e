// Stand-in for NeoForge's ProjectileImpactEvent: a projectile hits something; cancelling ignores the hit.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * NeoForge's class extends EntityEvent and so also offers getEntity(); this stub extends Event and
 * does not.
 */
public class ProjectileImpactEvent extends Event implements ICancellableEvent {
	private final Projectile projectile;
	private final HitResult hit;

	public ProjectileImpactEvent(Projectile projectile, HitResult hit) {
		this.projectile = projectile;
		this.hit = hit;
	}

	public Projectile getProjectile() {
		return projectile;
	}

	public HitResult getRayTraceResult() {
		return hit;
	}
}
