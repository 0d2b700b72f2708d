package com.garvelix.massiveturbines.steam;

import com.garvelix.massiveturbines.ModBlocks;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A pipe stuck into a fluid tank's wall that lets the boiler's spare steam out into steam pipes.
 * Its outlet faces away from the tank; the block entity only eases the dial on the client.
 */
public class SteamExportPipeBlock extends Block implements EntityBlock {

    /** The outlet's direction, away from the tank. */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /** Shapes are built once per facing and cached. */
    private final Map<Direction, VoxelShape> shapes = new HashMap<>();

    public SteamExportPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** The tank block this pipe sticks into: one step back from the outlet. */
    public static BlockPos tankPos(BlockState state, BlockPos pos) {
        return pos.relative(state.getValue(FACING).getOpposite());
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only placed against a tank, with the outlet pointing away from the clicked face.
        Direction face = context.getClickedFace();
        BlockPos against = context.getClickedPos().relative(face.getOpposite());
        if (!FluidTankBlock.isTank(context.getLevel().getBlockState(against))) return null;
        return defaultBlockState().setValue(FACING, face);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (level.isClientSide || oldState.is(this)) return;
        SteamNetworks.invalidateNear(level, pos);
        // The boiler counts its export pipes when it evaluates, and becomes active with one.
        updateBoiler(level, state, pos);
        // The fluid pipe run at the outlet turns into steam pipes.
        Direction out = state.getValue(FACING);
        SteamPipeConversion.convertFrom(level, pos.relative(out), out.getOpposite());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        if (level.isClientSide || newState.is(this)) return;
        SteamNetworks.invalidateNear(level, pos);
        updateBoiler(level, state, pos);
    }

    /** Makes the tank behind re-evaluate its boiler, which recounts the export pipes. */
    private static void updateBoiler(Level level, BlockState state, BlockPos pos) {
        FluidTankBlockEntity controller = BoilerSteam.controller(level, tankPos(state, pos));
        if (controller != null) controller.updateBoilerState();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SteamExportPipeBlockEntity(ModBlocks.STEAM_EXPORT_PIPE_ENTITY.get(), pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the client's dial moves; the server has nothing to tick.
        if (!level.isClientSide || type != ModBlocks.STEAM_EXPORT_PIPE_ENTITY.get()) return null;
        return (BlockEntityTicker<T>) (BlockEntityTicker<SteamExportPipeBlockEntity>) SteamExportPipeBlockEntity::clientTick;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.computeIfAbsent(state.getValue(FACING), SteamExportPipeBlock::makeShape);
    }

    /** A 10-pixel pipe running the block's whole length along the facing. */
    private static VoxelShape makeShape(Direction facing) {
        double[] min = {3, 3, 3}, max = {13, 13, 13};
        int i = facing.getAxis().ordinal();
        min[i] = 0;
        max[i] = 16;
        return Block.box(min[0], min[1], min[2], max[0], max[1], max[2]);
    }
}
