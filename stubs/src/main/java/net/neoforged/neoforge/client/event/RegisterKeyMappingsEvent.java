// Stand-in for NeoForge's RegisterKeyMappingsEvent: posted on the mod bus to collect key mappings.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
	private final List<KeyMapping> mappings = new ArrayList<>();

	public RegisterKeyMappingsEvent() {
	}

	public void register(KeyMapping mapping) {
		mappings.add(mapping);
	}

	/** Host hook: the mappings registered, in order. */
	public List<KeyMapping> getKeyMappings() {
		return Collections.unmodifiableList(mappings);
	}
}
