// Stand-in for Minecraft's ServerLevelAccessor: a server world or a view of one.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
	ServerLevel getLevel();
}
