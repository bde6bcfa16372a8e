// Stand-in for Minecraft's OwnableEntity: a tamed animal's owner.
package net.minecraft.world.entity;

public interface OwnableEntity {
	Entity getOwner();
}
