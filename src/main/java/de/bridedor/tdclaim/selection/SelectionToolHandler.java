/*
 * Server-side event listeners that make the configured selection tool work as a claim tool for
 * operators. A left click on a block sets the first corner and a right click sets the second. A
 * sneaking right click, on a block or in the air, opens the admin screen instead. Handled clicks
 * are cancelled. On logout the runtime's per-player selection, admin mode and denial state are
 * dropped, and admin mode is cleared on each tick or permission change once the player is no
 * longer an operator.
 */
package de.bridedor.tdclaim.selection;

import de.bridedor.tdclaim.TDClaimRuntime;
import de.bridedor.tdclaim.network.ClaimAdminServer;
import de.bridedor.tdclaim.network.ClaimVisualizationServer;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PermissionsChangedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "tdclaim")
public final class SelectionToolHandler {
    private SelectionToolHandler() {
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // The event also fires for later stages of a block break. Only START records a corner, so
        // one click sets one corner.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            return;
        }
        if (recordCorner(event, true)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The overload takes the screen opener as a parameter, so callers can pass a different
        // opener.
        onRightClickBlock(event, ClaimAdminServer::open);
    }

    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event, Consumer<ServerPlayer> openScreen) {
        // The admin check runs first, so a sneaking operator holding the tool opens the screen and
        // records no corner.
        if (openAdmin(event, openScreen)) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        if (recordCorner(event, false)) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (openAdmin(event, ClaimAdminServer::open)) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        try {
            // requireCurrent throws IllegalStateException when no runtime is active, which the
            // catch below absorbs.
            TDClaimRuntime runtime = TDClaimRuntime.requireCurrent();
            runtime.selections().clearPlayer(event.getEntity().getUUID());
            runtime.adminModes().clearPlayer(event.getEntity().getUUID());
            runtime.denialNotifier().clearPlayer(event.getEntity().getUUID());
        } catch (IllegalStateException ignored) {
            // No active runtime, so there is no per-player state to clear.
        }
        // This sits outside the try, so visualization state is cleared even when no runtime
        // exists.
        ClaimVisualizationServer.clearPlayer(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            revalidateAdminMode(player);
        }
    }

    @SubscribeEvent
    public static void onPermissionsChanged(PermissionsChangedEvent event) {
        revalidateAdminMode((ServerPlayer) event.getEntity());
    }

    static void revalidateAdminMode(ServerPlayer player) {
        TDClaimRuntime runtime = TDClaimRuntime.currentOrNull();
        // Operator status is checked every tick, so a player who loses operator rights has admin
        // mode cleared on the next tick.
        if (runtime != null && !player.getServer().getPlayerList().isOp(player.getGameProfile())) {
            runtime.adminModes().clearPlayer(player.getUUID());
        }
    }

    private static boolean recordCorner(PlayerInteractEvent event, boolean first) {
        // Block interaction events fire once per hand. Requiring the main hand keeps one click
        // from being handled twice.
        if (event.getHand() != InteractionHand.MAIN_HAND || !(event.getEntity() instanceof ServerPlayer player)) {
            return false;
        }
        TDClaimRuntime runtime;
        try {
            runtime = TDClaimRuntime.requireCurrent();
        } catch (IllegalStateException ignored) {
            return false;
        }
        // The operator check comes before the item check. Any main-hand click by a non-operator,
        // with any item, wipes their selection and admin mode and then lets the click go through
        // normally.
        boolean operator = player.getServer().getPlayerList().isOp(player.getGameProfile());
        if (!operator) {
            runtime.selections().clearPlayer(player.getUUID());
            runtime.adminModes().clearPlayer(player.getUUID());
            return false;
        }
        // Holding anything other than the configured tool leaves the click untouched.
        if (!event.getItemStack().is(runtime.config().selectionTool())) {
            return false;
        }
        try {
            if (first) {
                runtime.selections().setFirst(player.getUUID(), event.getLevel().dimension().location(), event.getPos());
            } else {
                runtime.selections().setSecond(player.getUUID(), event.getLevel().dimension().location(), event.getPos());
            }
            player.displayClientMessage(
                    Component.translatable(first ? "message.tdclaim.selection.first_set" : "message.tdclaim.selection.second_set"),
                    true
            );
            // The visualization is refreshed only after the selection was stored and the message
            // sent.
            ClaimVisualizationServer.refresh(player);
            return true;
        } catch (IllegalArgumentException refused) {
            // A corner in another dimension than the other corner is refused, but the click is still
            // used up so the block is not mined.
            player.displayClientMessage(Component.translatable("message.tdclaim.selection.other_dimension"), true);
            return true;
        }
    }

    private static boolean openAdmin(PlayerInteractEvent event, Consumer<ServerPlayer> openScreen) {
        // Returns true only for a sneaking operator holding the tool in the main hand, and only
        // after the screen has been opened.
        if (event.getHand() != InteractionHand.MAIN_HAND
                || !(event.getEntity() instanceof ServerPlayer player)
                || !player.isShiftKeyDown()) {
            return false;
        }
        TDClaimRuntime runtime;
        try {
            runtime = TDClaimRuntime.requireCurrent();
        } catch (IllegalStateException ignored) {
            return false;
        }
        if (!player.getServer().getPlayerList().isOp(player.getGameProfile())
                || !event.getItemStack().is(runtime.config().selectionTool())) {
            return false;
        }
        openScreen.accept(player);
        return true;
    }
}
