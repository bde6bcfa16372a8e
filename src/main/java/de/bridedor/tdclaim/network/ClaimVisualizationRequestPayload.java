/*
 * Client-to-server request carrying a single flag for turning claim visualization on or off. Its
 * codec writes and reads only that boolean. ClaimVisualizationServer.handle receives it,
 * rate-limits it, and then answers with a ClaimVisualizationPayload.
 */
package de.bridedor.tdclaim.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ClaimVisualizationRequestPayload(boolean enabled) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClaimVisualizationRequestPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("tdclaim", "visualization_request"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClaimVisualizationRequestPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, ClaimVisualizationRequestPayload::enabled,
                    ClaimVisualizationRequestPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
