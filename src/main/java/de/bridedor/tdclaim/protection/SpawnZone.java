/*
 * Names a square zone with a region id, a label and per-permission overrides. Null geometry, id or
 * label are rejected, and a null override map is treated as empty.
 */
package de.bridedor.tdclaim.protection;

import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.PermissionOverride;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public record SpawnZone(
        SquareZone geometry,
        UUID regionId,
        String label,
        Map<ClaimPermission, PermissionOverride> permissionOverrides
) {
    public SpawnZone {
        Objects.requireNonNull(geometry, "geometry");
        Objects.requireNonNull(regionId, "regionId");
        Objects.requireNonNull(label, "label");
        // Map.copyOf makes an unmodifiable copy, so later changes to the caller's map do not reach
        // the zone. It also throws on null keys or values.
        permissionOverrides = permissionOverrides == null ? Map.of() : Map.copyOf(permissionOverrides);
    }

    public SpawnZone(SquareZone geometry, UUID regionId, String label) {
        this(geometry, regionId, label, Map.of());
    }
}
