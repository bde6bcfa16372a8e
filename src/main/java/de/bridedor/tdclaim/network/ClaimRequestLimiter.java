/*
 * Throttles requests per player and per channel using fixed windows of 20 server ticks, held in
 * one shared concurrent map. Callers pass the current tick and their own limit, and get back
 * whether this call is allowed. Entries are only removed through clearPlayer and clearAll, so
 * callers must invoke those when a player leaves or the server stops.
 */
package de.bridedor.tdclaim.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ClaimRequestLimiter {
    private static final long WINDOW_TICKS = 20L;
    private static final Map<Key, Window> WINDOWS = new ConcurrentHashMap<>();

    private ClaimRequestLimiter() {}

    /**
     * With maximum 10, a first call at tick 100 opens a window with count 1. Calls two through ten
     * up to tick 119 pass, the eleventh is refused, and a call at tick 120 starts a fresh window.
     * Refused calls still raise the count.
     */
    static boolean allow(UUID playerId, Channel channel, long tick, int maximum) {
        if (maximum <= 0) {
            throw new IllegalArgumentException("maximum must be positive");
        }
        Key key = new Key(playerId, channel);
        // compute runs atomically per key, so concurrent calls from network threads cannot lose
        // increments.
        Window result = WINDOWS.compute(key, (ignored, current) -> {
            // A fresh window starts when none exists, the tick went backwards, or the old one expired.
            if (current == null || tick < current.startedAt() || tick - current.startedAt() >= WINDOW_TICKS) {
                return new Window(tick, 1, true);
            }
            int next = current.count() + 1;
            return new Window(current.startedAt(), next, next <= maximum);
        });
        return result.allowed();
    }

    static void clearPlayer(UUID playerId) {
        WINDOWS.keySet().removeIf(key -> key.playerId().equals(playerId));
    }

    static void clearAll() {
        WINDOWS.clear();
    }

    enum Channel {
        ADMIN,
        VISUALIZATION
    }

    private record Key(UUID playerId, Channel channel) {}

    private record Window(long startedAt, int count, boolean allowed) {}
}
