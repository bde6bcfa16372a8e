/*
 * Cancels or narrows NeoForge player events when the acting player lacks the matching
 * ClaimPermission at the affected position. Covered actions include breaking, placing, tool edits,
 * trampling, bone meal, clicks, item use, tossing, portal travel, entity interaction, attacks,
 * projectile hits and damage. Each handler turns its event into target positions and a permission,
 * then calls the private deny chain. That chain asks PermissionService when a claim covers the
 * position, and otherwise falls back to the dimension's protected spawn zone, with its
 * per-permission overrides and built-in exemptions. The only shared mutable state is a
 * thread-local naming the player behind a tool-driven block change.
 */
package de.bridedor.tdclaim.protection;

import de.bridedor.tdclaim.TDClaimRuntime;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.claim.PermissionOverride;
import de.bridedor.tdclaim.compat.TDEconemyGroups;
import de.bridedor.tdclaim.permission.PermissionService;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ArmorStandItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.EndCrystalItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.HangingEntityItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.LeadItem;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "tdclaim")
public final class PlayerProtectionHandler {
    /**
     * One detector shared by all right-click checks; its answers decide whether a clicked block is
     * handled as a shop sign, as storage attached to a shop, or as an ordinary block.
     */
    private static final ShopSignDetector SHOP_SIGNS = new ShopSignDetector();
    // Player on whose behalf a tool-driven block change is currently running on this thread.
    private static final ThreadLocal<ServerPlayer> PLAYER_TOOL_MUTATION = new ThreadLocal<>();

    private PlayerProtectionHandler() {
    }

    /**
     * Runs the action with the player recorded for this thread and returns its result. The
     * previous value is restored in finally, even if the action throws, so nested calls unwind.
     * Example: outer call for A, inner call for B; during the inner action B is recorded, after it
     * A again. After the outer call the slot is removed rather than set to null, so nothing
     * lingers on the thread.
     */
    public static <T> T withPlayerToolMutation(ServerPlayer player, Supplier<T> action) {
        ServerPlayer previous = PLAYER_TOOL_MUTATION.get();
        PLAYER_TOOL_MUTATION.set(player);
        try {
            return action.get();
        } finally {
            if (previous == null) {
                PLAYER_TOOL_MUTATION.remove();
            } else {
                PLAYER_TOOL_MUTATION.set(previous);
            }
        }
    }

    /**
     * Returns the player of the innermost active withPlayerToolMutation on this thread, or null
     * when none is running.
     */
    public static ServerPlayer currentPlayerToolMutation() {
        return PLAYER_TOOL_MUTATION.get();
    }

