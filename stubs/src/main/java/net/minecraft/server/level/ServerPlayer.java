// Stand-in for Minecraft's ServerPlayer: a connected player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	private final MinecraftServer server;
	private final BiConsumer<Component, Boolean> messages;

	/** The messages consumer is the player's connection: the host prints what the player sees. */
	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, BiConsumer<Component, Boolean> messages) {
		super(level, profile);
		this.server = server;
		this.messages = messages;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ServerLevel serverLevel() {
		return (ServerLevel) level();
	}

	@Override
	public void displayClientMessage(Component message, boolean actionBar) {
		messages.accept(message, actionBar);
	}

	public void sendSystemMessage(Component message) {
		displayClientMessage(message, false);
	}
}
