/*
 * Server-to-client snapshot that drives the claim outline display. It carries authorization, the
 * on/off state, the render range, the selection tool id and colour, up to 256 nearby claim
 * summaries, and the player's corner selection. The canonical constructor normalizes and validates
 * every instance, and decode builds through it, so the same limits apply to packets created on the
 * server and to packets read from the wire. encode and decode must write and read the fields in
 * exactly the same order.
 */
package de.bridedor.tdclaim.network;

import de.bridedor.tdclaim.claim.ClaimName;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.ClaimSummary;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.Corner;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.SelectionSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ClaimVisualizationPayload(
        boolean authorized,
        boolean enabled,
        int range,
        ResourceLocation selectionTool,
        int selectionColor,
        List<ClaimSummary> claims,
        SelectionSnapshot selection) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClaimVisualizationPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tdclaim", "visualization"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClaimVisualizationPayload> STREAM_CODEC =
            StreamCodec.of(ClaimVisualizationPayload::encode, ClaimVisualizationPayload::decode);

    /**
     * A null tool falls back to minecraft:air. claims is copied into an unmodifiable list, so
     * later edits to the caller's list do not reach the payload; List.copyOf throws on a null list
     * or null elements.
     */
    public ClaimVisualizationPayload {
        selectionTool = selectionTool == null
                ? ResourceLocation.withDefaultNamespace("air")
                : selectionTool;
        claims = List.copyOf(claims);
        selection = Objects.requireNonNull(selection, "selection");
        // Range must lie within 0..512, and an enabled payload needs a positive range. Disabled
        // payloads may carry 0, as the server's cleared reply does.
        if (range < 0 || range > 512 || (enabled && range == 0)) {
            throw new IllegalArgumentException("Invalid visualization range");
        }
        // 256 is the same ceiling that decode enforces on the received count.
        if (claims.size() > 256) {
            throw new IllegalArgumentException("Too many visual claims");
        }
    }

    private static void encode(RegistryFriendlyByteBuf buffer, ClaimVisualizationPayload payload) {
        buffer.writeBoolean(payload.authorized);
        buffer.writeBoolean(payload.enabled);
        buffer.writeVarInt(payload.range);
        buffer.writeResourceLocation(payload.selectionTool);
        buffer.writeInt(payload.selectionColor);
        // decode reads this count prefix to know how many summaries follow.
        buffer.writeVarInt(payload.claims.size());
        for (var claim : payload.claims) {
            buffer.writeUUID(claim.id());
            // Names are capped at ClaimName.MAX_LENGTH characters, and longer names fail to encode.
            buffer.writeUtf(claim.name(), ClaimName.MAX_LENGTH);
            buffer.writeResourceLocation(claim.dimension());
            buffer.writeInt(claim.minX());
            buffer.writeInt(claim.minZ());
            buffer.writeInt(claim.maxX());
            buffer.writeInt(claim.maxZ());
            buffer.writeInt(claim.color());
        }
        var selection = payload.selection;
        // Each optional corner is written as a presence flag followed by the corner only when it
        // is present; decode mirrors this with readBoolean.
        buffer.writeBoolean(selection.first().isPresent());
        selection.first().ifPresent(corner -> encodeCorner(buffer, corner));
        buffer.writeBoolean(selection.second().isPresent());
        selection.second().ifPresent(corner -> encodeCorner(buffer, corner));
        buffer.writeLong(selection.chunkCount());
        // The status key is limited to 128 characters on both write and read.
        buffer.writeUtf(selection.statusKey(), 128);
    }

    private static ClaimVisualizationPayload decode(RegistryFriendlyByteBuf buffer) {
        boolean authorized = buffer.readBoolean();
        boolean enabled = buffer.readBoolean();
        int range = buffer.readVarInt();
        ResourceLocation selectionTool = buffer.readResourceLocation();
        int selectionColor = buffer.readInt();
        int count = buffer.readVarInt();
        // The count is rejected before the list is allocated, so a malformed packet cannot ask for
        // a huge ArrayList.
        if (count < 0 || count > 256) {
            throw new IllegalArgumentException("Too many visual claims: " + count);
        }
        ArrayList<ClaimSummary> claims = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Java evaluates arguments left to right, so the reads happen in the order encode
            // wrote them: id, name, dimension, minX, minZ, maxX, maxZ, colour. The constructor's
            // parameter order must match that sequence.
            claims.add(new ClaimSummary(
                    buffer.readUUID(),
                    buffer.readUtf(ClaimName.MAX_LENGTH),
                    buffer.readResourceLocation(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt()));
        }
        Optional<Corner> first = buffer.readBoolean() ? Optional.of(decodeCorner(buffer)) : Optional.empty();
        Optional<Corner> second = buffer.readBoolean() ? Optional.of(decodeCorner(buffer)) : Optional.empty();
        // Again left to right: the chunk count long is read before the status string.
        var selection = new SelectionSnapshot(first, second, buffer.readLong(), buffer.readUtf(128));
        // Building through the constructor re-applies the range and claim-count checks to received
        // data.
        return new ClaimVisualizationPayload(authorized, enabled, range, selectionTool, selectionColor, claims, selection);
    }

    /**
     * Corner layout is dimension, then x, y, z; decodeCorner reads them back in the same order.
     */
    private static void encodeCorner(RegistryFriendlyByteBuf buffer, Corner corner) {
        buffer.writeResourceLocation(corner.dimension());
        buffer.writeInt(corner.x());
        buffer.writeInt(corner.y());
        buffer.writeInt(corner.z());
    }

    private static Corner decodeCorner(RegistryFriendlyByteBuf buffer) {
        return new Corner(buffer.readResourceLocation(), buffer.readInt(), buffer.readInt(), buffer.readInt());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
