/*
 * Drives the client side of a GameRun game: opening the admin screen, drawing claim borders, every
 * section of the admin screen, and the Xaero spawn waypoint. start writes both config files before
 * booting and can load extra mods by id. claim creates a 10 by 10 claim with the tool and a chat
 * command. The tests read results from "screen" and "render" output and from ClientClaimState.
 */
package de.bridedor.tdclaim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bridedor.tdclaim.network.ClaimAdminStatePayload.ClaimSummary;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

/** Jobs 6, 18, 19 and 20: the client side, run through the stand-in game. */
class ClientJobsTest {
    /**
     * The title line that the "screen" command prints while the admin screen is open.
     */
    private static final String SCREEN = "Screen: Claim Administration";

    @TempDir
    Path folder;
    private GameRun game;

    @AfterEach
    void stop() {
        if (game != null) {
            game.stop();
        }
    }

    /** Writes the given config lines (missing keys take their defaults), then boots. */
    private void start(Path dir, String client, String server, String... mods) throws IOException {
        // The playerdata folder is created before the configs are written and the game boots.
        Files.createDirectories(dir.resolve("world/playerdata"));
        GameRun.write(dir.resolve("config/tdclaim-client.toml"), client);
        GameRun.write(dir.resolve("world/serverconfig/tdclaim-server.toml"), server);
        game = new GameRun(dir, mods);
        game.boot();
    }

    private void claim(String name, int minX, int minZ) {
        // The right corner is 9 blocks past the left one, so each claim is 10 by 10 blocks at y
        // 63.
        game.run("hold tdclaim:claim_tool", "left " + minX + " 63 " + minZ, "right " + (minX + 9) + " 63 " + (minZ + 9),
                "/tdclaim create " + name);
    }

    @Test
    void job6AdminScreenOpensForOperatorsOnly() throws IOException {
        start(folder, "", "");
        assertTrue(game.run("/tdclaim", "screen").contains(SCREEN));
        // Sneaking while right-clicking a block with the tool opens the screen, as does a right
        // click with no target and key G.
        game.run("click Close", "hold tdclaim:claim_tool", "sneak on", "right 0 63 0");
        assertTrue(game.run("screen").contains(SCREEN));
        game.run("click Close", "right");
        assertTrue(game.run("screen").contains(SCREEN));
        game.run("click Close");
        assertTrue(game.run("key G").contains("Screen opened: Claim Administration"));

        // Bob is not an operator, so key G gives a chat refusal and no screen opens.
        String denied = game.run("click Close", "login Bob", "as Bob", "key G", "screen");
        assertTrue(denied.contains("Bob (client chat): Only operators may manage claims."), denied);
        assertTrue(denied.contains("No screen open"), denied);
    }

    @Test
    void job18BordersFollowToolKeyAndScreenWithinBothRanges() throws IOException {
        // The client draws within 6 blocks and the server sends claims within 24.
        start(folder, "renderRange = 6\n", "visualizationRange = 24\n");
        // Zulu at x 200 lies outside the server range, so only Alpha and Beta reach the client.
        claim("Zulu", 200, 0);
        claim("Beta", 20, 0);
        claim("Alpha", 0, 0);
        // The click sets a selection corner, and the tick lets the server send its visualization.
        game.run("left 2 63 -3", "tick");
        // The server sends the claims within its range, nearest first; the client draws within 6 blocks.
        assertEquals(List.of("Alpha", "Beta"), ClientClaimState.visualization().claims().stream().map(ClaimSummary::name).toList());
        String tool = game.run("render");
        assertTrue(tool.contains("Drew 16 line boxes and 5 beam boxes"), tool);
        assertTrue(tool.contains("12 lines, 1 beams, x -0.14..6.00"), tool);

        // Without the tool in hand nothing is drawn. Key B turns the borders on, and pressing B
        // again with the screen open makes the screen draw the claim labels.
        assertTrue(game.run("hold air", "tick", "render").contains("Nothing drawn in the world"));
        assertTrue(game.run("key B", "render").contains("Drew 16 line boxes"));
        String screen = game.run("key B", "key G", "render");
        assertTrue(screen.contains("label \"Alpha\""), screen);

        // Bob is not authorized, so the client state is marked unauthorized and key B draws
        // nothing.
        String stranger = game.run("click Close", "login Bob", "as Bob", "key B", "render", "key B");
        assertFalse(ClientClaimState.visualization().authorized());
        assertTrue(stranger.contains("Nothing drawn in the world"), stranger);
    }

