package de.bridedor.tdclaim.protection;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Pure, loader-independent claim-boundary rules for hazards which can transfer energy or
 * material without naming a player. The lookup resolves a dimension-scoped claim; this
 * policy only decides whether an action crosses that boundary.
 */
public final class EnvironmentalBoundaryPolicy {
    /**
     * The lookup must return an Optional, never null; map is called on its result.
     */
    private final Function<ActionLocation, Optional<UUID>> claimLookup;

    public EnvironmentalBoundaryPolicy(Function<ActionLocation, Optional<UUID>> claimLookup) {
        this.claimLookup = Objects.requireNonNull(claimLookup, "claimLookup");
    }

    /** Reports whether a position is inside any protected claim region. */
    public boolean isProtected(ResourceLocation dimension, BlockPos pos) {
        return region(dimension, pos).isPresent();
    }

    /**
     * Blocks fluid flowing into a claim region that differs from the source's region,
     * including flow from unclaimed area, from another claim or from another dimension.
     */
    public boolean blocksFluidTransition(
            ResourceLocation sourceDimension,
            BlockPos source,
            ResourceLocation targetDimension,
            BlockPos target
    ) {
        Optional<ClaimRegion> targetRegion = region(targetDimension, target);
        // One-way: flow out of a claim into unclaimed land passes; only entry into a different
        // claimed region is blocked.
        return targetRegion.isPresent() && !targetRegion.equals(region(sourceDimension, source));
    }

    /** Blocks a dispenser acting on a claim region that differs from its own. */
    public boolean blocksDispenserEntry(ResourceLocation dimension, BlockPos source, BlockPos target) {
        Optional<ClaimRegion> targetRegion = region(dimension, target);
        // Same one-way rule as fluids: a dispenser may act on unclaimed targets from anywhere.
        return targetRegion.isPresent() && !targetRegion.equals(region(dimension, source));
    }

    /**
     * Passive item transport is blocked when the source/target pair crosses any claim
     * boundary. Movement wholly inside one claim or wholly outside claims is not blocked.
     */
    public boolean blocksItemTransfer(ResourceLocation dimension, BlockPos source, BlockPos target) {
        Optional<ClaimRegion> sourceRegion = region(dimension, source);
        Optional<ClaimRegion> targetRegion = region(dimension, target);
        // Two-way: unlike fluids and dispensers, moving items out of a claim is blocked too.
        return !sourceRegion.equals(targetRegion) && (sourceRegion.isPresent() || targetRegion.isPresent());
    }

    private Optional<ClaimRegion> region(ResourceLocation dimension, BlockPos pos) {
        ActionLocation location = new ActionLocation(dimension, pos);
        // The dimension is part of the region, so equal claim ids in different dimensions still
        // count as different regions.
        return claimLookup.apply(location).map(id -> new ClaimRegion(dimension, id));
    }

    private record ClaimRegion(ResourceLocation dimension, UUID claimId) {
    }
}
