// Stand-in for Minecraft's Block: a block type with its default state, collision and tags.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
	private final boolean collision;
	private final Set<TagKey<Block>> tags = new HashSet<>();
	private boolean replaceable;
	private BlockState defaultState;

	public Block(boolean collision) {
		this.collision = collision;
		this.defaultState = new BlockState(this);
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	protected void registerDefaultState(BlockState state) {
		this.defaultState = state;
	}

	public boolean hasCollision() {
		return collision;
	}

	public boolean isAir() {
		return this == Blocks.AIR;
	}

	/** Placing a block into a replaceable one (air, grass, water) puts it there, not beside it. */
	public Block replaceable() {
		replaceable = true;
		return this;
	}

	public boolean canBeReplaced() {
		return replaceable;
	}

	/** The host adds tags when it builds its blocks. */
	public Block tag(TagKey<Block> tag) {
		tags.add(tag);
		return this;
	}

	public Holder.Reference<Block> builtInRegistryHolder() {
		return new Holder.Reference<>(ResourceKey.create(BuiltInRegistries.BLOCK.key(), BuiltInRegistries.BLOCK.getKey(this)),
				this, Set.copyOf(tags));
	}

	@Override
	public String toString() {
		return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
	}
}
