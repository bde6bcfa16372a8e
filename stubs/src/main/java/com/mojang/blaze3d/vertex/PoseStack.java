// Stand-in for blaze3d's PoseStack: a stack of transformation matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.push(new Pose(new Matrix4f()));
	}

	public void pushPose() {
		poses.push(new Pose(new Matrix4f(last().pose)));
	}

	public void popPose() {
		poses.pop();
	}

	public void translate(double x, double y, double z) {
		last().pose.translate((float) x, (float) y, (float) z);
	}

	public void scale(float x, float y, float z) {
		last().pose.scale(x, y, z);
	}

	public void mulPose(Quaternionf rotation) {
		last().pose.rotate(rotation);
	}

	public Pose last() {
		return poses.peek();
	}

	/**
	 * Unlike Minecraft's PoseStack.Pose, which also keeps a normal matrix, this holds only the
	 * position matrix.
	 */
	public static final class Pose {
		private final Matrix4f pose;

		private Pose(Matrix4f pose) {
			this.pose = pose;
		}

		public Matrix4f pose() {
			return pose;
		}
	}
}
