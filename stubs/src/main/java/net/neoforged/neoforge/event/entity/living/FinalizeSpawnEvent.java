// Stand-in for NeoForge's FinalizeSpawnEvent: a mob is about to spawn.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.Event;

/**
 * NeoForge's class extends MobSpawnEvent and also carries the mob, the difficulty and the spawn
 * data; this stub holds none of them.
 */
public class FinalizeSpawnEvent extends Event {
	private final ServerLevel level;
	private final double x;
	private final double y;
	private final double z;
	private final MobSpawnType spawnType;
	private boolean spawnCancelled;

	public FinalizeSpawnEvent(ServerLevel level, double x, double y, double z, MobSpawnType spawnType) {
		this.level = level;
		this.x = x;
		this.y = y;
		this.z = z;
		this.spawnType = spawnType;
	}

	public ServerLevel getLevel() {
		return level;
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

	public MobSpawnType getSpawnType() {
		return spawnType;
	}

	/** Host hook: true means the mob must not be added. */
	public boolean isSpawnCancelled() {
		return spawnCancelled;
	}

	public void setSpawnCancelled(boolean spawnCancelled) {
		this.spawnCancelled = spawnCancelled;
	}
}
