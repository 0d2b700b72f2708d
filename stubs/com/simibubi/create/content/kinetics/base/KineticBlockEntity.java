// Stand-in for Create's KineticBlockEntity: a member of a kinetic group with a speed, a stress impact and an overstressed flag, synced to the client.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    protected float speed;
    protected boolean overStressed;
    protected float lastStressApplied;
    protected float lastCapacityProvided;
    KineticNetwork network;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void initialize() {
        super.initialize();
        if (!level.isClientSide) KineticNetwork.rebuild(level, worldPosition);
    }

    @Override
    public void tick() {
        // Group changes left by placed or removed kinetic blocks are settled before anything reads speeds.
        if (level != null && !level.isClientSide) KineticNetwork.flush(level);
        super.tick();
    }

    /** Speed in RPM; 0 while the group is overstressed. */
    public float getSpeed() {
        return overStressed ? 0 : speed;
    }

    /** Sets the speed directly (scenes without a kinetic group). */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public boolean isOverStressed() {
        return overStressed;
    }

    public boolean hasNetwork() {
        return network != null;
    }

    public KineticNetwork getOrCreateNetwork() {
        if (network == null) KineticNetwork.rebuild(level, worldPosition);
        return network;
    }

    /** Stress per RPM this block puts on its group; none unless a subclass says so. */
    public float calculateStressApplied() {
        lastStressApplied = 0;
        return 0;
    }

    /** Called by the group with its new state; syncs the client copy when something changed. */
    public void setNetworkState(KineticNetwork network, float speed, boolean overStressed) {
        this.network = network;
        if (this.speed == speed && this.overStressed == overStressed) return;
        this.speed = speed;
        this.overStressed = overStressed;
        setChanged();
        sendData();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("Speed", speed);
        if (clientPacket) tag.putBoolean("Overstressed", overStressed);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        speed = tag.getFloat("Speed");
        if (clientPacket) overStressed = tag.getBoolean("Overstressed");
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        if (!overStressed) return false;
        tooltip.add(Component.literal("    Overstressed").withStyle(ChatFormatting.GOLD));
        return true;
    }
}
