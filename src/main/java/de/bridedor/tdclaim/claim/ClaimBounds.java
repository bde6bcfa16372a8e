package de.bridedor.tdclaim.claim;

import java.util.Objects;
import java.util.stream.LongStream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

/**
 * Inclusive block bounds in one dimension. Y is ignored, so a claim reaches from bedrock to the
 * build limit.
 */
public record ClaimBounds(ResourceLocation dimension, int minX, int minZ, int maxX, int maxZ) {
    public ClaimBounds {
        Objects.requireNonNull(dimension, "dimension");
        if (minX > maxX || minZ > maxZ) {
            throw new IllegalArgumentException("Claim bounds minimum must not exceed maximum");
        }
    }

    /** The corners may be given in any order. */
    public static ClaimBounds between(ResourceLocation dimension, BlockPos first, BlockPos second) {
        return new ClaimBounds(dimension,
                Math.min(first.getX(), second.getX()), Math.min(first.getZ(), second.getZ()),
                Math.max(first.getX(), second.getX()), Math.max(first.getZ(), second.getZ()));
    }

    public boolean contains(ResourceLocation targetDimension, BlockPos pos) {
        return dimension.equals(targetDimension)
                && pos.getX() >= minX && pos.getX() <= maxX
                && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    /** Bounds in other dimensions never intersect. */
    public boolean intersects(ClaimBounds other) {
        return dimension.equals(other.dimension)
                && minX <= other.maxX && other.minX <= maxX
                && minZ <= other.maxZ && other.minZ <= maxZ;
    }

    /** The packed keys of every chunk the bounds touch, as ChunkPos.toLong gives them. */
    public LongStream coveredChunks() {
        int minChunkX = Math.floorDiv(minX, 16);
        int maxChunkX = Math.floorDiv(maxX, 16);
        int minChunkZ = Math.floorDiv(minZ, 16);
        int maxChunkZ = Math.floorDiv(maxZ, 16);
        return LongStream.rangeClosed(minChunkX, maxChunkX).flatMap(chunkX ->
                LongStream.rangeClosed(minChunkZ, maxChunkZ).map(chunkZ -> ChunkPos.asLong((int) chunkX, (int) chunkZ)));
    }

    public long coveredChunkCount() {
        long x = (long) Math.floorDiv(maxX, 16) - Math.floorDiv(minX, 16) + 1L;
        long z = (long) Math.floorDiv(maxZ, 16) - Math.floorDiv(minZ, 16) + 1L;
        return x * z;
    }
}
