/*
 * Describes an axis-aligned square in one dimension that covers every block whose x and z are each
 * within radius of the centre, at any height. A radius of zero means the zone contains nothing.
 */
package de.bridedor.tdclaim.protection;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public record SquareZone(ResourceLocation dimension, BlockPos center, int radius) {
    public SquareZone {
        Objects.requireNonNull(dimension, "dimension");
        Objects.requireNonNull(center, "center");
        if (radius < 0) {
            throw new IllegalArgumentException("Square zone radius must not be negative");
        }
        center = center.immutable();
    }

    public boolean contains(ResourceLocation targetDimension, BlockPos pos) {
        // The subtraction is done in long so that coordinates near the int limits cannot overflow.
        // For example, with centre x=10 and radius 2, x from 8 to 12 is inside and 13 is outside.
        return radius > 0
                && dimension.equals(targetDimension)
                && Math.abs((long) pos.getX() - center.getX()) <= radius
                && Math.abs((long) pos.getZ() - center.getZ()) <= radius;
    }

    public boolean intersectsChunk(ResourceLocation targetDimension, int chunkX, int chunkZ) {
        if (radius <= 0 || !dimension.equals(targetDimension)) {
            return false;
        }
        // Chunk N covers blocks 16N to 16N+15, so chunk -1 covers -16 to -1. The return value
        // tests whether the chunk's range overlaps the zone's range on each axis, with both ranges
        // inclusive.
        long chunkMinX = chunkX * 16L;
        long chunkMinZ = chunkZ * 16L;
        long zoneMinX = (long) center.getX() - radius;
        long zoneMaxX = (long) center.getX() + radius;
        long zoneMinZ = (long) center.getZ() - radius;
        long zoneMaxZ = (long) center.getZ() + radius;
        return chunkMinX <= zoneMaxX
                && chunkMinX + 15L >= zoneMinX
                && chunkMinZ <= zoneMaxZ
                && chunkMinZ + 15L >= zoneMinZ;
    }
}
