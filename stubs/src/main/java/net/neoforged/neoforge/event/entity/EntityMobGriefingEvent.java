// Stand-in for NeoForge's EntityMobGriefingEvent: asks whether an entity may change the world.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class EntityMobGriefingEvent extends Event {
	private final Entity entity;
	private boolean canGrief;

	/** canGrief starts as the game's own answer (the mob-griefing rule). */
	public EntityMobGriefingEvent(Entity entity, boolean canGrief) {
		this.entity = entity;
		this.canGrief = canGrief;
	}

	public Entity getEntity() {
		return entity;
	}

	/** Host hook: the answer after posting. */
	public boolean canGrief() {
		return canGrief;
	}

	public void setCanGrief(boolean canGrief) {
		this.canGrief = canGrief;
	}
}
