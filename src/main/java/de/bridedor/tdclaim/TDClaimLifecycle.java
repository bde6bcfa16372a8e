/*
 * Builds the claim runtime when the server starts and tears it down when it stops. On start, claim
 * data is read from the world's data folder, the config is resolved, and an overworld
 * spawn-protection zone and a mob-free zone are made around the shared spawn point. These feed a
 * runtime, which is installed as the process-wide current instance. On stop, visualizations are
 * cleared and the runtime is dropped, so the next start can install a fresh one.
 */
package de.bridedor.tdclaim;

import de.bridedor.tdclaim.config.ResolvedConfig;
import de.bridedor.tdclaim.config.TDClaimConfig;
import de.bridedor.tdclaim.network.ClaimVisualizationServer;
import de.bridedor.tdclaim.protection.MobFreeZone;
import de.bridedor.tdclaim.protection.SpawnProtection;
import de.bridedor.tdclaim.storage.ClaimSavedData;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

@EventBusSubscriber(modid = TDClaimMod.MOD_ID)
public final class TDClaimLifecycle {
    private TDClaimLifecycle() {
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        MinecraftServer server = event.getServer();
        // Resolves to <world root>/data/tdclaim_claims.dat.
        Path dataFile = server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("tdclaim_claims.dat");
        // Any exception thrown here leaves server start before a runtime exists, so no claim state
        // is installed.
        ClaimSavedData savedData = ClaimSavedData.loadStrict(dataFile, server.registryAccess());
        // The callback only logs the rejected selection-tool id; the resolved config itself
        // supplies the value used.
        ResolvedConfig config = TDClaimConfig.resolveCurrent(invalidId -> TDClaimMod.LOGGER.warn(
                "Invalid TDClaim selectionTool '{}'; using minecraft:golden_hoe as the safe fallback for this run",
                invalidId
        ));
        net.minecraft.server.level.ServerLevel overworld = server.overworld();
        SpawnProtection spawnProtection = new SpawnProtection(
                overworld.dimension().location(), overworld.getSharedSpawnPos(), config.spawnProtectionRadius());
        MobFreeZone mobFreeZone = new MobFreeZone(
                overworld.dimension().location(), overworld.getSharedSpawnPos(), config.mobFreeRadius());
        TDClaimRuntime runtime = TDClaimRuntime.fromSavedData(savedData, config, spawnProtection, mobFreeZone);
        // Puts the same instance that the repository and the dimension-spawn registry wrap into
        // the overworld data storage, so both sides see one shared object.
        overworld.getDataStorage().set(ClaimSavedData.DATA_NAME, savedData);
        // Runs last, once everything is built; install throws if a runtime from an earlier start
        // was never cleared.
        TDClaimRuntime.install(runtime);
        TDClaimMod.LOGGER.info(
                "TDClaim loaded {} claims and {} dimension spawns; spawn protection radius is {} blocks, mob-free radius is {} blocks",
                savedData.claims().size(), savedData.dimensionSpawns().size(),
                config.spawnProtectionRadius(), config.mobFreeRadius());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Visualizations are cleared before the runtime goes away.
        ClaimVisualizationServer.clearAll();
        // Resets admin modes, selections and denial notices, then nulls the current runtime, so a
        // later ServerStartingEvent can install again.
        TDClaimRuntime.clearCurrent();
    }
}
