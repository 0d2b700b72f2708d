package com.garvelix.massiveturbines.steam;

import com.garvelix.massiveturbines.ModBlocks;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A gauge set into a steam line. It passes steam along its axis and shows the line's load on
 * the dials of its other sides.
 */
public class SteamGaugeBlock extends Block implements IBE<SteamGaugeBlockEntity> {

    /** The line the gauge sits in. */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;

    public SteamGaugeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.Y));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placed on the end of a pipe, the gauge continues the line through the clicked face.
        return defaultBlockState().setValue(AXIS, context.getClickedFace().getAxis());
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A gauge can join or split a line, so nearby networks are rebuilt.
        SteamNetworks.invalidateNear(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        SteamNetworks.invalidateNear(level, pos);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level,
                                     BlockPos pos, BlockPos neighbourPos) {
        // The line through the gauge changed on one end: the pipe on the other end checks, a tick
        // later, whether its network still has an anchor, as a pipe that loses an arm does.
        BlockPos beyond = pos.relative(side.getOpposite());
        if (side.getAxis() == state.getValue(AXIS) && !level.isClientSide()
                && level.getBlockState(beyond).getBlock() instanceof SteamPipeBlock pipe) {
            level.scheduleTick(beyond, pipe, 1);
        }
        return state;
    }

    @Override
    public Class<SteamGaugeBlockEntity> getBlockEntityClass() {
        return SteamGaugeBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SteamGaugeBlockEntity> getBlockEntityType() {
        return ModBlocks.STEAM_GAUGE_ENTITY.get();
    }
}
