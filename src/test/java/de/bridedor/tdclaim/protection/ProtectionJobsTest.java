/*
 * Runs scripted game sessions against a claim called Base and checks the text log for what
 * protection refuses or lets through. The sessions cover player actions, the spawn zone, shop
 * signs and their storage, environmental effects at the border and the mob-free zone. The last
 * test calls the static hooks on TDClaimRuntime and PlayerProtectionHandler directly. play writes
 * the server config, starts a GameRun, claims Base, replays the given lines and stops the run, so
 * each call is one complete session. The last two tests also build a separate MinecraftServer
 * under spare to post events or create a player outside the script.
 */
package de.bridedor.tdclaim.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import de.bridedor.tdclaim.TDClaimRuntime;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionKnockbackEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

/** Jobs 12 to 17 through the stand-in game; Dev claims "Base" over x and z 10..20 first. */
class ProtectionJobsTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");

    @TempDir
    Path dir;

    /**
     * The config is written before the GameRun is created, so the run starts with it. Base covers
     * x and z 10..20 and y 60..70, and the hand is emptied so later clicks use air. The finally
     * stops the run even when a line throws.
     */
    private String play(String config, String[] mods, String... lines) throws IOException {
        GameRun.write(dir.resolve("world/serverconfig/tdclaim-server.toml"), config);
        GameRun run = new GameRun(dir, mods);
        try {
            run.run("hold tdclaim:claim_tool", "left 10 60 10", "right 20 70 20", "/tdclaim create Base", "hold air");
            return run.run(lines);
        } finally {
            run.stop();
        }
    }

    /**
     * Uses empty config text and no mods.
     */
    private String play(String... lines) throws IOException {
        return play("", new String[0], lines);
    }

    /**
     * Splits on the quoted part, and limit -1 keeps trailing empty pieces, so a match at the very
     * end still counts. For "a,b," with part "," the pieces are a, b and the empty string, which
     * gives 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void job12ClaimRefusesBobUnlessAllowed() throws IOException {
        // Three breaks at 15 64 15 come before the grant, yet the test expects exactly two refusal
        // messages. Using the waystone is allowed while hurting the pig and tossing are refused.
        // After the grant the break succeeds, and 30 64 30 lies outside Base.
        String out = play("setblock 14 64 14 waystones:waystone", "setblock 15 64 15 stone", "spawn pig 16 65 16",
                "login Bob", "tp 15 65 17", "break 15 64 15", "break 15 64 15", "attack pig", "right 14 64 14",
                "hold diamond", "toss", "tick 20", "break 15 64 15",
                "as Dev", "/tdclaim permission Base Bob block_break allow", "as Bob", "break 15 64 15", "break 30 64 30");
        assertEquals(2, count(out, "Bob (action bar): Base: you may not break blocks here."));
        assertTrue(out.contains("Base: you may not hurt entities here."));
        assertTrue(out.contains("Used 0 minecraft:air on Block{waystones:waystone} at 14 64 14"));
        // The refused toss leaves the diamond in Bob's inventory.
        assertTrue(out.contains("Base: you may not drop items here.\ncancelled\nBob's inventory holds 1 minecraft:diamond"));
        assertTrue(out.contains("Broke Block{minecraft:stone} at 15 64 15"));
        assertTrue(out.contains("Broke Block{minecraft:air} at 30 64 30"));
    }

    @Test
    void job13SpawnZoneKeepsExemptionsUntilOverridden() throws IOException {
        // Inside the 16-block spawn zone, Bob may use the door and interact with the pig but may
        // not break stone or interact with the cow. Dev is refused as well until admin mode is on.
        // The dimspawn commands then set a zone whose own overrides flip both: block use is
        // refused, breaking is allowed, and refusals name Dimension spawn.
        String out = play("spawnProtectionRadius = 16\n", new String[0],
                "setblock 4 64 4 oak_door", "setblock 3 64 3 stone", "spawn pig 2 65 2", "spawn cow 2 65 3", "login Bob",
                "break 3 64 3", "right 4 64 4", "interact pig", "interact cow",
                "as Dev", "place 5 64 5 stone", "/tdclaim adminmode on", "place 6 64 6 stone", "/tdclaim adminmode off",
                "/tdclaim dimspawn set", "/tdclaim dimspawn radius 16",
                "/tdclaim dimspawn permission block_use deny", "/tdclaim dimspawn permission block_break allow",
                "as Bob", "right 4 64 4", "break 3 64 3");
        assertTrue(out.contains("Bob (action bar): Spawn protection: you may not break blocks here."));
        assertTrue(out.contains("Used 0 minecraft:air on Block{minecraft:oak_door}{half=LOWER} at 4 64 4"));
        assertTrue(out.contains("Bob interacted with pig at 2 65 2"));
        assertTrue(out.contains("Spawn protection: you may not interact with entities here."));
        assertTrue(out.contains("Dev (action bar): Spawn protection: you may not place blocks here."));
        assertTrue(out.contains("Placed Block{minecraft:stone} at 6 64 6"));
        assertTrue(out.contains("Bob (action bar): Dimension spawn: you may not use blocks here."));
        assertTrue(out.contains("Broke Block{minecraft:stone} at 3 64 3"));
    }

    @Test
    void job14ShopSignsAndTheStorageBehindThem() throws IOException {
        // The chest at 12 64 13 sits behind the north-facing shop sign, so Bob may open it; the
        // chest at 13 64 12 is beside it and stays protected. The oak sign counts as a shop only
        // through the configured marker, and once Base denies shop_use it is refused.
        String out = play("shopSignMarker = \"shop\"\n", new String[] {"tdeconemy"},
                "setblock 12 64 12 tdeconemy:shop_sign[facing=north]{tdeconemy_shop:1}", "setblock 12 64 13 chest",
                "setblock 13 64 12 chest", "setblock 15 64 15 oak_wall_sign[facing=north]{shop:1}", "login Bob",
                "right 12 64 12", "right 12 64 13", "right 13 64 12", "right 15 64 15",
                "as Dev", "/tdclaim flag Base shop_use deny", "as Bob", "right 15 64 15");
        assertTrue(out.contains("Used 0 minecraft:air on Block{tdeconemy:shop_sign}{facing=NORTH} at 12 64 12"));
        assertTrue(out.contains("Used 0 minecraft:air on Block{minecraft:chest} at 12 64 13"));
        assertTrue(out.contains("Base: you may not open containers here.\nBlock use refused\nUsed 0 minecraft:air on Block{minecraft:chest} at 13 64 12"));
        assertTrue(out.contains("Used 0 minecraft:air on Block{minecraft:oak_wall_sign}{facing=NORTH} at 15 64 15"));
        assertTrue(out.contains("Bob (action bar): Base: you may not use shops here.\ncancelled (FAIL)"));
    }

    @Test
    void job15EnvironmentStopsAtTheClaimBorder() throws IOException {
        // The blast at x 8 is outside Base: it destroys stone at 9 and spares stone and the pig at
        // x 10, which are inside. The blast at 15 is inside and cancelled. The piston at z 20
        // would push into Base and is cancelled; the one at z 25 is past the claim. The falling
        // block and the command-spawned zombie come from outside and cannot grief inside.
        String out = play("setblock 8 64 15 stone", "setblock 9 64 15 stone", "setblock 10 64 15 stone",
                "spawn cow 8 64 14", "spawn pig 10 64 14", "explode 8 64 15", "explode 15 64 15",
                "setblock 9 64 20 stone", "piston 8 64 20 east", "piston 8 64 25 east",
                "spawn falling_block 30 64 30", "grief falling_block 15 64 16 stone",
                "setblock 20 64 18 stone", "spawn zombie 22 64 18 command", "grief zombie 20 64 18");
        assertTrue(out.contains("Destroyed minecraft:stone at 9 64 15\nKept minecraft:stone at 10 64 15"));
        assertTrue(out.contains("Spared pig at 10 64 14"));
        assertTrue(out.contains("> explode 15 64 15\ncancelled"));
        assertTrue(out.contains("> piston 8 64 20 east\ncancelled"));
        assertTrue(out.contains("The piston at 8 64 25 extended east"));
        assertTrue(out.contains("> grief falling_block 15 64 16 stone\ncancelled"));
        assertTrue(out.contains("> grief zombie 20 64 18\ncancelled"));

        // Knockback listeners see the same test as the blast itself; the saved claim comes back.
        GameRun run = new GameRun(dir);
        try {
            Level level = new MinecraftServer(dir.resolve("spare")).overworld();
            // Posts a knockback event for a pig at the given x with z 15, from a blast at 9 64 15,
            // and returns the velocity left after the listeners ran.
            Function<Integer, Vec3> knockback = x -> {
                Pig pig = new Pig(level);
                pig.setPos(x, 64, 15);
                Explosion explosion = new Explosion(level, null, 9, 64, 15, 3);
                return NeoForge.EVENT_BUS.post(new ExplosionKnockbackEvent(level, explosion, pig, new Vec3(1, 0, 0))).getKnockbackVelocity();
            };
            // At x 11 the pig is inside Base while the blast is outside, so the push is zeroed; at
            // x 8 both are outside and the vector passes unchanged.
            assertEquals(Vec3.ZERO, knockback.apply(11));
            assertEquals(new Vec3(1, 0, 0), knockback.apply(8));
        } finally {
            run.stop();
        }
    }

    @Test
    void job16MobFreeZoneRefusesNaturalSpawnsAndMobBlasts() throws IOException {
        // Within radius 8, the natural zombie spawn at 5 64 5 is refused, while the command spawn
        // there and the natural one at x 9 go through. The creeper blast keeps the stone at 8 and
        // destroys the one at 10, and the zombie cannot grief at 5 64 6. With mobradius 4 after
        // dimspawn set, the pig at x 103 is refused and the one at 105 is allowed.
        String out = play("mobFreeRadius = 8\n", new String[0],
                "spawn zombie 5 64 5", "spawn zombie 5 64 5 command", "spawn zombie 9 64 0",
                "setblock 8 64 0 stone", "setblock 10 64 0 stone", "explode 11 64 0 creeper", "grief zombie 5 64 6 stone",
                "tp 100 64 100", "portal the_nether", "/tdclaim dimspawn set", "/tdclaim dimspawn mobradius 4",
                "spawn pig 103 64 100", "spawn pig 105 64 100");
        assertTrue(out.contains("> spawn zombie 5 64 5\ncancelled"));
        assertTrue(out.contains("Spawned zombie at 5 64 5"));
        assertTrue(out.contains("Spawned zombie at 9 64 0"));
        assertTrue(out.contains("Kept minecraft:stone at 8 64 0\nDestroyed minecraft:stone at 10 64 0"));
        assertTrue(out.contains("> grief zombie 5 64 6 stone\nMob griefing refused"));
        assertTrue(out.contains("> spawn pig 103 64 100\ncancelled"));
        assertTrue(out.contains("Spawned pig at 105 64 100"));
    }

    @Test
    void job17MixinHooksAnswerThroughTheRuntime() {
        // No mods and no config file are used here; the claim is created directly on this run.
        GameRun run = new GameRun(dir);
        BlockPos inside = new BlockPos(20, 64, 15);
        BlockPos outside = new BlockPos(21, 64, 15);
        try {
            run.run("hold tdclaim:claim_tool", "left 10 60 10", "right 20 70 20", "/tdclaim create Base");
            // x 20 is Base's last column and x 21 is open ground: fluid may not flow in but may
            // flow out.
            assertTrue(TDClaimRuntime.blocksFluidTransition(OVERWORLD, outside, inside));
            assertFalse(TDClaimRuntime.blocksFluidTransition(OVERWORLD, inside, outside));
            // Item transfer is blocked leaving the claim, while a transfer between two open
            // positions is not.
            assertTrue(TDClaimRuntime.blocksItemTransfer(OVERWORLD, inside.above(), outside.above()));
            assertFalse(TDClaimRuntime.blocksItemTransfer(OVERWORLD, outside, outside.above()));
            MinecraftServer server = new MinecraftServer(dir.resolve("spare"));
            // The message sink discards every message sent to Eve.
            ServerPlayer eve = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Eve"), (message, bar) -> { });
            // Eve is the current tool player only while the supplier runs. Inside it, placement in
            // Base is denied and placement beside it is not; afterwards the current player is null
            // again.
            List<Boolean> answers = PlayerProtectionHandler.withPlayerToolMutation(eve, () -> List.of(
                    PlayerProtectionHandler.currentPlayerToolMutation() == eve,
                    PlayerProtectionHandler.deniesBlockPlacement(eve, OVERWORLD, inside),
                    PlayerProtectionHandler.deniesBlockPlacement(eve, OVERWORLD, outside)));
            assertEquals(List.of(true, true, false), answers);
            assertNull(PlayerProtectionHandler.currentPlayerToolMutation());
        } finally {
            run.stop();
        }
        // Once the run stops no runtime is current, so the hook no longer blocks.
        assertFalse(TDClaimRuntime.blocksFluidTransition(OVERWORLD, outside, inside));
    }
}
