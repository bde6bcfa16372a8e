/*
 * Serves the operator-only claim administration screen. Every request, whether a client action
 * packet or a server-side open, goes through send. send checks operator status, obtains the
 * running runtime, applies a per-player rate limit and performs one action through the runtime's
 * management, selection and config services, then always answers with a state packet. sendState
 * builds that reply from the claim page, the selected claim's detail, the player's selection,
 * groups, known players and spawn areas. Failures arrive as RuntimeExceptions, which classify
 * turns into translation keys; the only shared mutable state is a static cache of players found in
 * the world's player data folder.
 */
package de.bridedor.tdclaim.network;

import com.mojang.authlib.GameProfile;

import de.bridedor.tdclaim.TDClaimMod;
import de.bridedor.tdclaim.TDClaimRuntime;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.PermissionOverride;
import de.bridedor.tdclaim.compat.TDEconemyGroups;
import de.bridedor.tdclaim.protection.MobFreeZone;
import de.bridedor.tdclaim.protection.SpawnProtection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ClaimAdminServer {
    private static final String PLAYER_DATA_SUFFIX = ".dat";
    /**
     * Lifetime of the stored-player cache: 20 * 30 = 600 ticks, which is 30 seconds at the normal
     * rate of 20 ticks per second.
     */
    private static final int STORED_PLAYER_CACHE_TICKS = 20 * 30;
    /**
     * Case-insensitive name order used for both online and stored player lists, so "alice" and
     * "Bob" sort as alice, Bob.
     */
    private static final Comparator<ClaimAdminStatePayload.PlayerOption> BY_PLAYER_NAME = Comparator.comparing(
            ClaimAdminStatePayload.PlayerOption::playerName,
            String.CASE_INSENSITIVE_ORDER);

    /**
     * Result of the last scan of the player data folder; it is static, so it outlives a single
     * server instance, and it is only read or written inside the synchronized storedPlayers.
     */
    private static List<ClaimAdminStatePayload.PlayerOption> storedPlayers = List.of();
    /**
     * Tick of the last scan; starting at Integer.MIN_VALUE makes the first call always scan.
     */
    private static int storedPlayersTick = Integer.MIN_VALUE;

    private ClaimAdminServer() {
    }

    /**
     * Routes a server-initiated open through the same checked path as client requests, so the
     * operator, runtime and rate-limit rules apply equally.
     */
    public static void open(ServerPlayer player) {
        send(player, ClaimAdminActionPayload.open());
    }

    public static void handle(ClaimAdminActionPayload payload, IPayloadContext context) {
        // Packets whose context player is not a ServerPlayer are dropped without any reply.
        if (context.player() instanceof ServerPlayer player) {
            send(player, payload);
        }
    }

    static void send(ServerPlayer player, ClaimAdminActionPayload payload) {
        // Operator status is checked on every request, not only on open, so a player who loses
        // operator rights while the screen is open is refused on their next action.
        boolean operator = player.getServer().getPlayerList().isOp(player.getGameProfile());
        if (!operator) {
            // A non-operator is refused even when no runtime exists; if one does, their admin mode
            // is cleared so it cannot stay enabled after losing operator rights.
            TDClaimRuntime runtime = TDClaimRuntime.currentOrNull();
            if (runtime != null) {
                runtime.adminModes().clearPlayer(player.getUUID());
            }
            PacketDistributor.sendToPlayer(player, denied(payload));
            return;
        }

        TDClaimRuntime runtime;
        // requireCurrent throws IllegalStateException when no runtime is running; the reply then
        // uses the bare error payload because there is no runtime to build a full state from.
        try {
            runtime = TDClaimRuntime.requireCurrent();
        } catch (IllegalStateException exception) {
            PacketDistributor.sendToPlayer(player, error(payload, "screen.tdclaim.error.unavailable"));
            return;
        }

        // Checked after the operator test, so refused players never consume the admin channel; a
        // rate-limited request still gets a full state with success false and the requested claim
        // kept selected.
        if (!ClaimRequestLimiter.allow(
                player.getUUID(),
                ClaimRequestLimiter.Channel.ADMIN,
                player.getServer().getTickCount(),
                30)) {
            sendState(player, payload, runtime, false, "screen.tdclaim.error.rate_limited", payload.claimId());
            return;
        }

        // success stays true and messageKey stays opened or refreshed for OPEN and for any action
        // without its own case, which only resend the state.
        boolean success = true;
        String messageKey = payload.action() == ClaimAdminActionPayload.Action.OPEN
                ? "screen.tdclaim.result.opened" : "screen.tdclaim.result.refreshed";
        // Starts from the claim the client had selected; create, rename and redefine replace it
        // with the returned claim's id, and delete sets it to NONE so sendState picks a fallback.
        UUID selected = payload.claimId();
        try {
            switch (payload.action()) {
                case CREATE -> {
                    selected = runtime.management().create(player.getUUID(), true, payload.text()).id();
                    messageKey = "screen.tdclaim.result.created";
                }
                case RENAME -> {
                    selected = runtime.management().rename(true, requireClaimId(payload), payload.text()).id();
                    messageKey = "screen.tdclaim.result.renamed";
                }
                case REDEFINE -> {
                    selected = runtime.management().redefine(player.getUUID(), true, requireClaimId(payload)).id();
                    messageKey = "screen.tdclaim.result.redefined";
                }
                case DELETE -> {
                    runtime.management().delete(true, requireClaimId(payload));
                    selected = ClaimAdminActionPayload.NONE;
                    messageKey = "screen.tdclaim.result.deleted";
                }
                case SET_PUBLIC_PERMISSION -> {
                    // Public permissions accept only 0 (passed as false) or 1 (true); any other
                    // value throws "invalid action value", which classify maps to the generic
                    // failed key.
                    requireValue(payload.value(), 0, 1);
                    runtime.management().setPublicPermission(
                            true, requireClaimId(payload), permission(payload.permission()), payload.value() == 1);
                    messageKey = "screen.tdclaim.result.permission_changed";
                }
                case SET_PLAYER_PERMISSION -> {
                    // Value 2 removes the player's override so the permission is inherited, 1 sets
                    // ALLOW and 0 sets DENY.
                    requireValue(payload.value(), 0, 1, 2);
                    // The player is resolved before the claim id is checked, so a request missing
                    // both reports the player problem first.
                    UUID playerId = resolvePlayer(player, payload);
                    ClaimPermission permission = permission(payload.permission());
                    if (payload.value() == 2) {
                        runtime.management().inheritPlayerPermission(
                                true, requireClaimId(payload), playerId, permission);
                    } else {
                        runtime.management().setPlayerPermission(
                                true,
                                requireClaimId(payload),
                                playerId,
                                permission,
                                payload.value() == 1 ? PermissionOverride.ALLOW : PermissionOverride.DENY);
                    }
                    messageKey = "screen.tdclaim.result.player_permission_changed";
                }
                case SET_GROUP_PERMISSION -> {
                    // Uses the same 0/1/2 encoding as the player case, applied to a group found by
                    // resolveGroup.
                    requireValue(payload.value(), 0, 1, 2);
                    UUID groupId = resolveGroup(runtime, payload);
                    ClaimPermission permission = permission(payload.permission());
                    if (payload.value() == 2) {
                        runtime.management().inheritGroupPermission(
                                true, requireClaimId(payload), groupId, permission);
                    } else {
                        runtime.management().setGroupPermission(
                                true, requireClaimId(payload), groupId, permission,
                                payload.value() == 1 ? PermissionOverride.ALLOW : PermissionOverride.DENY);
                    }
                    messageKey = "screen.tdclaim.result.group_permission_changed";
                }
                case TRUST -> {
                    // Arguments are evaluated left to right, so a missing claim id fails here
                    // before the player lookup runs.
                    runtime.management().trust(true, requireClaimId(payload), resolvePlayer(player, payload));
                    messageKey = "screen.tdclaim.result.trusted";
                }
                case TRUST_GROUP -> {
                    runtime.management().trustGroup(true, requireClaimId(payload), resolveGroup(runtime, payload));
                    messageKey = "screen.tdclaim.result.group_trusted";
                }
                case DENY_ALL -> {
                    runtime.management().denyAll(true, requireClaimId(payload), resolvePlayer(player, payload));
                    messageKey = "screen.tdclaim.result.denied_all";
                }
                case DENY_ALL_GROUP -> {
                    runtime.management().denyAllGroup(true, requireClaimId(payload), resolveGroup(runtime, payload));
                    messageKey = "screen.tdclaim.result.group_denied_all";
                }
                case RESET -> {
                    runtime.management().reset(true, requireClaimId(payload), resolvePlayer(player, payload));
                    messageKey = "screen.tdclaim.result.reset";
                }
                case RESET_GROUP -> {
                    runtime.management().resetGroup(true, requireClaimId(payload), resolveGroup(runtime, payload));
                    messageKey = "screen.tdclaim.result.group_reset";
                }
                case CLEAR_SELECTION -> {
                    runtime.selections().clearPlayer(player.getUUID());
                    messageKey = "screen.tdclaim.result.selection_cleared";
                }
                case SET_ADMIN_MODE -> {
                    // For admin mode, 0 turns it off, 1 turns it on and 2 toggles the current
                    // state.
                    requireValue(payload.value(), 0, 1, 2);
                    if (payload.value() == 2) {
                        runtime.management().toggleAdminMode(player.getUUID(), true);
                    } else {
                        runtime.management().setAdminMode(player.getUUID(), true, payload.value() == 1);
                    }
                    messageKey = "screen.tdclaim.result.admin_mode_changed";
                }
                case GIVE_TOOL -> {
                    // A fresh stack of the configured selection tool; if the inventory cannot take
                    // it, the stack is dropped at the player instead of being lost.
                    ItemStack tool = new ItemStack(runtime.config().selectionTool());
                    if (!player.getInventory().add(tool)) {
                        player.drop(tool, false);
                    }
                    messageKey = "screen.tdclaim.result.tool_given";
                }
                case SET_DIMENSION_SPAWN -> {
                    // Uses the operator's own dimension and block position, not targetDimension
                    // from the payload.
                    runtime.management().setDimensionSpawn(
                            true,
                            player.level().dimension().location(),
                            player.blockPosition());
                    messageKey = "screen.tdclaim.result.dimension_spawn_set";
                }
                case SET_DIMENSION_SPAWN_PROTECTION_RADIUS -> {
                    // payload.value is passed as the radius with no range check in this class; a
                    // failure whose message mentions "radius" is reported as invalid_radius.
                    runtime.management().setProtectionRadius(
                            true, targetDimension(payload), payload.value());
                    messageKey = "screen.tdclaim.result.dimension_spawn_radius_changed";
                }
                case SET_DIMENSION_SPAWN_MOB_RADIUS -> {
                    runtime.management().setMobFreeRadius(
                            true, targetDimension(payload), payload.value());
                    messageKey = "screen.tdclaim.result.dimension_spawn_mob_radius_changed";
                }
                case SET_DIMENSION_SPAWN_PERMISSION -> {
                    requireValue(payload.value(), 0, 1, 2);
                    // 0 and 1 map to DENY and ALLOW, and 2 passes null, the same value the spawn
                    // snapshot reports as INHERIT. The default arm cannot be reached after
                    // requireValue, but the switch over an int needs it.
                    runtime.management().setDimensionSpawnPermission(
                            true,
                            targetDimension(payload),
                            permission(payload.permission()),
                            switch (payload.value()) {
                                case 0 -> PermissionOverride.DENY;
                                case 1 -> PermissionOverride.ALLOW;
                                case 2 -> null;
                                default -> throw new IllegalArgumentException("Invalid permission override");
                            });
                    messageKey = "screen.tdclaim.result.dimension_spawn_permission_changed";
                }
                case REMOVE_DIMENSION_SPAWN -> {
                    runtime.management().removeDimensionSpawn(true, targetDimension(payload));
                    messageKey = "screen.tdclaim.result.dimension_spawn_removed";
                }
                default -> {
                }
            }
        } catch (RuntimeException exception) {
            // Every RuntimeException from validation or from the management calls ends here, and
            // the state is still sent with success false; only messages classify cannot place are
            // logged with their stack trace.
            success = false;
            messageKey = classify(exception);
            if (messageKey.equals("screen.tdclaim.error.failed")) {
                TDClaimMod.LOGGER.warn("Unexpected TDClaim admin action failure for {}", payload.action(), exception);
            }
        }

        sendState(player, payload, runtime, success, messageKey, selected);
    }

    private static void sendState(
            ServerPlayer player,
            ClaimAdminActionPayload payload,
            TDClaimRuntime runtime,
            boolean success,
            String messageKey,
            UUID requestedSelection) {
        UUID selected = requestedSelection;
        // The page is rebuilt from the query, dimension filter and page number the client sent, so
        // the reply matches the list the client is showing.
        var page = runtime.views().page(payload.query(), payload.dimension(), payload.page());
        Optional<ClaimAdminStatePayload.ClaimDetail> detail = selected.equals(ClaimAdminActionPayload.NONE)
                ? Optional.empty() : runtime.views().detail(player.getServer(), selected);
        // With no detail found and a non-empty page, the first claim on the page becomes the
        // selection; after DELETE set NONE, for example, the reply selects the page's first claim.
        if (detail.isEmpty() && !page.claims().isEmpty()) {
            selected = page.claims().getFirst().id();
            detail = runtime.views().detail(player.getServer(), selected);
        }
        // The selection snapshot is built against the final selected id, after any fallback.
        ClaimAdminStatePayload.SelectionSnapshot selection = runtime.views()
                .selection(runtime.selections().get(player.getUUID()), selected);
        // The second argument marks whether this reply answers an OPEN; the current-claim field is
        // the claim at the player's own block position in their dimension, or NONE.
        var state = new ClaimAdminStatePayload(
                payload.requestId(), payload.action() == ClaimAdminActionPayload.Action.OPEN,
                true, success, messageKey, runtime.repository().revision(),
                runtime.adminModes().isEnabled(player.getUUID(), true),
                runtime.repository().at(player.level().dimension().location(), player.blockPosition())
                        .map(claim -> claim.id())
                        .orElse(ClaimAdminActionPayload.NONE),
                page.page(), page.totalPages(), page.query(), page.dimension(), selection,
                page.claims(), detail, TDEconemyGroups.available(),
                TDEconemyGroups.activeGroups().stream()
                        .map(group -> new ClaimAdminStatePayload.GroupOption(group.id(), group.name()))
                        .toList(),
                knownPlayers(player.getServer()), player.level().dimension().location(), spawnArea(runtime),
                runtime.dimensionSpawns().all().stream()
                        .sorted(Comparator.comparing(spawn -> spawn.dimension().toString()))
                        .map(spawn -> new ClaimAdminStatePayload.SpawnAreaSnapshot(
                                spawn.dimension(), spawn.center().getX(), spawn.center().getY(),
                                spawn.center().getZ(), spawn.protectionRadius(), spawn.mobFreeRadius(),
                                Arrays.stream(ClaimPermission.values())
                                        .map(permission -> switch (spawn.permissionOverrides().get(permission)) {
                                            // Overrides are listed in ClaimPermission.values()
                                            // order, the same ordinal order permission() uses to
                                            // read requests; a permission with no map entry is
                                            // sent as INHERIT.
                                            case null -> ClaimAdminStatePayload.AccessState.INHERIT;
                                            case ALLOW -> ClaimAdminStatePayload.AccessState.ALLOW;
                                            case DENY -> ClaimAdminStatePayload.AccessState.DENY;
                                        })
                                        .toList()))
                        .toList());
        // The visualization refresh follows every reply built here, including rate-limited ones,
        // but not the denied or unavailable replies, which never reach sendState.
        PacketDistributor.sendToPlayer(player, state);
        ClaimVisualizationServer.refresh(player);
    }

    /**
     * Online players come first in name order, then stored players in name order; sorting happens
     * within each group, not over the merged list.
     */
    private static List<ClaimAdminStatePayload.PlayerOption> knownPlayers(MinecraftServer server) {
        LinkedHashMap<UUID, ClaimAdminStatePayload.PlayerOption> result = new LinkedHashMap<>();
        server.getPlayerList().getPlayers().stream()
                .map(online -> new ClaimAdminStatePayload.PlayerOption(
                        online.getUUID(), online.getGameProfile().getName(), true))
                .sorted(BY_PLAYER_NAME)
                .forEach(option -> result.put(option.playerId(), option));
        storedPlayers(server).forEach(option -> result.putIfAbsent(option.playerId(), option));
        // Online players are inserted first and putIfAbsent keeps their entry, so an online player
        // is never replaced by their stored copy and stays first under the MAX_PLAYER_OPTIONS cap.
        return result.values().stream().limit(ClaimAdminStatePayload.MAX_PLAYER_OPTIONS).toList();
    }

    /**
     * synchronized guards both static cache fields. Scanned at tick 1000, a call at tick 1600
     * reuses the list (600 ≤ 600), while one at tick 1601 rescans; a current tick below the stored
     * tick also forces a rescan.
     */
    private static synchronized List<ClaimAdminStatePayload.PlayerOption> storedPlayers(MinecraftServer server) {
        int tick = server.getTickCount();
        // Long arithmetic so the initial Integer.MIN_VALUE tick does not overflow into a "fresh" cache.
        if (storedPlayersTick <= tick && (long) tick - storedPlayersTick <= STORED_PLAYER_CACHE_TICKS) {
            return storedPlayers;
        }
        // A failed scan returns an empty list that is cached like any other result, so a read
        // error is retried only after the cache expires.
        storedPlayers = scanStoredPlayers(server);
        storedPlayersTick = tick;
        return storedPlayers;
    }

    private static List<ClaimAdminStatePayload.PlayerOption> scanStoredPlayers(MinecraftServer server) {
        // try-with-resources closes the directory stream that Files.list keeps open.
        try (Stream<Path> files = Files.list(server.getWorldPath(LevelResource.PLAYER_DATA_DIR))) {
            // For example, "abc.dat" strips to "abc", fails UUID parsing and is dropped, while
            // "x.dat_old" is filtered out earlier. A UUID without a profile cache entry is shown
            // by its UUID string, and the third field is false here but true for entries built
            // from online players.
            return files
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(PLAYER_DATA_SUFFIX))
                    .map(name -> playerId(name.substring(0, name.length() - PLAYER_DATA_SUFFIX.length())))
                    .filter(Objects::nonNull)
                    .map(playerId -> new ClaimAdminStatePayload.PlayerOption(
                            playerId,
                            server.getProfileCache().get(playerId)
                                    .map(GameProfile::getName)
                                    .orElseGet(playerId::toString),
                            false))
                    .sorted(BY_PLAYER_NAME)
                    .toList();
        } catch (IOException | RuntimeException exception) {
            TDClaimMod.LOGGER.warn("Could not read stored TDClaim player profiles", exception);
            return List.of();
        }
    }

    /**
     * Lets resolvePlayer accept players known only by a <uuid>.dat file in the world's player data
     * folder.
     */
    private static boolean hasStoredData(MinecraftServer server, UUID playerId) {
        return Files.isRegularFile(server.getWorldPath(LevelResource.PLAYER_DATA_DIR)
                .resolve(playerId + PLAYER_DATA_SUFFIX));
    }

    /**
     * Returns null instead of throwing so that non-UUID file names can be filtered out of the
     * stream.
     */
    private static UUID playerId(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * NONE is the marker for no claim; the "missing claim" message maps to invalid_claim because
     * it contains "claim" but not "unknown claim".
     */
    private static UUID requireClaimId(ClaimAdminActionPayload payload) {
        if (payload.claimId().equals(ClaimAdminActionPayload.NONE)) {
            throw new IllegalArgumentException("missing claim");
        }
        return payload.claimId();
    }

    /**
     * tryParse returns null for a malformed location; the "invalid dimension" message then maps to
     * invalid_dimension.
     */
    private static ResourceLocation targetDimension(ClaimAdminActionPayload payload) {
        var dimension = ResourceLocation.tryParse(payload.targetDimension());
        if (dimension == null) {
            throw new IllegalArgumentException("invalid dimension");
        }
        return dimension;
    }

    /**
     * Combines the runtime's spawn protection and mob-free zone into one snapshot; the center and
     * dimension come only from the spawn protection, and the mob-free zone supplies just its
     * radius.
     */
    private static ClaimAdminStatePayload.SpawnAreaSnapshot spawnArea(TDClaimRuntime runtime) {
        SpawnProtection protection = runtime.spawnProtection();
        MobFreeZone mobFree = runtime.mobFreeZone();
        return new ClaimAdminStatePayload.SpawnAreaSnapshot(
                protection.dimension(), protection.center().getX(), protection.center().getY(), protection.center().getZ(),
                protection.radius(), mobFree.radius());
    }

    /**
     * Maps the client's ordinal back to a permission; -1 or values.length throws "invalid
     * permission", which classify reports as the generic failed key and logs.
     */
    private static ClaimPermission permission(int ordinal) {
        ClaimPermission[] values = ClaimPermission.values();
        if (ordinal < 0 || ordinal >= values.length) {
            throw new IllegalArgumentException("invalid permission");
        }
        return values[ordinal];
    }

    /**
     * Checks the value against a varargs whitelist: requireValue(3, 0, 1, 2) throws, while
     * requireValue(2, 0, 1, 2) passes.
     */
    private static void requireValue(int value, int... allowed) {
        if (Arrays.stream(allowed).noneMatch(candidate -> candidate == value)) {
            throw new IllegalArgumentException("invalid action value");
        }
    }

    /**
     * An explicit id is accepted if the player is online, in the profile cache, has a stored data
     * file, or already has an override on the payload's claim. Because && binds tighter than ||,
     * that last test only runs when a claim id is present. Without an id, the text is looked up as
     * a name in the profile cache.
     */
    private static UUID resolvePlayer(ServerPlayer actor, ClaimAdminActionPayload payload) {
        if (!payload.playerId().equals(ClaimAdminActionPayload.NONE)) {
            UUID playerId = payload.playerId();
            boolean known = actor.getServer().getPlayerList().getPlayer(playerId) != null
                    || actor.getServer().getProfileCache().get(playerId).isPresent()
                    || hasStoredData(actor.getServer(), playerId)
                    || !payload.claimId().equals(ClaimAdminActionPayload.NONE)
                    && TDClaimRuntime.requireCurrent().repository().byId(payload.claimId())
                    .map(claim -> claim.playerOverrides().containsKey(playerId))
                    .orElse(false);
            if (!known) {
                throw new IllegalArgumentException("unknown player");
            }
            return playerId;
        }
        if (payload.text().isBlank()) {
            throw new IllegalArgumentException("missing player");
        }
        return actor.getServer().getProfileCache().get(payload.text())
                .map(GameProfile::getId)
                .orElseThrow(() -> new IllegalArgumentException("unknown player"));
    }

    /**
     * Mirrors resolvePlayer for groups: an explicit id must be an active group or already have an
     * override on the payload's claim, otherwise the text is matched against active groups.
     */
    private static UUID resolveGroup(TDClaimRuntime runtime, ClaimAdminActionPayload payload) {
        if (!payload.groupId().equals(ClaimAdminActionPayload.NONE)) {
            UUID groupId = payload.groupId();
            boolean known = TDEconemyGroups.isActive(groupId)
                    || !payload.claimId().equals(ClaimAdminActionPayload.NONE)
                    && runtime.repository().byId(payload.claimId())
                    .map(claim -> claim.groupOverrides().containsKey(groupId))
                    .orElse(false);
            if (!known) {
                throw new IllegalArgumentException("unknown group");
            }
            return groupId;
        }
        if (payload.text().isBlank()) {
            throw new IllegalArgumentException("missing group");
        }
        return TDEconemyGroups.findActive(payload.text())
                .map(TDEconemyGroups.Group::id)
                .orElseThrow(() -> new IllegalArgumentException("unknown group"));
    }

    /**
     * SecurityException wins regardless of message; after that, the first matching substring
     * decides. "unknown player" hits the player check, "unknown claim" is tested before the
     * general claim check, and a message naming both radius and dimension maps to invalid_radius.
     * A null message counts as empty and falls through to failed.
     */
    private static String classify(RuntimeException exception) {
        String message = Optional.ofNullable(exception.getMessage()).orElse("")
                .toLowerCase(Locale.ROOT);
        if (exception instanceof SecurityException) {
            return "screen.tdclaim.error.not_operator";
        }
        if (message.contains("overlap")) {
            return "screen.tdclaim.error.overlap";
        }
        if (message.contains("4096") || message.contains("maximum")) {
            return "screen.tdclaim.error.too_large";
        }
        if (message.contains("selection")) {
            return "screen.tdclaim.error.selection";
        }
        if (message.contains("radius")) {
            return "screen.tdclaim.error.invalid_radius";
        }
        if (message.contains("dimension")) {
            return "screen.tdclaim.error.invalid_dimension";
        }
        if (message.contains("unknown claim")) {
            return "screen.tdclaim.error.unknown_claim";
        }
        if (message.contains("player")) {
            return "screen.tdclaim.error.invalid_player";
        }
        if (message.contains("group")) {
            return "screen.tdclaim.error.invalid_group";
        }
        if (message.contains("name") || message.contains("claim")) {
            return "screen.tdclaim.error.invalid_claim";
        }
        return "screen.tdclaim.error.failed";
    }

    /**
     * Minimal reply for non-operators: both flags false, revision 0, page 0 of 1, empty query and
     * dimension, no claims and no detail, built without touching the runtime.
     */
    private static ClaimAdminStatePayload denied(ClaimAdminActionPayload payload) {
        return new ClaimAdminStatePayload(
                payload.requestId(), false, false, false, "screen.tdclaim.error.not_operator", 0,
                false, ClaimAdminActionPayload.NONE, 0, 1, "", "",
                ClaimAdminStatePayload.SelectionSnapshot.empty(), List.of(), Optional.empty());
    }

    /**
     * Same shape as denied but with a caller-chosen key; send uses it when no runtime is
     * available.
     */
    private static ClaimAdminStatePayload error(ClaimAdminActionPayload payload, String key) {
        return new ClaimAdminStatePayload(
                payload.requestId(), false, false, false, key, 0,
                false, ClaimAdminActionPayload.NONE, 0, 1, "", "",
                ClaimAdminStatePayload.SelectionSnapshot.empty(), List.of(), Optional.empty());
    }
}
