/*
 * Drives a scripted GameRun with the tdeconemy or openpartiesandclaims mod loaded and checks the
 * text output of the claim mod's group commands, of its chunk reservations against Open Parties
 * and Claims, and of the TDEconemyGroups lookups. Each test calls start, which stops any earlier
 * run in the same temporary folder and boots a new one, and most then replay MARKET to create a
 * claim. The group tests also call TDEconemyGroups directly, and they break or remove MoneyWSD
 * data to check that failures come back as empty results. The @AfterEach method stops whichever
 * run is current when a test ends.
 */
package de.bridedor.tdclaim.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bridedor.tdeconemy.storage.MoneyWSD;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

/** Jobs 9 and 21 through the stand-in game, then the group and chunk reservation rules behind them. */
class OptionalModsJobsTest {
    /**
     * Selects corners 0 64 0 and 20 64 20 with the claim tool and creates Market over x and z
     * 0..20, which covers chunks 0 and 1 on each axis; the chunk expectations below rest on that
     * span.
     */
    private static final String[] MARKET = {"hold tdclaim:claim_tool", "left 0 64 0", "right 20 64 20", "/tdclaim create Market"};

    /**
     * JUnit gives each test a fresh folder, and restarts within one test reuse it, so world data
     * and config written by one run are read by the next.
     */
    @TempDir
    Path folder;
    /**
     * Holds the current run and is replaced by start; it stays null until the first start.
     */
    private GameRun game;

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Stops the previous run before booting another on the same folder, so one test can switch mod
     * lists; called with no mods, the optional integrations are absent.
     */
    private void start(String... mods) {
        if (game != null) {
            game.stop();
        }
        game = new GameRun(folder, mods);
        game.boot();
    }

    @Test
    void groupPermissionCommands() {
        start("tdeconemy");
        game.run(MARKET);
        // Bob is placed in both Builders and Miners. The lowercase builders still resolves to
        // Builders, as the expected message shows. With Builders allowed to break and Miners
        // denied everything, Bob is refused at 5 64 5, so one group's deny outweighs another's
        // allow. After Dev resets and trusts Miners, Bob may break at 6 64 6.
        String out = game.run("group Builders Bob", "group Miners Bob", "setblock 5 64 5 stone", "setblock 6 64 6 stone",
                "suggest /tdclaim group permission Market ",
                "/tdclaim group permission Market builders block_break allow", "/tdclaim group denyall Market Miners",
                "login Bob", "break 5 64 5",
                "as Dev", "/tdclaim group reset Market Miners", "/tdclaim group trust Market Miners",
                "/tdclaim group trust Market Nobody", "as Bob", "break 6 64 6");
        assertTrue(out.contains("Suggestions: Builders, Miners"));
        assertTrue(out.contains("Set BLOCK_BREAK for group Builders in Market to allow"));
        assertTrue(out.contains("> break 5 64 5\nBob (action bar): Market: you may not break blocks here.\ncancelled"));
        assertTrue(out.contains("Reset applied to group Miners in Market"));
        assertTrue(out.contains("Trust applied to group Miners in Market"));
        // Nobody names no active group, so that trust fails with a chat message.
        assertTrue(out.contains("Dev (chat): Unknown active TDEconemy group"));
        assertTrue(out.contains("Broke Block{minecraft:stone} at 6 64 6"));

        // This restart uses the same folder with no mods; the group subcommand still answers, but
        // only with the unavailable message.
        start();
        assertTrue(game.run("/tdclaim group trust Market Builders").contains("TDEconemy group integration is unavailable"));
    }

    @Test
    void openPartiesAndClaimsLeavesReservedChunksToTDClaim() {
        start("openpartiesandclaims");
        game.run(MARKET);
        // Chunk 1 1 covers x and z 16..31 and overlaps Market's 16..20, so OPAC may not claim it,
        // and access there is handed to TDClaim. Chunk 2 starts at x 32, past the claim, so
        // TDClaim has no say on either action there.
        String out = game.run("opac 1 1", "opac 2 1");
        assertTrue(out.contains("CLAIM chunk 1 1: FORBID (TDClaim reserves this chunk)"));
        assertTrue(out.contains("UNCLAIM chunk 1 1: NONE"));
        assertTrue(out.contains("access chunk 1 1: ALLOW"));
        assertTrue(out.contains("CLAIM chunk 2 1: NONE"));
        assertTrue(out.contains("access chunk 2 1: NONE"));
    }

