// Stand-in for Create's BlockEntityBehaviour: a part of a smart block entity that ticks and saves with it.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * Unlike Create's, no behaviour type identifies it, and it has no unload or destroy hooks.
 */
public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    public void initialize() {
    }

    public void tick() {
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }

    public BlockPos getPos() {
        return blockEntity.getBlockPos();
    }

    public Level getLevel() {
        return blockEntity.getLevel();
    }
}
