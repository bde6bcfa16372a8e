/*
 * Holds one client-wide spawn waypoint request. It is filled by request, advanced once per client
 * tick, and cleared on logout so a pending position is dropped when leaving a server.
 */
package de.bridedor.tdclaim.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "tdclaim", value = Dist.CLIENT)
public final class SpawnWaypointClient {
    private static final SpawnWaypointRequest REQUEST = new SpawnWaypointRequest();

    private SpawnWaypointClient() {
    }

    public static void request(BlockPos spawn) {
        REQUEST.request(spawn);
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        boolean clientReady = minecraft.player != null && minecraft.level != null;
        // The dimension is read only after clientReady is true, so level is not null here.
        boolean inOverworld = clientReady && minecraft.level.dimension().equals(Level.OVERWORLD);
        boolean xaeroLoaded = ModList.get().isLoaded("xaerominimap");

        // Without the minimap mod, the predicate is a stub that returns false, but tick clears the
        // request before calling it because the loaded flag is false.
        if (xaeroLoaded) {
            REQUEST.tick(clientReady, inOverworld, true, XaeroSpawnWaypoint::apply);
        } else {
            REQUEST.tick(clientReady, inOverworld, false, ignored -> false);
        }
    }

    @SubscribeEvent
    public static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        REQUEST.clear();
    }
}
