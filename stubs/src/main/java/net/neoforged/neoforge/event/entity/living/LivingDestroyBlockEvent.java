// Stand-in for NeoForge's LivingDestroyBlockEvent: a living entity breaks a block; cancelling keeps it.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingDestroyBlockEvent extends Event implements ICancellableEvent {
	private final LivingEntity entity;
	private final BlockPos pos;

	public LivingDestroyBlockEvent(LivingEntity entity, BlockPos pos) {
		this.entity = entity;
		this.pos = pos;
	}

	public LivingEntity getEntity() {
		return entity;
	}

	public BlockPos getPos() {
		return pos;
	}
}
