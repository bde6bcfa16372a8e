// Stand-in for NeoForge's ExplosionEvent: an explosion starts, then detonates.
package net.neoforged.neoforge.event.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ExplosionEvent extends Event {
	private final Level level;
	private final Explosion explosion;

	protected ExplosionEvent(Level level, Explosion explosion) {
		this.level = level;
		this.explosion = explosion;
	}

	public Level getLevel() {
		return level;
	}

	public Explosion getExplosion() {
		return explosion;
	}

	/** Before anything is hit; cancelling stops the whole explosion. */
	public static class Start extends ExplosionEvent implements ICancellableEvent {
		public Start(Level level, Explosion explosion) {
			super(level, explosion);
		}
	}

	/** The hit blocks and entities; listeners remove what must stay untouched. */
	public static class Detonate extends ExplosionEvent {
		private final List<BlockPos> blocks;
		private final List<Entity> entities;

		public Detonate(Level level, Explosion explosion, List<BlockPos> blocks, List<Entity> entities) {
			super(level, explosion);
			this.blocks = new ArrayList<>(blocks);
			this.entities = new ArrayList<>(entities);
		}

		/** Mutable; the host destroys what is left after posting. */
		public List<BlockPos> getAffectedBlocks() {
			return blocks;
		}

		/** Mutable; the host hurts what is left after posting. */
		public List<Entity> getAffectedEntities() {
			return entities;
		}
	}
}
