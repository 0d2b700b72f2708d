/*
 * Recounts a boiler's export pipes on each evaluate through BoilerSteam.countExportPipes and keeps
 * the count in one added field. isActive, updateOcclusion, clear, write and read then read or
 * reset that field. Between evaluations, the count read from the save is what isActive and the
 * gauges see. The count is stored under its own key beside upstream's boiler data.
 */
package com.garvelix.massiveturbines.mixin;

import com.garvelix.massiveturbines.steam.BoilerSteam;
import com.simibubi.create.content.fluids.tank.BoilerData;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import net.createmod.catnip.data.Iterate;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps a count of a boiler's export pipes, which keeps the boiler active, drives its gauges,
 * and survives {@code clear()} and save/load; the count is reached through
 * {@link BoilerSteam.Access}.
 */
@Mixin(value = BoilerData.class, remap = false)
public abstract class BoilerDataMixin implements BoilerSteam.Access {

    /**
     * Starts at zero. Only evaluate, clear and read assign it.
     */
    @Unique
    private int massiveturbines$exportPipes;

    @Override
    public int massiveturbines$exportPipes() {
        return massiveturbines$exportPipes;
    }

    /**
     * Recounts the export pipes with the survey and reports a change when the count changed.
     */
    @Inject(method = "evaluate", at = @At("RETURN"), cancellable = true)
    private void massiveturbines$countExportPipes(FluidTankBlockEntity controller,
            CallbackInfoReturnable<Boolean> cir) {
        // The old count is kept so a change can be reported. For example, going from 2 to 3 pipes
        // makes evaluate return true even when upstream returned false. An unchanged count leaves
        // upstream's result as it was.
        int before = massiveturbines$exportPipes;
        massiveturbines$exportPipes = BoilerSteam.countExportPipes(controller);
        if (before != massiveturbines$exportPipes) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "isActive", at = @At("RETURN"), cancellable = true)
    private void massiveturbines$activeWithExportPipes(CallbackInfoReturnable<Boolean> cir) {
        // This only turns false into true. One export pipe keeps a boiler with no engines active.
        if (!cir.getReturnValueZ() && massiveturbines$exportPipes > 0) {
            cir.setReturnValue(true);
        }
    }

    /**
     * On the client, gauge occlusion for a boiler with export pipes but no engines or whistles,
     * computed with upstream's formula; otherwise upstream runs as usual.
     */
    @Inject(method = "updateOcclusion", at = @At("HEAD"), cancellable = true)
    private void massiveturbines$gaugesWithExportPipes(FluidTankBlockEntity controller, CallbackInfo ci) {
        BoilerData self = (BoilerData) (Object) this;
        // This runs only with no engines or whistles, at least one export pipe, and a client
        // level. In every other case upstream's own method runs.
        if (self.attachedEngines + self.attachedWhistles <= 0 && massiveturbines$exportPipes != 0
                && controller.getLevel().isClientSide) {
            for (Direction d : Iterate.horizontalDirections) {
                // The box starts at the controller's block and is shifted to the tank's horizontal
                // centre. For width 3 the shift is 1 block on x and z.
                AABB aabb = new AABB(controller.getBlockPos())
                        .move(controller.getWidth() / 2f - 0.5f, 0, controller.getWidth() / 2f - 0.5f)
                        .deflate(0.625);
                // The box is pushed outward along d by half the width plus a quarter. For width 3
                // that is 1.75 blocks.
                aabb = aabb.move(d.getStepX() * (controller.getWidth() / 2f + .25f), 0,
                        d.getStepZ() * (controller.getWidth() / 2f + .25f));
                // The box is widened half a block along the side it faces and a quarter block
                // vertically.
                aabb = aabb.inflate(Math.abs(d.getStepZ()) / 2f, .25f, Math.abs(d.getStepX()) / 2f);
                // A side counts as occluded when anything collides inside its box.
                self.occludedDirections[d.get2DDataValue()] = !controller.getLevel().noCollision(aabb);
            }
            // Cancelling stops upstream from recomputing the directions set above.
            ci.cancel();
        }
    }

    @Inject(method = "clear", at = @At("TAIL"))
    private void massiveturbines$clear(CallbackInfo ci) {
        // Reset so a stale count can't keep the boiler active after it is cleared.
        massiveturbines$exportPipes = 0;
    }

    @Inject(method = "write", at = @At("RETURN"))
    private void massiveturbines$write(CallbackInfoReturnable<CompoundTag> cir) {
        cir.getReturnValue().putInt("MassiveTurbinesExports", massiveturbines$exportPipes);
    }

    @Inject(method = "read", at = @At("TAIL"))
    private void massiveturbines$read(CompoundTag nbt, int boilerSize, CallbackInfo ci) {
        // A tag without the key reads as zero.
        massiveturbines$exportPipes = nbt.getInt("MassiveTurbinesExports");
    }
}