    /**
     * Checks that sorting ignores case and that lookup trims the name, ignores case and picks the
     * first of two case-equal names.
     */
    @Test
    void groupsAreSortedIgnoringCaseAndFoundByTrimmedName() {
        start("tdeconemy");
        // beta and ALPHA get Bob as a member; Alpha gets none.
        game.run("login Bob", "group beta Bob", "group Alpha", "group ALPHA Bob");
        List<TDEconemyGroups.Group> groups = TDEconemyGroups.activeGroups();
        // Alpha stays ahead of ALPHA even though a case-sensitive order would put ALPHA first ('L'
        // sorts before 'l').
        assertEquals(List.of("Alpha", "ALPHA", "beta"), groups.stream().map(TDEconemyGroups.Group::name).toList());
        // Both Alpha and ALPHA match "alpha"; the first in sorted order, Alpha, is returned.
        assertEquals(groups.getFirst(), TDEconemyGroups.findActive("  alpha ").orElseThrow());
        // Bob is in ALPHA and beta at indices 1 and 2, not in the empty Alpha.
        assertEquals(Set.of(groups.get(1).id(), groups.get(2).id()), TDEconemyGroups.activeGroupIds(game.player("Bob").getUUID()));
    }

    @Test
    void failuresOfTheGroupApiYieldNoGroups() throws Exception {
        start("tdeconemy");
        // A valid group exists first, so the empty result below comes from the bad entry and not
        // from an empty store.
        game.run("group Builders Dev");
        // One nameless group empties the whole list rather than leaving it partial.
        MoneyWSD.get().groupAccounts().define(null, Set.of());
        assertEquals(List.of(), TDEconemyGroups.activeGroups());
        // Without the world's data the API still resolves, but no player is in any group.
        MoneyWSD.install(null);
        assertTrue(TDEconemyGroups.available());
        assertEquals(Set.of(), TDEconemyGroups.activeGroupIds(UUID.randomUUID()));

        // A loaded mod whose API classes are missing: the integration is unavailable.
        try (URLClassLoader withoutApi = new URLClassLoader(new URL[] {Path.of("target", "classes").toUri().toURL()},
                getClass().getClassLoader()) {
            // Loads TDEconemyGroups and its nested classes child-first so they are defined again
            // in this loader and link against the refused classes; all other names go to the
            // parent.
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Any class of the economy mod looks absent to the reloaded copy.
                if (name.startsWith("de.bridedor.tdeconemy.")) {
                    throw new ClassNotFoundException(name);
                }
                // startsWith also matches nested classes such as TDEconemyGroups$Group.
                if (!name.startsWith(TDEconemyGroups.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // findLoadedClass prevents defining the same class twice, which would throw
                // LinkageError.
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        }) {
            // Reflection is needed because this copy is a different Class from the one the test
            // imports.
            Class<?> groups = withoutApi.loadClass(TDEconemyGroups.class.getName());
            // The reloaded copy answers false and an empty list; an exception from the call would
            // surface here as InvocationTargetException.
            assertEquals(false, groups.getMethod("available").invoke(null));
            assertEquals(List.of(), groups.getMethod("activeGroups").invoke(null));
        }
    }

    @Test
    void spawnZoneReservesTheChunksItTouchesWhileRunning() throws Exception {
        start("openpartiesandclaims");
        game.run(MARKET);
        game.stop();
        // After the stop no runtime is current, and the claim reserves nothing.
        assertTrue(game.run("opac 0 0").contains("CLAIM chunk 0 0: NONE"));

        // The first run wrote this file with both radii at 0. Raising them to 40 and 100 only
        // takes effect with the restart that follows.
        Path config = folder.resolve("world/serverconfig/tdclaim-server.toml");
        Files.writeString(config, Files.readString(config).replace("spawnProtectionRadius = 0", "spawnProtectionRadius = 40")
                .replace("mobFreeRadius = 0", "mobFreeRadius = 100"));
        start("openpartiesandclaims");
        // Chunk -3 2 spans x -48..-33 and z 32..47, so it reaches within 40 blocks of the origin
        // on both axes. Chunk 3 starts at x 48, beyond 40 but within 100. After the teleport, opac
        // 0 0 is asked in the nether.
        String out = game.run("opac -3 2", "opac 3 0", "tp 0 64 0 minecraft:the_nether", "opac 0 0");
        assertTrue(out.contains("CLAIM chunk -3 2: FORBID (TDClaim reserves this chunk)"));
        assertTrue(out.contains("access chunk -3 2: ALLOW"));
        // The mob-free zone reaches chunk 3 but never reserves it; the zone is the overworld's only.
        assertTrue(out.contains("CLAIM chunk 3 0: NONE"));
        assertTrue(out.contains("CLAIM chunk 0 0: NONE"));
    }
}
