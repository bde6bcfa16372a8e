// Stand-in for Xaero's WaypointWorld: one world's waypoints (a single set here).
package xaero.common.minimap.waypoints;

public class WaypointWorld {
	final WaypointSet set = new WaypointSet();
}
