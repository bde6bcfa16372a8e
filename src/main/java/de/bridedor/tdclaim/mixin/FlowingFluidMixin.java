/*
 * Adds a check at the start of vanilla fluid spreading, so a fluid flowing from source into target
 * is refused when the claim runtime reports that crossing as blocked. Returning false from
 * canSpreadTo makes the fluid treat the target as unreachable; when the check passes, the vanilla
 * logic runs unchanged.
 */
package de.bridedor.tdclaim.mixin;

import de.bridedor.tdclaim.TDClaimRuntime;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FlowingFluid.class)
abstract class FlowingFluidMixin {
    @Inject(method = "canSpreadTo", at = @At("HEAD"), cancellable = true)
    private void tdclaim$protectFluidBoundary(
            BlockGetter blockGetter,
            BlockPos source,
            BlockState sourceState,
            Direction direction,
            BlockPos target,
            BlockState targetState,
            FluidState targetFluid,
            Fluid fluid,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Only a full Level supplies a dimension id, so spreading queried through any other
        // BlockGetter is not checked.
        if (blockGetter instanceof Level level
                && TDClaimRuntime.blocksFluidTransition(level.dimension().location(), source, target)) {
            callback.setReturnValue(false);
        }
    }
}
