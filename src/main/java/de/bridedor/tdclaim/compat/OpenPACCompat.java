/*
 * Hooks TDClaim into Open Parties and Claims through that mod's server addon registration event,
 * which register() must subscribe to before the event is posted. The event handler registers two
 * objects. A claim-action listener replaces the permission for CLAIM actions on reserved chunks
 * with a fixed FORBID override. A chunk-access overrider returns an ALLOW override for reserved
 * chunks. Both ask the shared reserves check, which consults the current TDClaim runtime and
 * treats a missing runtime as nothing reserved.
 */
package de.bridedor.tdclaim.compat;

import de.bridedor.tdclaim.TDClaimMod;
import de.bridedor.tdclaim.TDClaimRuntime;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;

import xaero.pac.common.claims.action.api.ClaimingAction;
import xaero.pac.common.event.api.v2.OPACServerAddonRegisterEvent;
import xaero.pac.common.server.claims.action.listener.api.IClaimActionListenerAPI;
import xaero.pac.common.server.claims.action.listener.override.api.ClaimActionPermissionOverride;
import xaero.pac.common.server.claims.action.listener.override.api.ClaimActionPermissionOverrideType;
import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;
import xaero.pac.common.server.claims.protection.override.api.ChunkAccessOverride;
import xaero.pac.common.server.claims.protection.override.api.ChunkAccessOverrideType;
import xaero.pac.common.server.claims.protection.override.api.IChunkAccessOverriderAPI;
import xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI;

/** Open Parties and Claims integration: forbids claiming chunks TDClaim reserves and leaves their protection to TDClaim. */
public final class OpenPACCompat {
	/**
	 * Built once and shared by every forbidden claim, so each denial carries this same reason
	 * text.
	 */
	private static final Component RESERVED_REASON = Component.literal("TDClaim reserves this chunk");
	private static final ClaimActionPermissionOverride FORBID_CLAIM =
			new ClaimActionPermissionOverride(ClaimActionPermissionOverrideType.FORBID, RESERVED_REASON);
	/**
	 * One immutable ALLOW override, returned for every reserved chunk rather than built per access
	 * check.
	 */
	private static final ChunkAccessOverride ALLOW_TDCLAIM = new ChunkAccessOverride(ChunkAccessOverrideType.ALLOW);

	private OpenPACCompat() {
	}

	public static void register() {
		// Only the bus listener is attached here; the claim listener and access overrider are
		// created and registered inside onAddonRegister, when the addon event arrives.
		NeoForge.EVENT_BUS.addListener(OpenPACCompat::onAddonRegister);
	}

	private static void onAddonRegister(OPACServerAddonRegisterEvent event) {
		event.getContext().getClaimActionListenerManagerAPI().register(new ClaimListener());
		event.getContext().getChunkAccessOverriderManagerAPI().register(new AccessOverrider());
		TDClaimMod.LOGGER.info("TDClaim registered Open Parties and Claims protection integration");
	}

	/**
	 * Shared by both handlers, so claim denial and access override always agree on which chunks
	 * are reserved.
	 */
	private static boolean reserves(ResourceLocation dimension, int chunkX, int chunkZ) {
		TDClaimRuntime runtime = TDClaimRuntime.currentOrNull();
		// A null runtime short-circuits to false, so while no TDClaim runtime is current nothing
		// counts as reserved and Open Parties and Claims keeps its normal behaviour.
		return runtime != null && runtime.blocksForeignChunkClaim(dimension, chunkX, chunkZ);
	}

	private static final class ClaimListener implements IClaimActionListenerAPI {
		@Override
		public String getName() {
			return "TDClaim";
		}

		@Override
		public ClaimActionPermissionOverride overrideClaimingActionPermission(
				UUID playerId,
				ResourceLocation dimension,
				int chunkX,
				int chunkZ,
				ClaimingAction action,
				IServerClaimsManagerAPI claimsManager,
				ClaimActionPermissionOverride currentOverride,
				MinecraftServer server
		) {
			// Only CLAIM is forbidden. For example, CLAIM on a reserved chunk yields FORBID_CLAIM
			// with the reason text, while any other action on that same chunk returns
			// currentOverride unchanged, keeping whatever earlier listeners decided.
			return action == ClaimingAction.CLAIM && reserves(dimension, chunkX, chunkZ)
					? FORBID_CLAIM
					: currentOverride;
		}

		/**
		 * No follow-up is done after a successful action; only the permission check above has an
		 * effect.
		 */
		@Override
		public void handleSuccessfulClaimingAction(
				UUID playerId,
				ResourceLocation dimension,
				int chunkX,
				int chunkZ,
				ClaimingAction action,
				IServerClaimsManagerAPI claimsManager,
				MinecraftServer server
		) {
		}
	}

	private static final class AccessOverrider implements IChunkAccessOverriderAPI {
		@Override
		public String getName() {
			return "TDClaim";
		}

		@Override
		public ChunkAccessOverride overrideChunkAccess(
				ResourceLocation dimension,
				int chunkX,
				int chunkZ,
				IPlayerConfigAPI claimConfig,
				Entity accessor,
				UUID accessorId,
				MinecraftServer server,
				ChunkAccessOverride currentOverride
		) {
			// A null dimension is never looked up and passes currentOverride through; otherwise a
			// reserved chunk gets ALLOW whatever currentOverride was.
			return dimension != null && reserves(dimension, chunkX, chunkZ)
					? ALLOW_TDCLAIM
					: currentOverride;
		}
	}
}
