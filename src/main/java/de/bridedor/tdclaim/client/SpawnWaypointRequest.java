/*
 * Keeps at most one pending spawn position and retries applying it, waiting after each failed
 * attempt, until it succeeds or is dropped.
 */
package de.bridedor.tdclaim.client;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

final class SpawnWaypointRequest {
    private static final int RETRY_DELAY_TICKS = 20;

    private BlockPos pending;
    private int retryDelay;

    void request(BlockPos spawn) {
        this.pending = spawn.immutable();
        this.retryDelay = 0;
    }

    void tick(boolean clientReady, boolean inOverworld, boolean xaeroLoaded, Predicate<BlockPos> apply) {
        // While waiting for player, level or the overworld, the request and its delay stay
        // untouched.
        if (pending == null || !clientReady || !inOverworld) {
            return;
        }
        if (!xaeroLoaded) {
            clear();
            return;
        }
        if (retryDelay > 0) {
            retryDelay--;
            return;
        }
        if (apply.test(pending)) {
            clear();
        } else {
            // A failure on one tick counts down over the next 20 ticks, so the next attempt comes
            // on the 21st tick.
            retryDelay = RETRY_DELAY_TICKS;
        }
    }

    void clear() {
        pending = null;
        retryDelay = 0;
    }

    boolean hasPendingRequest() {
        return pending != null;
    }
}
