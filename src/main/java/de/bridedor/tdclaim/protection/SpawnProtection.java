/*
 * Holds the spawn protection square and answers position and chunk queries by building a
 * SquareZone from the same dimension, centre and radius. REGION_ID is a name-based UUID built from
 * a fixed string, so it is the same on every run.
 */
package de.bridedor.tdclaim.protection;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public record SpawnProtection(ResourceLocation dimension, BlockPos center, int radius) {
    public static final UUID REGION_ID = UUID.nameUUIDFromBytes("tdclaim:spawn-protection".getBytes(StandardCharsets.UTF_8));

    public SpawnProtection {
        Objects.requireNonNull(dimension, "dimension");
        Objects.requireNonNull(center, "center");
        if (radius < 0) {
            throw new IllegalArgumentException("Spawn protection radius must not be negative");
        }
        // The centre is stored as an immutable position, so a mutable BlockPos passed in cannot
        // later move the protected area.
        center = center.immutable();
    }

    public static SpawnProtection disabled() {
        // A radius of zero makes contains and intersectsChunk return false everywhere, so this
        // instance protects nothing.
        return new SpawnProtection(ResourceLocation.withDefaultNamespace("overworld"), BlockPos.ZERO, 0);
    }

    public SquareZone geometry() {
        // A new SquareZone is built on every call; nothing is cached.
        return new SquareZone(dimension, center, radius);
    }

    public boolean contains(ResourceLocation targetDimension, BlockPos pos) {
        return geometry().contains(targetDimension, pos);
    }

    public boolean intersectsChunk(ResourceLocation targetDimension, int chunkX, int chunkZ) {
        return geometry().intersectsChunk(targetDimension, chunkX, chunkZ);
    }
}
