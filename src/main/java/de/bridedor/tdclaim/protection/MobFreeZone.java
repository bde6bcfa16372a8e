package de.bridedor.tdclaim.protection;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Mob-free zone within a dimension: a square of the given radius around the center.
 * The radius must not be negative.
 */
public record MobFreeZone(ResourceLocation dimension, BlockPos center, int radius) {
    /** Stable region id of the mob-free zone. */
    public static final UUID REGION_ID = UUID.nameUUIDFromBytes(
            "tdclaim:mob-free-zone".getBytes(StandardCharsets.UTF_8)
    );

    public MobFreeZone {
        Objects.requireNonNull(dimension, "dimension");
        Objects.requireNonNull(center, "center");
        // Zero is accepted; only negative radii are rejected.
        if (radius < 0) {
            throw new IllegalArgumentException("Mob-free zone radius must not be negative");
        }
        // Copies a mutable position so the caller cannot move the zone later.
        center = center.immutable();
    }

    /** A fixed disabled zone: radius zero at the origin of the overworld. */
    public static MobFreeZone disabled() {
        // Always the same dimension, origin and radius zero.
        return new MobFreeZone(ResourceLocation.withDefaultNamespace("overworld"), BlockPos.ZERO, 0);
    }

    /**
     * Builds a new SquareZone on every call.
     */
    public SquareZone geometry() {
        return new SquareZone(dimension, center, radius);
    }

    public boolean contains(ResourceLocation targetDimension, BlockPos pos) {
        return geometry().contains(targetDimension, pos);
    }
}
