package com.garvelix.massiveturbines.mixin.aeronautics;

import com.garvelix.massiveturbines.compat.Aeronautics;
import com.garvelix.massiveturbines.steam.SteamNetwork;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.lang.ref.WeakReference;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets an Aeronautics steam vent seated on a steam pipe take its boiler, signal and efficiency
 * from the pipe network.
 */
@Mixin(targets = "dev.eriksonn.aeronautics.content.blocks.hot_air.steam_vent.SteamVentBlockEntity", remap = false)
public abstract class SteamVentBlockEntityMixin extends SmartBlockEntity {

    @Shadow
    private WeakReference<FluidTankBlockEntity> source;

    @Shadow
    public int rawSignalStrength;

    /**
     * Marks a source installed by this mixin, so leaving the network clears only that source and
     * never one upstream set itself.
     */
    @Unique
    private boolean massiveturbines$fromPipes;

    @Shadow
    public abstract void updateSignal(int newSignal);

    private SteamVentBlockEntityMixin(BlockEntityType<?> typeIn, BlockPos pos, BlockState state) {
        super(typeIn, pos, state);
    }

    /**
     * Runs before upstream's tick, so the rest of the tick sees the pipe network's boiler; the
     * source is dropped again once the vent leaves the network.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void massiveturbines$boilerOfPipes(CallbackInfo ci) {
        if (level == null) {
            return;
        }
        SteamNetwork network = Aeronautics.networkFor(level, worldPosition);
        if (network != null) {
            FluidTankBlockEntity boiler = network.anyBoiler();
            // anyBoiler may be null, leaving a reference to null. It is replaced only on change,
            // not every tick.
            if (source.get() != boiler) {
                source = new WeakReference<>(boiler);
            }
            massiveturbines$fromPipes = true;
        } else if (massiveturbines$fromPipes) {
            // An empty reference rather than null, since source.get() is called unguarded on later
            // ticks.
            source = new WeakReference<>(null);
            massiveturbines$fromPipes = false;
        }
    }

    /**
     * On a pipe, the vent keeps its own raw signal instead of syncing it.
     */
    @Inject(method = "signalSync", at = @At("HEAD"), cancellable = true)
    private void massiveturbines$ownSignalOnPipe(CallbackInfo ci) {
        // Uses isVentOnPipe, which also checks the vent block; the tick hooks use networkFor,
        // which checks only the pipe.
        if (level != null && Aeronautics.isVentOnPipe(level, worldPosition)) {
            // Applies the vent's raw signal directly; cancelling skips upstream's sync.
            updateSignal(rawSignalStrength);
            ci.cancel();
        }
    }

    /**
     * On a pipe, the boiler's efficiency term is replaced by the network's ratio.
     */
    @ModifyExpressionValue(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/simibubi/create/content/fluids/tank/BoilerData;getEngineEfficiency(I)F"))
    private float massiveturbines$pipeEfficiency(float boilerEfficiency) {
        // Resolved again here rather than reusing the HEAD result; without a level or network, the
        // boiler's own term is kept.
        SteamNetwork network = level == null ? null : Aeronautics.networkFor(level, worldPosition);
        return network != null ? network.ratio() : boilerEfficiency;
    }
}
