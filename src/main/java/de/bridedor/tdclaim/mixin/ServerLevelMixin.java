/*
 * Narrows the server's interaction permission check while a player's tool action is running, so
 * that action cannot affect a block where placement is denied to that player. mayInteract returns
 * false only when the queried player is that same player and placement at the position is denied;
 * otherwise the vanilla answer stands.
 */
package de.bridedor.tdclaim.mixin;

import de.bridedor.tdclaim.protection.PlayerProtectionHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
abstract class ServerLevelMixin {
    @Inject(method = "mayInteract", at = @At("HEAD"), cancellable = true)
    private void tdclaim$protectPlayerToolInteraction(
            Player player,
            BlockPos pos,
            CallbackInfoReturnable<Boolean> callback
    ) {
        ServerPlayer activePlayer = PlayerProtectionHandler.currentPlayerToolMutation();
        // The double cast is needed because the mixin class is not a ServerLevel subtype at
        // compile time.
        ServerLevel level = (ServerLevel) (Object) this;
        if (activePlayer != null && player == activePlayer
                && PlayerProtectionHandler.deniesBlockPlacement(activePlayer, level.dimension().location(), pos)) {
            callback.setReturnValue(false);
        }
    }
}
