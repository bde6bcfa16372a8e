/*
 * Tracks which players have admin mode on, checking the operator status that the caller supplies
 * on every call. Enabling without operator status throws, and any query for a non-operator clears
 * that player's entry, so losing operator status drops admin mode at the next check.
 */
package de.bridedor.tdclaim.session;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class AdminModeRegistry {
    private final Set<UUID> enabledPlayers = new HashSet<>();

    public void setEnabled(UUID playerId, boolean enabled, boolean currentlyOperator) {
        if (enabled && !currentlyOperator) {
            enabledPlayers.remove(playerId);
            throw new IllegalStateException("Only a current operator may enable TDClaim admin mode");
        }
        if (enabled) {
            enabledPlayers.add(playerId);
        } else {
            enabledPlayers.remove(playerId);
        }
    }

    /**
     * A non-operator always reads as disabled, so toggling for one tries to enable and throws.
     */
    public boolean toggle(UUID playerId, boolean currentlyOperator) {
        boolean enabled = !isEnabled(playerId, currentlyOperator);
        setEnabled(playerId, enabled, currentlyOperator);
        return enabled;
    }

    public boolean isEnabled(UUID playerId, boolean currentlyOperator) {
        if (!currentlyOperator) {
            enabledPlayers.remove(playerId);
            return false;
        }
        return enabledPlayers.contains(playerId);
    }

    public void clearPlayer(UUID playerId) {
        enabledPlayers.remove(playerId);
    }

    public void clearAll() {
        enabledPlayers.clear();
    }
}
