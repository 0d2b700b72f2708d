// Stand-in for Create's FluidPipeBlock: six arms joining pipes and fluid handlers (tanks), plus WATERLOGGED; no fluid flows.
package com.simibubi.create.content.fluids.pipes;

import java.util.EnumMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

public class FluidPipeBlock extends Block {
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = new EnumMap<>(Direction.class);

    static {
        for (Direction d : Direction.values()) PROPERTY_BY_DIRECTION.put(d, BooleanProperty.create(d.getSerializedName()));
    }

    public FluidPipeBlock(Properties properties) {
        super(properties);
        BlockState state = defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false);
        for (BooleanProperty arm : PROPERTY_BY_DIRECTION.values()) state = state.setValue(arm, false);
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (BooleanProperty arm : PROPERTY_BY_DIRECTION.values()) builder.add(arm);
        builder.add(BlockStateProperties.WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Never waterlogged here, whereas Create's FluidPipeBlock sets WATERLOGGED from the water
        // at the placed position.
        return updateBlockState(defaultBlockState(), context.getClickedFace().getOpposite(), null,
                context.getLevel(), context.getClickedPos());
    }

    /** Arms open toward every connectable neighbour; with one or none, the pipe runs straight (along preferred when none). */
    public BlockState updateBlockState(BlockState state, Direction preferredDirection, @Nullable Direction ignore,
                                       BlockGetter world, BlockPos pos) {
        int open = 0;
        Direction last = preferredDirection;
        for (Direction d : Direction.values()) {
            boolean connect = d != ignore && canConnectTo(world, pos, d);
            state = state.setValue(PROPERTY_BY_DIRECTION.get(d), connect);
            if (connect) {
                open++;
                last = d;
            }
        }
        if (open <= 1) {
            state = state.setValue(PROPERTY_BY_DIRECTION.get(last), true)
                    .setValue(PROPERTY_BY_DIRECTION.get(last.getOpposite()), true);
        }
        return state;
    }

    /** A neighbour that becomes connectable opens an arm; arms are not closed by neighbours. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighbourPos) {
        if (!state.getValue(PROPERTY_BY_DIRECTION.get(direction)) && canConnectTo(level, pos, direction)) {
            return state.setValue(PROPERTY_BY_DIRECTION.get(direction), true);
        }
        return state;
    }

    public static boolean canConnectTo(BlockGetter world, BlockPos pos, Direction d) {
        BlockPos next = pos.relative(d);
        BlockState state = world.getBlockState(next);
        return isPipe(state) || world instanceof Level level
                && level.getCapability(Capabilities.FluidHandler.BLOCK, next, d.getOpposite()) != null;
    }

    /** A pipe is any block with the six arm properties, by name. */
    private static boolean isPipe(BlockState state) {
        // Matching by names means vanilla blocks with six such booleans, such as huge mushroom
        // blocks or chorus plants, count as pipes here. Create's FluidPipeBlock counts only
        // FluidPipeBlock instances.
        return state.getValues().keySet().stream().map(Property::getName).collect(Collectors.toSet())
                .containsAll(PROPERTY_BY_DIRECTION.values().stream().map(Property::getName).toList());
    }
}
