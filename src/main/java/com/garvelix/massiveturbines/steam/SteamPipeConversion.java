package com.garvelix.massiveturbines.steam;

import com.garvelix.massiveturbines.MassiveTurbinesConfig;
import com.garvelix.massiveturbines.ModBlocks;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Converts Create fluid pipes into steam pipes when they are placed against a steam pipe,
 * a matching export or gauge, or a steam-connectable block, and reverts loose steam pipe
 * networks back into plain fluid pipes.
 *
 * <p>Server-only.</p>
 */
public final class SteamPipeConversion {

    private SteamPipeConversion() {}

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // The event fires on both sides, but blocks are rewritten only on the server level.
        if (!(event.getLevel() instanceof Level level) || level.isClientSide) return;
        BlockState placed = event.getPlacedBlock();
        if (!AllBlocks.FLUID_PIPE.has(placed)) return;

        BlockPos pos = event.getPos();
        BlockState against = event.getPlacedAgainst();
        // The event gives the placed-against state but not its position, so each neighbour is
        // matched by state, and the first matching direction decides.
        for (Direction d : Direction.values()) {
            BlockPos other = pos.relative(d);
            // Only the neighbour whose state matches the block that was placed against.
            if (!level.getBlockState(other).equals(against)) continue;
            // An export counts only when its FACING points back at the new pipe. A gauge counts
            // only when its AXIS runs through the new pipe.
            if (against.getBlock() instanceof SteamPipeBlock
                    || (against.getBlock() instanceof SteamExportPipeBlock && against.getValue(SteamExportPipeBlock.FACING) == d.getOpposite())
                    || (against.getBlock() instanceof SteamGaugeBlock && against.getValue(SteamGaugeBlock.AXIS) == d.getAxis())) {
                convert(level, pos);
                // After conversion, fluid pipe runs hanging off the new steam pipe are taken in
                // too, if they are loose.
                absorbLooseRuns(level, pos);
                return;
            }
            // Exports and gauges only connect along their own facing or axis, checked above.
            if (against.getBlock() instanceof SteamExportPipeBlock || against.getBlock() instanceof SteamGaugeBlock) {
                continue;
            }
            // A steam consumer converts the whole connected run, not just this pipe and its loose
            // runs.
            boolean consumer = against.getBlock() instanceof SteamConnectable c && c.connectsSteamTo(against, d.getOpposite());
            if (consumer) {
                convertFrom(level, pos, d);
                return;
            }
        }
    }

    /**
     * Turns {@code pos}'s steam network back into plain fluid pipes if it is neither
     * anchored nor truncated.
     */
    public static void revertIfLoose(Level level, BlockPos pos) {
        if (!(level.getBlockState(pos).getBlock() instanceof SteamPipeBlock)) return;
        SteamNetwork network = SteamNetworks.get(level, pos);
        if (network == null || network.anchored || network.truncated) return;

        // This fixed set of positions is used by both passes and the final invalidation.
        Set<BlockPos> pipes = new HashSet<>(network.pipes);
        FluidPipeBlock fluidPipe = AllBlocks.FLUID_PIPE.get();
        for (BlockPos p : pipes) {
            BlockState old = level.getBlockState(p);
            // Positions that are no longer steam pipes are skipped.
            if (!(old.getBlock() instanceof SteamPipeBlock)) continue;

            // Keep only the arms that lead to another steam pipe of the same network.
            BlockState state = fluidPipe.defaultBlockState()
                    .setValue(BlockStateProperties.WATERLOGGED, old.getValue(BlockStateProperties.WATERLOGGED));
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                boolean joined = old.getValue(SteamPipeBlock.PROPERTIES.get(d))
                        && pipes.contains(n) && level.getBlockState(n).getBlock() instanceof SteamPipeBlock;
                state = state.setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d), joined);
            }
            // UPDATE_CLIENTS sends no neighbour updates, so pipes still being rewritten don't
            // react to a half-reverted network. The second pass sends full updates.
            level.setBlock(p, state, Block.UPDATE_CLIENTS);
        }
        // Second pass: let each pipe recompute its state now that all neighbours are set.
        for (BlockPos p : pipes) {
            BlockState s = level.getBlockState(p);
            if (AllBlocks.FLUID_PIPE.has(s)) {
                // firstArm gives a direction the pipe already connects to, or UP when it has none.
                level.setBlock(p, fluidPipe.updateBlockState(s, firstArm(s), null, level, p), Block.UPDATE_ALL);
            }
        }

        SteamNetworks.invalidateAround(level, pipes);
    }

    /**
     * Converts fluid pipe runs attached to the freshly converted pipe at {@code pos}, as long
     * as they are loose.
     */
    private static void absorbLooseRuns(Level level, BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos start = pos.relative(d);
            BlockState s = level.getBlockState(start);
            if (!AllBlocks.FLUID_PIPE.has(s)
                    || !s.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d.getOpposite()))) {
                continue;
            }
            // A null run stays as plain fluid pipe.
            Set<BlockPos> run = looseRun(level, start, pos);
            if (run != null) {
                for (BlockPos p : run) convert(level, p);
                SteamNetworks.invalidateAround(level, run);
            }
        }
        // This runs even when no run was converted.
        SteamNetworks.invalidateNear(level, pos);
    }

    /** The connected fluid pipe run starting at {@code start}, not walking back into
     *  {@code steam}; null if it reaches a foreign fluid handler or block entity, or grows
     *  beyond the configured conversion limit. */
    private static Set<BlockPos> looseRun(Level level, BlockPos start, BlockPos steam) {
        Set<BlockPos> run = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        run.add(start);
        queue.add(start);
        while (!queue.isEmpty()) {
            // A run of exactly the limit is accepted. With a limit of 64, a 65th pipe makes the
            // whole run null.
            if (run.size() > MassiveTurbinesConfig.get(MassiveTurbinesConfig.MAX_PIPES_CONVERTED)) return null;
            BlockPos p = queue.poll();
            BlockState s = level.getBlockState(p);
            for (Direction d : Direction.values()) {
                if (!s.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d))) continue;
                BlockPos n = p.relative(d);
                // The walk never goes back into the steam pipe it started from.
                if (n.equals(steam) || run.contains(n)) continue;
                BlockState ns = level.getBlockState(n);
                if (AllBlocks.FLUID_PIPE.has(ns)) {
                    run.add(n);
                    queue.add(n);
                } else if (!(ns.getBlock() instanceof SteamConnectable)
                        && (level.getCapability(Capabilities.FluidHandler.BLOCK, n, d.getOpposite()) != null
                        || ns.hasBlockEntity())) {
                    return null;
                }
            }
        }
        return run;
    }

    /** The first direction the pipe connects to, or UP if none. */
    private static Direction firstArm(BlockState pipe) {
        // The search follows Direction.values() order: DOWN, UP, NORTH, SOUTH, WEST, EAST.
        for (Direction d : Direction.values()) {
            if (pipe.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d))) return d;
        }
        return Direction.UP;
    }

    /**
     * Walks the fluid pipe run connected to {@code pos} (passing through aligned gauges) up
     * to the configured limit and converts every fluid pipe found into a steam pipe.
     */
    public static void convertFrom(Level level, BlockPos pos, Direction from) {
        BlockState state = level.getBlockState(pos);
        if (!AllBlocks.FLUID_PIPE.has(state)) return;

        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(pos);
        seen.add(pos);

        // The limit is checked only between polls, and all of seen is converted. The result can
        // exceed the limit by the pipes added in the last expansion, up to six.
        while (!queue.isEmpty() && seen.size() <= MassiveTurbinesConfig.get(MassiveTurbinesConfig.MAX_PIPES_CONVERTED)) {
            BlockPos p = queue.poll();
            BlockState s = level.getBlockState(p);
            for (Direction d : Direction.values()) {
                // A gauge passes the walk on only along its axis. A fluid pipe passes it on only
                // along its connected arms.
                boolean onward = s.getBlock() instanceof SteamGaugeBlock
                        ? s.getValue(SteamGaugeBlock.AXIS) == d.getAxis()
                        : AllBlocks.FLUID_PIPE.has(s) && s.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d));
                BlockPos n = p.relative(d);
                BlockState ns = level.getBlockState(n);
                boolean gauge = ns.getBlock() instanceof SteamGaugeBlock && ns.getValue(SteamGaugeBlock.AXIS) == d.getAxis();
                // The walk steps into a fluid pipe only through an onward arm, and into an aligned
                // gauge only from a fluid pipe.
                if (!(onward && AllBlocks.FLUID_PIPE.has(ns)) && !(gauge && AllBlocks.FLUID_PIPE.has(s))) continue;
                if (seen.add(n)) queue.add(n);
            }
        }

        for (BlockPos p : seen) {
            // Gauges are walked through but never converted.
            if (AllBlocks.FLUID_PIPE.has(level.getBlockState(p))) convert(level, p);
        }
    }

    private static void convert(Level level, BlockPos pos) {
        BlockState old = level.getBlockState(pos);
        // The old block may have no WATERLOGGED property.
        boolean water = old.hasProperty(BlockStateProperties.WATERLOGGED)
                && old.getValue(BlockStateProperties.WATERLOGGED);
        SteamPipeBlock pipe = ModBlocks.STEAM_PIPE.get();
        // The default steam pipe is placed first, so stateAt reads the level with a steam pipe
        // already at pos.
        level.setBlock(pos, pipe.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos, pipe.stateAt(level, pos, water), Block.UPDATE_ALL);
    }
}
