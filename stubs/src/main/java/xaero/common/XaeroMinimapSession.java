// Stand-in for Xaero's Minimap session: the running minimap and its waypoints, kept in the game folder.
package xaero.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import xaero.common.minimap.waypoints.WaypointsManager;
import xaero.common.minimap.waypoints.WorldManagerIO;

public class XaeroMinimapSession {
	private static XaeroMinimapSession current;

	private final WaypointsManager waypointsManager;

	private XaeroMinimapSession(WaypointsManager waypointsManager) {
		this.waypointsManager = waypointsManager;
	}

	/**
	 * Host side: starts a session whose waypoints live in gameDirectory/xaero/waypoints.txt, loading
	 * any saved ones; null ends the session.
	 */
	public static void setGameDirectory(Path gameDirectory) {
		if (gameDirectory == null) {
			current = null;
			return;
		}
		WorldManagerIO io = new WorldManagerIO(gameDirectory.resolve("xaero").resolve("waypoints.txt"));
		try {
			current = new XaeroMinimapSession(new WaypointsManager(io, io.loadWorld()));
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/** Null while no session runs. */
	public static XaeroMinimapSession getCurrentSession() {
		return current;
	}

	public WaypointsManager getWaypointsManager() {
		return waypointsManager;
	}
}
