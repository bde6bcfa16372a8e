package de.bridedor.tdclaim.protection;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/** A block position together with the dimension it lies in. */
public record ActionLocation(ResourceLocation dimension, BlockPos pos) {
    public ActionLocation {
        Objects.requireNonNull(dimension, "dimension");
        pos = pos.immutable();
    }
}
