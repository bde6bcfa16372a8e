/*
 * Guards both directions of hopper item movement against claim boundaries by running a runtime
 * check before vanilla ejectItems and suckInItems. Each hook builds a source and a target block
 * position, asks whether an item transfer between them is blocked, and if so returns false so the
 * vanilla step is skipped.
 */
package de.bridedor.tdclaim.mixin;

import de.bridedor.tdclaim.TDClaimRuntime;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.Hopper;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HopperBlockEntity.class)
abstract class HopperBlockEntityMixin {
    @Inject(method = "ejectItems", at = @At("HEAD"), cancellable = true)
    private static void tdclaim$protectHopperOutput(
            Level level,
            BlockPos source,
            HopperBlockEntity hopper,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Output goes to the block the hopper faces.
        BlockPos target = source.relative(level.getBlockState(source).getValue(HopperBlock.FACING));
        if (TDClaimRuntime.blocksItemTransfer(level.dimension().location(), source, target)) {
            callback.setReturnValue(false);
        }
    }

    @Inject(method = "suckInItems", at = @At("HEAD"), cancellable = true)
    private static void tdclaim$protectHopperInput(
            Level level,
            Hopper hopper,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Uses the Hopper interface's level coordinates, so hoppers that are not block entities
        // are covered too; BlockPos.containing floors fractional values to the block they lie in.
        BlockPos target = BlockPos.containing(hopper.getLevelX(), hopper.getLevelY(), hopper.getLevelZ());
        // The block directly above the hopper is taken as the source being pulled from.
        if (TDClaimRuntime.blocksItemTransfer(level.dimension().location(), target.above(), target)) {
            callback.setReturnValue(false);
        }
    }
}
