/*
 * Handles key presses and decides each client tick whether claim visualization is wanted, telling
 * the server through ClaimVisualizationRequestPayload. A request is sent on the first tick after
 * login or a dimension change, whenever the wanted state flips, and every 40 ticks while it stays
 * on. The static flags carry this state between ticks and are reset by the network events below.
 */
package de.bridedor.tdclaim.client;

import de.bridedor.tdclaim.config.TDClaimClientConfig;
import de.bridedor.tdclaim.network.ClaimAdminActionPayload;
import de.bridedor.tdclaim.network.ClaimVisualizationPayload;
import de.bridedor.tdclaim.network.ClaimVisualizationRequestPayload;

import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "tdclaim", value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * The value most recently sent to the server.
     */
    private static boolean lastRequested;
    /**
     * False forces a send on the next tick.
     */
    private static boolean requestSent;
    /**
     * Not reset on logout or dimension change, so the B toggle persists across them.
     */
    private static boolean bordersToggled;
    /**
     * Ticks since the last request; drives the 40-tick resend.
     */
    private static int refreshTicks;

    private ClientEvents() {
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        // Each loop drains every queued press, so two presses in one tick send two open requests
        // or flip the toggle twice.
        while (ClientKeyMappings.OPEN_ADMIN.consumeClick()) {
            PacketDistributor.sendToServer(ClaimAdminActionPayload.open());
        }
        while (ClientKeyMappings.TOGGLE_BORDERS.consumeClick()) {
            bordersToggled = !bordersToggled;
        }
        ClaimVisualizationPayload visualization = ClientClaimState.visualization();
        // Compares the registry ids of both held items with the selection tool id from the latest
        // snapshot.
        boolean holdsTool = Stream.of(minecraft.player.getMainHandItem(), minecraft.player.getOffhandItem())
                .anyMatch(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(visualization.selectionTool()));
        // Visualization is wanted while toggled on with B, while the admin screen is open, or while
        // a selection tool is held and auto-show is enabled.
        boolean desired = bordersToggled || minecraft.screen instanceof ClaimAdminScreen
                || TDClaimClientConfig.autoShowWithSelectionTool() && holdsTool;

        refreshTicks++;
        // While desired stays true, a request repeats every 40 ticks; while it stays false,
        // nothing more is sent after the first request.
        if (!requestSent || desired != lastRequested || desired && refreshTicks >= 40) {
            requestSent = true;
            lastRequested = desired;
            refreshTicks = 0;
            PacketDistributor.sendToServer(new ClaimVisualizationRequestPayload(desired));
        }
    }

    @SubscribeEvent
    public static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // bordersToggled is left as it was, so the B toggle survives logging out.
        lastRequested = false;
        requestSent = false;
        refreshTicks = 0;
        ClientClaimState.clear();
    }

    @SubscribeEvent
    public static void changedDimension(ClientPlayerNetworkEvent.Clone event) {
        // The client builds a new local player on a respawn or a dimension change; only a new
        // dimension counts. Clearing requestSent forces a fresh request on the next tick.
        if (!event.getOldPlayer().level().dimension().equals(event.getNewPlayer().level().dimension())) {
            requestSent = false;
            refreshTicks = 0;
            ClientClaimState.clearVisualization();
        }
    }
}
