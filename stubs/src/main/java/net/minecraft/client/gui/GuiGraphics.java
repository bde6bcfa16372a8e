// Stand-in for Minecraft's GuiGraphics: records the rectangles a screen fills.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
	private final List<Fill> fills = new ArrayList<>();

	public void fill(int minX, int minY, int maxX, int maxY, int color) {
		fills.add(new Fill(minX, minY, maxX, maxY, color, color));
	}

	public void fillGradient(int minX, int minY, int maxX, int maxY, int colorTop, int colorBottom) {
		fills.add(new Fill(minX, minY, maxX, maxY, colorTop, colorBottom));
	}

	/** Host side: the fills recorded so far, in order. */
	public List<Fill> fills() {
		return List.copyOf(fills);
	}

	public record Fill(int minX, int minY, int maxX, int maxY, int colorTop, int colorBottom) {
	}
}
