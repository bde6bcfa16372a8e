// Stand-in for Open Parties and Claims' chunk access overrider: an addon's say on who may use a chunk.
package xaero.pac.common.server.claims.protection.override.api;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI;

public interface IChunkAccessOverriderAPI {
	String getName();

	ChunkAccessOverride overrideChunkAccess(ResourceLocation dimension, int chunkX, int chunkZ, IPlayerConfigAPI claimConfig,
			Entity accessor, UUID accessorId, MinecraftServer server, ChunkAccessOverride currentOverride);
}
