// Stand-in for Minecraft's CommandSourceStack: who runs a command, and where its replies go.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider {
	private static final SimpleCommandExceptionType REQUIRES_PLAYER =
			new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

	private final MinecraftServer server;
	private final Entity entity;

	public CommandSourceStack(MinecraftServer server, Entity entity) {
		this.server = server;
		this.entity = entity;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public Entity getEntity() {
		return entity;
	}

	public ServerPlayer getPlayer() {
		return entity instanceof ServerPlayer player ? player : null;
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (entity instanceof ServerPlayer player) {
			return player;
		}
		throw REQUIRES_PLAYER.create();
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		// Only a player entity hears this; broadcastToAdmins is ignored, unlike Minecraft.
		if (entity instanceof ServerPlayer player) {
			player.sendSystemMessage(message.get());
		}
	}

	public void sendFailure(Component message) {
		// Unlike Minecraft, failures are not coloured red and reach players only.
		if (entity instanceof ServerPlayer player) {
			player.sendSystemMessage(message);
		}
	}
}
