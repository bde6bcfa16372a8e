/*
 * Guesses whether a block is a seat from its registry id and its tags. A block qualifies when its
 * own path, or any tag's path, contains a whole word from a fixed list of seat terms.
 */
package de.bridedor.tdclaim.protection;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

final class SittableBlockClassifier {
    private static final Set<String> SEAT_TERMS = Set.of(
            "chair", "chairs",
            "armchair", "armchairs",
            "seat", "seats",
            "stool", "stools",
            "bench", "benches",
            "sofa", "sofas",
            "couch", "couches",
            "loveseat", "loveseats",
            "ottoman", "ottomans"
    );

    private SittableBlockClassifier() {
    }

    static boolean isSittable(ResourceLocation blockId, Stream<ResourceLocation> tagIds) {
        // The block id is checked first. The tag stream is only read if that fails, and anyMatch
        // stops at the first matching tag.
        return containsSeatTerm(blockId.getPath()) || tagIds.anyMatch(tag -> containsSeatTerm(tag.getPath()));
    }

    private static boolean containsSeatTerm(String path) {
        // The path is split on every run of characters other than lowercase letters and digits. So
        // "oak_chair" yields "oak" and "chair" and matches, while "chairman" stays one token and
        // does not.
        for (String token : path.split("[^a-z0-9]+")) {
            if (SEAT_TERMS.contains(token)) {
                return true;
            }
        }
        return false;
    }
}
