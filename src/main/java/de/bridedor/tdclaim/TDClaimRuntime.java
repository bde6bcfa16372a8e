/*
 * Holds the single active claim runtime in a static field and bundles the claim repository,
 * config, spawn zones, per-session registries and services built on them. Position lookups check
 * player claims first. They then check the effective protected zone of the dimension, and for mob
 * checks also its mob-free zone. A stored dimension spawn replaces the overworld defaults, and
 * dimensions without one have no zone. The static boundary helpers return false whenever no
 * runtime is installed.
 */
package de.bridedor.tdclaim;

import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.claim.ClaimRepository;
import de.bridedor.tdclaim.command.ClaimManagementService;
import de.bridedor.tdclaim.config.ResolvedConfig;
import de.bridedor.tdclaim.protection.DenialNotifier;
import de.bridedor.tdclaim.protection.DimensionSpawn;
import de.bridedor.tdclaim.protection.DimensionSpawnRegistry;
import de.bridedor.tdclaim.protection.EnvironmentalBoundaryPolicy;
import de.bridedor.tdclaim.protection.MobFreeZone;
import de.bridedor.tdclaim.protection.SpawnProtection;
import de.bridedor.tdclaim.protection.SpawnZone;
import de.bridedor.tdclaim.selection.SelectionRegistry;
import de.bridedor.tdclaim.session.AdminModeRegistry;
import de.bridedor.tdclaim.storage.ClaimSavedData;
import de.bridedor.tdclaim.view.ClaimViewService;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public final class TDClaimRuntime {
    /**
     * Null before install and after clearCurrent; every static helper reads it directly.
     */
    private static TDClaimRuntime current;
    /**
     * The id minecraft:overworld, the only dimension that falls back to the configured
     * spawn-protection and mob-free zones.
     */
    private static final net.minecraft.resources.ResourceLocation OVERWORLD =
            net.minecraft.resources.ResourceLocation.withDefaultNamespace("overworld");

    /**
     * Admin modes, selections and denial notices are per-runtime session state, emptied by
     * clearSessionState.
     */
    private final AdminModeRegistry adminModes = new AdminModeRegistry();
    private final SelectionRegistry selections = new SelectionRegistry();
    private final DenialNotifier denialNotifier = new DenialNotifier();
    private final ClaimRepository repository;
    private final ResolvedConfig config;
    private final ClaimManagementService management;
    private final EnvironmentalBoundaryPolicy environmentalBoundaries;
    private final SpawnProtection spawnProtection;
    private final MobFreeZone mobFreeZone;
    private final DimensionSpawnRegistry dimensionSpawns;
    private final ClaimViewService views;

    /**
     * The shorter constructors fill in disabled spawn protection, a disabled mob-free zone and a
     * dimension-spawn registry over a new, empty ClaimSavedData that no world storage holds.
     */
    public TDClaimRuntime(ClaimRepository repository, ResolvedConfig config) {
        this(repository, config, SpawnProtection.disabled());
    }

    public TDClaimRuntime(ClaimRepository repository, ResolvedConfig config, SpawnProtection spawnProtection) {
        this(repository, config, spawnProtection, MobFreeZone.disabled());
    }

    public TDClaimRuntime(ClaimRepository repository, ResolvedConfig config,
                          SpawnProtection spawnProtection, MobFreeZone mobFreeZone) {
        this(repository, config, spawnProtection, mobFreeZone, new DimensionSpawnRegistry(new ClaimSavedData()));
    }

    public TDClaimRuntime(ClaimRepository repository, ResolvedConfig config,
                          SpawnProtection spawnProtection, MobFreeZone mobFreeZone,
                          DimensionSpawnRegistry dimensionSpawns) {
        this.repository = Objects.requireNonNull(repository, "repository");
        this.config = Objects.requireNonNull(config, "config");
        this.spawnProtection = Objects.requireNonNull(spawnProtection, "spawnProtection");
        this.mobFreeZone = Objects.requireNonNull(mobFreeZone, "mobFreeZone");
        this.dimensionSpawns = Objects.requireNonNull(dimensionSpawns, "dimensionSpawns");
        // The management service shares this runtime's repository, registries and dimension
        // spawns, so changes made through it show up in the lookups here at once.
        this.management = new ClaimManagementService(repository, selections, adminModes, dimensionSpawns);
        this.views = new ClaimViewService(repository, config);
        // Fluid, dispenser and item-transfer checks resolve regions through protectionRegionAt, so
        // they see claims and protected spawn zones but not mob-free zones.
        this.environmentalBoundaries = new EnvironmentalBoundaryPolicy(
                location -> protectionRegionAt(location.dimension(), location.pos()));
    }

    public static TDClaimRuntime fromSavedData(ClaimSavedData savedData, ResolvedConfig config) {
        return fromSavedData(savedData, config, SpawnProtection.disabled());
    }

    public static TDClaimRuntime fromSavedData(ClaimSavedData savedData, ResolvedConfig config,
                                               SpawnProtection spawnProtection) {
        return fromSavedData(savedData, config, spawnProtection, MobFreeZone.disabled());
    }

    public static TDClaimRuntime fromSavedData(ClaimSavedData savedData, ResolvedConfig config,
                                               SpawnProtection spawnProtection, MobFreeZone mobFreeZone) {
        Objects.requireNonNull(savedData, "savedData");
        Objects.requireNonNull(config, "config");
        // Repository and dimension-spawn registry wrap the same savedData, so claims and dimension
        // spawns persist together.
        return new TDClaimRuntime(new ClaimRepository(savedData), config, spawnProtection, mobFreeZone,
                new DimensionSpawnRegistry(savedData));
    }

    public static void install(TDClaimRuntime runtime) {
        // A second install without clearCurrent in between throws rather than replacing the
        // runtime.
        if (current != null) {
            throw new IllegalStateException("TDClaim runtime is already installed");
        }
        current = runtime;
    }

    public static TDClaimRuntime requireCurrent() {
        if (current == null) {
            throw new IllegalStateException("TDClaim runtime is not available");
        }
        return current;
    }

    public static TDClaimRuntime currentOrNull() {
        return current;
    }

    public static void clearCurrent() {
        // Only session state is reset before the reference is dropped; repository and saved data
        // are left as they are.
        if (current != null) {
            current.clearSessionState();
            current = null;
        }
    }

    public static boolean isClaimed(net.minecraft.resources.ResourceLocation dimension, net.minecraft.core.BlockPos pos) {
        // A position inside overworld spawn protection counts as claimed even when no player claim
        // covers it.
        return current != null && current.environmentalBoundaries.isProtected(dimension, pos);
    }

    /** Returns the claim or spawn-protection region covering the position, if any. */
    public Optional<UUID> protectionRegionAt(net.minecraft.resources.ResourceLocation dimension,
                                             net.minecraft.core.BlockPos pos) {
        // Claims take precedence: a claim lying inside spawn protection returns the claim's id,
        // not the spawn region id.
        Optional<UUID> claim = repository.at(dimension, pos).map(ClaimRecord::id);
        if (claim.isPresent()) {
            return claim;
        }
        Optional<SpawnZone> protectedZone = effectiveProtectedZone(dimension);
        // The zone is chosen per dimension, and its geometry still tests both dimension and
        // position.
        if (protectedZone.isPresent() && protectedZone.get().geometry().contains(dimension, pos)) {
            return Optional.of(protectedZone.get().regionId());
        }
        return Optional.empty();
    }

    /** Like protectionRegionAt, but falls back to the dimension's mob-free zone. */
    public Optional<UUID> mobProtectionRegionAt(net.minecraft.resources.ResourceLocation dimension,
                                                net.minecraft.core.BlockPos pos) {
        Optional<UUID> protectedRegion = protectionRegionAt(dimension, pos);
        if (protectedRegion.isPresent()) {
            return protectedRegion;
        }
        Optional<SpawnZone> mobZone = effectiveMobFreeZone(dimension);
        // Reached only when neither a claim nor the protected zone covers the position, so the
        // mob-free region id is returned only outside both.
        if (mobZone.isPresent() && mobZone.get().geometry().contains(dimension, pos)) {
            return Optional.of(mobZone.get().regionId());
        }
        return Optional.empty();
    }

    public Optional<SpawnZone> effectiveProtectedZone(net.minecraft.resources.ResourceLocation dimension) {
        // A stored dimension spawn fully replaces the overworld default and carries its own
        // permission overrides; the overworld fallback is built without overrides.
        Optional<DimensionSpawn> spawn = dimensionSpawns.get(dimension);
        if (spawn.isPresent()) {
            return Optional.of(new SpawnZone(
                    spawn.get().protectedZone(), spawn.get().protectedRegionId(), "Dimension spawn",
                    spawn.get().permissionOverrides()));
        }
        if (dimension.equals(OVERWORLD)) {
            // The overworld fallback uses the configured SpawnProtection geometry even when it was
            // created with SpawnProtection.disabled().
            return Optional.of(new SpawnZone(
                    spawnProtection.geometry(), SpawnProtection.REGION_ID, "Spawn protection"));
        }
        return Optional.empty();
    }

    public Optional<SpawnZone> effectiveMobFreeZone(net.minecraft.resources.ResourceLocation dimension) {
        // Looks up the same dimension-spawn entry as the protected zone, but uses its mob-free
        // geometry and mob region id, with no permission overrides.
        Optional<DimensionSpawn> spawn = dimensionSpawns.get(dimension);
        if (spawn.isPresent()) {
            return Optional.of(new SpawnZone(
                    spawn.get().mobFreeZone(), spawn.get().mobRegionId(), "Dimension spawn"));
        }
        if (dimension.equals(OVERWORLD)) {
            return Optional.of(new SpawnZone(
                    mobFreeZone.geometry(), MobFreeZone.REGION_ID, "Mob-free zone"));
        }
        return Optional.empty();
    }

    public boolean blocksForeignChunkClaim(net.minecraft.resources.ResourceLocation dimension,
                                           int chunkX, int chunkZ) {
        // A chunk is blocked if any claim touches it, or if the effective protected zone does; the
        // mob-free zone is not consulted.
        if (repository.intersectsChunk(dimension, chunkX, chunkZ)) {
            return true;
        }
        return effectiveProtectedZone(dimension)
                .map(zone -> zone.geometry().intersectsChunk(dimension, chunkX, chunkZ))
                .orElse(false);
    }

    public static boolean blocksFluidTransition(net.minecraft.resources.ResourceLocation dimension,
                                                net.minecraft.core.BlockPos source, net.minecraft.core.BlockPos target) {
        // Passing the dimension for both ends limits these checks to transitions within one
        // dimension.
        return current != null && current.environmentalBoundaries.blocksFluidTransition(
                dimension, source, dimension, target);
    }

    public static boolean blocksDispenserEntry(net.minecraft.resources.ResourceLocation dimension,
                                               net.minecraft.core.BlockPos source, net.minecraft.core.BlockPos target) {
        return current != null && current.environmentalBoundaries.blocksDispenserEntry(
                dimension, source, target);
    }

    public static boolean blocksItemTransfer(net.minecraft.resources.ResourceLocation dimension,
                                             net.minecraft.core.BlockPos source, net.minecraft.core.BlockPos target) {
        return current != null && current.environmentalBoundaries.blocksItemTransfer(
                dimension, source, target);
    }

    public AdminModeRegistry adminModes() {
        return adminModes;
    }

    public SelectionRegistry selections() {
        return selections;
    }

    public DenialNotifier denialNotifier() {
        return denialNotifier;
    }

    public ClaimRepository repository() {
        return repository;
    }

    public ResolvedConfig config() {
        return config;
    }

    public SpawnProtection spawnProtection() {
        return spawnProtection;
    }

    public MobFreeZone mobFreeZone() {
        return mobFreeZone;
    }

    public DimensionSpawnRegistry dimensionSpawns() {
        return dimensionSpawns;
    }

    public ClaimManagementService management() {
        return management;
    }

    public ClaimViewService views() {
        return views;
    }

    /**
     * Only the three session registries are emptied; claims, config and spawn zones are unchanged.
     */
    public void clearSessionState() {
        adminModes.clearAll();
        selections.clearAll();
        denialNotifier.clearAll();
    }
}
