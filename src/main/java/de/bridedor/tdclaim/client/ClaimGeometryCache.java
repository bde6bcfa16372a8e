/*
 * Builds and caches, per claim, thin boxes that trace its rectangle over the terrain near the
 * camera, plus vertical beams at its four corners. geometry keys the cache by claim bounds, the
 * camera's chunk column and block height, and the range. It rebuilds entries older than 20 game
 * ticks. build samples each edge one block at a time within a circle around the camera, skipping
 * unloaded chunks. It takes heights from the MOTION_BLOCKING_NO_LEAVES heightmap. The static map
 * is shared by every caller and emptied by clear.
 */
package de.bridedor.tdclaim.client;

import de.bridedor.tdclaim.config.TDClaimClientConfig;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClaimGeometryCache {
    /**
     * The limit covers all four edges together; once lines reaches this size, later edges add
     * nothing.
     */
    private static final int MAX_SEGMENTS_PER_CLAIM = 2048;
    /**
     * Lifts each line slightly above the heightmap surface.
     */
    private static final double LINE_SURFACE_OFFSET = 0.1D;
    /**
     * Added to the top of each line box, so a line over flat ground is 0.24 tall.
     */
    private static final double LINE_HEIGHT = 0.24D;

    private static final Map<Key, Cached> CACHE = new HashMap<>();

    private ClaimGeometryCache() {
    }

    public static Geometry geometry(
            ClientLevel level,
            ClaimAdminStatePayload.ClaimSummary claim,
            double cameraX,
            double cameraY,
            double cameraZ,
            int range) {
        // Camera X and Z are floored, then floorDiv'd by 16, so moving within one chunk column
        // reuses the entry while any change of block height makes a new key. For example, cameraX
        // -0.5 gives chunk -1.
        Key key = new Key(
                claim.id(), claim.dimension().toString(), claim.minX(), claim.minZ(), claim.maxX(), claim.maxZ(),
                Math.floorDiv((int) Math.floor(cameraX), 16), (int) Math.floor(cameraY),
                Math.floorDiv((int) Math.floor(cameraZ), 16), range);
        Cached cached = CACHE.get(key);
        long gameTime = level.getGameTime();
        // An entry exactly 20 ticks old is still served; only older ones are rebuilt.
        if (cached == null || gameTime - cached.createdAt > 20L) {
            Geometry geometry = build(level, claim, cameraX, cameraY, cameraZ, range);
            CACHE.put(key, new Cached(gameTime, geometry));
            // Above 512 keys, entries older than 40 ticks are pruned; the one just inserted is age
            // zero and survives, and the map may stay above 512.
            if (CACHE.size() > 512) {
                CACHE.entrySet().removeIf(entry -> gameTime - entry.getValue().createdAt > 40L);
            }
            return geometry;
        }
        return cached.geometry;
    }

    public static void clear() {
        CACHE.clear();
    }

    private static Geometry build(
            ClientLevel level,
            ClaimAdminStatePayload.ClaimSummary claim,
            double cameraX,
            double cameraY,
            double cameraZ,
            int range) {
        ArrayList<AABB> lines = new ArrayList<>();
        ArrayList<AABB> beams = new ArrayList<>(4);
        double radiusSquared = (double) range * range;
        // The sample window is the claim's edge span clipped to a square around the camera. The
        // per-segment distance test then narrows it to a circle.
        int minSampleX = Math.max(claim.minX(), (int) Math.floor(cameraX - range));
        int maxSampleX = Math.min(claim.maxX() + 1, (int) Math.ceil(cameraX + range));
        int minSampleZ = Math.max(claim.minZ(), (int) Math.floor(cameraZ - range));
        int maxSampleZ = Math.min(claim.maxZ() + 1, (int) Math.ceil(cameraZ + range));

        // Max bounds are inclusive blocks, so the far edges lie at max+1, the outer face of the
        // last block. A claim from 0 to 9 is outlined from 0 to 10.
        sampleXEdge(level, lines, minSampleX, maxSampleX, claim.minZ(), cameraX, cameraZ, radiusSquared);
        sampleXEdge(level, lines, minSampleX, maxSampleX, claim.maxZ() + 1, cameraX, cameraZ, radiusSquared);
        sampleZEdge(level, lines, minSampleZ, maxSampleZ, claim.minX(), cameraX, cameraZ, radiusSquared);
        sampleZEdge(level, lines, minSampleZ, maxSampleZ, claim.maxX() + 1, cameraX, cameraZ, radiusSquared);

        // One beam at each outer corner of the rectangle, each subject to the same range and
        // loaded-chunk checks.
        addBeam(level, beams, claim.minX(), claim.minZ(), cameraX, cameraY, cameraZ, radiusSquared);
        addBeam(level, beams, claim.maxX() + 1, claim.minZ(), cameraX, cameraY, cameraZ, radiusSquared);
        addBeam(level, beams, claim.minX(), claim.maxZ() + 1, cameraX, cameraY, cameraZ, radiusSquared);
        addBeam(level, beams, claim.maxX() + 1, claim.maxZ() + 1, cameraX, cameraY, cameraZ, radiusSquared);

        return new Geometry(List.copyOf(lines), List.copyOf(beams));
    }

    private static void sampleXEdge(
            ClientLevel level, ArrayList<AABB> result, int minX, int maxX, int z,
            double cameraX, double cameraZ, double radiusSquared) {
        // Each step covers the segment from x to x+1, and the distance test uses its centre.
        for (int x = minX; x < maxX && result.size() < MAX_SEGMENTS_PER_CLAIM; x++) {
            double centerX = x + 0.5D;
            if (distanceSquared(centerX, z, cameraX, cameraZ) > radiusSquared || !loaded(level, x, z)) {
                continue;
            }
            // Each end takes the higher surface of the block inside (z) and outside (z-1), so the
            // line clears both sides. Different heights at the two ends make the box span the
            // slope.
            double startY = boundarySurface(level, x, z, x, z - 1);
            double endY = boundarySurface(level, x + 1, z, x + 1, z - 1);
            result.add(xLineBounds(x, z, startY, endY, TDClaimClientConfig.lineWidth()));
        }
    }

    private static void sampleZEdge(
            ClientLevel level, ArrayList<AABB> result, int minZ, int maxZ, int x,
            double cameraX, double cameraZ, double radiusSquared) {
        for (int z = minZ; z < maxZ && result.size() < MAX_SEGMENTS_PER_CLAIM; z++) {
            double centerZ = z + 0.5D;
            if (distanceSquared(x, centerZ, cameraX, cameraZ) > radiusSquared || !loaded(level, x, z)) {
                continue;
            }
            // Same as the X edges, comparing columns x and x-1 at each end.
            double startY = boundarySurface(level, x, z, x - 1, z);
            double endY = boundarySurface(level, x, z + 1, x - 1, z + 1);
            result.add(zLineBounds(x, z, startY, endY, TDClaimClientConfig.lineWidth()));
        }
    }

    /**
     * Spans one block along X and is centred on the edge line z, reaching from the lower end
     * height to the higher plus LINE_HEIGHT. Example: x 3, z 7, heights 64.1 and 65.1, width 0.1
     * give (3, 64.1, 6.95) to (4, 65.34, 7.05).
     */
    static AABB xLineBounds(int x, int z, double startY, double endY, double width) {
        double halfWidth = width / 2.0D;
        return new AABB(
                x, Math.min(startY, endY), z - halfWidth,
                x + 1.0D, Math.max(startY, endY) + LINE_HEIGHT, z + halfWidth);
    }

    static AABB zLineBounds(int x, int z, double startY, double endY, double width) {
        double halfWidth = width / 2.0D;
        return new AABB(
                x - halfWidth, Math.min(startY, endY), z,
                x + halfWidth, Math.max(startY, endY) + LINE_HEIGHT, z + 1.0D);
    }

    private static void addBeam(
            ClientLevel level,
            ArrayList<AABB> result,
            int x,
            int z,
            double cameraX,
            double cameraY,
            double cameraZ,
            double radiusSquared) {
        if (distanceSquared(x, z, cameraX, cameraZ) > radiusSquared || !loaded(level, x, z)) {
            return;
        }
        // A corner point touches four block columns, and the highest loaded surface among them is
        // used.
        double surface = boundarySurface(level, x, z, x - 1, z, x, z - 1, x - 1, z - 1);
        result.add(beamBounds(
                x, z, surface, cameraY, level.getMinBuildHeight(), level.getMaxBuildHeight(),
                TDClaimClientConfig.beamHeight(), TDClaimClientConfig.beamWidth()));
    }

    /**
     * The beam reaches configuredHeight below and above the camera, always covers surface to
     * surface+configuredHeight, and is clamped to build limits. Example: surface 64, camera 100
     * and height 32 give minY 64 and maxY 132. If clamping leaves no height, half a block is used,
     * still capped by maxBuildHeight.
     */
    static AABB beamBounds(
            int x, int z, double surfaceY, double cameraY, int minBuildHeight, int maxBuildHeight,
            double configuredHeight, double configuredWidth) {
        double halfWidth = configuredWidth / 2.0D;
        double minY = Math.max(minBuildHeight, Math.min(surfaceY, cameraY - configuredHeight));
        double maxY = Math.min(maxBuildHeight, Math.max(surfaceY + configuredHeight, cameraY + configuredHeight));
        if (maxY <= minY) {
            maxY = Math.min(maxBuildHeight, minY + 0.5D);
        }
        return new AABB(
                x - halfWidth, minY, z - halfWidth,
                x + halfWidth, maxY, z + halfWidth);
    }

    private static boolean loaded(ClientLevel level, int x, int z) {
        // floorDiv maps negative block coordinates to the right chunk, so -1 is chunk -1 rather
        // than 0.
        return level.hasChunk(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
    }

    private static double surface(ClientLevel level, int x, int z) {
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + LINE_SURFACE_OFFSET;
    }

    // Coordinates are x/z pairs; the highest loaded surface wins, falling back to the first pair.
    private static double boundarySurface(ClientLevel level, int... coordinates) {
        // Only loaded columns fill this array; count tracks how many were filled.
        double[] surfaces = new double[coordinates.length / 2];
        int count = 0;
        for (int index = 0; index + 1 < coordinates.length; index += 2) {
            int x = coordinates[index];
            int z = coordinates[index + 1];
            if (loaded(level, x, z)) {
                surfaces[count++] = surface(level, x, z);
            }
        }
        // When no listed column is loaded, the first pair's height is read anyway.
        if (count == 0) {
            return surface(level, coordinates[0], coordinates[1]);
        }
        return highestBoundarySurface(Arrays.copyOf(surfaces, count));
    }

    /**
     * Throws on empty input; boundarySurface only calls it with at least one value.
     */
    static double highestBoundarySurface(double... surfaces) {
        if (surfaces.length == 0) {
            throw new IllegalArgumentException("missing surfaces");
        }
        return Arrays.stream(surfaces).max().orElseThrow();
    }

    private static double distanceSquared(double x, double z, double cameraX, double cameraZ) {
        double dx = x - cameraX;
        double dz = z - cameraZ;
        return dx * dx + dz * dz;
    }

    public record Geometry(List<AABB> lines, List<AABB> beams) {
    }

    /**
     * Bounds and range are part of the key, so an edited claim or a range change builds a new
     * entry instead of reusing old boxes.
     */
    private record Key(
            UUID id, String dimension, int minX, int minZ, int maxX, int maxZ,
            int cameraChunkX, int cameraBlockY, int cameraChunkZ, int range) {
    }

    /**
     * createdAt is the level game time when the geometry was built.
     */
    private record Cached(long createdAt, Geometry geometry) {
    }
}