    /**
     * Entry point for callers outside the event handlers, using the same claim and spawn-zone
     * logic. A true result has already sent the denial message to the player.
     */
    public static boolean deniesBlockPlacement(ServerPlayer player, ResourceLocation dimension, BlockPos target) {
        return deny(player, dimension, target, ClaimPermission.BLOCK_PLACE);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Only server players are checked; breaks caused by anything else pass through untouched.
        if (event.getPlayer() instanceof ServerPlayer player
                && deny(player, event.getPos(), ClaimPermission.BLOCK_BREAK)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityPlace(BlockEvent.EntityPlaceEvent event) {
        // Multi-block placements are checked per replaced block in onEntityMultiPlace.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent) {
            return;
        }
        // Single placements are judged at the event position by BLOCK_PLACE.
        if (event.getEntity() instanceof ServerPlayer player
                && deny(player, event.getPos(), ClaimPermission.BLOCK_PLACE)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // One denied position cancels the whole placement. For example, a two-block item whose
        // second block would land inside a foreign claim is rejected entirely. anyMatch stops at
        // the first denial, so the player gets only one message.
        boolean denied = event.getReplacedBlockSnapshots().stream()
                .map(BlockSnapshot::getPos)
                .anyMatch(pos -> deny(player, pos, ClaimPermission.BLOCK_PLACE));
        if (denied) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBlockToolModification(BlockEvent.BlockToolModificationEvent event) {
        // Simulated events describe a change that will not be applied, so only real ones are
        // checked. A real one alters the block and is treated as placement.
        if (!event.isSimulated() && event.getPlayer() instanceof ServerPlayer player
                && deny(player, event.getPos(), ClaimPermission.BLOCK_PLACE)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        // Trampling changes the block, so it needs BLOCK_PLACE from the trampling player; entities
        // other than players are not restricted here.
        if (event.getEntity() instanceof ServerPlayer player
                && deny(player, event.getPos(), ClaimPermission.BLOCK_PLACE)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBonemeal(BonemealEvent event) {
        // Growth from bone meal counts as placement at the clicked position.
        if (event.getPlayer() instanceof ServerPlayer player
                && deny(player, event.getPos(), ClaimPermission.BLOCK_PLACE)) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs first and also receives already-cancelled events, so shop and container rules apply
     * regardless of other handlers. There are three outcomes. Shop signs are judged by SHOP_USE
     * and, when denied, the event is cancelled fully. Attached shop storage may be skipped. Every
     * other block is judged by CONTAINER_USE or BLOCK_USE, where a denial only disables using the
     * block.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Without a runtime there is no shop marker configuration, so the click passes unchecked.
        TDClaimRuntime runtime = TDClaimRuntime.currentOrNull();
        if (runtime == null) {
            return;
        }
        BlockPos pos = event.getPos();
        BlockEntity clickedBlockEntity = event.getLevel().getBlockEntity(pos);
        boolean tdeconemyLoaded = ModList.get().isLoaded("tdeconemy");
        boolean tdeconemyShop = SHOP_SIGNS.isTDEconemyShop(clickedBlockEntity);
        // A sign carrying the configured marker counts as a shop sign. A block entity of the
        // tdeconemy shop kind only counts while that mod is loaded; otherwise it falls through to
        // the ordinary block checks below.
        if (SHOP_SIGNS.isActiveShopSign(clickedBlockEntity, runtime.config().shopSignMarker())
                && (!tdeconemyShop || tdeconemyLoaded)) {
            // Sneak-clicking a TDEconemy shop sign is left to that mod unless the spawn zone explicitly denies it.
            if (event.getHand() == InteractionHand.MAIN_HAND
                    && player.isShiftKeyDown()
                    && tdeconemyShop
                    && !hasExplicitDimensionSpawnDeny(runtime, player.level().dimension().location(), pos,
                    ClaimPermission.SHOP_USE)) {
                return;
            }
            // A denial turns off both block and item use and reports FAIL, so neither the sign nor
            // the held item acts. An allowed click returns without touching the event.
            if (deny(player, pos, ClaimPermission.SHOP_USE)) {
                event.setUseBlock(TriState.FALSE);
                event.setUseItem(TriState.FALSE);
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
            }
            return;
        }
        // Main-hand clicks on storage attached to a shop skip all checks while tdeconemy is
        // loaded. The exception is a spawn zone that explicitly denies SHOP_USE or CONTAINER_USE
        // there. Inside a claim the explicit-deny test always returns false, so such clicks are
        // skipped there as well. Off-hand clicks fall through to the container check.
        if (event.getHand() == InteractionHand.MAIN_HAND
                && tdeconemyLoaded
                && SHOP_SIGNS.isAttachedShopStorage(event.getLevel(), pos)
                && !hasExplicitDimensionSpawnDeny(runtime, player.level().dimension().location(), pos,
                ClaimPermission.SHOP_USE)
                && !hasExplicitDimensionSpawnDeny(runtime, player.level().dimension().location(), pos,
                ClaimPermission.CONTAINER_USE)) {
            return;
        }
        // A block counts as a container if it offers a menu or an item handler.
        ClaimPermission permission = isContainer(event, pos)
                ? ClaimPermission.CONTAINER_USE
                : ClaimPermission.BLOCK_USE;
        if (deny(player, pos, permission)) {
            // Only use of the block is switched off; the held item is left for onUseItemOnBlock
            // and onRightClickItem to judge.
            event.setUseBlock(TriState.FALSE);
        }
    }

    /**
     * Item use on a block is judged in two phases. Before the block acts, only items the
     * classifier reports as overriding that hook are checked, against the clicked block and its
     * face neighbour. After the block acts, known item types give exact targets from
     * mutationTargets; unknown items fall back to the generic pair only when they override the
     * after hook. Otherwise the list stays empty and nothing is denied.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseItemOnBlock(UseItemOnBlockEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        Item item = event.getItemStack().getItem();
        List<BlockPos> targets;
        if (event.getUsePhase() == UseItemOnBlockEvent.UsePhase.ITEM_BEFORE_BLOCK) {
            if (!ItemMutationClassifier.overridesBeforeBlock(item.getClass())) {
                return;
            }
            targets = genericMutationTargets(event);
        } else if (event.getUsePhase() == UseItemOnBlockEvent.UsePhase.ITEM_AFTER_BLOCK) {
            targets = mutationTargets(event);
            if (targets.isEmpty() && ItemMutationClassifier.overridesAfterBlock(item.getClass())) {
                targets = genericMutationTargets(event);
            }
        } else {
            return;
        }

        // Hanging entity items need HANGING_ENTITY_USE rather than BLOCK_PLACE, so item frames and
        // paintings are governed separately from building.
        ClaimPermission permission = item instanceof HangingEntityItem
                ? ClaimPermission.HANGING_ENTITY_USE
                : ClaimPermission.BLOCK_PLACE;
        boolean denied = targets.stream()
                .anyMatch(target -> deny(player, target, permission));
        if (denied) {
            // Cancelling with FAIL stops the item and tells the client the use failed.
            event.cancelWithResult(ItemInteractionResult.FAIL);
        }
    }

    /**
     * Covers items that act on what the player looks at rather than on a clicked block: buckets,
     * boats and spawn eggs. The view ray trace is repeated with a fluid mode suited to the item,
     * so the checked block is the one the item would act on.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Item item = event.getItemStack().getItem();
        ClipContext.Fluid fluidMode;
        if (item instanceof BucketItem bucket) {
            // An empty bucket needs a fluid source to pick up, so it traces SOURCE_ONLY. A filled
            // bucket ignores fluids and hits the solid block behind them.
            fluidMode = bucket.content == Fluids.EMPTY ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE;
        } else if (item instanceof BoatItem) {
            // Boats may be placed on any water, flowing included.
            fluidMode = ClipContext.Fluid.ANY;
        } else if (item instanceof SpawnEggItem) {
            fluidMode = ClipContext.Fluid.SOURCE_ONLY;
        } else {
            return;
        }

        BlockHitResult hit = Item.getPlayerPOVHitResult(event.getLevel(), player, fluidMode);
        // Misses and entity hits are not judged here.
        if (hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        // A filled bucket may put fluid into the hit block or into the neighbour on the hit face,
        // so both must be allowed. Example: hitting the top of (0,64,0) checks (0,64,0) and
        // (0,65,0). Pickups, boats and eggs check only the hit block.
        List<BlockPos> targets = item instanceof BucketItem bucket && bucket.content != Fluids.EMPTY
                ? List.of(hit.getBlockPos(), hit.getBlockPos().relative(hit.getDirection()))
                : List.of(hit.getBlockPos());
        if (targets.stream().anyMatch(target -> deny(player, target, ClaimPermission.BLOCK_PLACE))) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onItemToss(ItemTossEvent event) {
        // The drop is judged at the position of the spawned item entity.
        if (event.getPlayer() instanceof ServerPlayer player
                && deny(player, event.getEntity().blockPosition(), ClaimPermission.ITEM_DROP)) {
            // Put the stack back; whatever does not fit stays on the dropped entity.
            ItemStack returned = event.getEntity().getItem().copy();
            // Inventory.add shrinks the copy by what it stored. Example: 64 items with room for 40
            // leaves 24 on the dropped entity. If everything fits, the toss is cancelled so no
            // item entity remains.
            player.getInventory().add(returned);
            if (returned.isEmpty()) {
                event.setCanceled(true);
            } else {
                event.getEntity().setItem(returned);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        // Leaving through a portal needs BLOCK_USE at the player's current position in the current
        // dimension.
        if (event.getEntity() instanceof ServerPlayer player
                && deny(player, player.blockPosition(), ClaimPermission.BLOCK_USE)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Entity targets are judged at their own position; hanging entities need
        // HANGING_ENTITY_USE, all others ENTITY_USE.
        if (event.getEntity() instanceof ServerPlayer player
                && deny(player, event.getTarget(), entityUsePermission(event.getTarget()))) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        // Same rule as onEntityInteract for clicks aimed at a precise point on the entity, such as
        // armor stands.
        if (event.getEntity() instanceof ServerPlayer player
                && deny(player, event.getTarget(), entityUsePermission(event.getTarget()))) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Melee hits need PVP against players and HANGING_ENTITY_USE against hanging entities, so
        // breaking a frame is governed like using it. Everything else needs ENTITY_DAMAGE, checked
        // at the target's position.
        ClaimPermission permission = entityDamagePermission(event.getTarget());
        if (deny(player, event.getTarget(), permission)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Projectile hits on blocks are not judged here.
        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit)) {
            return;
        }
        ServerPlayer player = responsiblePlayer(event.getProjectile());
        // Projectiles that trace back to no player, and players hitting themselves, are left
        // alone.
        if (player == null || player == entityHit.getEntity()) {
            return;
        }
        ClaimPermission permission = entityDamagePermission(entityHit.getEntity());
        if (deny(player, entityHit.getEntity(), permission)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // Damage is attributed first through the causing entity, then through the direct one.
        // Example: a tamed wolf owned by a player bites a sheep; the owner then needs
        // ENTITY_DAMAGE at the sheep's position.
        ServerPlayer player = responsiblePlayer(event.getSource().getEntity());
        if (player == null) {
            player = responsiblePlayer(event.getSource().getDirectEntity());
        }
        if (player == null || player == event.getEntity()) {
            return;
        }
        // Only living entities arrive here, so hanging entities never need a separate case.
        ClaimPermission permission = event.getEntity() instanceof Player
                ? ClaimPermission.PVP
                : ClaimPermission.ENTITY_DAMAGE;
        if (deny(player, event.getEntity(), permission)) {
            event.setCanceled(true);
        }
    }

    /**
     * Returns the exact positions a known item type changes, or an empty list so the caller may
     * fall back. BlockPlaceContext resolves to the clicked block when it can be replaced, such as
     * tall grass, and otherwise to the neighbour on the clicked face.
     */
    private static List<BlockPos> mutationTargets(UseItemOnBlockEvent event) {
        Item item = event.getItemStack().getItem();
        if (item instanceof BlockItem) {
            return List.of(new BlockPlaceContext(event.getUseOnContext()).getClickedPos());
        }
        if (item instanceof ArmorStandItem) {
            return List.of(new BlockPlaceContext(event.getUseOnContext()).getClickedPos());
        }
        if (item instanceof HangingEntityItem) {
            return List.of(event.getPos().relative(event.getFace()));
        }
        // Minecarts go onto the clicked rail and leads tie to the clicked fence, so only that
        // block is affected.
        if (item instanceof MinecartItem || item instanceof LeadItem) {
            return List.of(event.getPos());
        }
        if (item instanceof EndCrystalItem) {
            // End crystals are placed on top of the clicked block.
            return List.of(event.getPos().above());
        }
        if (item instanceof SpawnEggItem) {
            // A spawn egg spawns inside a clicked block without collision, such as grass, and
            // otherwise in front of the clicked face.
            BlockPos target = event.getLevel().getBlockState(event.getPos())
                    .getCollisionShape(event.getLevel(), event.getPos())
                    .isEmpty() ? event.getPos() : event.getPos().relative(event.getFace());
            return List.of(target);
        }
        if (item instanceof BoneMealItem) {
            return List.of(event.getPos());
        }
        if (item instanceof FlintAndSteelItem || item instanceof FireChargeItem) {
            // Fire may be lit in the clicked block itself or on its clicked face, so both
            // positions need permission.
            return List.of(event.getPos(), event.getPos().relative(event.getFace()));
        }
        return List.of();
    }

    /**
     * For items without a known rule, the clicked block and its face neighbour stand for the
     * blocks the item may change.
     */
    private static List<BlockPos> genericMutationTargets(UseItemOnBlockEvent event) {
        return List.of(event.getPos(), event.getPos().relative(event.getFace()));
    }

    private static boolean isContainer(PlayerInteractEvent.RightClickBlock event, BlockPos pos) {
        // A block opening a menu is a container. Otherwise an item handler is sought, first
        // without a side and then on each of the six sides, stopping at the first one found.
        if (event.getLevel().getBlockState(pos).getMenuProvider(event.getLevel(), pos) != null) {
            return true;
        }
        if (event.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, pos, null) != null) {
            return true;
        }
        for (Direction direction : Direction.values()) {
            if (event.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, pos, direction) != null) {
                return true;
            }
        }
        return false;
    }

    private static boolean deny(ServerPlayer player, BlockPos target, ClaimPermission permission) {
        // Block positions are judged in the player's current dimension.
        return deny(player, player.level().dimension().location(), target, permission, null);
    }

    private static boolean deny(ServerPlayer player, Entity target, ClaimPermission permission) {
        // Entity targets are judged in the entity's own dimension and position. The entity is
        // passed on so spawn-zone exemptions can inspect it.
        return deny(player, target.level().dimension().location(), target.blockPosition(), permission, target);
    }

    private static boolean deny(ServerPlayer player, ResourceLocation dimension, BlockPos target, ClaimPermission permission) {
        return deny(player, dimension, target, permission, null);
    }

    /**
     * Returns true when the action must be blocked; only then is a throttled action-bar message
     * sent. A claim takes precedence: when one covers the position, the spawn zone is never
     * consulted.
     */
    private static boolean deny(ServerPlayer player, ResourceLocation dimension, BlockPos target, ClaimPermission permission,
                                Entity interactedEntity) {
        TDClaimRuntime runtime = TDClaimRuntime.currentOrNull();
        if (runtime == null) {
            return false;
        }
        Optional<ClaimRecord> claim = runtime.repository().at(dimension, target);
        // Operator status is read once and also feeds the admin-mode lookup.
        boolean operator = player.getServer().getPlayerList().isOp(player.getGameProfile());
        boolean adminMode = runtime.adminModes().isEnabled(
                player.getUUID(),
                operator);
        if (claim.isPresent()) {
            // Waystones stay usable in every claim, whatever the claim grants.
            if ((permission == ClaimPermission.BLOCK_USE || permission == ClaimPermission.CONTAINER_USE)
                    && isWaystoneBlock(player, target)) {
                return false;
            }
            // Group ids for the player are passed on, so permissions granted to a group count as
            // well.
            if (PermissionService.isAllowed(
                    claim.get(),
                    player.getUUID(),
                    TDEconemyGroups.activeGroupIds(player.getUUID()),
                    permission,
                    operator,
                    adminMode
            )) {
                return false;
            }
            // Game time and the configured cooldown in ticks let the notifier suppress repeated
            // messages. The true flag shows the text above the hotbar rather than in chat.
            runtime.denialNotifier().notify(
                    player.getUUID(),
                    claim.get(),
                    permission,
                    player.serverLevel().getGameTime(),
                    runtime.config().deniedMessageCooldownTicks(),
                    message -> player.displayClientMessage(message, true)
            );
            return true;
        }
        // Unclaimed land is protected only inside the dimension's effective spawn zone.
        Optional<SpawnZone> spawnZone = runtime.effectiveProtectedZone(dimension);
        boolean insideSpawn = spawnZone.isPresent()
                && spawnZone.get().geometry().contains(dimension, target);
        // Outside the zone everything is allowed. Operators bypass the zone only while admin mode
        // is on, since && binds tighter than ||.
        if (!insideSpawn || operator && adminMode) {
            return false;
        }
        // An ALLOW override permits the action. A DENY override skips the exemptions below. With
        // no override, the exemptions decide; for example, ITEM_DROP without an override is
        // allowed, and with DENY it is refused.
        PermissionOverride spawnOverride = spawnZone.get().permissionOverrides().get(permission);
        if (spawnOverride == PermissionOverride.ALLOW) {
            return false;
        }
        // Without an explicit override, built-in exemptions apply inside the spawn zone.
        if (spawnOverride == null
                && (
                        permission == ClaimPermission.ITEM_DROP
                        || isSpawnProtectionExemption(player, dimension, target, permission, interactedEntity)
                )) {
            return false;
        }
        // A spawn-zone denial names the zone's region id and label instead of a claim.
        runtime.denialNotifier().notify(
                player.getUUID(),
                spawnZone.get().regionId(),
                spawnZone.get().label(),
                permission,
                player.serverLevel().getGameTime(),
                runtime.config().deniedMessageCooldownTicks(),
                message -> player.displayClientMessage(message, true)
        );
        return true;
    }

    /**
     * True only when no claim covers the position and the spawn zone around it sets DENY for this
     * permission. ALLOW, no override or a position outside the zone give false, and no message is
     * sent.
     */
    private static boolean hasExplicitDimensionSpawnDeny(TDClaimRuntime runtime, ResourceLocation dimension,
            BlockPos target, ClaimPermission permission) {
        if (runtime.repository().at(dimension, target).isPresent()) {
            return false;
        }
        return runtime.effectiveProtectedZone(dimension)
                .filter(zone -> zone.geometry().contains(dimension, target))
                .map(zone -> zone.permissionOverrides().get(permission) == PermissionOverride.DENY)
                .orElse(false);
    }

    /**
     * Variant without an entity, so ENTITY_USE is never exempt through this path.
     */
    static boolean isSpawnProtectionExemption(ServerPlayer player, ResourceLocation dimension, BlockPos target,
            ClaimPermission permission) {
        return isSpawnProtectionExemption(player, dimension, target, permission, null);
    }

    static boolean isSpawnProtectionExemption(ServerPlayer player, ResourceLocation dimension, BlockPos target,
            ClaimPermission permission, Entity interactedEntity) {
        // Shop use is always exempt inside the spawn zone when no override is set.
        if (permission == ClaimPermission.SHOP_USE) {
            return true;
        }
        if (permission == ClaimPermission.ENTITY_USE) {
            // Only riding known mounts and vehicles is exempt; any other entity use stays denied.
            return interactedEntity != null && isKnownRideable(interactedEntity);
        }
        if ((permission == ClaimPermission.BLOCK_USE || permission == ClaimPermission.CONTAINER_USE)
                && isWaystoneBlock(player, target)) {
            return true;
        }
        // Doors and sittable blocks are exempt only for BLOCK_USE; containers, placing and
        // breaking are not.
        return permission == ClaimPermission.BLOCK_USE
                && (
                isDoorBlock(player, dimension, target)
                        || isSittableBlock(player, target)
        );
    }

    private static boolean isKnownRideable(Entity entity) {
        // Covers every AbstractHorse subtype plus pigs, striders, camels, boats and minecarts.
        return entity instanceof AbstractHorse
                || entity instanceof Pig
                || entity instanceof Strider
                || entity instanceof Camel
                || entity instanceof Boat
                || entity instanceof AbstractMinecart;
    }

    private static boolean isDoorBlock(ServerPlayer player, ResourceLocation dimension, BlockPos target) {
        Level level = player.level();
        BlockState state = level.getBlockState(target);
        // Either half of a door is a DoorBlock itself, so this matches directly.
        if (state.getBlock() instanceof DoorBlock) {
            return true;
        }
        // Also accepts a block with the door HALF property at UPPER, provided a door sits directly
        // below it.
        if (state.hasProperty(DoorBlock.HALF)
                && state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            return level.getBlockState(target.below()).getBlock() instanceof DoorBlock;
        }
        return false;
    }

    private static boolean isWaystoneBlock(ServerPlayer player, BlockPos target) {
        BlockState blockState = player.level().getBlockState(target);
        // Waystones are recognised by block registry name alone, which the classifier matches.
        ResourceLocation registryName = blockState.getBlock().builtInRegistryHolder().key().location();
        return WaystoneBlockClassifier.isWaystone(registryName);
    }

    private static boolean isSittableBlock(ServerPlayer player, BlockPos target) {
        // Sittable blocks are judged by registry name together with the ids of all tags the block
        // carries.
        Holder.Reference<Block> holder = player.level().getBlockState(target).getBlock().builtInRegistryHolder();
        return SittableBlockClassifier.isSittable(
                holder.key().location(),
                holder.tags().map(TagKey::location)
        );
    }

    // Follows projectile and pet ownership back to the player behind it, if any.
    private static ServerPlayer responsiblePlayer(Entity entity) {
        // Resolves ownership recursively. An arrow owned by a player returns that player; a tamed
        // pet returns its owner. A missing owner is null, which matches no case and yields null.
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        if (entity instanceof Projectile projectile) {
            return responsiblePlayer(projectile.getOwner());
        }
        if (entity instanceof OwnableEntity ownable) {
            return responsiblePlayer(ownable.getOwner());
        }
        return null;
    }

    private static ClaimPermission entityUsePermission(Entity entity) {
        // Only hanging entities need a separate permission for use; every other entity needs
        // ENTITY_USE.
        return entity instanceof HangingEntity
                ? ClaimPermission.HANGING_ENTITY_USE
                : ClaimPermission.ENTITY_USE;
    }

    private static ClaimPermission entityDamagePermission(Entity entity) {
        // Players are tested first, so hitting a player always needs PVP.
        if (entity instanceof Player) {
            return ClaimPermission.PVP;
        }
        return entity instanceof HangingEntity
                ? ClaimPermission.HANGING_ENTITY_USE
                : ClaimPermission.ENTITY_DAMAGE;
    }
}
