/*
 * Boots the mod in a GameRun game inside a fresh temporary folder and drives it with text lines
 * such as held items, left and right clicks, chat commands, logins, teleports and ticks. Each test
 * then checks the printed output or the runtime state. start stores the running game so the
 * AfterEach hook can stop it. select issues the tool clicks that set both corners of the selection
 * that create and redefine read. The tests cover mod loading, persistence, both config files,
 * selection rules, claim and permission commands, admin mode, dimension spawns and logout.
 */
package de.bridedor.tdclaim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.bridedor.tdclaim.config.TDClaimClientConfig;

import standin.GameRun;

/** Jobs 1 to 5, 7, 8, 10, 11 and 22, each run through the stand-in game. */
class ServerJobsTest {
    /**
     * Corners are only set while the claim tool is in hand, so select holds it before clicking.
     */
    private static final String SELECT = "hold tdclaim:claim_tool";

    /**
     * JUnit supplies a new folder per test, so no world, config or saved claim carries over
     * between tests.
     */
    @TempDir
    Path folder;
    private GameRun game;

    @AfterEach
    void stop() {
        if (game != null) {
            game.stop();
        }
    }

    private String start(String... lines) {
        game = new GameRun(folder);
        // Boot output comes first and command output after it, so a test can check both in one
        // string.
        return game.boot() + game.run(lines);
    }

    private String select(int minX, int minZ, int maxX, int maxZ) {
        // The left click sets the first corner and the right click sets the second, both at y 64.
        return game.run(SELECT, "left " + minX + " 64 " + minZ, "right " + maxX + " 64 " + maxZ);
    }

    @Test
    void modLoads() {
        String boot = start();
        assertTrue(boot.contains("Constructed mod tdclaim"));
        assertTrue(boot.contains("Tools tab: tdclaim:claim_tool (stacks to 1)"));
        // Five tdclaim payload registrations are expected, each printed with "channel 4" at the
        // end of its line.
        assertEquals(5, boot.lines().filter(line -> line.startsWith("Payload tdclaim:") && line.endsWith("channel 4")).count());
        assertTrue(Files.exists(folder.resolve("config/tdclaim-client.toml")));
        assertTrue(Files.exists(folder.resolve("world/serverconfig/tdclaim-server.toml")));
    }

    @Test
    void claimsPersistAcrossRestartsAndCorruptDataStopsTheStart() throws Exception {
        start();
        select(0, 0, 20, 20);
        game.run("/tdclaim create Market", "/tdclaim dimspawn set");
        // Stopping the game writes the claim data, so the file read below holds Market and the
        // dimension spawn.
        game.stop();
        Path data = folder.resolve("world/data/tdclaim_claims.dat");
        CompoundTag root = NbtIo.readCompressed(data, NbtAccounter.unlimitedHeap());
        // The saved root keeps its schema number under the "data" compound, and 5 is expected.
        assertEquals(5, root.getCompound("data").getInt("schema"));

        String restarted = start("/tdclaim list");
        // The dimension spawn set before the stop is loaded again after the restart.
        assertEquals(1, TDClaimRuntime.requireCurrent().dimensionSpawns().all().size());
        assertTrue(restarted.contains("Dev (chat): Claims: Market"));
        game.stop();
        // Cleared so the AfterEach hook does not stop this game a second time, because the next
        // construction is expected to throw before a new game is stored.
        game = null;

        // Replacing the compressed NBT with plain text makes the claim file unreadable.
        Files.writeString(data, "not nbt");
        // The constructor itself throws, so corrupt claim data stops the start instead of starting
        // with no claims.
        IllegalStateException failure = assertThrows(IllegalStateException.class, () -> new GameRun(folder));
        assertTrue(failure.getMessage().contains("could not be loaded safely"));
        // The runtime is static, so it is cleared here to keep it out of the next test.
        TDClaimRuntime.clearCurrent();
    }

    @Test
    void serverConfigTakesEffectAndAnUnknownToolFallsBackToTheGoldenHoe() throws Exception {
        // The tool id names no item, radius 8 protects spawn, and the mob-free value does not fit
        // in an int.
        GameRun.write(folder.resolve("world/serverconfig/tdclaim-server.toml"), "selectionTool = \"minecraft:no_such_tool\"\nspawnProtectionRadius = 8\nmobFreeRadius = 99999999999\n");
        // The golden hoe still sets a corner. Bob is refused at 5,64,5 inside radius 8, and 9,64,0
        // lies outside it, so that break goes through.
        String output = start("hold minecraft:golden_hoe", "left 1 64 1", "login Bob", "break 5 64 5", "break 9 64 0");
        assertTrue(output.contains("Dev (action bar): First corner set"));
        assertTrue(output.contains("Bob (action bar): Spawn protection: you may not break blocks here."));
        assertTrue(output.contains("Broke "));
        // The out-of-range mob-free radius ends up as 0.
        assertEquals(0, TDClaimRuntime.requireCurrent().config().mobFreeRadius());
    }

