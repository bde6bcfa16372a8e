/*
 * Creates or moves the waypoint named "Spawn" in a generic waypoint list through caller-supplied
 * accessors, then saves. The result reports whether the save succeeded.
 */
package de.bridedor.tdclaim.client;

import java.io.IOException;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;

final class SpawnWaypointUpdater {
    private static final String NAME = "Spawn";

    private SpawnWaypointUpdater() {
    }

    static <T> boolean apply(
            BlockPos spawn,
            List<T> waypoints,
            Function<T, String> name,
            Function<T, BlockPos> position,
            BiConsumer<T, BlockPos> move,
            Consumer<BlockPos> add,
            Persistence persistence,
            Consumer<IOException> onPersistenceFailure
    ) {
        // Only the first waypoint with that name is used, and any later duplicates are left
        // unchanged.
        T existing = waypoints.stream().filter(waypoint -> NAME.equals(name.apply(waypoint))).findFirst().orElse(null);
        if (existing == null) {
            add.accept(spawn);
        } else if (!position.apply(existing).equals(spawn)) {
            move.accept(existing, spawn);
        }

        // The save runs even when nothing changed. A failed save goes to the callback and returns
        // false, so the caller can retry.
        try {
            persistence.save();
            return true;
        } catch (IOException exception) {
            onPersistenceFailure.accept(exception);
            return false;
        }
    }

    @FunctionalInterface
    interface Persistence {
        void save() throws IOException;
    }
}
