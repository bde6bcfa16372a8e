// Stand-in for NeoForge's ClientPlayerNetworkEvent: the client joins or leaves a server.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
	protected ClientPlayerNetworkEvent() {
	}

	/** The client leaves the server. */
	public static class LoggingOut extends ClientPlayerNetworkEvent {
		public LoggingOut() {
		}
	}
}
