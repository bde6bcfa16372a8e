/*
 * Turns a claim's rectangular bounds into particle positions at a given height, and picks a
 * palette colour for each claim. sample traces the whole outline, while sampleWithin keeps only
 * the parts of each edge that fall inside a horizontal circle around a centre point. Both add
 * optional vertical columns above the four corners. Both first validate their arguments and shift
 * the bounds by half a block. Points are collected in a LinkedHashSet, so the endpoint shared by
 * two edges appears once and traversal order is kept, and an immutable copy is returned.
 */
package de.bridedor.tdclaim.visual;

import de.bridedor.tdclaim.claim.ClaimBounds;
import de.bridedor.tdclaim.config.RgbColor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/** Pure geometry helper for TDClaim's boundary preview particles. */
public final class ClaimOutlineSampler {
	/**
	 * Walks the four edges in sequence around the rectangle. For bounds from x 0 to 4 at spacing
	 * 1, each edge has 5 points, and the shared corners collapse to 16 unique points. A
	 * single-block claim yields one outline point.
	 */
	public List<Vec3> sample(
			ClaimBounds bounds,
			double y,
			double spacing,
			double cornerHeight) {
		validateArguments(bounds, y, spacing, cornerHeight);
		// Offset by half a block so the outline runs through the centres of the
		// edge blocks.
		double minX = bounds.minX() + 0.5D;
		double maxX = bounds.maxX() + 0.5D;
		double minZ = bounds.minZ() + 0.5D;
		double maxZ = bounds.maxZ() + 0.5D;

		LinkedHashSet<Vec3> samples = new LinkedHashSet<>();
		sampleLine(samples, minX, y, minZ, maxX, y, minZ, spacing);
		sampleLine(samples, maxX, y, minZ, maxX, y, maxZ, spacing);
		sampleLine(samples, maxX, y, maxZ, minX, y, maxZ, spacing);
		sampleLine(samples, minX, y, maxZ, minX, y, minZ, spacing);

		if (cornerHeight > 0.0D) {
			// Collecting the corners in a set means a claim that is one block wide or long builds
			// each column only once.
			LinkedHashSet<Vec3> corners = new LinkedHashSet<>();
			corners.add(new Vec3(minX, y, minZ));
			corners.add(new Vec3(maxX, y, minZ));
			corners.add(new Vec3(maxX, y, maxZ));
			corners.add(new Vec3(minX, y, maxZ));
			for (Vec3 corner : corners) {
				sampleVertical(samples, corner, spacing, cornerHeight);
			}
		}
		return List.copyOf(samples);
	}

	public List<Vec3> sampleWithin(
			ClaimBounds bounds,
			double y,
			double spacing,
			double cornerHeight,
			double centerX,
			double centerZ,
			double range) {
		// Unlike sample, every edge here is walked from its lower to its higher coordinate, so the
		// order of points differs between the two methods.
		validateArguments(bounds, y, spacing, cornerHeight);
		if (!Double.isFinite(centerX) || !Double.isFinite(centerZ)) {
			throw new IllegalArgumentException("Particle range center must be finite");
		}
		if (!Double.isFinite(range) || range <= 0.0D) {
			throw new IllegalArgumentException("Particle range must be finite and positive");
		}

		double minX = bounds.minX() + 0.5D;
		double maxX = bounds.maxX() + 0.5D;
		double minZ = bounds.minZ() + 0.5D;
		double maxZ = bounds.maxZ() + 0.5D;
		LinkedHashSet<Vec3> samples = new LinkedHashSet<>();
		sampleHorizontalWithin(samples, minX, maxX, y, minZ, spacing, centerX, centerZ, range);
		sampleVerticalWithin(samples, minZ, maxZ, y, maxX, spacing, centerX, centerZ, range);
		sampleHorizontalWithin(samples, minX, maxX, y, maxZ, spacing, centerX, centerZ, range);
		sampleVerticalWithin(samples, minZ, maxZ, y, minX, spacing, centerX, centerZ, range);

		if (cornerHeight > 0.0D) {
			for (Vec3 corner : List.of(
					new Vec3(minX, y, minZ),
					new Vec3(maxX, y, minZ),
					new Vec3(maxX, y, maxZ),
					new Vec3(minX, y, maxZ))) {
				// The range check compares squared distances, which avoids a square root. The
				// check is inclusive, so a corner exactly at the range still gets its column.
				if (horizontalDistanceSquared(corner.x, corner.z, centerX, centerZ)
						<= range * range) {
					sampleVertical(samples, corner, spacing, cornerHeight);
				}
			}
		}
		return List.copyOf(samples);
	}

