// Stand-in for Xaero's WaypointSet: an editable list of waypoints.
package xaero.common.minimap.waypoints;

import java.util.ArrayList;
import java.util.List;

public class WaypointSet {
	private final List<Waypoint> list = new ArrayList<>();

	/** The live list; changes are kept until the world is saved. */
	public List<Waypoint> getList() {
		return list;
	}
}
