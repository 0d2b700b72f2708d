// Stand-in for Create's GeneratingKineticBlockEntity: a kinetic source; its speed and capacity are pushed to its group on update.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class GeneratingKineticBlockEntity extends KineticBlockEntity {

    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    /** Stress capacity per RPM this source adds to its group. */
    public float calculateAddedStressCapacity() {
        lastCapacityProvided = 0;
        return 0;
    }

    /** Re-reads the generated speed and capacity and spreads them through the group. */
    public void updateGeneratedRotation() {
        if (level != null && !level.isClientSide) KineticNetwork.rebuild(level, worldPosition);
    }
}
