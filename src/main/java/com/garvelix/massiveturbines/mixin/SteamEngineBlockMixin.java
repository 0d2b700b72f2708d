/*
 * Wraps the engine attach test with one static return hook. Upstream's answer is kept whenever it
 * is true, and only the neighbour in the tested direction is checked.
 */
package com.garvelix.massiveturbines.mixin;

import com.garvelix.massiveturbines.steam.SteamPipeBlock;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a steam engine attach to a steam pipe where upstream's attach test fails.
 */
@Mixin(value = SteamEngineBlock.class, remap = false)
public abstract class SteamEngineBlockMixin {

    @Inject(method = "canAttach", at = @At("RETURN"), cancellable = true)
    private static void massiveturbines$attachToSteamPipes(LevelReader worldIn, BlockPos pos, Direction face,
            CallbackInfoReturnable<Boolean> cir) {
        // Only the block's class is tested, not its state. For example, face NORTH checks the
        // block one step north of pos.
        if (!cir.getReturnValueZ()
                && worldIn.getBlockState(pos.relative(face)).getBlock() instanceof SteamPipeBlock) {
            cir.setReturnValue(true);
        }
    }
}
