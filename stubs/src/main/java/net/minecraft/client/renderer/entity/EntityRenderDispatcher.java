// Stand-in for Minecraft's EntityRenderDispatcher: holds the camera orientation for facing labels.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
	private final Quaternionf cameraOrientation = new Quaternionf();

	/** Identity unless the host changes the returned quaternion. */
	public Quaternionf cameraOrientation() {
		return cameraOrientation;
	}
}