	/** Stable by claim identity and independent of spatial/render order. */
	public RgbColor stableColor(UUID claimId, List<RgbColor> palette) {
		Objects.requireNonNull(claimId, "claimId");
		Objects.requireNonNull(palette, "palette");
		if (palette.isEmpty()) {
			throw new IllegalArgumentException("Claim color palette cannot be empty");
		}
		// floorMod keeps the index non-negative for negative hash codes; a hash of -7 with 5
		// colours gives 3, where % would give -2.
		int index = Math.floorMod(claimId.hashCode(), palette.size());
		return palette.get(index);
	}

	private static void sampleLine(
			Set<Vec3> samples,
			double startX,
			double startY,
			double startZ,
			double endX,
			double endY,
			double endZ,
			double spacing) {
		double length = Math.sqrt(square(endX - startX) + square(endY - startY) + square(endZ - startZ));
		// Rounding the step count up makes the real gap at most the requested spacing. A length of
		// 4.5 at spacing 2 gives 3 steps and 4 points, 1.5 apart. The loop includes both
		// endpoints.
		int steps = Math.max(1, (int) Math.ceil(length / spacing));
		for (int index = 0; index <= steps; index++) {
			double progress = (double) index / steps;
			samples.add(new Vec3(
					startX + (endX - startX) * progress,
					startY + (endY - startY) * progress,
					startZ + (endZ - startZ) * progress));
		}
	}

	private static void sampleVertical(
			Set<Vec3> samples,
			Vec3 corner,
			double spacing,
			double height) {
		int steps = Math.max(1, (int) Math.ceil(height / spacing));
		// Starts at index 1 because the base point already lies on the outline. A height of 3 at
		// spacing 1 adds points at y + 1, y + 2 and y + 3.
		for (int index = 1; index <= steps; index++) {
			samples.add(new Vec3(corner.x, corner.y + height * index / steps, corner.z));
		}
	}

	private static void sampleHorizontalWithin(
			Set<Vec3> samples,
			double edgeMinX,
			double edgeMaxX,
			double y,
			double edgeZ,
			double spacing,
			double centerX,
			double centerZ,
			double range) {
		double perpendicular = edgeZ - centerZ;
		// This finds the half chord of the circle along this edge. With a range of 5 and the edge
		// 3 away from the centre, the extent is 4, so the edge is clipped to centreX ± 4 within
		// its own span. A negative value means the edge lies wholly outside the circle.
		double remainingSquared = range * range - perpendicular * perpendicular;
		if (remainingSquared < 0.0D) {
			return;
		}
		double extent = Math.sqrt(remainingSquared);
		double clippedMin = Math.max(edgeMinX, centerX - extent);
		double clippedMax = Math.min(edgeMaxX, centerX + extent);
		// clippedMin exceeds clippedMax when the chord lies entirely beyond the edge's ends.
		if (clippedMin <= clippedMax) {
			sampleLine(samples, clippedMin, y, edgeZ, clippedMax, y, edgeZ, spacing);
		}
	}

	private static void sampleVerticalWithin(
			Set<Vec3> samples,
			double edgeMinZ,
			double edgeMaxZ,
			double y,
			double edgeX,
			double spacing,
			double centerX,
			double centerZ,
			double range) {
		// Does the same circle clip as the horizontal case, with the roles of x and z swapped.
		double perpendicular = edgeX - centerX;
		double remainingSquared = range * range - perpendicular * perpendicular;
		if (remainingSquared < 0.0D) {
			return;
		}
		double extent = Math.sqrt(remainingSquared);
		double clippedMin = Math.max(edgeMinZ, centerZ - extent);
		double clippedMax = Math.min(edgeMaxZ, centerZ + extent);
		if (clippedMin <= clippedMax) {
			sampleLine(samples, edgeX, y, clippedMin, edgeX, y, clippedMax, spacing);
		}
	}

	private static double horizontalDistanceSquared(
			double x,
			double z,
			double centerX,
			double centerZ) {
		return square(x - centerX) + square(z - centerZ);
	}

	/**
	 * A positive, finite spacing keeps the step count in sampleLine bounded. A corner height of 0
	 * is allowed and turns the columns off.
	 */
	private static void validateArguments(
			ClaimBounds bounds,
			double y,
			double spacing,
			double cornerHeight) {
		Objects.requireNonNull(bounds, "bounds");
		if (!Double.isFinite(y)) {
			throw new IllegalArgumentException("Particle height must be finite");
		}
		if (!Double.isFinite(spacing) || spacing <= 0.0D) {
			throw new IllegalArgumentException("Particle spacing must be finite and positive");
		}
		if (!Double.isFinite(cornerHeight) || cornerHeight < 0.0D) {
			throw new IllegalArgumentException("Corner height must be finite and non-negative");
		}
	}

	private static double square(double value) {
		return value * value;
	}
}
