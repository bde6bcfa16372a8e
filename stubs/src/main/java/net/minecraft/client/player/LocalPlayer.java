// Stand-in for Minecraft's LocalPlayer: the player the client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.function.BiConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	private final BiConsumer<Component, Boolean> messages;

	/** The messages consumer shows chat (false) and action-bar (true) text; the host prints it. */
	public LocalPlayer(ClientLevel level, GameProfile profile, BiConsumer<Component, Boolean> messages) {
		super(level, profile);
		this.messages = messages;
	}

	@Override
	public void displayClientMessage(Component message, boolean actionBar) {
		messages.accept(message, actionBar);
	}
}
