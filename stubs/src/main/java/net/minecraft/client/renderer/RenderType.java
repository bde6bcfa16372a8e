// Stand-in for Minecraft's RenderType: a named kind of geometry batch.
package net.minecraft.client.renderer;

public final class RenderType {
	private static final RenderType DEBUG_FILLED_BOX = new RenderType("debug_filled_box");

	private final String name;

	private RenderType(String name) {
		this.name = name;
	}

	public static RenderType debugFilledBox() {
		return DEBUG_FILLED_BOX;
	}

	@Override
	public String toString() {
		return name;
	}
}
