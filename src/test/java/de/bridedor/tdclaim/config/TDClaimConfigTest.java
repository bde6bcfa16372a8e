/*
 * Checks TDClaimConfig.resolve, which turns a RawConfig into a ResolvedConfig. A registered
 * selection tool id resolves to its item, while an unknown or malformed id falls back to the
 * golden hoe and is passed to the warning consumer. Out-of-range numbers, malformed colours and an
 * empty palette throw IllegalArgumentException. Every case starts from RawConfig.defaults() and
 * changes one field through a with method.
 */
package de.bridedor.tdclaim.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bridedor.tdclaim.config.TDClaimConfig.RawConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class TDClaimConfigTest {
    // Touching Items registers the items before any id is resolved.
    private static final Item FALLBACK = Items.GOLDEN_HOE;
    /**
     * This is the base for every case, and each case varies a single field from it.
     */
    private static final RawConfig DEFAULTS = RawConfig.defaults();
    /**
     * Discards warnings where a test does not inspect them.
     */
    private static final Consumer<String> QUIET = id -> { };

    @Test
    void registeredToolResolvesAndUnknownOrMalformedIdsFallBackToGoldenHoe() {
        // Collects the warned ids in call order across the three resolves that follow.
        List<String> warnings = new ArrayList<>();
        ResolvedConfig stick = TDClaimConfig.resolve(DEFAULTS.withSelectionTool("minecraft:stick"), warnings::add);
        assertSame(Items.STICK, stick.selectionTool());
        assertTrue(warnings.isEmpty());

        assertSame(FALLBACK,
                TDClaimConfig.resolve(DEFAULTS.withSelectionTool("minecraft:no_such_item"), warnings::add).selectionTool());
        assertSame(FALLBACK,
                TDClaimConfig.resolve(DEFAULTS.withSelectionTool("Not An Id!"), warnings::add).selectionTool());
        // The stick resolved without a warning, so only the two bad ids are listed, in the order
        // they were resolved.
        assertEquals(List.of("minecraft:no_such_item", "Not An Id!"), warnings);

        // The spec's defaults (read while no config file is loaded) must match RawConfig.defaults().
        assertEquals(TDClaimConfig.resolve(DEFAULTS, QUIET), TDClaimConfig.resolveCurrent(QUIET));
    }

    @Test
    void outOfRangeValuesMalformedColoursAndEmptyPaletteAreRefused() {
        // The largest accepted values are 50 and 256; one more of either fails in the loop below.
        TDClaimConfig.resolve(DEFAULTS.withListPageSize(50).withMaxSynchronizedClaims(256), QUIET);
        // Each entry breaks one rule: a bound exceeded by one, a visualization range of zero, a
        // negative radius, a colour with the non-hex digit G, or no colours at all.
        for (RawConfig invalid : List.of(
                DEFAULTS.withListPageSize(51),
                DEFAULTS.withMaxSynchronizedClaims(257),
                DEFAULTS.withVisualizationRange(0),
                DEFAULTS.withMobFreeRadius(-1),
                DEFAULTS.withClaimColorPalette(List.of("#00E5FF", "#12345G")),
                DEFAULTS.withClaimColorPalette(List.of()))) {
            // The message supplier labels a failure with the config that did not throw.
            assertThrows(IllegalArgumentException.class, () -> TDClaimConfig.resolve(invalid, QUIET), invalid::toString);
        }
    }
}
