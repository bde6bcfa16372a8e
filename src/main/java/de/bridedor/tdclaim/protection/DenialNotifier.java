package de.bridedor.tdclaim.protection;

import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Enforces a bounded action-bar feedback rate for one player, one claim and one permission. */
public final class DenialNotifier {
    /**
     * Entries stay until clearPlayer or clearAll removes them.
     */
    private final Map<NotificationKey, Long> lastNotification = new HashMap<>();

    /**
     * Sends a denial message unless the same player/claim/permission denial already notified the
     * player within the cooldown window. A game time that went backwards notifies again.
     */
    public boolean notify(UUID playerId, ClaimRecord claim, ClaimPermission permission, long gameTime, int cooldownTicks, Consumer<Component> actionbarSink) {
        return notify(playerId, claim.id(), claim.name().display(), permission, gameTime, cooldownTicks, actionbarSink);
    }

    /** Variant taking a region id and display name directly. */
    public boolean notify(
            UUID playerId,
            UUID regionId,
            String regionName,
            ClaimPermission permission,
            long gameTime,
            int cooldownTicks,
            Consumer<Component> actionbarSink
    ) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(regionId, "regionId");
        Objects.requireNonNull(regionName, "regionName");
        Objects.requireNonNull(permission, "permission");
        Objects.requireNonNull(actionbarSink, "actionbarSink");
        // With zero, elapsed < 0 could never hold, so nothing would ever be suppressed.
        if (cooldownTicks <= 0) {
            throw new IllegalArgumentException("Denial cooldown must be positive");
        }

        NotificationKey key = new NotificationKey(playerId, regionId, permission);
        Long lastTicks = lastNotification.get(key);
        // No earlier entry gives Long.MAX_VALUE, so the first denial always notifies. Example with
        // cooldown 40 and last 100: time 139 gives 39 and is suppressed, time 140 notifies, and
        // time 90 gives -10 and also notifies.
        long elapsedTicks = lastTicks == null ? Long.MAX_VALUE : gameTime - lastTicks;
        if (elapsedTicks >= 0 && elapsedTicks < cooldownTicks) {
            return false;
        }

        // Stored only when a message is sent, so the window runs from the last shown message, not
        // from the last denial.
        lastNotification.put(key, gameTime);
        actionbarSink.accept(Component.translatable(
                "message.tdclaim.denied",
                regionName,
                Component.translatable("permission.tdclaim." + permission.name().toLowerCase(Locale.ROOT))
        ));
        return true;
    }

    /** Clears cooldown state for one player. */
    public void clearPlayer(UUID playerId) {
        lastNotification.keySet().removeIf(key -> key.playerId().equals(playerId));
    }

    public void clearAll() {
        lastNotification.clear();
    }

    private record NotificationKey(UUID playerId, UUID claimId, ClaimPermission permission) {
    }
}
