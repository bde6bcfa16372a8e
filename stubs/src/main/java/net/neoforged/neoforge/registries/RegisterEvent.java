// Stand-in for NeoForge's RegisterEvent: posted by the host on the mod bus to create registered items.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
	public RegisterEvent() {
	}
}
