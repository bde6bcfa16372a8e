/*
 * An immutable snapshot of one claim: its id, name, bounds and creator, a public allow flag for
 * every permission, and ALLOW/DENY overrides per player and per group, keyed by UUID. The compact
 * constructor copies and validates every map into an unmodifiable one. Each with/without method
 * builds a new record through that constructor, so every instance passes the same checks. The
 * remove methods return this when there is nothing to remove, so callers can detect a no-op by
 * reference. A subject key is kept only while it has at least one override.
 */
package de.bridedor.tdclaim.claim;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public record ClaimRecord(
        UUID id,
        ClaimName name,
        ClaimBounds bounds,
        UUID createdBy,
        Map<ClaimPermission, Boolean> publicPermissions,
        Map<UUID, Map<ClaimPermission, PermissionOverride>> playerOverrides,
        Map<UUID, Map<ClaimPermission, PermissionOverride>> groupOverrides
) {
    /**
     * Reassigning the parameters stores validated unmodifiable copies, so later changes to the
     * caller's maps never reach the record.
     */
    public ClaimRecord {
        Objects.requireNonNull(id, "id"); Objects.requireNonNull(name, "name"); Objects.requireNonNull(bounds, "bounds"); Objects.requireNonNull(createdBy, "createdBy");
        publicPermissions = copyPublicPermissions(publicPermissions); playerOverrides = copyOverrides(playerOverrides, "playerOverrides");
        groupOverrides = copyOverrides(groupOverrides, "groupOverrides");
    }
    /**
     * Lets callers that have no group overrides build a record; group overrides default to empty.
     */
    public ClaimRecord(UUID id, ClaimName name, ClaimBounds bounds, UUID createdBy, Map<ClaimPermission, Boolean> publicPermissions,
                       Map<UUID, Map<ClaimPermission, PermissionOverride>> playerOverrides) {
        this(id, name, bounds, createdBy, publicPermissions, playerOverrides, Map.of());
    }
    /**
     * Starts a claim with each permission's publicDefault and no overrides, which satisfies the
     * rule that every permission is present.
     */
    public static ClaimRecord create(UUID id, ClaimName name, ClaimBounds bounds, UUID createdBy) {
        EnumMap<ClaimPermission, Boolean> defaults = new EnumMap<>(ClaimPermission.class);
        for (ClaimPermission permission : ClaimPermission.values()) defaults.put(permission, permission.publicDefault());
        return new ClaimRecord(id, name, bounds, createdBy, defaults, Map.of(), Map.of());
    }
    public ClaimRecord withName(ClaimName replacement) { return new ClaimRecord(id, replacement, bounds, createdBy, publicPermissions, playerOverrides, groupOverrides); }
    public ClaimRecord withBounds(ClaimBounds replacement) { return new ClaimRecord(id, name, replacement, createdBy, publicPermissions, playerOverrides, groupOverrides); }
    public ClaimRecord withPublicPermission(ClaimPermission permission, boolean allowed) {
        // The stored map is unmodifiable, so it is copied into a fresh EnumMap first; the copy
        // already holds every key, so the result stays complete.
        EnumMap<ClaimPermission, Boolean> updated = new EnumMap<>(publicPermissions); updated.put(permission, allowed);
        return new ClaimRecord(id, name, bounds, createdBy, updated, playerOverrides, groupOverrides);
    }
    /**
     * Replaces any existing value for this player and permission and leaves that player's other
     * overrides as they are.
     */
    public ClaimRecord withPlayerOverride(UUID playerId, ClaimPermission permission, PermissionOverride value) {
        return new ClaimRecord(id, name, bounds, createdBy, publicPermissions,
                withOverride(playerOverrides, playerId, permission, value), groupOverrides);
    }
    public ClaimRecord withoutPlayerOverride(UUID playerId, ClaimPermission permission) {
        var updated = withoutOverride(playerOverrides, playerId, permission);
        // A reference comparison is enough here because withoutOverride hands back the same map
        // when the override is absent.
        return updated == playerOverrides ? this : new ClaimRecord(id, name, bounds, createdBy, publicPermissions, updated, groupOverrides);
    }
    /**
     * Sets every permission to one value for the player and discards any earlier mix of values.
     */
    public ClaimRecord withAllPlayerOverrides(UUID playerId, PermissionOverride value) {
        return new ClaimRecord(id, name, bounds, createdBy, publicPermissions, withAllOverrides(playerOverrides, playerId, value), groupOverrides);
    }
    public ClaimRecord withoutPlayerOverrides(UUID playerId) {
        var updated = withoutOverrides(playerOverrides, playerId);
        return updated == playerOverrides ? this : new ClaimRecord(id, name, bounds, createdBy, publicPermissions, updated, groupOverrides);
    }
    public ClaimRecord withGroupOverride(UUID groupId, ClaimPermission permission, PermissionOverride value) {
        return new ClaimRecord(id, name, bounds, createdBy, publicPermissions, playerOverrides,
                withOverride(groupOverrides, groupId, permission, value));
    }
    public ClaimRecord withoutGroupOverride(UUID groupId, ClaimPermission permission) {
        var updated = withoutOverride(groupOverrides, groupId, permission);
        return updated == groupOverrides ? this : new ClaimRecord(id, name, bounds, createdBy, publicPermissions, playerOverrides, updated);
    }
    public ClaimRecord withAllGroupOverrides(UUID groupId, PermissionOverride value) {
        return new ClaimRecord(id, name, bounds, createdBy, publicPermissions, playerOverrides, withAllOverrides(groupOverrides, groupId, value));
    }
    public ClaimRecord withoutGroupOverrides(UUID groupId) {
        var updated = withoutOverrides(groupOverrides, groupId);
        return updated == groupOverrides ? this : new ClaimRecord(id, name, bounds, createdBy, publicPermissions, playerOverrides, updated);
    }
    private static Map<ClaimPermission, Boolean> copyPublicPermissions(Map<ClaimPermission, Boolean> source) {
        // EnumMap holds at most one entry per constant, so the size equals values().length only
        // when every permission is present.
        Objects.requireNonNull(source, "publicPermissions"); EnumMap<ClaimPermission, Boolean> copy = new EnumMap<>(ClaimPermission.class); copy.putAll(source);
        if (copy.size() != ClaimPermission.values().length) throw new IllegalArgumentException("Public permissions must define every permission");
        // EnumMap accepts null values, so a full-size map can still carry nulls; this loop catches
        // them.
        for (var permission : ClaimPermission.values()) if (copy.get(permission) == null) throw new IllegalArgumentException("Missing public permission " + permission);
        return Map.copyOf(copy);
    }
    /**
     * Copies each subject's overrides into an EnumMap and rejects null values. It drops subjects
     * whose map is empty, so an empty entry never survives construction.
     */
    private static Map<UUID, Map<ClaimPermission, PermissionOverride>> copyOverrides(Map<UUID, Map<ClaimPermission, PermissionOverride>> source, String field) {
        Objects.requireNonNull(source, field); var copy = new HashMap<UUID, Map<ClaimPermission, PermissionOverride>>();
        source.forEach((subjectId, permissions) -> {
            Objects.requireNonNull(subjectId, "subjectId"); EnumMap<ClaimPermission, PermissionOverride> subjectCopy = new EnumMap<>(ClaimPermission.class); subjectCopy.putAll(Objects.requireNonNull(permissions, "permissions"));
            if (subjectCopy.containsValue(null)) throw new IllegalArgumentException("Overrides cannot contain null values");
            if (!subjectCopy.isEmpty()) copy.put(subjectId, Map.copyOf(subjectCopy));
        });
        return Map.copyOf(copy);
    }
    /**
     * Returns a mutable HashMap, which the record constructor then validates and freezes.
     * getOrDefault lets a subject with no overrides yet start from an empty map.
     */
    private static Map<UUID, Map<ClaimPermission, PermissionOverride>> withOverride(Map<UUID, Map<ClaimPermission, PermissionOverride>> source, UUID subjectId, ClaimPermission permission, PermissionOverride value) {
        var updated = new HashMap<>(source); EnumMap<ClaimPermission, PermissionOverride> permissions = new EnumMap<>(ClaimPermission.class);
        permissions.putAll(updated.getOrDefault(subjectId, Map.of())); permissions.put(permission, value); updated.put(subjectId, Map.copyOf(permissions)); return updated;
    }
    private static Map<UUID, Map<ClaimPermission, PermissionOverride>> withoutOverride(Map<UUID, Map<ClaimPermission, PermissionOverride>> source, UUID subjectId, ClaimPermission permission) {
        // Returning the original instance signals "unchanged" to the callers that compare by
        // reference.
        var current = source.get(subjectId); if (current == null || !current.containsKey(permission)) return source;
        var updated = new HashMap<>(source); EnumMap<ClaimPermission, PermissionOverride> permissions = new EnumMap<>(ClaimPermission.class); permissions.putAll(current);
        permissions.remove(permission);
        // Removing a subject's last override removes the subject too; for example, {BLOCK_BREAK:
        // DENY} minus BLOCK_BREAK deletes the key.
        if (permissions.isEmpty()) updated.remove(subjectId);
        else updated.put(subjectId, Map.copyOf(permissions));
        return updated;
    }
    private static Map<UUID, Map<ClaimPermission, PermissionOverride>> withAllOverrides(Map<UUID, Map<ClaimPermission, PermissionOverride>> source, UUID subjectId, PermissionOverride value) {
        // Builds the subject's map from scratch, so any earlier overrides are replaced rather than
        // merged.
        var updated = new HashMap<>(source); EnumMap<ClaimPermission, PermissionOverride> permissions = new EnumMap<>(ClaimPermission.class);
        for (var permission : ClaimPermission.values()) permissions.put(permission, value); updated.put(subjectId, Map.copyOf(permissions)); return updated;
    }
    private static Map<UUID, Map<ClaimPermission, PermissionOverride>> withoutOverrides(Map<UUID, Map<ClaimPermission, PermissionOverride>> source, UUID subjectId) {
        // Returns the same map when the subject has no entry, matching the no-op contract of
        // withoutOverride.
        if (!source.containsKey(subjectId)) return source; var updated = new HashMap<>(source); updated.remove(subjectId); return updated;
    }
}
