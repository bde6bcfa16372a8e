// Stand-in game: the verbs of the optional mods, TDEconemy groups and Open Parties and Claims.
package standin;

import com.mojang.authlib.GameProfile;

import de.bridedor.tdeconemy.storage.MoneyWSD;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;

import xaero.pac.common.claims.action.api.ClaimingAction;
import xaero.pac.common.event.api.v2.OPACServerAddonRegisterEvent;
import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.claims.action.listener.api.IClaimActionListenerAPI;
import xaero.pac.common.server.claims.action.listener.override.api.ClaimActionPermissionOverride;
import xaero.pac.common.server.claims.protection.override.api.ChunkAccessOverride;
import xaero.pac.common.server.claims.protection.override.api.IChunkAccessOverriderAPI;

final class ModVerbs {
	/** The Open Parties and Claims server API of the running game, once its addon event was posted. */
	private static OpenPACServerAPI opac;

	private ModVerbs() {
	}

	static void register(Game game) {
		opac = null;
		MoneyWSD.install(new MoneyWSD());
		game.verbs.put("group", args -> {
			if (args.length == 0) {
				throw new IllegalArgumentException("Usage: group NAME PLAYER...");
			}
			defineGroup(game, args);
		});
		game.verbs.put("opac", args -> {
			if (args.length != 2) {
				throw new IllegalArgumentException("Usage: opac CHUNK_X CHUNK_Z");
			}
			askOpac(game, Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		});
	}

	static void postOpacAddonEvent(Game game) {
		opac = new OpenPACServerAPI();
		NeoForge.EVENT_BUS.post(new OPACServerAddonRegisterEvent(opac));
		game.out.println("Open Parties and Claims addons: " + opac.getClaimActionListenerManagerAPI().getAll().size()
				+ " claim action listener(s), " + opac.getChunkAccessOverriderManagerAPI().getAll().size() + " chunk access overrider(s)");
	}

	/** group NAME PLAYER...: defines an active TDEconemy group whose members are the named players. */
	private static void defineGroup(Game game, String[] args) {
		if (!ModList.get().isLoaded("tdeconemy")) {
			game.out.println("TDEconemy is not loaded");
			return;
		}
		Set<UUID> members = new LinkedHashSet<>();
		for (int i = 1; i < args.length; i++) {
			String name = args[i];
			// Players who joined are known by the profile cache; others get the offline-mode id they will join with.
			members.add(game.server.getProfileCache().get(name).map(GameProfile::getId)
					.orElseGet(() -> Game.offlineId(name)));
		}
		MoneyWSD.get().groupAccounts().define(args[0], members);
		game.out.println("Active TDEconemy group " + args[0] + " with members: "
				+ (args.length > 1 ? String.join(", ", Arrays.copyOfRange(args, 1, args.length)) : "(none)"));
	}

	/** opac X Z: asks the listeners about claiming and unclaiming chunk X Z, and the overriders about access to it. */
	private static void askOpac(Game game, int chunkX, int chunkZ) {
		if (!ModList.get().isLoaded("openpartiesandclaims") || opac == null) {
			game.out.println("Open Parties and Claims is not loaded");
			return;
		}
		ServerPlayer player = game.actor;
		if (player == null) {
			throw new IllegalStateException("No player is online");
		}
		ResourceLocation dimension = player.level().dimension().location();
		String chunk = " chunk " + chunkX + " " + chunkZ;
		game.out.println(player.getGameProfile().getName() + " asks Open Parties and Claims about" + chunk + " in " + dimension);
		for (ClaimingAction action : new ClaimingAction[] {ClaimingAction.CLAIM, ClaimingAction.UNCLAIM}) {
			// Each listener sees the answer so far, starting from NONE (OPAC's own rules decide).
			// The stand-in OPAC keeps no claims, so no claims manager is passed.
			ClaimActionPermissionOverride answer = ClaimActionPermissionOverride.NONE;
			for (IClaimActionListenerAPI listener : opac.getClaimActionListenerManagerAPI().getAll()) {
				answer = listener.overrideClaimingActionPermission(player.getUUID(), dimension, chunkX, chunkZ, action, null, answer, game.server);
			}
			game.out.println(action + chunk + ": " + answer.type() + (answer.reason() != null ? " (" + answer.reason().getString() + ")"
					: answer == ClaimActionPermissionOverride.NONE ? " (left to Open Parties and Claims)" : ""));
		}
		// No claim owner's config exists in the stand-in OPAC, so none is passed.
		ChunkAccessOverride access = ChunkAccessOverride.NONE;
		for (IChunkAccessOverriderAPI overrider : opac.getChunkAccessOverriderManagerAPI().getAll()) {
			access = overrider.overrideChunkAccess(dimension, chunkX, chunkZ, null, player, player.getUUID(), game.server, access);
		}
		game.out.println("access" + chunk + ": " + access.type()
				+ (access == ChunkAccessOverride.NONE ? " (left to Open Parties and Claims)" : ""));
	}
}
