/*
 * Server-to-client payload carrying one block position, the world spawn that the client shows as a
 * waypoint. It is encoded with BlockPos's own stream codec under the id tdclaim:spawn_waypoint.
 */
package de.bridedor.tdclaim.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SpawnWaypointPayload(BlockPos spawn) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SpawnWaypointPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tdclaim", "spawn_waypoint"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SpawnWaypointPayload> STREAM_CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, SpawnWaypointPayload::spawn, SpawnWaypointPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
