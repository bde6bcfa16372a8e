/*
 * Checks ClaimBounds arithmetic and the rules ClaimRepository enforces, with the repository backed
 * by a new, empty ClaimSavedData. The first test traces inclusive edges, negative coordinates and
 * dimension separation through contains, intersects and both chunk counts. The second looks claims
 * up by block and chunk, then checks the refusals for overlap, duplicate names and size.
 */
package de.bridedor.tdclaim.claim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bridedor.tdclaim.storage.ClaimSavedData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

class ClaimRepositoryTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");
    private static final ResourceLocation NETHER = ResourceLocation.withDefaultNamespace("the_nether");
    private static final UUID OWNER = UUID.randomUUID();

    @Test
    void boundsAreInclusiveAndCountChunksAcrossNegativeCoordinates() {
        // The corners are given out of order and with different Y values. x -1..16 and z 0..15
        // span chunks x -1, 0, 1 and chunk z 0, which gives 3 chunks.
        ClaimBounds bounds = ClaimBounds.between(OVERWORLD, new BlockPos(16, 70, 15), new BlockPos(-1, 0, 0));
        assertEquals(new ClaimBounds(OVERWORLD, -1, 0, 16, 15), bounds);
        assertTrue(bounds.contains(OVERWORLD, new BlockPos(16, -60, 15)));
        assertFalse(bounds.contains(OVERWORLD, new BlockPos(17, 0, 15)));
        assertFalse(bounds.contains(NETHER, new BlockPos(0, 0, 0)));
        assertEquals(3, bounds.coveredChunkCount());
        assertEquals(3, bounds.coveredChunks().count());
        assertTrue(bounds.coveredChunks().anyMatch(key -> key == new ChunkPos(-1, 0).toLong()));
        // Sharing only the block 16,15 already counts as intersecting, because both bounds are
        // inclusive.
        assertTrue(bounds.intersects(new ClaimBounds(OVERWORLD, 16, 15, 40, 40)));
        assertFalse(bounds.intersects(new ClaimBounds(OVERWORLD, 17, 0, 40, 40)));
        assertFalse(bounds.intersects(new ClaimBounds(NETHER, -1, 0, 16, 15)));
    }

    @Test
    void repositoryRefusesOverlapDuplicateNamesAndOversizedClaims() {
        ClaimRepository repository = new ClaimRepository(new ClaimSavedData());
        ClaimRecord market = repository.create(ClaimName.of("Market"), new ClaimBounds(OVERWORLD, 0, 0, 31, 31), OWNER);
        assertEquals(market, repository.at(OVERWORLD, new BlockPos(31, 64, 0)).orElseThrow());
        // Chunk 1,1 holds blocks 16..31 on both axes, which lies inside Market.
        assertTrue(repository.intersectsChunk(OVERWORLD, 1, 1));

        assertThrows(IllegalArgumentException.class, () ->
                repository.create(ClaimName.of("Docks"), new ClaimBounds(OVERWORLD, 31, 31, 40, 40), OWNER));
        assertThrows(IllegalArgumentException.class, () ->
                repository.create(ClaimName.of(" market "), new ClaimBounds(OVERWORLD, 100, 100, 110, 110), OWNER));
        // 64 by 64 chunks is the largest claim; one more column is refused.
        repository.create(ClaimName.of("Huge"), new ClaimBounds(NETHER, 0, 0, 64 * 16 - 1, 64 * 16 - 1), OWNER);
        // x 2000..3024 spans chunks 125..189, which is 65 columns. 65 × 64 = 4160 exceeds 4096.
        assertThrows(IllegalArgumentException.class, () ->
                repository.create(ClaimName.of("Huger"), new ClaimBounds(OVERWORLD, 2000, 0, 2000 + 64 * 16, 64 * 16 - 1), OWNER));
        // Only Market and Huge were stored; every refused create left the repository unchanged.
        assertEquals(2, repository.all().size());
    }
}
