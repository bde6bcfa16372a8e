// Stand-in for the game's rendered output: the boxes and labels drawn, read and cleared by the host.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public final class RenderRecorder {
	private static final List<Box> BOXES = new ArrayList<>();
	private static final List<Label> LABELS = new ArrayList<>();

	private RenderRecorder() {
	}

	static void box(Box box) {
		BOXES.add(box);
	}

	public static void label(Label label) {
		LABELS.add(label);
	}

	public static List<Box> boxes() {
		return List.copyOf(BOXES);
	}

	public static List<Label> labels() {
		return List.copyOf(LABELS);
	}

	/** Call before each frame. */
	public static void clear() {
		BOXES.clear();
		LABELS.clear();
	}

	/** A filled box in the coordinates it was given (world coordinates for the claim renderer). */
	public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
			float red, float green, float blue, float alpha) {
	}

	/** Text drawn at (x, y) in font units under pose; pose.transformPosition(0, 0, 0) is its anchor. */
	public record Label(String text, float x, float y, int color, Matrix4f pose, int backgroundColor) {
	}
}
