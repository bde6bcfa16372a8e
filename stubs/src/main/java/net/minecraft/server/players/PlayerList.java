// Stand-in for Minecraft's PlayerList: online players and operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Set<UUID> operators = new HashSet<>();

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer getPlayer(UUID id) {
		return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
	}

	public ServerPlayer getPlayerByName(String name) {
		// Compares names case-sensitively, unlike Minecraft, which ignores case.
		return players.stream().filter(player -> player.getGameProfile().getName().equals(name)).findFirst().orElse(null);
	}

	public boolean isOp(GameProfile profile) {
		return operators.contains(profile.getId());
	}

	public void op(GameProfile profile) {
		operators.add(profile.getId());
	}

	public void deop(GameProfile profile) {
		operators.remove(profile.getId());
	}
}
