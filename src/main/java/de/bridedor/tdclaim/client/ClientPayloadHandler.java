/*
 * Routes three server payloads on the client. Admin state goes through ClientClaimState and then
 * opens, refreshes or closes the admin screen. Visualization data is handed to ClientClaimState,
 * and spawn positions are queued in SpawnWaypointClient for a later waypoint update.
 */
package de.bridedor.tdclaim.client;

import de.bridedor.tdclaim.network.ClaimAdminStatePayload;
import de.bridedor.tdclaim.network.ClaimVisualizationPayload;
import de.bridedor.tdclaim.network.SpawnWaypointPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@OnlyIn(Dist.CLIENT)
public final class ClientPayloadHandler {
    private ClientPayloadHandler() {
    }

    public static void handleAdminState(ClaimAdminStatePayload payload, IPayloadContext context) {
        // A false result from updateAdmin stops here, so neither the screen nor chat is touched
        // for this payload.
        if (!ClientClaimState.updateAdmin(payload)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (!payload.authorized()) {
            // An unauthorized state closes an open admin screen and, when a player exists, shows
            // the translated message key in chat.
            if (minecraft.screen instanceof ClaimAdminScreen) {
                minecraft.setScreen(null);
            }
            if (minecraft.player != null) {
                minecraft.player.displayClientMessage(Component.translatable(payload.messageKey()), false);
            }
            return;
        }

        // An open admin screen is refreshed in place, while a new one opens only when the payload
        // asks for it.
        if (minecraft.screen instanceof ClaimAdminScreen screen) {
            screen.update(payload);
        } else if (payload.openScreen()) {
            minecraft.setScreen(new ClaimAdminScreen(payload));
        }
    }

    public static void handleVisualization(ClaimVisualizationPayload payload, IPayloadContext context) {
        ClientClaimState.updateVisualization(payload);
    }

    public static void handleSpawnWaypoint(SpawnWaypointPayload payload, IPayloadContext context) {
        SpawnWaypointClient.request(payload.spawn());
    }
}
