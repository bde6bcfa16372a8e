// Stand-in for NeoForge's PermissionsChangedEvent: posted when a player's op status changes.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;

public class PermissionsChangedEvent extends PlayerEvent {
	public PermissionsChangedEvent(ServerPlayer player) {
		super(player);
	}
}
