/*
 * Maps each claim permission to how spawn rules show it: item drops are allowed, four use
 * permissions are conditional, and every other permission is denied.
 */
package de.bridedor.tdclaim.client;

import de.bridedor.tdclaim.claim.ClaimPermission;

final class SpawnRulePresentation {
    private SpawnRulePresentation() {
    }

    static State state(ClaimPermission permission) {
        return switch (permission) {
            case ITEM_DROP -> State.ALLOW;
            case BLOCK_USE, CONTAINER_USE, ENTITY_USE, SHOP_USE -> State.CONDITIONAL;
            default -> State.DENY;
        };
    }

    enum State {
        ALLOW,
        CONDITIONAL,
        DENY
    }
}