    @Test
    void job19EverySectionOfTheAdminScreenWorksAgainstTheServer() throws IOException {
        // With two claims per page, three claims make two pages. The extra mod supplies the group
        // Traders that Dev joins.
        start(folder, "", "listPageSize = 2\n", "tdeconemy");
        game.run("group Traders Dev");
        claim("A", 0, 0);
        claim("B", 20, 0);
        claim("C", 40, 0);
        game.run("login Bob", "as Dev", "/tdclaim");
        assertTrue(game.run("click >", "screen").contains("Page 2/2"));
        // Field 1 holds the name search, matched without case.
        String search = game.run("click <", "type 1 b", "click Search", "screen");
        assertTrue(search.contains("[B]") && !search.contains("A]"), search);
        // Field 1 is cleared and field 2 filters by dimension. No claim is in the nether, so one
        // empty page is shown.
        String nether = game.run("type 1", "type 2 minecraft:the_nether", "click Search", "screen");
        assertTrue(nether.contains("Page 1/1") && !nether.contains("B]"), nether);
        // Selecting a claim resets the name field to its name.
        assertTrue(game.run("type 2", "click Search", "click B", "screen").contains("field 3: \"B\""));

        // A new selection is made, then key G reopens the screen with it.
        game.run("left 0 63 60", "right 3 63 63", "key G");
        assertTrue(game.run("type 3 D", "click Create", "screen").contains("Claim created"));
        assertTrue(game.run("type 3 E", "click Rename", "screen").contains("Claim renamed"));
        game.run("left 0 63 80", "right 3 63 83", "key G");
        // Cancel closes the confirmation without moving the claim, so Redefine asks again.
        assertTrue(game.run("click Redefine", "click Cancel", "click Redefine", "screen").contains("Move claim A to the current selection?"));
        assertTrue(game.run("click Confirm", "screen").contains("From 0, 80 to 3, 83"));
        assertTrue(game.run("click Clear selection", "click Get tool", "screen").contains("Claim tool given"));
        assertTrue(game.run("click Public access", "click Break", "screen").contains("[Break: Allow]"));

        // "> #2" clicks the second button labelled ">", which moves to Bob in the players list.
        String players = game.run("click Back", "click Players", "click > #2", "click Break", "screen");
        assertTrue(players.contains("Bob · Custom access") && players.contains("[Break: Allow]"), players);
        // Two more clicks take the Break entry from Allow back to Inherit.
        assertTrue(game.run("click Break", "click Break", "screen").contains("[Break: Inherit]"));
        // Each batch action needs a Confirm click before it is sent.
        for (String[] batch : new String[][] {{"Trust", "Player trusted"}, {"Deny all", "Player denied everything"}, {"Reset", "Player entries removed"}}) {
            assertTrue(game.run("click " + batch[0], "click Confirm", "screen").contains(batch[1]), batch[0]);
        }
        String groups = game.run("click Back", "click Groups", "click Break", "screen");
        assertTrue(groups.contains("[Traders] (inactive)") && groups.contains("[Break: Allow]"), groups);
        assertTrue(game.run("click Trust", "click Confirm", "screen").contains("Group trusted"));
        game.run("click Back", "tick 20");
        assertTrue(game.run("click Admin mode", "screen").contains("Turn admin mode on?"));
        assertTrue(game.run("click Confirm", "screen").contains("[Admin mode: on]"));
        assertTrue(game.run("click Admin mode", "screen").contains("[Admin mode: off]"));
        assertTrue(game.run("click Spawn Protection", "screen").contains("Center: 0, 64, 0"));

        assertTrue(game.run("click Dimension Spawns", "click Set spawn here", "screen").contains("Dimension spawn set"));
        // A non-numeric radius is refused on the client with the allowed range.
        assertTrue(game.run("type 1 abc", "click Save", "screen").contains("Enter a radius from 0 to 30000000."));
        // Radius 40 goes to field 1 and its Save, mob radius 12 to field 2 and the second Save.
        assertTrue(game.run("type 1 40", "click Save", "type 2 12", "click Save #2", "click Break", "screen").contains("[Break: Allow]"));
        String spawns = game.run("screen");
        assertTrue(spawns.contains("field 1: \"40\"") && spawns.contains("field 2: \"12\""), spawns);
        assertTrue(game.run("click Remove spawn", "click Confirm", "screen").contains("No dimension spawns set"));

        // Server errors come back as their screen messages.
        assertTrue(game.run("click Claims", "type 3 B", "click Rename", "screen").contains("Invalid claim or claim name."));
        // Ticks pass before the burst, then 31 searches in a row end in the rate-limit message.
        game.run("tick 20");
        for (int request = 0; request < 30; request++) {
            game.run("click Search");
        }
        assertTrue(game.run("click Search", "screen").contains("Too many requests; wait a moment."));
        // Losing op closes the screen and shows the operator-only message.
        String demoted = game.run("deop Dev", "tick 20", "click Search", "screen");
        assertTrue(demoted.contains("Dev (client chat): Only operators may manage claims.") && demoted.contains("No screen open"), demoted);
    }

    @Test
    void job20SpawnWaypointIsAddedOrMovedAndCanBeSwitchedOff() throws IOException {
        Path waypoints = folder.resolve("on/xaero/waypoints.txt");
        // Tab-separated waypoints: Home at 5,70,5 and Spawn at 100,70,100.
        GameRun.write(waypoints, "5\t70\t5\tH\t1\t0\tfalse\tHome\n100\t70\t100\tS\t6\t0\tfalse\tSpawn\n");
        start(folder.resolve("on"), "", "", "xaerominimap");
        game.run("tick");
        // The existing Spawn waypoint is moved to the world spawn 0,64,0, and Home stays
        // unchanged.
        assertEquals(List.of("5\t70\t5\tH\t1\t0\tfalse\tHome", "0\t64\t0\tS\t6\t0\tfalse\tSpawn"), Files.readAllLines(waypoints));
        game.stop();

        start(folder.resolve("off"), "", "spawnWaypointEnabled = false\n", "xaerominimap");
        game.run("tick");
        // With the waypoint switched off, no waypoint file is created at all.
        assertFalse(Files.exists(folder.resolve("off/xaero/waypoints.txt")));
    }
}
