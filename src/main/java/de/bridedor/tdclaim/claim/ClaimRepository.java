/*
 * Keeps an in-memory view of the claims stored in ClaimSavedData: a map by id, a chunk index for
 * position lookups, and a revision counter. Each change builds a full replacement list of claims.
 * commit checks that list for unique ids, unique names and non-overlapping bounds, then writes it
 * to saved data, swaps both views, increments the revision and marks the data dirty. Renames and
 * permission edits go through commitMetadata instead, which skips overlap checks and index
 * rebuilding. Name lookups are case-insensitive because they compare normalized names.
 */
package de.bridedor.tdclaim.claim;

import de.bridedor.tdclaim.index.ClaimChunkIndex;
import de.bridedor.tdclaim.storage.ClaimDataCodec;
import de.bridedor.tdclaim.storage.ClaimSavedData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

public final class ClaimRepository {
    private final ClaimSavedData savedData;
    private final Supplier<UUID> idSupplier;
    /**
     * The map is a LinkedHashMap that is replaced as a whole on each change, so all() and the
     * saved data keep a stable insertion order.
     */
    private Map<UUID, ClaimRecord> byId;
    private ClaimChunkIndex index;
    /**
     * Starts at 0 and rises by one on each successful commit; comparing two readings shows whether
     * anything changed in between.
     */
    private long revision;
    public ClaimRepository(ClaimSavedData savedData) { this(savedData, UUID::randomUUID); }
    public ClaimRepository(ClaimSavedData savedData, Supplier<UUID> idSupplier) {
        this.savedData = savedData; this.idSupplier = idSupplier;
        var validated = ClaimDataCodec.validateOrThrow(savedData.claims()); this.byId = mapById(validated); this.index = ClaimChunkIndex.build(validated);
    }
    public Optional<ClaimRecord> at(ResourceLocation dimension, BlockPos pos) {
        // The index narrows the search to claims registered for the block's chunk, and contains()
        // then gives the exact answer. The null check skips ids that byId does not know.
        for (UUID id : index.candidates(dimension, new ChunkPos(pos))) {
            var claim = byId.get(id);
            if (claim != null && claim.bounds().contains(dimension, pos)) return Optional.of(claim);
        }
        return Optional.empty();
    }
    public Optional<ClaimRecord> byName(String name) {
        // ClaimName.of trims and lowercases the input, so " SPAWN" finds "Spawn". Blank input
        // throws IllegalArgumentException, and every lookup scans all claims.
        var normalized = ClaimName.of(name).normalized();
        return byId.values().stream().filter(claim -> claim.name().normalized().equals(normalized)).findFirst();
    }
    public Optional<ClaimRecord> byId(UUID id) { return Optional.ofNullable(byId.get(id)); }
    public long revision() { return revision; }
    public boolean intersectsChunk(ResourceLocation dimension, int chunkX, int chunkZ) {
        // Reports only whether the index lists a candidate for the chunk; no bounds are tested.
        return !index.candidates(dimension, new ChunkPos(chunkX, chunkZ)).isEmpty();
    }
    public List<ClaimRecord> all() { return List.copyOf(byId.values()); }
    public ClaimRecord create(ClaimName name, ClaimBounds bounds, UUID createdBy) {
        var created = ClaimRecord.create(idSupplier.get(), name, bounds, createdBy);
        // A duplicate name or an overlapping area makes commit throw before any state changes, so
        // a failed create leaves the repository untouched.
        var replacement = new ArrayList<>(all()); replacement.add(created); commit(replacement); return created;
    }
    public ClaimRecord rename(String existingName, ClaimName newName) {
        return rename(requireByName(existingName).id(), newName);
    }
    public ClaimRecord rename(UUID id, ClaimName newName) {
        // The claim itself is excluded from the duplicate check, so changing only the case of its
        // name ("spawn" to "Spawn") is allowed.
        var existing = requireById(id); validateUniqueName(existing.id(), newName);
        var replacement = existing.withName(newName); commitMetadata(existing.id(), replacement); return replacement;
    }
    public ClaimRecord redefine(String name, ClaimBounds newBounds) {
        return redefine(requireByName(name).id(), newBounds);
    }
    public ClaimRecord redefine(UUID id, ClaimBounds newBounds) {
        var existing = requireById(id);
        var replacement = existing.withBounds(newBounds);
        // New bounds need the full commit, which repeats the overlap check and rebuilds the chunk
        // index.
        commit(replace(existing.id(), replacement)); return replacement;
    }
    public ClaimRecord updatePermissions(String name, UnaryOperator<ClaimRecord> update) {
        return updatePermissions(requireByName(name).id(), update);
    }
    public ClaimRecord updatePermissions(UUID id, UnaryOperator<ClaimRecord> update) {
        // The operator receives the current record, for example r ->
        // r.withPublicPermission(ClaimPermission.PVP, true). Only the permission maps may differ
        // in what it returns.
        var existing = requireById(id); var replacement = update.apply(existing);
        if (!replacement.id().equals(existing.id()) || !replacement.name().equals(existing.name())
                || !replacement.bounds().equals(existing.bounds()) || !replacement.createdBy().equals(existing.createdBy()))
            throw new IllegalArgumentException("Permission updates may not change claim identity or bounds");
        commitMetadata(existing.id(), replacement); return replacement;
    }
    public ClaimRecord delete(String name) { return delete(requireByName(name).id()); }
    public ClaimRecord delete(UUID id) {
        var existing = requireById(id);
        // Removes the claim by filtering the full list and returns the removed record.
        var replacement = all().stream().filter(claim -> !claim.id().equals(existing.id())).toList();
        commit(replacement); return existing;
    }
    private ClaimRecord requireByName(String name) {
        return byName(name).orElseThrow(() -> new IllegalArgumentException("Unknown claim: " + name));
    }
    private ClaimRecord requireById(UUID id) {
        var claim = byId.get(id);
        if (claim == null) throw new IllegalArgumentException("Unknown claim: " + id);
        return claim;
    }
    private List<ClaimRecord> replace(UUID id, ClaimRecord replacement) {
        // Keeps the replaced claim at its original position in the list.
        return all().stream().map(claim -> claim.id().equals(id) ? replacement : claim).toList();
    }
    private void validateUniqueName(UUID id, ClaimName name) {
        boolean duplicate = byId.values().stream().anyMatch(claim -> !claim.id().equals(id) && claim.name().normalized().equals(name.normalized()));
        if (duplicate) throw new IllegalArgumentException("Duplicate claim name: " + name.display());
    }
    // Bounds are unchanged here, so the chunk index is kept as is.
    private void commitMetadata(UUID id, ClaimRecord replacement) {
        var replacementById = new LinkedHashMap<>(byId);
        // Putting to an existing key keeps its position in the LinkedHashMap, so order is
        // preserved.
        replacementById.put(id, replacement);
        // Saved data is written before the fields are swapped, so if replaceAll throws, the
        // in-memory view stays as it was.
        savedData.replaceAll(replacementById.values());
        byId = replacementById; revision++; savedData.setDirty();
    }
    private void commit(Collection<ClaimRecord> replacement) {
        // All derived structures are built before any field changes, so a validation failure
        // leaves saved data, views and revision untouched.
        var validated = validateMutation(replacement); var replacementIndex = ClaimChunkIndex.build(validated); var replacementById = mapById(validated);
        savedData.replaceAll(validated); byId = replacementById; index = replacementIndex; revision++; savedData.setDirty();
    }
    private static List<ClaimRecord> validateMutation(Collection<ClaimRecord> claims) {
        var values = List.copyOf(claims);
        // Compares each claim only with the claims before it, which checks every pair exactly
        // once; the overlap message names the earlier claim first.
        for (int i = 0; i < values.size(); i++) {
            var claim = values.get(i);
            for (int otherIndex = 0; otherIndex < i; otherIndex++) {
                var other = values.get(otherIndex);
                if (claim.id().equals(other.id())) throw new IllegalArgumentException("Duplicate claim id: " + claim.id());
                if (claim.name().normalized().equals(other.name().normalized())) throw new IllegalArgumentException("Duplicate claim name: " + claim.name().display());
                if (claim.bounds().intersects(other.bounds())) throw new IllegalArgumentException("Claim overlap between " + other.name().display() + " and " + claim.name().display());
            }
        }
        return values;
    }
    private static Map<UUID, ClaimRecord> mapById(Collection<ClaimRecord> claims) {
        // A repeated id would overwrite an earlier entry; the commit path rejects duplicate ids
        // before this runs.
        var result = new LinkedHashMap<UUID, ClaimRecord>(); claims.forEach(claim -> result.put(claim.id(), claim)); return result;
    }
}
