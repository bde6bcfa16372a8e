/*
 * Registers the mod's custom payloads under one protocol version: three server-to-client payloads
 * (admin state, visualization, spawn waypoint) and two client-to-server payloads (admin action,
 * visualization request). On the physical client the client-bound types get their real handlers
 * from ClientPayloadHandler. On a dedicated server the same types are registered with empty
 * handlers, so both sides agree on the full payload set. The server-bound types are registered the
 * same way on either side.
 */
package de.bridedor.tdclaim.network;

import de.bridedor.tdclaim.client.ClientPayloadHandler;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ClaimNetwork {
    /**
     * Both sides compare this string when they negotiate the channel, so change it whenever any
     * payload's wire layout changes.
     */
    public static final String VERSION = "4";

    private ClaimNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        var registrar = event.registrar(VERSION);
        // Branching on the physical side means the ClientPayloadHandler method references are only
        // created on a client installation.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            registrar
                    .playToClient(
                            ClaimAdminStatePayload.TYPE,
                            ClaimAdminStatePayload.STREAM_CODEC,
                            ClientPayloadHandler::handleAdminState)
                    .playToClient(
                            ClaimVisualizationPayload.TYPE,
                            ClaimVisualizationPayload.STREAM_CODEC,
                            ClientPayloadHandler::handleVisualization)
                    .playToClient(
                            SpawnWaypointPayload.TYPE,
                            SpawnWaypointPayload.STREAM_CODEC,
                            ClientPayloadHandler::handleSpawnWaypoint);
        } else {
            // A dedicated server never receives these, but it still needs the types and codecs
            // registered in order to send them.
            registrar
                    .playToClient(ClaimAdminStatePayload.TYPE, ClaimAdminStatePayload.STREAM_CODEC, (payload, context) -> {})
                    .playToClient(ClaimVisualizationPayload.TYPE, ClaimVisualizationPayload.STREAM_CODEC, (payload, context) -> {})
                    .playToClient(SpawnWaypointPayload.TYPE, SpawnWaypointPayload.STREAM_CODEC, (payload, context) -> {});
        }
        // These run on both distributions, because the integrated server in single player also
        // lives on the client side.
        registrar
                .playToServer(
                        ClaimAdminActionPayload.TYPE, ClaimAdminActionPayload.STREAM_CODEC, ClaimAdminServer::handle)
                .playToServer(
                        ClaimVisualizationRequestPayload.TYPE,
                        ClaimVisualizationRequestPayload.STREAM_CODEC,
                        ClaimVisualizationServer::handle);
    }
}
