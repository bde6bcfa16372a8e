/*
 * Carries one claim administration request over the network: an action plus every argument any
 * action might need, with unused fields filled by defaults. The compact constructor normalises and
 * bounds the fields, the static factories fill the defaults for each kind of request and attach a
 * fresh random request id, and the stream codec writes and reads the fields in one fixed order.
 * Because decoding goes through the same constructor, a received payload passes the same checks as
 * a locally built one.
 */
package de.bridedor.tdclaim.network;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ClaimAdminActionPayload(
        UUID requestId,
        Action action,
        UUID claimId,
        String text,
        UUID playerId,
        UUID groupId,
        int permission,
        int value,
        int page,
        String query,
        String dimension,
        String targetDimension
) implements CustomPacketPayload {
    /**
     * Sentinel stored in place of a null claim, player or group id, so those components are never
     * null after construction.
     */
    public static final UUID NONE = new UUID(0L, 0L);
    public static final CustomPacketPayload.Type<ClaimAdminActionPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tdclaim", "admin_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ClaimAdminActionPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, payload) -> encode(buffer, payload),
                    ClaimAdminActionPayload::decode
            );

    /**
     * Only requestId and action are mandatory and throw NullPointerException when null; null
     * strings become empty, and strings over their limit throw IllegalArgumentException. The 64
     * and 128 limits match the ones used by encode and decode, so any payload that constructs also
     * encodes.
     */
    public ClaimAdminActionPayload {
        Objects.requireNonNull(requestId, "requestId");
        Objects.requireNonNull(action, "action");
        claimId = claimId == null ? NONE : claimId;
        text = bounded(text, 64, "text");
        playerId = playerId == null ? NONE : playerId;
        groupId = groupId == null ? NONE : groupId;
        query = bounded(query, 64, "query");
        dimension = bounded(dimension, 128, "dimension");
        targetDimension = bounded(targetDimension, 128, "targetDimension");
        // Clamps instead of rejecting: a page of -5 becomes 0 and 2000000 becomes 1000000;
        // permission and value are passed through unchecked.
        page = Math.min(1_000_000, Math.max(0, page));
    }

    public ClaimAdminActionPayload(
            UUID requestId,
            Action action,
            UUID claimId,
            String text,
            UUID playerId,
            UUID groupId,
            int permission,
            int value,
            int page,
            String query,
            String dimension
    ) {
        // Argument list without targetDimension, which defaults to an empty string.
        this(requestId, action, claimId, text, playerId, groupId, permission, value, page, query, dimension, "");
    }

    public ClaimAdminActionPayload(
            UUID requestId,
            Action action,
            UUID claimId,
            String text,
            UUID playerId,
            int permission,
            int value,
            int page,
            String query,
            String dimension
    ) {
        // Without groupId or targetDimension: the group becomes NONE and the target dimension
        // empty.
        this(requestId, action, claimId, text, playerId, NONE, permission, value, page, query, dimension, "");
    }

    public static ClaimAdminActionPayload open() {
        return view(Action.OPEN, NONE, 0, "", "");
    }

    public static ClaimAdminActionPayload view(Action action, UUID selectedClaim, int page, String query, String dimension) {
        // View requests send empty text, NONE for player and group, and -1 for both permission and
        // value.
        return new ClaimAdminActionPayload(UUID.randomUUID(), action, selectedClaim, "", NONE, NONE, -1, -1, page, query, dimension, "");
    }

    public static ClaimAdminActionPayload mutate(Action action, UUID claimId, String text, UUID playerId, int permission, int value, int page, String query, String dimension) {
        return new ClaimAdminActionPayload(UUID.randomUUID(), action, claimId, text, playerId, NONE, permission, value, page, query, dimension, "");
    }

    public static ClaimAdminActionPayload mutateGroup(Action action, UUID claimId, String text, UUID groupId, int permission, int value, int page, String query, String dimension) {
        return new ClaimAdminActionPayload(UUID.randomUUID(), action, claimId, text, NONE, groupId, permission, value, page, query, dimension, "");
    }

    public static ClaimAdminActionPayload dimensionMutation(Action action, String targetDimension, int value, int page, String query, String dimensionFilter) {
        // The dimension being changed travels in targetDimension, while dimensionFilter goes into
        // the dimension field next to page and query.
        return new ClaimAdminActionPayload(UUID.randomUUID(), action, NONE, "", NONE, NONE, -1, value, page, query, dimensionFilter, targetDimension);
    }

    public static ClaimAdminActionPayload dimensionPermissionMutation(String targetDimension, int permission, int value, int page, String query, String dimensionFilter) {
        return new ClaimAdminActionPayload(UUID.randomUUID(), Action.SET_DIMENSION_SPAWN_PERMISSION, NONE, "", NONE, NONE, permission, value, page, query, dimensionFilter, targetDimension);
    }

    /**
     * The write order here must match the read order in decode field for field; swapping two
     * writes would make the other side read wrong values.
     */
    private static void encode(RegistryFriendlyByteBuf buffer, ClaimAdminActionPayload payload) {
        buffer.writeUUID(payload.requestId);
        // writeEnum sends the constant's ordinal, so reordering or inserting Action constants
        // changes which action the receiving side decodes.
        buffer.writeEnum(payload.action);
        buffer.writeUUID(payload.claimId);
        buffer.writeUtf(payload.text, 64);
        buffer.writeUUID(payload.playerId);
        buffer.writeUUID(payload.groupId);
        buffer.writeVarInt(payload.permission);
        buffer.writeVarInt(payload.value);
        buffer.writeVarInt(payload.page);
        buffer.writeUtf(payload.query, 64);
        buffer.writeUtf(payload.dimension, 128);
        buffer.writeUtf(payload.targetDimension, 128);
    }

    /**
     * readUtf with a limit rejects overlong strings before the constructor's own length checks
     * run.
     */
    private static ClaimAdminActionPayload decode(RegistryFriendlyByteBuf buffer) {
        return new ClaimAdminActionPayload(
                buffer.readUUID(),
                buffer.readEnum(Action.class),
                buffer.readUUID(),
                buffer.readUtf(64),
                buffer.readUUID(),
                buffer.readUUID(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readUtf(64),
                buffer.readUtf(128),
                buffer.readUtf(128)
        );
    }

    /**
     * Length is counted in UTF-16 chars, the same measure the buffer's string limit checks.
     */
    private static String bounded(String value, int maximum, String field) {
        String result = value == null ? "" : value;
        if (result.length() > maximum) {
            throw new IllegalArgumentException(field + " exceeds " + maximum + " characters");
        }
        return result;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public enum Action {
        OPEN,
        REFRESH,
        SELECT,
        CREATE,
        RENAME,
        REDEFINE,
        DELETE,
        SET_PUBLIC_PERMISSION,
        SET_PLAYER_PERMISSION,
        SET_GROUP_PERMISSION,
        TRUST,
        TRUST_GROUP,
        DENY_ALL,
        DENY_ALL_GROUP,
        RESET,
        RESET_GROUP,
        CLEAR_SELECTION,
        SET_ADMIN_MODE,
        GIVE_TOOL,
        SET_DIMENSION_SPAWN,
        SET_DIMENSION_SPAWN_PROTECTION_RADIUS,
        SET_DIMENSION_SPAWN_MOB_RADIUS,
        SET_DIMENSION_SPAWN_PERMISSION,
        REMOVE_DIMENSION_SPAWN
    }
}
