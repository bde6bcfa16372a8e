/*
 * Tests the storage of claims: a full save to a compressed file and a strict reload, the schema
 * check that decides whether missing public flags get defaults, and the refusal of duplicate ids,
 * duplicate names and overlapping bounds both when encoding and when decoding stored data. Each
 * test builds its tags from the two sample claims and, where needed, edits the stored tags by hand
 * before decoding.
 */
package de.bridedor.tdclaim.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bridedor.tdclaim.claim.ClaimBounds;
import de.bridedor.tdclaim.claim.ClaimName;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.claim.PermissionOverride;
import de.bridedor.tdclaim.protection.DimensionSpawn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClaimDataCodecTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");
    private static final ResourceLocation NETHER = ResourceLocation.withDefaultNamespace("the_nether");
    /**
     * The empty registry access is passed to every encode, decode, save and load call here.
     */
    private static final RegistryAccess NONE = RegistryAccess.EMPTY;
    /**
     * Both samples are 16-by-16 squares at z 0 to 15, Market at x 0 to 15 and Docks at x 100 to
     * 115, so they never overlap.
     */
    private static final ClaimRecord MARKET = claim("Market", 0);
    private static final ClaimRecord DOCKS = claim("Docks", 100);

    /**
     * Each call gets a fresh random id and a fresh random UUID as its last argument, so two
     * samples never share either.
     */
    private static ClaimRecord claim(String name, int minX) {
        return ClaimRecord.create(UUID.randomUUID(), ClaimName.of(name),
                new ClaimBounds(OVERWORLD, minX, 0, minX + 15, 15), UUID.randomUUID());
    }

    @Test
    void fileRoundTripKeepsClaimsOverridesAndSpawns(@TempDir Path dir) throws Exception {
        // Sets public flags both ways plus one player and one group override, so the round trip
        // covers each kind of stored permission data.
        ClaimRecord market = MARKET.withPublicPermission(ClaimPermission.SHOP_USE, false)
                .withPublicPermission(ClaimPermission.BLOCK_USE, true)
                .withPlayerOverride(UUID.randomUUID(), ClaimPermission.BLOCK_BREAK, PermissionOverride.ALLOW)
                .withGroupOverride(UUID.randomUUID(), ClaimPermission.CONTAINER_USE, PermissionOverride.DENY);
        DimensionSpawn spawn = new DimensionSpawn(NETHER, new BlockPos(8, 70, -8), 32, 16)
                .withPermission(ClaimPermission.PVP, PermissionOverride.ALLOW);
        ClaimSavedData data = new ClaimSavedData();
        data.replaceAll(List.of(market, DOCKS));
        data.replaceDimensionSpawns(List.of(spawn));
        // The saved data is nested under a "data" key of a root compound and written
        // gzip-compressed, the layout the strict loader reads back.
        CompoundTag root = new CompoundTag();
        root.put("data", data.save(new CompoundTag(), NONE));
        Path file = dir.resolve("tdclaim_claims.dat");
        NbtIo.writeCompressed(root, file);

        ClaimSavedData loaded = ClaimSavedData.loadStrict(file, NONE);
        // Copying to a list compares the claims in the order they were stored; the records must
        // come back equal, overrides included.
        assertEquals(List.of(market, DOCKS), List.copyOf(loaded.claims()));
        assertEquals(List.of(spawn), List.copyOf(loaded.dimensionSpawns()));

        // A missing file loads as empty data instead of failing.
        assertTrue(ClaimSavedData.loadStrict(dir.resolve("absent.dat"), NONE).claims().isEmpty());
        Files.write(file, "not nbt at all".getBytes());
        // Bytes that are not compressed NBT must fail loudly with this message, not load as empty.
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> ClaimSavedData.loadStrict(file, NONE));
        assertTrue(error.getMessage().contains("could not be loaded safely"), error.getMessage());
    }

    @Test
    void schemaIsCheckedAndOnlyLegacyDataGetsDefaultPublicFlags() {
        // Encoding writes the current schema number; the edits below strip the public flag list
        // and the player overrides from the one stored claim.
        CompoundTag tag = ClaimDataCodec.encode(List.of(MARKET), NONE);
        CompoundTag stored = (CompoundTag) ((ListTag) tag.get("claims")).get(0);
        stored.put("public_permissions", new ListTag());
        stored.getAllKeys().remove("player_overrides");
        // Schema 5 must list every public flag; schema 1 fills the missing ones with defaults and has no overrides.
        assertThrows(IllegalStateException.class, () -> ClaimDataCodec.decode(tag, NONE));
        tag.putInt("schema", 1);
        // Decoding gives back exactly Market, so the defaults that fill the missing flags match
        // those of a freshly created claim and the missing overrides read as none.
        assertEquals(List.of(MARKET), ClaimDataCodec.decode(tag, NONE));
        // A schema newer than the current one is refused.
        tag.putInt("schema", ClaimDataCodec.CURRENT_SCHEMA + 1);
        assertThrows(IllegalStateException.class, () -> ClaimDataCodec.decode(tag, NONE));
        CompoundTag unversioned = new CompoundTag();
        unversioned.put("claims", new ListTag());
        // A tag with claims but no schema number is refused as well.
        assertThrows(IllegalStateException.class, () -> ClaimDataCodec.decode(unversioned, NONE));
    }

    @Test
    void duplicatesAndOverlapsAreRefusedOnWriteAndInStoredData() {
        // Market and Docks do not overlap, so this fails only because names clash regardless of
        // case, Market against MARKET.
        assertThrows(IllegalStateException.class, () -> ClaimDataCodec.encode(
                List.of(MARKET, DOCKS.withName(ClaimName.of("MARKET"))), NONE));
        // Each edit breaks the second stored claim against the first: it copies the id,
        // lower-cases the name to clash with Market, or moves min_x to 15 so Docks spans x 15 to
        // 115 and shares column 15 with Market, which shows the bounds are inclusive.
        List<BiConsumer<CompoundTag, CompoundTag>> edits = List.of(
                (first, second) -> second.put("id", first.get("id")),
                (first, second) -> second.putString("name", "market"),
                (first, second) -> second.putInt("min_x", 15));
        // The expected message parts line up by index with the edits above.
        List<String> expected = List.of("duplicate claim id", "duplicate claim name", "claim overlap");
        for (int i = 0; i < edits.size(); i++) {
            // The tag is encoded afresh on each pass, so only one edit is present at a time.
            CompoundTag tag = ClaimDataCodec.encode(List.of(MARKET, DOCKS), NONE);
            ListTag stored = (ListTag) tag.get("claims");
            edits.get(i).accept((CompoundTag) stored.get(0), (CompoundTag) stored.get(1));
            IllegalStateException error = assertThrows(IllegalStateException.class,
                    () -> ClaimDataCodec.decode(tag, NONE));
            assertTrue(error.getMessage().contains(expected.get(i)), error.getMessage());
        }
    }
}
