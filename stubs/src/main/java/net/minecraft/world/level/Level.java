// Stand-in for Minecraft's Level: block states, block entities and entities held in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level implements LevelAccessor {
	private static final ResourceLocation DIMENSION_REGISTRY = ResourceLocation.withDefaultNamespace("dimension");
	public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = new ResourceKey<>(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("the_nether"));
	public static final ResourceKey<Level> END = new ResourceKey<>(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("the_end"));

	private final ResourceKey<Level> dimension;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private long gameTime;

	protected Level(ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public abstract boolean isClientSide();

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/** Chests, barrels and hoppers offer their storage on every side. */
	@SuppressWarnings("unchecked")
	public <T, C> T getCapability(net.neoforged.neoforge.capabilities.BlockCapability<T, C> capability, BlockPos pos, C context) {
		// Unlike NeoForge, registered providers and the context are ignored.
		BlockEntity blockEntity = getBlockEntity(pos);
		return capability == net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK
				&& blockEntity instanceof net.minecraft.world.level.block.entity.ContainerBlockEntity ? (T) blockEntity : null;
	}

	/**
	 * Sends no neighbour updates or client sync and creates no block entity, unlike Minecraft; it
	 * always returns true.
	 */
	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		if (state.isAir()) {
			blocks.remove(pos);
		} else {
			blocks.put(pos.immutable(), state);
		}
		blockEntities.remove(pos);
		return true;
	}

	public void setBlockEntity(BlockEntity blockEntity) {
		blockEntities.put(blockEntity.getBlockPos(), blockEntity);
	}

	public boolean addFreshEntity(Entity entity) {
		entities.add(entity);
		return true;
	}

	public List<Entity> entities() {
		entities.removeIf(Entity::isRemoved);
		return entities;
	}

	public long getGameTime() {
		return gameTime;
	}

	public void tickTime() {
		gameTime++;
	}

	/**
	 * Fixed for every dimension here; Minecraft takes build limits from the dimension type.
	 */
	public int getMinBuildHeight() {
		return -64;
	}

	public int getMaxBuildHeight() {
		return 320;
	}

	/**
	 * Every chunk counts as loaded here.
	 */
	public boolean hasChunk(int chunkX, int chunkZ) {
		return true;
	}

	/** One above the highest block with collision in the column, or the bottom of the world. */
	public int getHeight(Heightmap.Types type, int x, int z) {
		// Ignores the heightmap type, unlike Minecraft.
		int top = getMinBuildHeight();
		for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
			BlockPos pos = entry.getKey();
			if (pos.getX() == x && pos.getZ() == z && entry.getValue().getBlock().hasCollision()) {
				top = Math.max(top, pos.getY() + 1);
			}
		}
		return top;
	}
}