    @Test
    void aConfiguredVanillaToolSelectsCornersInAFreshGame() throws Exception {
        GameRun.write(folder.resolve("world/serverconfig/tdclaim-server.toml"), "selectionTool = \"minecraft:stick\"\n");
        // A separate JVM starts a fresh game from the compiled classes, so the stick is read from
        // the config on first boot. Closing its input stream ends the commands, and readAllBytes
        // waits until the process closes its output.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "standin.Game", "target/classes", folder.toString()).redirectErrorStream(true).start();
        try (var input = process.getOutputStream()) {
            input.write("hold minecraft:stick\nleft 1 64 1\n".getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertFalse(output.contains("Invalid TDClaim selectionTool"), output);
        assertTrue(output.contains("Dev (action bar): First corner set"), output);
    }

    @Test
    void clientConfigIsRead() throws Exception {
        GameRun.write(folder.resolve("config/tdclaim-client.toml"), "renderRange = 40\nbeamHeight = 12.5\nautoShowWithSelectionTool = false\n");
        start();
        assertEquals(40, TDClaimClientConfig.renderRange());
        assertEquals(12.5D, TDClaimClientConfig.beamHeight());
        assertFalse(TDClaimClientConfig.autoShowWithSelectionTool());
    }

    @Test
    void operatorsSelectCornersAndOthersLoseTheirSelection() {
        start();
        String output = select(0, 0, 5, 5);
        // The first-corner click event is cancelled, so the clicked block is not broken.
        assertTrue(output.contains("Dev (action bar): First corner set\ncancelled"));
        assertTrue(output.contains("Dev (action bar): Second corner set"));
        // The first corner stays in the overworld while the player moves to the nether.
        game.run("left 0 64 0", "tp 0 64 0 minecraft:the_nether");
        // A second corner in another dimension is refused for both buttons. The right click
        // reports cancelled with SUCCESS, and the left click reports plain cancelled.
        String refused = game.run("right 9 64 9", "left 9 64 9");
        assertTrue(refused.contains("Dev (action bar): Both corners must be in the same dimension\ncancelled (SUCCESS)"), refused);
        assertTrue(refused.contains("Dev (action bar): Both corners must be in the same dimension\ncancelled\n"), refused);
        // Bob sets a corner while an operator, loses op, then clicks again.
        game.run("tp 0 64 0", "login Bob", SELECT, "op Bob", "left 1 64 1", "deop Bob", "left 1 64 1");
        assertTrue(TDClaimRuntime.requireCurrent().selections().get(Minecraft.getInstance().player.getUUID()).isEmpty());
    }

    @Test
    void claimCommandsAndTheirMistakes() {
        // Create fails here because no selection exists yet.
        String output = start("/tdclaim create Nothing");
        select(0, 0, 20, 20);
        output += game.run("/tdclaim create \"Old Town\"", "/tdclaim list", "/tdclaim info \"Old Town\"", "tp 3 64 3",
                "/tdclaim here", "/tdclaim rename \"Old Town\" Market", "/tdclaim info Gone");
        select(10, 10, 30, 30);
        // Docks (10..30) overlaps Market (0..20), and "market" matches Market regardless of case.
        output += game.run("/tdclaim create Docks", "/tdclaim create market");
        select(100, 100, 1200, 120);
        // Huge covers chunks x 6..75 and z 6..7, which is 70 × 2 = 140, under the limit.
        output += game.run("/tdclaim create Huge");
        select(2000, 2000, 3100, 3100);
        // Giant covers chunks 125..193 on both axes, 69 × 69 = 4761, above 4096. Market is
        // deleted, so the final list holds only Huge.
        output += game.run("/tdclaim create Giant", "/tdclaim redefine Market", "/tdclaim delete Market", "/tdclaim list");
        for (String expected : new String[] {"No TDClaim selection exists", "Created claim Old Town", "Claims: Old Town",
                "Old Town [minecraft:overworld: 0,0 -> 20,20]", "Renamed claim to Market", "Unknown claim: Gone",
                "Claim overlap between Market and Docks", "Duplicate claim name: market", "Created claim Huge", "covers 4761 chunks; maximum is 4096",
                "Deleted claim Market", "Claims: Huge"}) {
            assertTrue(output.contains(expected), expected);
        }
    }

    @Test
    void permissionCommandsChangeWhatOthersMayDo() {
        start();
        select(0, 0, 20, 20);
        // "maybe" is refused. The public break flag lets Bob break. His personal deny then
        // overrides it, trust lets him place, and after reset plus denyall his place is refused
        // even though public placing is allowed.
        String output = game.run("/tdclaim create Market", "/tdclaim flag Market block_break maybe",
                "/tdclaim flag Market block_break allow", "login Bob", "break 5 64 5", "as Dev",
                "/tdclaim permission Market Bob block_break deny", "as Bob", "break 5 64 5", "as Dev",
                "/tdclaim trust Market Bob", "as Bob", "place 5 64 5 stone", "as Dev", "/tdclaim reset Market Bob",
                "/tdclaim denyall Market Bob", "/tdclaim flag Market block_place allow", "as Bob", "place 6 64 6 stone");
        assertTrue(output.contains("Expected allow or deny"));
        assertTrue(output.contains("Broke "));
        assertTrue(output.contains("Bob (action bar): Market: you may not break blocks here."));
        assertTrue(output.contains("Placed Block{minecraft:stone} at 5 64 5"));
        assertTrue(output.contains("Bob (action bar): Market: you may not place blocks here."));
    }

    @Test
    void adminModeIsLostWithOperatorStatus() {
        start();
        select(0, 0, 20, 20);
        game.run("/tdclaim create Market", "/tdclaim flag Market block_break deny", "/tdclaim adminmode on");
        // Admin mode lets an operator break through a deny flag.
        assertTrue(game.run("break 5 64 5").contains("Broke "));
        game.run("deop Dev");
        // After deop the same player's break is cancelled again.
        assertTrue(game.run("break 6 64 6").contains("cancelled"));
        game.run("op Dev");
        // Admin mode does not return with op status; it has to be switched on again.
        assertTrue(game.run("/tdclaim adminmode status").contains("admin mode is off"));
        game.run("/tdclaim adminmode toggle");
        // Op is removed directly through the player list rather than a command. The tick that
        // follows is where admin mode is dropped.
        game.server().getPlayerList().deop(Minecraft.getInstance().player.getGameProfile());
        game.run("tick");
        game.server().getPlayerList().op(Minecraft.getInstance().player.getGameProfile());
        assertTrue(game.run("/tdclaim adminmode status").contains("admin mode is off"));
    }

    @Test
    void dimensionSpawnsReplaceTheConfigZone() {
        // The first radius command fails because no spawn exists yet. The spawn is then set at
        // 100,64,100 in the nether with protection 10, mob-free 20 and a break override. Bob at
        // 105,64,105 is inside radius 10.
        String output = start("/tdclaim dimspawn radius 10", "tp 100 64 100 minecraft:the_nether", "/tdclaim dimspawn set",
                "/tdclaim dimspawn radius 10", "/tdclaim dimspawn mobradius 20", "/tdclaim dimspawn permission block_break allow",
                "/tdclaim dimspawn list", "/tdclaim dimspawn info", "login Bob", "tp 105 64 105 minecraft:the_nether",
                "break 105 64 105", "place 106 64 106 stone", "as Dev", "/tdclaim dimspawn remove", "as Bob",
                "place 106 64 106 stone");
        assertTrue(output.contains("No dimension spawn in this dimension"));
        assertTrue(output.contains("minecraft:the_nether [center 100,64,100 | protection 10 | mob-free 20 | overrides block_break=allow]"));
        assertTrue(output.contains("Broke "));
        assertTrue(output.contains("Bob (action bar): Dimension spawn: you may not place blocks here."));
        // After the spawn is removed, Bob's place is the last output and succeeds.
        assertTrue(output.trim().endsWith("Placed Block{minecraft:stone} at 106 64 106"));
    }

    @Test
    void logoutDropsThePlayersSessionState() {
        // Bob logs in as an operator, sets a corner and turns admin mode on, so logout has state
        // to drop.
        start("login Bob op", SELECT, "left 0 64 0", "/tdclaim adminmode on");
        var bob = game.player("Bob").getUUID();
        TDClaimRuntime runtime = TDClaimRuntime.requireCurrent();
        assertTrue(runtime.adminModes().isEnabled(bob, true));
        game.run("logout Bob");
        // Both admin mode and the selection are gone once Bob logs out.
        assertFalse(runtime.adminModes().isEnabled(bob, true));
        assertTrue(runtime.selections().get(bob).isEmpty());
    }
}
