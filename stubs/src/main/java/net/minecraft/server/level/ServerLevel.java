// Stand-in for Minecraft's ServerLevel: a server-side world with its spawn and saved data.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage = new DimensionDataStorage();
	private BlockPos sharedSpawnPos = BlockPos.ZERO;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension);
		this.server = server;
	}

	@Override
	public boolean isClientSide() {
		return false;
	}

	@Override
	public ServerLevel getLevel() {
		return this;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public BlockPos getSharedSpawnPos() {
		return sharedSpawnPos;
	}

	public void setDefaultSpawnPos(BlockPos pos) {
		this.sharedSpawnPos = pos.immutable();
	}

	public DimensionDataStorage getDataStorage() {
		return dataStorage;
	}

	/** Whether the player may change the world here; the tool-interaction mixin hooks in at its head. */
	public boolean mayInteract(Player player, BlockPos pos) {
		return true;
	}
}
