// Stand-in for Minecraft's MinecraftServer: its levels, players, world folder and tick count.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private final Path worldFolder;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList();
	private final GameProfileCache profileCache = new GameProfileCache();
	private int tickCount;

	public MinecraftServer(Path worldFolder) {
		this.worldFolder = worldFolder;
		for (ResourceKey<Level> dimension : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
			levels.put(dimension, new ServerLevel(this, dimension));
		}
	}

	public Path getWorldPath(LevelResource resource) {
		return worldFolder.resolve(resource.id()).normalize();
	}

	/**
	 * Always empty, unlike Minecraft's server, which returns its loaded registries.
	 */
	public RegistryAccess registryAccess() {
		return RegistryAccess.EMPTY;
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	public Collection<ServerLevel> getAllLevels() {
		return levels.values();
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public GameProfileCache getProfileCache() {
		return profileCache;
	}

	public int getTickCount() {
		return tickCount;
	}

	/**
	 * Only counts the tick and calls tickTime on each level; Minecraft's server tick does far
	 * more.
	 */
	public void tickServer() {
		tickCount++;
		levels.values().forEach(Level::tickTime);
	}
}
