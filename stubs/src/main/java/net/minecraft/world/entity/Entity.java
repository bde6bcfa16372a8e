// Stand-in for Minecraft's Entity: something with a position in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Position and a removed flag are plain fields here; unlike Minecraft's Entity, it takes no
 * EntityType, and discard only sets the flag.
 */
public class Entity {
	private final UUID uuid;
	private Level level;
	private double x;
	private double y;
	private double z;
	private boolean removed;

	public Entity(Level level) {
		this(level, UUID.randomUUID());
	}

	protected Entity(Level level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
	}

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public UUID getUUID() {
		return uuid;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public boolean isRemoved() {
		return removed;
	}

	public void discard() {
		removed = true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + blockPosition().getX() + ", " + blockPosition().getY() + ", " + blockPosition().getZ() + "]";
	}
}
