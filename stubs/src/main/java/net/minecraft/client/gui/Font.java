// Stand-in for Minecraft's Font: measures text at 6 px per character and records what is drawn.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class Font {
	private static final int CHAR_WIDTH = 6;

	public int width(String text) {
		return text.length() * CHAR_WIDTH;
	}

	public int width(FormattedCharSequence text) {
		return width(text.text());
	}

	/** Records the label with a copy of the pose; nothing is rasterised. */
	public void drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
			MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int light) {
		RenderRecorder.label(new RenderRecorder.Label(text.text(), x, y, color, new Matrix4f(pose), backgroundColor));
	}

	public enum DisplayMode {
		NORMAL
	}
}
