/*
 * Keeps each player's current selection, keyed by player UUID, in a HashMap. Updates replace the
 * stored immutable ClaimSelection.
 */
package de.bridedor.tdclaim.selection;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public final class SelectionRegistry {
    private final Map<UUID, ClaimSelection> selections = new HashMap<>();

    public ClaimSelection setFirst(UUID playerId, ResourceLocation dimension, BlockPos pos) {
        // A player without an entry starts from an empty selection. If withFirst throws over a
        // dimension mismatch, put is never reached and the stored selection stays as it was.
        ClaimSelection replacement = selections.getOrDefault(playerId, ClaimSelection.empty()).withFirst(dimension, pos);
        selections.put(playerId, replacement);
        return replacement;
    }

    public ClaimSelection setSecond(UUID playerId, ResourceLocation dimension, BlockPos pos) {
        ClaimSelection replacement = selections.getOrDefault(playerId, ClaimSelection.empty()).withSecond(dimension, pos);
        selections.put(playerId, replacement);
        return replacement;
    }

    public Optional<ClaimSelection> get(UUID playerId) {
        // An empty result means the player has set no corner since joining or since the last
        // clear.
        return Optional.ofNullable(selections.get(playerId));
    }

    public void clearPlayer(UUID playerId) {
        selections.remove(playerId);
    }

    public void clearAll() {
        selections.clear();
    }
}
