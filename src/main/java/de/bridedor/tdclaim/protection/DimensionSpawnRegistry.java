package de.bridedor.tdclaim.protection;

import de.bridedor.tdclaim.storage.ClaimSavedData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Repository for the per-dimension management definitions. Changes are written through to
 * the saved data, which owns persistence.
 */
public final class DimensionSpawnRegistry {
    private final ClaimSavedData savedData;
    /**
     * Copy-on-write: never changed in place, only replaced by commit.
     */
    private Map<ResourceLocation, DimensionSpawn> byDimension;

    public DimensionSpawnRegistry(ClaimSavedData savedData) {
        this.savedData = Objects.requireNonNull(savedData, "savedData");
        this.byDimension = index(savedData.dimensionSpawns());
    }

    public Optional<DimensionSpawn> get(ResourceLocation dimension) {
        return Optional.ofNullable(byDimension.get(dimension));
    }

    public List<DimensionSpawn> all() {
        return List.copyOf(byDimension.values());
    }

    /** Creates or replaces the entry for its dimension, including radii and center. */
    public DimensionSpawn set(DimensionSpawn spawn) {
        Objects.requireNonNull(spawn, "spawn");
        // The change goes into a copy, so if commit throws before the swap, the old map stays
        // current.
        Map<ResourceLocation, DimensionSpawn> updated = new LinkedHashMap<>(byDimension);
        // Replacing an existing dimension keeps its original position in iteration order.
        updated.put(spawn.dimension(), spawn);
        commit(updated);
        return spawn;
    }

    /** Removes the entry for a dimension. Returns true only if an entry existed. */
    public boolean remove(ResourceLocation dimension) {
        // Unknown dimension: no write and no dirty flag.
        if (!byDimension.containsKey(dimension)) {
            return false;
        }
        Map<ResourceLocation, DimensionSpawn> updated = new LinkedHashMap<>(byDimension);
        updated.remove(dimension);
        commit(updated);
        return true;
    }

    private void commit(Map<ResourceLocation, DimensionSpawn> updated) {
        // Saved data is updated first, then the in-memory map is swapped, and the dirty flag is
        // set last.
        savedData.replaceDimensionSpawns(updated.values());
        this.byDimension = updated;
        savedData.setDirty();
    }

    private static Map<ResourceLocation, DimensionSpawn> index(Iterable<DimensionSpawn> spawns) {
        LinkedHashMap<ResourceLocation, DimensionSpawn> result = new LinkedHashMap<>();
        // If two entries share a dimension, the later one wins.
        spawns.forEach(spawn -> result.put(spawn.dimension(), spawn));
        return result;
    }
}
