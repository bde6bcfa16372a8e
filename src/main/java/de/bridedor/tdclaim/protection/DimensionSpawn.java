/*
 * Immutable per-dimension settings: one center with two independently validated radii that yield a
 * protected square and a mob-free square, plus per-permission overrides. Every copy made by the
 * with-methods passes through the compact constructor, so the same validation and normalisation
 * apply to each change. Region ids depend only on the dimension, so they stay the same when the
 * center or radii change.
 */
package de.bridedor.tdclaim.protection;

import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.PermissionOverride;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Management settings for one dimension. The protected and mob-free geometries are
 * independent concentric squares around {@code center}.
 *
 * <p>{@code permissionOverrides} holds per-permission overrides; the stored map is immutable.
 */
public record DimensionSpawn(
        ResourceLocation dimension,
        BlockPos center,
        int protectionRadius,
        int mobFreeRadius,
        Map<ClaimPermission, PermissionOverride> permissionOverrides
) {
    public static final int DEFAULT_RADIUS = 64;
    /**
     * Inclusive upper bound for either radius; 0 is also accepted.
     */
    public static final int MAX_RADIUS = 30000000;

    public DimensionSpawn {
        Objects.requireNonNull(dimension, "dimension");
        Objects.requireNonNull(center, "center");
        requireInRange("protectionRadius", protectionRadius);
        requireInRange("mobFreeRadius", mobFreeRadius);
        // Keeps an immutable position, since the BlockPos passed in may be a mutable subclass.
        center = center.immutable();
        // Null and empty both become the shared empty map; otherwise the entries are copied into
        // an EnumMap and wrapped read-only, so later changes to the caller's map do not reach this
        // record.
        permissionOverrides = permissionOverrides == null || permissionOverrides.isEmpty()
                ? Map.of()
                : Collections.unmodifiableMap(new EnumMap<>(permissionOverrides));
    }

    /** Creates an entry without permission overrides. */
    public DimensionSpawn(ResourceLocation dimension, BlockPos center, int protectionRadius, int mobFreeRadius) {
        this(dimension, center, protectionRadius, mobFreeRadius, Map.of());
    }

    private static void requireInRange(String name, int value) {
        if (value < 0 || value > MAX_RADIUS) {
            // For example, a mobFreeRadius of -1 fails with "mobFreeRadius out of range [0,
            // 30000000]: -1".
            throw new IllegalArgumentException(name + " out of range [0, " + MAX_RADIUS + "]: " + value);
        }
    }

    public SquareZone protectedZone() {
        return new SquareZone(dimension, center, protectionRadius);
    }

    public SquareZone mobFreeZone() {
        return new SquareZone(dimension, center, mobFreeRadius);
    }

    /** Stable synthetic region id for the protected square - one namespace per dimension. */
    public UUID protectedRegionId() {
        return regionId("protected");
    }

    /** Stable synthetic region id for the mob-free square - one namespace per dimension. */
    public UUID mobRegionId() {
        return regionId("mob");
    }

    /**
     * Name-based UUID over a string holding the role and the dimension, so the protected and mob
     * ids differ from each other and between dimensions, while the same dimension always yields
     * the same id.
     */
    private UUID regionId(String role) {
        return UUID.nameUUIDFromBytes(("tdclaim:dimension-spawn:" + role + ":" + dimension)
                .getBytes(StandardCharsets.UTF_8));
    }

    public DimensionSpawn withCenter(BlockPos newCenter) {
        return new DimensionSpawn(dimension, newCenter, protectionRadius, mobFreeRadius, permissionOverrides);
    }

    /**
     * The new record is validated again, so an out-of-range radius throws here rather than
     * producing a record.
     */
    public DimensionSpawn withProtectionRadius(int radius) {
        return new DimensionSpawn(dimension, center, radius, mobFreeRadius, permissionOverrides);
    }

    public DimensionSpawn withMobFreeRadius(int radius) {
        return new DimensionSpawn(dimension, center, protectionRadius, radius, permissionOverrides);
    }

    /**
     * Empty when no override is stored; a null permission throws instead of returning empty.
     */
    public Optional<PermissionOverride> permissionOverride(ClaimPermission permission) {
        return Optional.ofNullable(permissionOverrides.get(Objects.requireNonNull(permission, "permission")));
    }

    /**
     * Builds a fresh map, so this record keeps its overrides; an existing entry for the permission
     * is replaced.
     */
    public DimensionSpawn withPermission(ClaimPermission permission, PermissionOverride value) {
        EnumMap<ClaimPermission, PermissionOverride> updated = new EnumMap<>(ClaimPermission.class);
        updated.putAll(permissionOverrides);
        updated.put(Objects.requireNonNull(permission, "permission"), Objects.requireNonNull(value, "value"));
        return new DimensionSpawn(dimension, center, protectionRadius, mobFreeRadius, updated);
    }

    public DimensionSpawn withoutPermission(ClaimPermission permission) {
        Objects.requireNonNull(permission, "permission");
        // Returning this when nothing would change avoids building an identical record.
        if (!permissionOverrides.containsKey(permission)) {
            return this;
        }
        EnumMap<ClaimPermission, PermissionOverride> updated = new EnumMap<>(ClaimPermission.class);
        updated.putAll(permissionOverrides);
        updated.remove(permission);
        return new DimensionSpawn(dimension, center, protectionRadius, mobFreeRadius, updated);
    }
}
