// Stand-in for Create's FluidTankBlock: a tank block; touching tanks that fill a square box join into one multiblock tank.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import standin.CreateEntries;

public class FluidTankBlock extends Block implements IBE<FluidTankBlockEntity> {

    public FluidTankBlock(Properties properties) {
        super(properties);
    }

    public static boolean isTank(BlockState state) {
        return state.getBlock() instanceof FluidTankBlock;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        super.onRemove(state, level, pos, newState, isMoving);
        if (level.isClientSide || state.is(newState.getBlock())) return;
        for (Direction d : Direction.values()) {
            // Removing a stray fifth tank re-runs form from each neighbour and rejoins a 2x2x1
            // group; in Create that tank never split.
            if (isTank(level.getBlockState(pos.relative(d)))) FluidTankBlockEntity.form(level, pos.relative(d));
        }
    }

    @Override
    public Class<FluidTankBlockEntity> getBlockEntityClass() {
        return FluidTankBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FluidTankBlockEntity> getBlockEntityType() {
        return CreateEntries.FLUID_TANK_TYPE;
    }
}
