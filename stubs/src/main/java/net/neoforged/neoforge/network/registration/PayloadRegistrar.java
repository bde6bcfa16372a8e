// Stand-in for NeoForge's PayloadRegistrar: records payload types with their codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
	/** Which way a payload travels. */
	public enum Flow {
		TO_SERVER,
		TO_CLIENT
	}

	/** One registered payload type, as the host reads it back. */
	public record Registration<T extends CustomPacketPayload>(
			String version,
			CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
			IPayloadHandler<T> handler,
			Flow flow) {
	}

	private final String version;
	private final List<Registration<?>> registrations = new ArrayList<>();

	public PayloadRegistrar(String version) {
		this.version = version;
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		return add(new Registration<>(version, type, codec, handler, Flow.TO_SERVER));
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		return add(new Registration<>(version, type, codec, handler, Flow.TO_CLIENT));
	}

	/** Host hook: every payload type registered through this registrar, in order. */
	public List<Registration<?>> registrations() {
		return Collections.unmodifiableList(registrations);
	}

	private PayloadRegistrar add(Registration<?> registration) {
		for (Registration<?> existing : registrations) {
			if (existing.type().equals(registration.type())) {
				throw new IllegalStateException("Payload " + registration.type() + " is registered twice");
			}
		}
		registrations.add(registration);
		return this;
	}
}
