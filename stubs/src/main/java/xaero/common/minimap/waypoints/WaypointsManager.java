// Stand-in for Xaero's WaypointsManager: the current waypoint world and its storage.
package xaero.common.minimap.waypoints;

public class WaypointsManager {
	private final WorldManagerIO io;
	private final WaypointWorld currentWorld;

	public WaypointsManager(WorldManagerIO io, WaypointWorld currentWorld) {
		this.io = io;
		this.currentWorld = currentWorld;
	}

	public WaypointWorld getCurrentWorld() {
		return currentWorld;
	}

	/** The current world's waypoint set. */
	public WaypointSet getWaypoints() {
		return currentWorld.set;
	}

	public WorldManagerIO getWorldManagerIO() {
		return io;
	}
}
