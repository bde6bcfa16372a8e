/*
 * NeoForge listeners at highest priority that keep environmental effects from reaching into
 * protected regions. Each handler fetches the active runtime per call; without one, every lookup
 * reports no region, so no handler cancels or changes anything. An explosion whose indirect source
 * is a Mob is judged against mob protection regions; other explosions are judged against claim
 * protection regions. Pistons are cancelled when a push or a destroyed block would span two
 * different regions, where unclaimed counts as a region of its own.
 */
package de.bridedor.tdclaim.protection;

import de.bridedor.tdclaim.TDClaimRuntime;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.ExplosionKnockbackEvent;
import net.neoforged.neoforge.event.level.PistonEvent;

/** Keeps explosions, mob griefing, entity placement and pistons from acting across claim borders. */
@EventBusSubscriber(modid = "tdclaim")
public final class EnvironmentProtectionHandler {
    private EnvironmentProtectionHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionStart(ExplosionEvent.Start event) {
        // Cancels the whole explosion only when its center is protected; one centered outside
        // still runs and is trimmed per block and entity in onExplosionDetonate.
        if (isProtectedForExplosion(event.getLevel(), BlockPos.containing(event.getExplosion().center()), event.getExplosion())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        boolean mobDriven = isMobDriven(event.getExplosion());
        // Filters per position instead of cancelling, so blocks and entities outside protected
        // regions are still hit; the mob-driven flag is computed once for both lists.
        event.getAffectedBlocks().removeIf(position -> isProtected(event.getLevel(), position, mobDriven));
        event.getAffectedEntities().removeIf(entity -> isProtected(event.getLevel(), entity.blockPosition(), mobDriven));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionKnockback(ExplosionKnockbackEvent event) {
        // Zeroes the push for an entity whose block position is protected, leaving other entities'
        // knockback unchanged.
        if (isProtectedForExplosion(event.getLevel(), event.getAffectedEntity().blockPosition(), event.getExplosion())) {
            event.setKnockbackVelocity(Vec3.ZERO);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        // Players are excluded, and the check uses the griefing entity's own position, not the
        // position of any block it targets.
        if (!(event.getEntity() instanceof Player) && isMobProtected(event.getEntity().level(), event.getEntity().blockPosition())) {
            event.setCanGrief(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDestroyBlock(LivingDestroyBlockEvent event) {
        if (!(event.getEntity() instanceof Player) && isMobProtected(event.getEntity().level(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /** Covers block placement by non-player entities. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityPlace(BlockEvent.EntityPlaceEvent event) {
        // Events without an entity pass through; Mobs are checked against mob protection regions
        // and other non-player entities against claims.
        if (event.getEntity() != null && !(event.getEntity() instanceof Player)
                && isProtected(event.getEntity().level(), event.getPos(), event.getEntity() instanceof Mob)) {
            event.setCanceled(true);
        }
    }

    /** Keeps piston movement and destruction within the piston's own claim region. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPistonPre(PistonEvent.Pre event) {
        // Regions can only be looked up on a full Level; other level accessors pass through
        // unchecked.
        if (!(event.getLevel() instanceof Level level)) {
            return;
        }

        // The position in front of the piston face must be in the same region as the piston; two
        // unclaimed positions count as equal.
        if (crossesBoundary(level, event.getPos(), event.getFaceOffsetPos())) {
            event.setCanceled(true);
            return;
        }

        PistonStructureResolver structure = event.getStructureHelper();
        // When resolve() returns false, the push and destroy lists are not inspected and the event
        // is left as it is.
        if (structure == null || !structure.resolve()) {
            return;
        }

        for (BlockPos source : structure.getToPush()) {
            // Each pushed block is compared with the position one step along the push direction,
            // so any single block crossing a border cancels the whole push.
            if (crossesBoundary(level, source, source.relative(structure.getPushDirection()))) {
                event.setCanceled(true);
                return;
            }
        }

        Optional<UUID> pistonRegion = claimId(level, event.getPos());
        // Every destroyed block must share the piston's region; Optional equality treats empty and
        // empty as a match.
        if (structure.getToDestroy().stream().anyMatch(position -> !Objects.equals(claimId(level, position), pistonRegion))) {
            event.setCanceled(true);
        }
    }

    private static boolean crossesBoundary(Level level, BlockPos source, BlockPos destination) {
        return !Objects.equals(claimId(level, source), claimId(level, destination));
    }

    private static boolean isClaimed(Level level, BlockPos position) {
        return claimId(level, position).isPresent();
    }

    private static boolean isMobProtected(Level level, BlockPos position) {
        TDClaimRuntime runtime = TDClaimRuntime.currentOrNull();
        return runtime != null && runtime.mobProtectionRegionAt(level.dimension().location(), position).isPresent();
    }

    private static boolean isProtectedForExplosion(Level level, BlockPos position, Explosion explosion) {
        return isProtected(level, position, isMobDriven(explosion));
    }

    private static boolean isProtected(Level level, BlockPos position, boolean mobDriven) {
        // Mob-driven effects are checked against the mob protection regions, all others against claims.
        return mobDriven ? isMobProtected(level, position) : isClaimed(level, position);
    }

    /**
     * Explosions with no indirect source, or with a non-Mob source such as a player, count as not
     * mob-driven and are checked against claims.
     */
    private static boolean isMobDriven(Explosion explosion) {
        return explosion.getIndirectSourceEntity() instanceof Mob;
    }

    /**
     * Empty when no runtime is active, which every caller reads as unprotected.
     */
    private static Optional<UUID> claimId(Level level, BlockPos position) {
        TDClaimRuntime runtime = TDClaimRuntime.currentOrNull();
        if (runtime == null) {
            return Optional.empty();
        }
        return runtime.protectionRegionAt(level.dimension().location(), position);
    }
}
