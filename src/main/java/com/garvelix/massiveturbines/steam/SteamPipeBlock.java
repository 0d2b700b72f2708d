package com.garvelix.massiveturbines.steam;

import com.garvelix.massiveturbines.compat.Aeronautics;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlock;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A Create fluid pipe turned into a steam pipe. It has no item: fluid pipes become steam pipes
 * through {@link SteamPipeConversion}, and a broken one drops a fluid pipe again.
 */
public class SteamPipeBlock extends Block {

    /** One arm per side, named like the fluid pipe's so the two convert into each other. */
    public static final Map<Direction, BooleanProperty> PROPERTIES = arms();
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /** Shapes are built once per state and cached. */
    private final Map<BlockState, VoxelShape> shapes = new HashMap<>();

    public SteamPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = defaultBlockState().setValue(WATERLOGGED, false);
        for (BooleanProperty arm : PROPERTIES.values()) state = state.setValue(arm, false);
        registerDefaultState(state);
    }

    private static Map<Direction, BooleanProperty> arms() {
        Map<Direction, BooleanProperty> arms = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) arms.put(d, BooleanProperty.create(d.getName()));
        return arms;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PROPERTIES.values().toArray(new BooleanProperty[0]));
        builder.add(WATERLOGGED);
    }

    /**
     * The pipe state for {@code pos} with an arm towards every neighbour that takes steam from it.
     */
    public BlockState stateAt(BlockGetter level, BlockPos pos, boolean water) {
        BlockState state = defaultBlockState().setValue(WATERLOGGED, water);
        for (Direction d : Direction.values()) {
            state = state.setValue(PROPERTIES.get(d), joins(level.getBlockState(pos.relative(d)), d));
        }
        return state;
    }

    /**
     * Whether a pipe joins {@code neighbour}, lying towards {@code d}. The same placements the
     * network's flood fill accepts.
     */
    static boolean joins(BlockState neighbour, Direction d) {
        if (neighbour.getBlock() instanceof SteamPipeBlock) return true;
        // An export pipe only through its outlet, a gauge only along its axis.
        if (neighbour.getBlock() instanceof SteamExportPipeBlock)
            return neighbour.getValue(SteamExportPipeBlock.FACING) == d.getOpposite();
        if (neighbour.getBlock() instanceof SteamGaugeBlock)
            return neighbour.getValue(SteamGaugeBlock.AXIS) == d.getAxis();
        // An engine sits on the pipe facing away from it; a vent stands on top of it.
        if (AllBlocks.STEAM_ENGINE.has(neighbour)) return SteamEngineBlock.getFacing(neighbour) == d;
        if (Aeronautics.isSteamVent(neighbour)) return d == Direction.UP;
        return neighbour.getBlock() instanceof SteamConnectable c && c.connectsSteamTo(neighbour, d.getOpposite());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level,
                                     BlockPos pos, BlockPos neighbourPos) {
        BooleanProperty arm = PROPERTIES.get(side);
        boolean joined = joins(neighbour, side);
        // Networks are only tracked on the server level.
        if (level instanceof Level l && !l.isClientSide) {
            // A changed arm always matters; otherwise the network decides whether it reached the
            // neighbour.
            if (state.getValue(arm) != joined || SteamNetworks.mayMatter(l, pos, neighbourPos, neighbour)) {
                SteamNetworks.invalidateNear(l, pos);
            }
            // A lost arm may have been the network's last anchor. The check waits a tick, so a
            // run being rewritten block by block is judged once it is whole.
            if (state.getValue(arm) && !joined && !level.getBlockTicks().hasScheduledTick(pos, this)) {
                level.scheduleTick(pos, this, 1);
            }
        }
        return state.setValue(arm, joined);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Rebuilt from the world as it is now, then turned back to fluid pipes if nothing anchors it.
        SteamNetworks.invalidateNear(level, pos);
        SteamPipeConversion.revertIfLoose(level, pos);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Arm changes of this pipe keep the network as it is; a new pipe may join or bridge one.
        if (!oldState.is(this)) SteamNetworks.invalidateNear(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        if (!newState.is(this)) SteamNetworks.invalidateNear(level, pos);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A pipe converted under water keeps the water.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.computeIfAbsent(state, SteamPipeBlock::makeShape);
    }

    /** An 8-pixel core with a 6-pixel arm out to each joined side, as on Create's pipes. */
    private static VoxelShape makeShape(BlockState state) {
        VoxelShape shape = Block.box(4, 4, 4, 12, 12, 12);
        for (Direction d : Direction.values()) {
            if (!state.getValue(PROPERTIES.get(d))) continue;
            // The arm runs from the core's face to the block's edge on d's side.
            double[] min = {5, 5, 5}, max = {11, 11, 11};
            int i = d.getAxis().ordinal();
            boolean positive = d.getAxisDirection() == Direction.AxisDirection.POSITIVE;
            min[i] = positive ? 12 : 0;
            max[i] = positive ? 16 : 4;
            shape = Shapes.or(shape, Block.box(min[0], min[1], min[2], max[0], max[1], max[2]));
        }
        return shape;
    }
}
