package com.garvelix.massiveturbines.mixin;

import com.garvelix.massiveturbines.steam.SteamNetwork;
import com.garvelix.massiveturbines.steam.SteamNetworks;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlockEntity;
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
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a steam engine draw its tank, validity and efficiency from the steam pipe network it is
 * attached to.
 */
@Mixin(value = SteamEngineBlockEntity.class, remap = false)
public abstract class SteamEngineBlockEntityMixin extends SmartBlockEntity {

    /**
     * Upstream's cached tank; set here so later reads reuse the pipe network's boiler.
     */
    @Shadow
    public WeakReference<FluidTankBlockEntity> source;

    /**
     * Present only so the class compiles against SmartBlockEntity.
     */
    private SteamEngineBlockEntityMixin(BlockEntityType<?> typeIn, BlockPos pos, BlockState state) {
        super(typeIn, pos, state);
    }

    @Unique
    private SteamNetwork massiveturbines$network() {
        // Without a level there is no network, and every hook below falls back to upstream's
        // result.
        return level == null ? null : SteamNetworks.forEngine(level, worldPosition, getBlockState());
    }

    /**
     * When upstream's search comes up empty, or gives a cached boiler that has left the pipe
     * network, a boiler of the pipe network is used instead.
     */
    @Inject(method = "getTank", at = @At("RETURN"), cancellable = true)
    private void massiveturbines$tankOfPipes(CallbackInfoReturnable<FluidTankBlockEntity> cir) {
        SteamNetwork network = massiveturbines$network();
        // A tank found by upstream always wins; pipes only fill the gap. On a network, upstream's
        // tank is the boiler cached below, kept only while the network still leads with it.
        if (cir.getReturnValue() != null && (network == null || cir.getReturnValue() == network.anyBoiler())) {
            return;
        }
        if (network == null) {
            return;
        }
        FluidTankBlockEntity boiler = network.anyBoiler();
        // Held weakly, so a removed boiler is not kept alive by the engine; a network without a
        // boiler clears the cache.
        source = new WeakReference<>(boiler);
        cir.setReturnValue(boiler);
    }

    @Inject(method = "isValid", at = @At("RETURN"), cancellable = true)
    private void massiveturbines$validOnPipes(CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) {
            return;
        }
        SteamNetwork network = massiveturbines$network();
        // Only turns invalid into valid, and only when the network holds a boiler.
        if (network != null && network.hasBoiler()) {
            cir.setReturnValue(true);
        }
    }

    /**
     * The boiler's efficiency term is swapped for the pipe network's load ratio when the engine
     * sits on a network.
     */
    @ModifyExpressionValue(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/simibubi/create/content/fluids/tank/BoilerData;getEngineEfficiency(I)F"))
    private float massiveturbines$pipeEfficiency(float boilerEfficiency) {
        SteamNetwork network = massiveturbines$network();
        // On a network the ratio is used even if upstream found its own boiler; off a network the
        // boiler's term is kept.
        return network != null ? network.ratio() : boilerEfficiency;
    }
}
