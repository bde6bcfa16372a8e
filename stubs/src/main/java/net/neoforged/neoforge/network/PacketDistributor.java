// Stand-in for NeoForge's PacketDistributor: sends payloads through the channel the host installs.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
	/** Host hook: encodes, decodes and delivers a payload to the registered handler on the other side. */
	public interface Channel {
		void sendToServer(CustomPacketPayload payload);

		void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);
	}

	private static volatile Channel channel;

	private PacketDistributor() {
	}

	public static void setChannel(Channel newChannel) {
		channel = newChannel;
	}

	public static void sendToServer(CustomPacketPayload payload) {
		channel().sendToServer(payload);
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		channel().sendToPlayer(player, payload);
	}

	private static Channel channel() {
		Channel current = channel;
		if (current == null) {
			throw new IllegalStateException("No network channel is installed");
		}
		return current;
	}
}
