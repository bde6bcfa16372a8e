/*
 * Holds an immutable pair of optional selection corners. Each with-method returns a new selection
 * with one corner replaced and leaves this one unchanged. When both corners are set they must
 * share a dimension, and bounds only works once both are present.
 */
package de.bridedor.tdclaim.selection;

import de.bridedor.tdclaim.claim.ClaimBounds;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public final class ClaimSelection {
    private final Corner first;
    private final Corner second;

    public record Corner(ResourceLocation dimension, BlockPos pos) {
        public Corner {
            Objects.requireNonNull(dimension, "dimension");
            Objects.requireNonNull(pos, "pos");
            // The position is copied to an immutable one, so a mutable BlockPos cannot later shift
            // a stored corner.
            pos = pos.immutable();
        }
    }

    private ClaimSelection(Corner first, Corner second) {
        this.first = first;
        this.second = second;
    }

    public static ClaimSelection empty() {
        return new ClaimSelection(null, null);
    }

    public ClaimSelection withFirst(ResourceLocation dimension, BlockPos pos) {
        Corner replacement = new Corner(dimension, pos);
        // The new corner is checked against the existing second corner. A mismatch throws before
        // any new selection is built.
        validateDimension(replacement, second);
        return new ClaimSelection(replacement, second);
    }

    public ClaimSelection withSecond(ResourceLocation dimension, BlockPos pos) {
        Corner replacement = new Corner(dimension, pos);
        validateDimension(first, replacement);
        return new ClaimSelection(first, replacement);
    }

    public Optional<Corner> first() {
        return Optional.ofNullable(first);
    }

    public Optional<Corner> second() {
        return Optional.ofNullable(second);
    }

    public boolean isComplete() {
        return first != null && second != null;
    }

    public ClaimBounds bounds() {
        if (!isComplete()) {
            throw new IllegalStateException("Selection requires both corners");
        }
        // The first corner's dimension is used for both, which holds because the with-methods
        // reject corners in different dimensions.
        return ClaimBounds.between(first.dimension(), first.pos(), second.pos());
    }

    private static void validateDimension(Corner first, Corner second) {
        if (first != null && second != null && !first.dimension().equals(second.dimension())) {
            throw new IllegalArgumentException("Selection corners must be in the same dimension");
        }
    }
}
