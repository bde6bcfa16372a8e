/*
 * Keeps the set of players who have visualization turned on and replies to every change with a
 * ClaimVisualizationPayload. Client requests pass the limiter, at ten per 20-tick window, before
 * setEnabled records the choice. refresh resends the reply using the stored choice. send builds
 * one of three replies: a cleared state for non-operators or when no runtime is loaded, a
 * settings-only state when visualization is off, or the nearest claims in the player's dimension
 * when it is on. clearPlayer and clearAll drop both this set and the limiter's windows.
 */
package de.bridedor.tdclaim.network;

import de.bridedor.tdclaim.TDClaimRuntime;
import de.bridedor.tdclaim.claim.ClaimBounds;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ClaimVisualizationServer {
    private static final Set<UUID> ENABLED = ConcurrentHashMap.newKeySet();

    private ClaimVisualizationServer() {}

    public static void handle(ClaimVisualizationRequestPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // Requests over the limit are dropped silently, and the client gets no reply.
        if (!ClaimRequestLimiter.allow(
                player.getUUID(), ClaimRequestLimiter.Channel.VISUALIZATION, player.getServer().getTickCount(), 10)) {
            return;
        }
        // The choice is stored before send runs, and send may remove it again for a non-operator.
        setEnabled(player, payload.enabled());
    }

    public static void setEnabled(ServerPlayer player, boolean enabled) {
        if (enabled) {
            ENABLED.add(player.getUUID());
        } else {
            ENABLED.remove(player.getUUID());
        }
        send(player, enabled);
    }

    public static void refresh(ServerPlayer player) {
        // The stored flag is used here, so a player who never enabled visualization gets the
        // disabled reply.
        send(player, ENABLED.contains(player.getUUID()));
    }

    public static void clearPlayer(UUID playerId) {
        ENABLED.remove(playerId);
        ClaimRequestLimiter.clearPlayer(playerId);
    }

    public static void clearAll() {
        ENABLED.clear();
        ClaimRequestLimiter.clearAll();
    }

    private static void send(ServerPlayer player, boolean enabled) {
        TDClaimRuntime runtime = TDClaimRuntime.currentOrNull();
        // Operator status is checked on every send, so losing op ends visualization at the next
        // refresh.
        boolean operator = player.getServer().getPlayerList().isOp(player.getGameProfile());
        if (runtime == null || !operator) {
            // Removing the id means that if op is later restored, refresh still sends the disabled
            // state until the player enables visualization again.
            ENABLED.remove(player.getUUID());
            PacketDistributor.sendToPlayer(
                    player,
                    new ClaimVisualizationPayload(
                            operator,
                            false,
                            0,
                            ResourceLocation.withDefaultNamespace("air"),
                            0xFFD700,
                            List.of(),
                            ClaimAdminStatePayload.SelectionSnapshot.empty())
            );
            return;
        }
        ResourceLocation selectionTool = BuiltInRegistries.ITEM.getKey(runtime.config().selectionTool());
        if (!enabled) {
            PacketDistributor.sendToPlayer(
                    player,
                    new ClaimVisualizationPayload(
                            true,
                            false,
                            runtime.config().visualizationRange(),
                            selectionTool,
                            packedSelectionColor(runtime),
                            List.of(),
                            ClaimAdminStatePayload.SelectionSnapshot.empty())
            );
            return;
        }
        int range = runtime.config().visualizationRange();
        // A claim is kept only if it is in the player's current dimension and within range. The
        // kept claims are ordered nearest first by block distance and then cut to the configured
        // maximum, so the closest claims survive the cap.
        var claims = runtime.repository().all().stream()
                .filter(claim -> claim.bounds().dimension().equals(player.level().dimension().location()))
                .filter(claim -> inRange(player, claim.bounds(), range))
                .sorted(Comparator.comparingLong(claim -> distanceSquared(player, claim.bounds())))
                .limit(runtime.config().maxSynchronizedClaims())
                .map(runtime.views()::summary)
                .toList();
        var selection = runtime.views().selection(runtime.selections().get(player.getUUID()), ClaimAdminActionPayload.NONE);
        PacketDistributor.sendToPlayer(
                player,
                new ClaimVisualizationPayload(
                        true,
                        true,
                        range,
                        selectionTool,
                        packedSelectionColor(runtime),
                        claims,
                        selection)
        );
    }

    /**
     * Returns the squared distance from the player's block to the nearest block of the claim
     * rectangle, which is 0 when the player is inside. Example: player at x=10, z=0, claim x
     * 20..30, z -5..5: closestX=20, closestZ=0, dx=10, giving 100. Using long keeps the squares
     * from overflowing.
     */
    private static long distanceSquared(ServerPlayer player, ClaimBounds bounds) {
        long closestX = Math.max(bounds.minX(), Math.min(bounds.maxX(), player.getBlockX()));
        long closestZ = Math.max(bounds.minZ(), Math.min(bounds.maxZ(), player.getBlockZ()));
        long dx = closestX - player.getBlockX();
        long dz = closestZ - player.getBlockZ();
        return dx * dx + dz * dz;
    }

    /**
     * Packs the three channels as 0xRRGGBB: red 255, green 215 and blue 0 give 0xFFD700.
     */
    private static int packedSelectionColor(TDClaimRuntime runtime) {
        var color = runtime.config().selectionColor();
        return (color.red() << 16) | (color.green() << 8) | color.blue();
    }

    /**
     * Uses the player's exact coordinates and treats the far edge as max+1, so the whole last
     * block counts. Comparing squared values avoids a square root. Example: range 16, player
     * x=40.5, claim maxX 24 gives edge 25 and dx=15.5, which is in range.
     */
    private static boolean inRange(ServerPlayer player, ClaimBounds bounds, int range) {
        double closestX = Math.max(bounds.minX(), Math.min(player.getX(), bounds.maxX() + 1.0));
        double closestZ = Math.max(bounds.minZ(), Math.min(player.getZ(), bounds.maxZ() + 1.0));
        double dx = player.getX() - closestX;
        double dz = player.getZ() - closestZ;
        return dx * dx + dz * dz <= (double) range * range;
    }
}
