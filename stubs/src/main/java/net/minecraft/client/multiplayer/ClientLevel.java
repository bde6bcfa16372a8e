// Stand-in for Minecraft's client level: the client's view of one dimension, read from the host's level.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ClientLevel extends Level {
	private final Level source;

	/** The source is the level this client sees, such as the integrated server's level. */
	public ClientLevel(Level source) {
		super(source.dimension());
		this.source = source;
	}

	@Override
	public boolean isClientSide() {
		return true;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return source.getBlockState(pos);
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return source.getBlockEntity(pos);
	}

	@Override
	public long getGameTime() {
		return source.getGameTime();
	}

	@Override
	public boolean hasChunk(int chunkX, int chunkZ) {
		return source.hasChunk(chunkX, chunkZ);
	}

	@Override
	public int getHeight(Heightmap.Types type, int x, int z) {
		return source.getHeight(type, x, z);
	}

	@Override
	public int getMinBuildHeight() {
		return source.getMinBuildHeight();
	}

	@Override
	public int getMaxBuildHeight() {
		return source.getMaxBuildHeight();
	}
}
