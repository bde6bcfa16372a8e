// Stand-in for Xaero's Waypoint: a named, coloured marker at a block position.
package xaero.common.minimap.waypoints;

public class Waypoint {
	private int x;
	private int y;
	private int z;
	final String name;
	final String symbol;
	final int color;
	final int type;
	final boolean temporary;

	public Waypoint(int x, int y, int z, String name, String symbol, int color, int type, boolean temporary) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.name = name;
		this.symbol = symbol;
		this.color = color;
		this.type = type;
		this.temporary = temporary;
	}

	public String getName() {
		return name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setZ(int z) {
		this.z = z;
	}
}
