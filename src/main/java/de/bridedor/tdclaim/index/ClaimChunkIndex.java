/*
 * Keeps a per-dimension lookup from packed chunk coordinates to the ids of claims whose bounds
 * cover that chunk, so a position query only has to test the few claims registered there. build
 * and rebuild fill it from a whole collection, add and remove keep it current one claim at a time,
 * and candidates answers lookups.
 */
package de.bridedor.tdclaim.index;

import de.bridedor.tdclaim.claim.ClaimRecord;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

public final class ClaimChunkIndex {
    /**
     * Limit enforced by validateSize: 4096 covered chunks pass, 4097 throw.
     */
    public static final int MAX_CHUNKS_PER_CLAIM = 4096;

    /**
     * Dimension id to chunk key to claim ids; one chunk key holds several ids where claims
     * overlap.
     */
    private final Map<ResourceLocation, Long2ObjectMap<Set<UUID>>> byDimension = new HashMap<>();

    public static ClaimChunkIndex build(Collection<ClaimRecord> claims) {
        ClaimChunkIndex index = new ClaimChunkIndex();
        index.rebuild(claims);
        return index;
    }

    /**
     * Clears first, so claims absent from the new collection disappear; an oversized claim throws
     * before any of its chunks are inserted, leaving only the claims before it indexed.
     */
    public void rebuild(Collection<ClaimRecord> claims) {
        byDimension.clear();
        claims.forEach(this::add);
    }

    public void add(ClaimRecord claim) {
        validateSize(claim);
        Long2ObjectMap<Set<UUID>> dimension = byDimension.computeIfAbsent(
                claim.bounds().dimension(),
                ignored -> new Long2ObjectOpenHashMap<>()
        );
        // These keys are read back with ChunkPos.toLong in candidates, so coveredChunks must use
        // the same packing.
        claim.bounds().coveredChunks().forEach(chunk ->
                dimension.computeIfAbsent(chunk, ignored -> new HashSet<>()).add(claim.id()));
    }

    public void remove(ClaimRecord claim) {
        Long2ObjectMap<Set<UUID>> dimension = byDimension.get(claim.bounds().dimension());
        if (dimension == null) {
            return;
        }
        claim.bounds().coveredChunks().forEach(chunk -> {
            Set<UUID> candidates = dimension.get(chunk);
            if (candidates != null) {
                candidates.remove(claim.id());
                // Empty sets and then empty dimensions are dropped so dead entries do not pile up;
                // candidates treats a missing key like an empty set.
                if (candidates.isEmpty()) {
                    dimension.remove(chunk);
                }
            }
        });
        if (dimension.isEmpty()) {
            byDimension.remove(claim.bounds().dimension());
        }
    }

    public Set<UUID> candidates(ResourceLocation dimensionId, ChunkPos chunk) {
        Long2ObjectMap<Set<UUID>> dimension = byDimension.get(dimensionId);
        if (dimension == null) {
            return Set.of();
        }
        Set<UUID> candidates = dimension.get(chunk.toLong());
        // Returns a copy so callers can keep or change the result without touching the index.
        return candidates == null ? Set.of() : Set.copyOf(candidates);
    }

    public static void validateSize(ClaimRecord claim) {
        long coveredChunks = claim.bounds().coveredChunkCount();
        if (coveredChunks > MAX_CHUNKS_PER_CLAIM) {
            throw new IllegalArgumentException(
                    "Claim " + claim.name().display() + " covers " + coveredChunks
                            + " chunks; maximum is " + MAX_CHUNKS_PER_CLAIM
            );
        }
    }
}
