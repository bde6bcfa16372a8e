// Stand-in for Minecraft's LevelAccessor: a world that blocks can be read from.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
