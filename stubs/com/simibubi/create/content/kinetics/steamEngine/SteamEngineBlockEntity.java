// Stand-in for Create's SteamEngineBlockEntity: finds the boiler behind the engine and each tick takes its engine efficiency (0..1) as the share of full speed and stress capacity it generates.
package com.simibubi.create.content.kinetics.steamEngine;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.lang.ref.WeakReference;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SteamEngineBlockEntity extends SmartBlockEntity {
    /** At full efficiency: RPM and stress capacity (SU). */
    public static final float FULL_SPEED = 16, FULL_CAPACITY = 16384;

    public WeakReference<FluidTankBlockEntity> source = new WeakReference<>(null);
    /** Share of full power this tick, from the boiler, and the speed and capacity it gives. */
    public float efficiency, generatedSpeed, generatedCapacity;

    public SteamEngineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        float now = 0;
        FluidTankBlockEntity tank = getTank();
        if (tank != null && isValid()) now = tank.boiler.getEngineEfficiency(tank.getTotalTankSize());
        if (now != efficiency) {
            efficiency = now;
            generatedSpeed = now > 0 ? FULL_SPEED : 0;
            generatedCapacity = now * FULL_CAPACITY;
            setChanged();
            sendData();
        }
    }

    /** The boiler (tank controller) the engine draws from, cached while it stays. */
    public FluidTankBlockEntity getTank() {
        FluidTankBlockEntity tank = source.get();
        if (tank == null || tank.isRemoved() || !tank.isController()) {
            tank = null;
            BlockPos behind = worldPosition.relative(SteamEngineBlock.getFacing(getBlockState()).getOpposite());
            if (level != null && level.getBlockEntity(behind) instanceof FluidTankBlockEntity t) tank = t.getControllerBE();
            source = new WeakReference<>(tank);
        }
        return tank;
    }

    /** Valid while the engine stands on a tank. */
    public boolean isValid() {
        return level != null && SteamEngineBlock.canAttach(level, worldPosition,
                SteamEngineBlock.getFacing(getBlockState()).getOpposite());
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("Efficiency", efficiency);
        tag.putFloat("Speed", generatedSpeed);
        tag.putFloat("Capacity", generatedCapacity);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        efficiency = tag.getFloat("Efficiency");
        generatedSpeed = tag.getFloat("Speed");
        generatedCapacity = tag.getFloat("Capacity");
    }
}
