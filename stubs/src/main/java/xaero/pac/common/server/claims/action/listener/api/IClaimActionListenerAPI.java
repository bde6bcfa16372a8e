// Stand-in for Open Parties and Claims' claim action listener: an addon's say on claiming a chunk.
package xaero.pac.common.server.claims.action.listener.api;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import xaero.pac.common.claims.action.api.ClaimingAction;
import xaero.pac.common.server.claims.action.listener.override.api.ClaimActionPermissionOverride;
import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;

public interface IClaimActionListenerAPI {
	String getName();

	ClaimActionPermissionOverride overrideClaimingActionPermission(UUID playerId, ResourceLocation dimension, int chunkX,
			int chunkZ, ClaimingAction action, IServerClaimsManagerAPI claimsManager,
			ClaimActionPermissionOverride currentOverride, MinecraftServer server);

	void handleSuccessfulClaimingAction(UUID playerId, ResourceLocation dimension, int chunkX, int chunkZ,
			ClaimingAction action, IServerClaimsManagerAPI claimsManager, MinecraftServer server);
}
