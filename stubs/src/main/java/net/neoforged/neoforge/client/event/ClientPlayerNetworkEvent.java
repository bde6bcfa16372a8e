// Stand-in for NeoForge's ClientPlayerNetworkEvent: the client's player is rebuilt, or the client leaves a server.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
	protected ClientPlayerNetworkEvent() {
	}

	/** The client has built a new local player, on a respawn or a move to another dimension. */
	public static class Clone extends ClientPlayerNetworkEvent {
		private final LocalPlayer oldPlayer;
		private final LocalPlayer newPlayer;

		public Clone(LocalPlayer oldPlayer, LocalPlayer newPlayer) {
			this.oldPlayer = oldPlayer;
			this.newPlayer = newPlayer;
		}

		public LocalPlayer getOldPlayer() {
			return oldPlayer;
		}

		public LocalPlayer getNewPlayer() {
			return newPlayer;
		}
	}

	/** The client leaves the server. */
	public static class LoggingOut extends ClientPlayerNetworkEvent {
		public LoggingOut() {
		}
	}
}
