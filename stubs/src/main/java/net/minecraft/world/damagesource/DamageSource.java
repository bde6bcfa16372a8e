// Stand-in for Minecraft's DamageSource: who caused damage, directly and indirectly.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity getDirectEntity, Entity getEntity) {
}
