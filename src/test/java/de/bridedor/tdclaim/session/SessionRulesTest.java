/*
 * Checks three session rules: an admin-mode registry that only keeps the flag for a current
 * operator, a denial notifier that reports each player, region and permission at most once per
 * cooldown window, and a corner selection whose two corners must share a dimension before it
 * yields bounds.
 */
package de.bridedor.tdclaim.session;

import static de.bridedor.tdclaim.claim.ClaimPermission.BLOCK_BREAK;
import static de.bridedor.tdclaim.claim.ClaimPermission.BLOCK_PLACE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bridedor.tdclaim.claim.ClaimBounds;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.protection.DenialNotifier;
import de.bridedor.tdclaim.selection.ClaimSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class SessionRulesTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");
    private static final ResourceLocation NETHER = ResourceLocation.withDefaultNamespace("the_nether");
    /**
     * One random player id serves every test, but each test builds its own registry, notifier or
     * selection, so no state carries over between tests.
     */
    private static final UUID PLAYER = UUID.randomUUID();

    @Test
    void adminModeNeedsACurrentOperatorAndIsDroppedOtherwise() {
        AdminModeRegistry registry = new AdminModeRegistry();
        // The second argument is the caller's current operator status; a non-operator cannot
        // toggle at all, while an operator's first toggle returns the new state, true.
        assertThrows(IllegalStateException.class, () -> registry.toggle(PLAYER, false));
        assertTrue(registry.toggle(PLAYER, true));
        assertTrue(registry.isEnabled(PLAYER, true));
        // Asking while no longer an operator clears the flag for good.
        assertFalse(registry.isEnabled(PLAYER, false));
        assertFalse(registry.isEnabled(PLAYER, true));

        // The third argument is again the operator status. Here the flag is on after this call,
        // the refused call below throws, and the flag then reads off, so a refused enable also
        // drops an earlier one.
        registry.setEnabled(PLAYER, true, true);
        assertThrows(IllegalStateException.class, () -> registry.setEnabled(PLAYER, true, false));
        assertFalse(registry.isEnabled(PLAYER, true));
    }

    @Test
    void denialNotifiesOncePerCooldownPerPlayerRegionAndPermission() {
        DenialNotifier notifier = new DenialNotifier();
        List<Component> shown = new ArrayList<>();
        UUID market = UUID.randomUUID();
        // Fixes the region name, a 40-tick cooldown and the collecting sink, so each call below
        // varies only player, region, permission and time.
        Denial deny = (player, region, permission, time) ->
                notifier.notify(player, region, "Market", permission, time, 40, shown::add);
        assertTrue(deny.notify(PLAYER, market, BLOCK_BREAK, 100));
        // At 139 only 39 ticks have passed since 100, inside the 40-tick window; at 140 below
        // exactly 40 have passed and it notifies, so the window ends at elapsed equal to the
        // cooldown.
        assertFalse(deny.notify(PLAYER, market, BLOCK_BREAK, 139));
        // Other permission, other region and other player each have their own window.
        assertTrue(deny.notify(PLAYER, market, BLOCK_PLACE, 139));
        assertTrue(deny.notify(PLAYER, UUID.randomUUID(), BLOCK_BREAK, 139));
        assertTrue(deny.notify(UUID.randomUUID(), market, BLOCK_BREAK, 139));
        assertTrue(deny.notify(PLAYER, market, BLOCK_BREAK, 140));
        // Time going backwards notifies again; clearPlayer resets the window.
        assertTrue(deny.notify(PLAYER, market, BLOCK_BREAK, 90));
        notifier.clearPlayer(PLAYER);
        assertTrue(deny.notify(PLAYER, market, BLOCK_BREAK, 91));
        // The true results are the calls at 100, the three at 139, 140, 90 and 91, seven in all,
        // so the sink gets one message per notifying call and none for suppressed ones.
        assertEquals(7, shown.size());
        // A cooldown of zero is refused outright rather than notifying every time.
        assertThrows(IllegalArgumentException.class,
                () -> notifier.notify(PLAYER, market, "Market", BLOCK_BREAK, 200, 0, shown::add));
    }

    /**
     * Narrows the notifier's seven-argument call to the four values the assertions vary.
     */
    private interface Denial {
        boolean notify(UUID player, UUID region, ClaimPermission permission, long time);
    }

    @Test
    void selectionCornersMustShareADimensionAndSpanTheBounds() {
        ClaimSelection first = ClaimSelection.empty().withFirst(OVERWORLD, new BlockPos(10, 64, -5));
        // A selection with only its first corner has no bounds yet.
        assertThrows(IllegalStateException.class, first::bounds);
        assertThrows(IllegalArgumentException.class, () -> first.withSecond(NETHER, new BlockPos(0, 64, 0)));
        ClaimSelection complete = first.withSecond(OVERWORLD, new BlockPos(-3, 10, 20));
        // Bounds take the smaller and larger of each axis: x from -3 and 10, z from -5 and 20; the
        // corners' y values, 64 and 10, play no part.
        assertEquals(new ClaimBounds(OVERWORLD, -3, -5, 10, 20), complete.bounds());
        // A complete selection still refuses a new first corner from another dimension.
        assertThrows(IllegalArgumentException.class, () -> complete.withFirst(NETHER, new BlockPos(0, 64, 0)));
    }
}
