/*
 * Keeps a formed turbine casing's block states and steam links in step with the rotor it
 * surrounds. During forming, decorate sets the MIDDLE, WINDOW and PORT flags on side panels;
 * afterwards updateShape keeps PORT in step with whatever sits in front of the panel's facing
 * side. Plain casings take steam on any face, side panels only on their facing, and corners on
 * none. Wrenching and steam lookup both go through findRotor and act on the head entity it
 * returns. Placing or removing a casing invalidates nearby steam networks so they are rebuilt.
 */
package com.garvelix.massiveturbines.turbine;

import com.garvelix.massiveturbines.casing.MultiblockCasingBlock;
import com.garvelix.massiveturbines.steam.SteamConnectable;
import com.garvelix.massiveturbines.steam.SteamConsumer;
import com.garvelix.massiveturbines.steam.SteamNetworks;
import com.garvelix.massiveturbines.steam.SteamPipeBlock;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Casing around a turbine rotor. Side panels can be decorated (middle band, windows, pipe
 * port) and accept steam on their facing side.
 */
public class TurbineCasingBlock extends MultiblockCasingBlock implements SteamConnectable {

    /** Side panel at the centre of its row, on an even band counted from the nearer end. */
    public static final BooleanProperty MIDDLE = BooleanProperty.create("middle");
    /** This side panel has a steam pipe in front of its facing side. */
    public static final BooleanProperty PORT = BooleanProperty.create("port");
    /** Side panel on an even band while the rotor has windows enabled. */
    public static final BooleanProperty WINDOW = BooleanProperty.create("window");

    public TurbineCasingBlock(BlockBehaviour.Properties properties) {
        super(properties, 8);
        // All three decorations start false, so a freshly placed, unformed casing shows none of
        // them until decorate sets them.
        registerDefaultState(defaultBlockState()
                .setValue(MIDDLE, false)
                .setValue(PORT, false)
                .setValue(WINDOW, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Calling super first keeps the properties the casing base declares; without it the states
        // would lack them.
        builder.add(MIDDLE, PORT, WINDOW);
    }

    @Override
    protected BlockState decorate(BlockState formed, Level level, BlockPos pos, BlockPos head, int layer, int layers,
                                  int offsetA, int offsetB, int ring) {
        // Only side panels are decorated; edges and corners never show windows.
        if (formed.getValue(SHAPE) != Shape.SIDE) return formed.setValue(WINDOW, false);
        // On a side panel one in-plane offset equals the ring, which is the panel's own face, so
        // the other offset gives its position along the row; with ring 2, offsetA -2 and offsetB 0
        // give along 0, the row centre.
        int along = Math.abs(offsetA) == ring ? offsetB : offsetA;
        // Counts layers from the nearer end: with 5 layers, layer 3 gives min(3, 1) = 1, which is
        // odd and so gets no band, while layer 2 gives 2, which is even.
        int fromEnd = Math.min(layer, layers - 1 - layer);
        boolean middle = along == 0 && fromEnd % 2 == 0;
        // Windows come from the head's block entity, so if no rotor entity is at head, no panel
        // shows windows.
        boolean windows = level.getBlockEntity(head) instanceof TurbineRotorBlockEntity rotor && rotor.hasWindows();
        boolean pipe = level.getBlockState(pos.relative(formed.getValue(FACING))).getBlock() instanceof SteamPipeBlock;
        return formed.setValue(MIDDLE, middle)
                .setValue(WINDOW, windows && fromEnd % 2 == 0)
                .setValue(PORT, pipe);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level,
                                     BlockPos pos, BlockPos neighbourPos) {
        // Only changes on a side panel's facing side matter; any other neighbour change returns
        // the state unchanged.
        if (state.getValue(SHAPE) != Shape.SIDE || side != state.getValue(FACING)) return state;
        return state.setValue(PORT, neighbour.getBlock() instanceof SteamPipeBlock);
    }

    // SteamConnectable

    @Override
    public boolean connectsSteamTo(BlockState state, Direction face) {
        return switch (state.getValue(SHAPE)) {
            case PLAIN -> true;
            case SIDE -> face == state.getValue(FACING);
            case CORNER -> false;
        };
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        // An unformed casing, or one with no rotor within one block, returns PASS so the wrench
        // use is left unhandled.
        if (!isFormed(state)) return InteractionResult.PASS;
        TurbineRotorBlockEntity rotor = findRotor(level, context.getClickedPos());
        if (rotor == null) return InteractionResult.PASS;
        // The toggle and sound run only on the server, but both sides return SUCCESS so the use
        // counts as handled.
        if (!level.isClientSide) {
            rotor.headOrThis().toggleWindows();
            IWrenchable.playRotateSound(level, context.getClickedPos());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public @Nullable SteamConsumer getSteamConsumer(BlockGetter level, BlockPos pos, BlockState state) {
        // The consumer is the head entity of the nearest rotor found, so every casing of one
        // turbine feeds the same consumer; null means no rotor within one block.
        TurbineRotorBlockEntity rotor = findRotor(level, pos);
        return rotor == null ? null : rotor.headOrThis();
    }

    /** The first rotor whose head or structure block lies in the 3x3x3 cube around {@code pos}. */
    public static @Nullable TurbineRotorBlockEntity findRotor(BlockGetter level, BlockPos pos) {
        // The cube is scanned in BlockPos.betweenClosed order and the first match wins, so with
        // two rotors in reach the result depends on that order.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
            BlockState state = level.getBlockState(p);
            BlockPos master = null;
            if (state.getBlock() instanceof TurbineRotorBlock) {
                master = p.immutable(); // cursor reused by iterator
            } else if (state.getBlock() instanceof TurbineRotorStructureBlock) {
                // A structure block resolves its head through getMaster; a null master is skipped
                // and the scan goes on.
                master = TurbineRotorStructureBlock.getMaster(level, p, state);
            }
            if (master != null && level.getBlockEntity(master) instanceof TurbineRotorBlockEntity rotor) {
                return rotor;
            }
        }
        return null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Casing changes can alter nearby steam networks.
        SteamNetworks.invalidateNear(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        // Removal also invalidates, so networks that ran through this casing are rebuilt without
        // it.
        SteamNetworks.invalidateNear(level, pos);
    }
}
