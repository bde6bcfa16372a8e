// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted on the mod bus to collect payload types.
package net.neoforged.neoforge.network.event;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
	private final List<PayloadRegistrar> registrars = new ArrayList<>();

	public RegisterPayloadHandlersEvent() {
	}

	public PayloadRegistrar registrar(String version) {
		PayloadRegistrar registrar = new PayloadRegistrar(version);
		registrars.add(registrar);
		return registrar;
	}

	/** Host hook: all registrations made through this event's registrars, in order. */
	public List<PayloadRegistrar.Registration<?>> getRegistrations() {
		List<PayloadRegistrar.Registration<?>> all = new ArrayList<>();
		registrars.forEach(registrar -> all.addAll(registrar.registrations()));
		return all;
	}
}
