/*
 * Cancels entity spawns that land inside a dimension's effective mob-free zone, except command
 * spawns. The event handler gathers the runtime, the dimension and the block position, then hands
 * the decision to blocksSpawn, which reads no game state and can be called on its own.
 */
package de.bridedor.tdclaim.protection;

import de.bridedor.tdclaim.TDClaimRuntime;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/** Cancels mob spawns inside the effective mob-free zone of a dimension. */
@EventBusSubscriber(modid = "tdclaim")
public final class MobSpawnHandler {
    private MobSpawnHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        TDClaimRuntime runtime = TDClaimRuntime.currentOrNull();
        // Without an active runtime, no spawn is cancelled.
        if (runtime == null) {
            return;
        }
        ResourceLocation dimension = event.getLevel().getLevel().dimension().location();
        // Maps the event's double coordinates to the containing block, so x = -0.5 becomes block
        // -1.
        BlockPos origin = BlockPos.containing(event.getX(), event.getY(), event.getZ());
        if (blocksSpawn(runtime.effectiveMobFreeZone(dimension), event.getSpawnType(), dimension, origin)) {
            event.setSpawnCancelled(true);
        }
    }

    /** Command-spawned entities are never blocked. */
    public static boolean blocksSpawn(
            Optional<SpawnZone> mobFreeZone,
            MobSpawnType spawnType,
            ResourceLocation dimension,
            BlockPos pos
    ) {
        // An absent zone never blocks, and the zone's own dimension must match for contains to
        // report a hit.
        return spawnType != MobSpawnType.COMMAND
                && mobFreeZone.isPresent()
                && mobFreeZone.get().geometry().contains(dimension, pos);
    }
}
