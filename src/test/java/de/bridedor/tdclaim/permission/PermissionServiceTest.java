/*
 * Checks the order in which PermissionService.isAllowed decides one permission for one player on
 * one claim: admin mode first, then the player's own overrides, then the overrides of the player's
 * groups, then the claim's public defaults. Overrides are layered onto CLAIM with its with
 * methods. The allowed helper passes the player's group ids and false for both admin flags.
 */
package de.bridedor.tdclaim.permission;

import static de.bridedor.tdclaim.claim.ClaimPermission.BLOCK_BREAK;
import static de.bridedor.tdclaim.claim.ClaimPermission.SHOP_USE;
import static de.bridedor.tdclaim.claim.PermissionOverride.ALLOW;
import static de.bridedor.tdclaim.claim.PermissionOverride.DENY;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bridedor.tdclaim.claim.ClaimBounds;
import de.bridedor.tdclaim.claim.ClaimName;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class PermissionServiceTest {
    /**
     * PLAYER is the subject of every check; ALLOWING and DENYING are group ids that receive
     * opposite overrides below.
     */
    private static final UUID PLAYER = UUID.randomUUID();
    private static final UUID ALLOWING = UUID.randomUUID();
    private static final UUID DENYING = UUID.randomUUID();
    /**
     * Built without overrides, so the public defaults alone decide for it.
     */
    private static final ClaimRecord CLAIM = ClaimRecord.create(UUID.randomUUID(), ClaimName.of("Market"),
            new ClaimBounds(ResourceLocation.withDefaultNamespace("overworld"), 0, 0, 15, 15), UUID.randomUUID());

    /**
     * Both flags are false, so admin mode never applies through this helper.
     */
    private static boolean allowed(ClaimRecord claim, Set<UUID> groups, ClaimPermission permission) {
        return PermissionService.isAllowed(claim, PLAYER, groups, permission, false, false);
    }

    @Test
    void adminModeThenPlayerThenGroupsThenPublicDecideAndDenyGroupWins() {
        // Nothing set: the public defaults decide.
        assertTrue(allowed(CLAIM, Set.of(), SHOP_USE));
        // By default shop use is public and block breaking is not.
        assertFalse(allowed(CLAIM, Set.of(), BLOCK_BREAK));

        ClaimRecord grouped = CLAIM.withGroupOverride(ALLOWING, BLOCK_BREAK, ALLOW)
                .withGroupOverride(DENYING, BLOCK_BREAK, DENY)
                .withGroupOverride(DENYING, SHOP_USE, DENY);
        assertTrue(allowed(grouped, Set.of(ALLOWING), BLOCK_BREAK));
        assertFalse(allowed(grouped, Set.of(DENYING), SHOP_USE));
        // Both iteration orders of the group set are tried, so the deny has to win whichever group
        // is checked first.
        for (List<UUID> order : List.of(List.of(ALLOWING, DENYING), List.of(DENYING, ALLOWING))) {
            assertFalse(allowed(grouped, new LinkedHashSet<>(order), BLOCK_BREAK));
        }

        // Player overrides sit above groups: the personal allow beats DENYING's block-break deny,
        // and the personal deny beats the public shop default.
        ClaimRecord personal = grouped.withPlayerOverride(PLAYER, BLOCK_BREAK, ALLOW).withPlayerOverride(PLAYER, SHOP_USE, DENY);
        assertTrue(allowed(personal, Set.of(DENYING), BLOCK_BREAK));
        assertFalse(allowed(personal, Set.of(), SHOP_USE));

        // Only an operator in admin mode bypasses every rule.
        assertTrue(PermissionService.isAllowed(personal, PLAYER, SHOP_USE, true, true));
        assertFalse(PermissionService.isAllowed(personal, PLAYER, SHOP_USE, true, false));
        assertFalse(PermissionService.isAllowed(personal, PLAYER, SHOP_USE, false, true));
    }
}
