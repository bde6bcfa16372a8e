/*
 * Decides whether a player may use one claim permission by checking sources in a fixed precedence:
 * an operator with admin mode on always passes, then the player's own override on the claim, then
 * the active groups' overrides, and finally the claim's public setting. The first source that
 * yields an answer decides.
 */
package de.bridedor.tdclaim.permission;

import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.claim.PermissionOverride;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PermissionService {
    private PermissionService() {
    }

    public static boolean isAllowed(
            ClaimRecord claim,
            UUID playerId,
            ClaimPermission permission,
            boolean currentlyOperator,
            boolean adminModeEnabled
    ) {
        // Passing no groups skips the group stage, so the answer comes from admin mode, the player
        // override or the public setting.
        return isAllowed(claim, playerId, Set.of(), permission, currentlyOperator, adminModeEnabled);
    }

    public static boolean isAllowed(
            ClaimRecord claim,
            UUID playerId,
            Set<UUID> activeGroupIds,
            ClaimPermission permission,
            boolean currentlyOperator,
            boolean adminModeEnabled
    ) {
        if (currentlyOperator && adminModeEnabled) {
            return true;
        }

        Map<ClaimPermission, PermissionOverride> playerOverrides = claim.playerOverrides().get(playerId);
        PermissionOverride playerValue = playerOverrides == null ? null : playerOverrides.get(permission);
        if (playerValue != null) {
            // A player override of either value ends the check here, so a player DENY beats any
            // group ALLOW.
            return playerValue == PermissionOverride.ALLOW;
        }

        boolean groupAllow = false;
        for (UUID groupId : activeGroupIds) {
            Map<ClaimPermission, PermissionOverride> groupOverrides = claim.groupOverrides().get(groupId);
            PermissionOverride groupValue = groupOverrides == null ? null : groupOverrides.get(permission);
            // One DENY among the groups wins over any number of ALLOW values, whatever the set's
            // iteration order.
            if (groupValue == PermissionOverride.DENY) {
                return false;
            }
            groupAllow |= groupValue == PermissionOverride.ALLOW;
        }
        if (groupAllow) {
            return true;
        }

        return claim.publicPermissions().get(permission);
    }
}
