/*
 * On each login by a server player, sends the overworld's shared spawn position when the config
 * flag allows it. payloadForLogin holds that decision separately from the event and takes plain
 * values, returning empty when the feature is disabled. Nothing is sent afterwards, so a spawn
 * that moves later reaches clients only at their next login.
 */
package de.bridedor.tdclaim.network;

import de.bridedor.tdclaim.config.TDClaimConfig;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "tdclaim")
public final class SpawnWaypointServer {
    private SpawnWaypointServer() {}

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The spawn always comes from the overworld, whatever dimension the player logs into.
        ServerLevel overworld = player.getServer().overworld();
        payloadForLogin(TDClaimConfig.spawnWaypointEnabled(), overworld.getSharedSpawnPos())
                .ifPresent(payload -> PacketDistributor.sendToPlayer(player, payload));
    }

    static Optional<SpawnWaypointPayload> payloadForLogin(boolean enabled, BlockPos spawn) {
        if (!enabled) {
            return Optional.empty();
        }
        // immutable() gives a fixed position, so a mutable BlockPos passed in cannot change the
        // payload afterwards.
        return Optional.of(new SpawnWaypointPayload(spawn.immutable()));
    }
}
