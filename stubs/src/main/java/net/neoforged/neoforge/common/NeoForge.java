// Stand-in for NeoForge's NeoForge class: holds the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
	/** The game event bus; mod-bus events are refused here, as they belong on the mod bus. */
	public static final IEventBus EVENT_BUS = BusBuilder.builder()
			.classChecker(type -> {
				if (IModBusEvent.class.isAssignableFrom(type)) {
					throw new IllegalArgumentException(type.getName() + " is a mod bus event");
				}
			})
			.build();

	private NeoForge() {
	}
}
