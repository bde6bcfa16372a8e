// Stand-in for Minecraft's MultiBufferSource: hands out vertex consumers per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
	VertexConsumer getBuffer(RenderType type);

	/** Draws are recorded as they are made (see RenderRecorder), so batches hold nothing. */
	class BufferSource implements MultiBufferSource {
		private static final VertexConsumer CONSUMER = new VertexConsumer() {
		};

		@Override
		public VertexConsumer getBuffer(RenderType type) {
			return CONSUMER;
		}

		public void endBatch(RenderType type) {
		}
	}
}
