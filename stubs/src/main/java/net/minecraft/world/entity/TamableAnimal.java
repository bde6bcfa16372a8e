// Stand-in for Minecraft's TamableAnimal: a mob that a player can own.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob implements OwnableEntity {
	private Entity owner;

	public TamableAnimal(Level level) {
		super(level);
	}

	public void tame(Entity owner) {
		this.owner = owner;
	}

	@Override
	public Entity getOwner() {
		return owner;
	}
}
