/*
 * Treats any block registered under the waystones namespace as a waystone; a null id never is one.
 */
package de.bridedor.tdclaim.protection;

import net.minecraft.resources.ResourceLocation;

final class WaystoneBlockClassifier {
    private static final String WAYSTONES_NAMESPACE = "waystones";

    private WaystoneBlockClassifier() {
    }

    static boolean isWaystone(ResourceLocation blockId) {
        return blockId != null && WAYSTONES_NAMESPACE.equals(blockId.getNamespace());
    }
}
