// Stand-in for Xaero's waypoint storage: one tab-separated text line per waypoint.
package xaero.common.minimap.waypoints;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class WorldManagerIO {
	private final Path file;

	public WorldManagerIO(Path file) {
		this.file = file;
	}

	/** Writes x, y, z, symbol, color, type, temporary and name (last, so it may hold spaces). */
	public void saveWorld(WaypointWorld world) throws IOException {
		StringBuilder text = new StringBuilder();
		for (Waypoint waypoint : world.set.getList()) {
			text.append(waypoint.getX()).append('\t').append(waypoint.getY()).append('\t').append(waypoint.getZ())
					.append('\t').append(waypoint.symbol).append('\t').append(waypoint.color)
					.append('\t').append(waypoint.type).append('\t').append(waypoint.temporary)
					.append('\t').append(waypoint.name).append('\n');
		}
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	/** An empty world when the file does not exist yet. */
	public WaypointWorld loadWorld() throws IOException {
		WaypointWorld world = new WaypointWorld();
		if (!Files.exists(file)) {
			return world;
		}
		List<String> lines = Files.readAllLines(file);
		for (int index = 0; index < lines.size(); index++) {
			if (lines.get(index).isBlank()) {
				continue;
			}
			String[] fields = lines.get(index).split("\t", 8);
			try {
				world.set.getList().add(new Waypoint(
						Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
						fields[7], fields[3], Integer.parseInt(fields[4]), Integer.parseInt(fields[5]),
						Boolean.parseBoolean(fields[6])));
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException exception) {
				throw new IOException(file + " line " + (index + 1) + " is not a waypoint", exception);
			}
		}
		return world;
	}
}
