// Stand-in for Minecraft's LevelRenderer: box drawing that records each box.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class LevelRenderer {
	private LevelRenderer() {
	}

	public static void addChainedFilledBoxVertices(PoseStack pose, VertexConsumer consumer,
			double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
			float red, float green, float blue, float alpha) {
		// Ignores pose and consumer, recording the box; Minecraft writes vertices.
		RenderRecorder.box(new RenderRecorder.Box(minX, minY, minZ, maxX, maxY, maxZ, red, green, blue, alpha));
	}
}
