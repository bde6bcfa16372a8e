/*
 * Holds the claim list and the dimension spawns as a world saved-data object and hands their NBT
 * form to ClaimDataCodec. The game's factory creates the object either empty or through load, and
 * save merges the codec's keys into the tag it is given. loadStrict reads the stored file directly
 * and turns any failure into a single exception that names the file.
 */
package de.bridedor.tdclaim.storage;

import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.protection.DimensionSpawn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public final class ClaimSavedData extends SavedData {
    public static final String DATA_NAME = "tdclaim_claims";
    public static final SavedData.Factory<ClaimSavedData> FACTORY =
            new SavedData.Factory<>(ClaimSavedData::new, ClaimSavedData::load);

    /**
     * Both lists are unmodifiable copies. The accessors return them directly, and the replace
     * methods swap in new copies rather than changing the old ones.
     */
    private List<ClaimRecord> claims;
    private List<DimensionSpawn> dimensionSpawns;

    public ClaimSavedData() {
        this(List.of(), List.of());
    }

    private ClaimSavedData(Collection<ClaimRecord> claims, Collection<DimensionSpawn> dimensionSpawns) {
        this.claims = List.copyOf(claims);
        this.dimensionSpawns = List.copyOf(dimensionSpawns);
    }

    public Collection<ClaimRecord> claims() {
        return claims;
    }

    public Collection<DimensionSpawn> dimensionSpawns() {
        return dimensionSpawns;
    }

    /**
     * Nothing is validated here. Invalid claims are only caught when save runs the codec, which
     * then throws.
     */
    public void replaceAll(Collection<ClaimRecord> validatedClaims) {
        this.claims = List.copyOf(validatedClaims);
    }

    public void replaceDimensionSpawns(Collection<DimensionSpawn> validated) {
        this.dimensionSpawns = List.copyOf(validated);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag encoded = ClaimDataCodec.encode(claims, dimensionSpawns, registries);
        // Copying key by key keeps whatever the caller has already put in the tag.
        for (String key : encoded.getAllKeys()) {
            tag.put(key, encoded.get(key));
        }
        return tag;
    }

    public static ClaimSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        return new ClaimSavedData(
                ClaimDataCodec.decode(tag, registries),
                ClaimDataCodec.decodeDimensionSpawns(tag));
    }

    /**
     * A missing file gives empty data. Otherwise the file is read as compressed NBT with no size
     * limit, and its payload must sit under a data compound. A missing data key, an I/O error or a
     * codec failure all become one IllegalStateException that carries the path and the original
     * cause.
     */
    public static ClaimSavedData loadStrict(Path dataFile, HolderLookup.Provider registries) {
        if (Files.notExists(dataFile)) {
            return new ClaimSavedData();
        }
        try {
            CompoundTag root = NbtIo.readCompressed(dataFile, NbtAccounter.unlimitedHeap());
            if (!root.contains("data")) {
                throw new IllegalStateException("missing root data tag");
            }
            return load(root.getCompound("data"), registries);
        } catch (Exception exception) {
            throw new IllegalStateException(
                    "TDClaim data '" + DATA_NAME + "' could not be loaded safely from " + dataFile,
                    exception);
        }
    }
}
