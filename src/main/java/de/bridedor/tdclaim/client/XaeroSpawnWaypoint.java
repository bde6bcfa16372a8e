/*
 * Bridges SpawnWaypointUpdater to the minimap's waypoint API. It looks up the current session,
 * waypoint manager, world and waypoint set, and returns false if any is missing so
 * SpawnWaypointRequest retries later. Otherwise it converts waypoint coordinates to BlockPos for
 * the updater and saves the current world through the manager's IO.
 */
package de.bridedor.tdclaim.client;

import de.bridedor.tdclaim.TDClaimMod;

import java.util.List;

import net.minecraft.core.BlockPos;

import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.waypoints.Waypoint;
import xaero.common.minimap.waypoints.WaypointSet;
import xaero.common.minimap.waypoints.WaypointWorld;
import xaero.common.minimap.waypoints.WaypointsManager;

final class XaeroSpawnWaypoint {
    private static final String SYMBOL = "S";
    private static final int COLOR = 6;

    private XaeroSpawnWaypoint() {
    }

    static boolean apply(BlockPos spawn) {
        XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        if (session == null) {
            return false;
        }
        WaypointsManager manager = session.getWaypointsManager();
        if (manager == null) {
            return false;
        }

        WaypointWorld world = manager.getCurrentWorld();
        WaypointSet set = manager.getWaypoints();
        if (world == null || set == null) {
            return false;
        }

        List<Waypoint> waypoints = set.getList();
        return SpawnWaypointUpdater.apply(
                spawn,
                waypoints,
                Waypoint::getName,
                waypoint -> new BlockPos(waypoint.getX(), waypoint.getY(), waypoint.getZ()),
                (waypoint, target) -> {
                    waypoint.setX(target.getX());
                    waypoint.setY(target.getY());
                    waypoint.setZ(target.getZ());
                },
                target -> waypoints.add(new Waypoint(
                        target.getX(),
                        target.getY(),
                        target.getZ(),
                        "Spawn",
                        SYMBOL,
                        COLOR,
                        0,
                        false
                )),
                () -> manager.getWorldManagerIO().saveWorld(world),
                exception -> TDClaimMod.LOGGER.warn("Could not persist the TDClaim spawn waypoint; retrying", exception)
        );
    }
}
