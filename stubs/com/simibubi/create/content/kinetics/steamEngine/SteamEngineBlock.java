// Stand-in for Create's SteamEngineBlock: placed on a tank face, FACING points away from what it is attached to; falls off when that can no longer carry it.
package com.simibubi.create.content.kinetics.steamEngine;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import standin.CreateEntries;

public class SteamEngineBlock extends Block implements IBE<SteamEngineBlockEntity>, IWrenchable {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public SteamEngineBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Refused unless the clicked block can carry an engine. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getClickedFace();
        return canAttach(context.getLevel(), context.getClickedPos(), facing.getOpposite())
                ? defaultBlockState().setValue(FACING, facing) : null;
    }

    /** Whether the block on the given face of pos (an engine's support) is a fluid tank. */
    public static boolean canAttach(LevelReader worldIn, BlockPos pos, Direction face) {
        return FluidTankBlock.isTank(worldIn.getBlockState(pos.relative(face)));
    }

    /** The engine breaks off when the block it is attached to changes into one that cannot carry it. */
    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level,
                                     BlockPos pos, BlockPos neighbourPos) {
        return side == getFacing(state).getOpposite() && !canAttach(level, pos, side) ? Blocks.AIR.defaultBlockState() : state;
    }

    public static Direction getFacing(BlockState sideState) {
        return sideState.getValue(FACING);
    }

    @Override
    public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        return originalState;
    }

    @Override
    public Class<SteamEngineBlockEntity> getBlockEntityClass() {
        return SteamEngineBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SteamEngineBlockEntity> getBlockEntityType() {
        return CreateEntries.STEAM_ENGINE_TYPE;
    }
}
