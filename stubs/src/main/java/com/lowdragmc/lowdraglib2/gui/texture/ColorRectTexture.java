// Stand-in for LDLib2's solid colour texture: holds one ARGB colour.
package com.lowdragmc.lowdraglib2.gui.texture;

public class ColorRectTexture {
	private final int color;

	public ColorRectTexture(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
