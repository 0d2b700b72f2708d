package com.garvelix.massiveturbines.steam;

import com.garvelix.massiveturbines.MassiveTurbinesConfig;
import com.garvelix.massiveturbines.compat.Aeronautics;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlock;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Discovers steam networks by flood fill over the pipe blocks and caches them per level, keyed
 * by every pipe position they contain.
 */
public final class SteamNetworks {

    /**
     * Weak keys let an unloaded Level be collected together with its cache.
     */
    private static final Map<Level, Map<BlockPos, SteamNetwork>> BY_LEVEL = new WeakHashMap<>();

    private SteamNetworks() {}

    /** Drop every cached network of {@code level}. */
    public static synchronized void invalidate(Level level) {
        Map<BlockPos, SteamNetwork> map = BY_LEVEL.get(level);
        if (map != null) map.clear();
    }

    /** Drop the cached networks containing {@code pos} or one of its neighbours. */
    public static synchronized void invalidateNear(Level level, BlockPos pos) {
        Map<BlockPos, SteamNetwork> map = BY_LEVEL.get(level);
        if (map == null || map.isEmpty()) return;
        // Dropping a network removes all of its pipe keys, so the next get() rebuilds it whole.
        forget(map, map.get(pos));
        // Neighbours are included so that a block placed beside a network, or removed from it,
        // drops the network it touches.
        for (Direction d : Direction.values()) forget(map, map.get(pos.relative(d)));
    }

    /** Drop the cached networks near each of {@code positions}. */
    public static synchronized void invalidateAround(Level level, Iterable<BlockPos> positions) {
        for (BlockPos p : positions) invalidateNear(level, p);
    }

    private static void forget(Map<BlockPos, SteamNetwork> map, @Nullable SteamNetwork network) {
        if (network == null) return;
        // The two-argument remove skips keys that already map to a different network.
        for (BlockPos p : network.pipes) map.remove(p, network);
    }

    /**
     * Whether a change at {@code neighbourPos} may affect the network around {@code pipe}. Steam
     * blocks always may; any other block only if the cached network reached it, or if nothing is
     * cached for {@code pipe}.
     */
    public static synchronized boolean mayMatter(Level level, BlockPos pipe, BlockPos neighbourPos,
                                                 BlockState neighbour) {
        // Steam blocks can join or split a network anywhere, so they always matter.
        if (neighbour.getBlock() instanceof SteamPipeBlock
                || neighbour.getBlock() instanceof SteamExportPipeBlock
                || neighbour.getBlock() instanceof SteamGaugeBlock
                || neighbour.getBlock() instanceof SteamConnectable
                || AllBlocks.STEAM_ENGINE.has(neighbour)
                || Aeronautics.isSteamVent(neighbour)) return true;
        Map<BlockPos, SteamNetwork> map = BY_LEVEL.get(level);
        SteamNetwork network = map == null ? null : map.get(pipe);
        // With nothing cached, the change is assumed to matter.
        if (network == null) return true;
        return network.pipes.contains(neighbourPos)
                || network.engines.contains(neighbourPos)
                || network.vents.contains(neighbourPos)
                || network.consumerBlocks.containsKey(neighbourPos)
                || network.boilerTanks.contains(neighbourPos);
    }

    /**
     * The cached network containing {@code pos}, assembled on demand — or {@code null} if it is
     * not a steam pipe, export pipe or gauge. The network is refreshed for the current game tick.
     */
    @Nullable
    public static synchronized SteamNetwork get(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Only these three block types are network keys; engines, vents and connectables are not.
        if (!(state.getBlock() instanceof SteamPipeBlock) && !(state.getBlock() instanceof SteamExportPipeBlock)
                && !(state.getBlock() instanceof SteamGaugeBlock)) return null;
        Map<BlockPos, SteamNetwork> map = BY_LEVEL.computeIfAbsent(level, l -> new HashMap<>());
        SteamNetwork network = map.get(pos);
        if (network == null) {
            network = build(level, pos);
            // Every reached pipe maps to this one instance. A truncated network leaves pipes past
            // the cap unmapped, so get() from one of them builds a separate network.
            for (BlockPos p : network.pipes) map.put(p, network);
        }
        // refresh() recomputes at most once per game tick, however many blocks ask.
        network.refresh(level);
        return network;
    }

    /**
     * The network of the steam pipe right behind the engine, or {@code null} if there is none.
     */
    @Nullable
    public static SteamNetwork forEngine(Level level, BlockPos enginePos, BlockState engineState) {
        if (!AllBlocks.STEAM_ENGINE.has(engineState)) return null;
        // The pipe must sit opposite the engine's facing, the same placement visit() accepts.
        BlockPos behind = enginePos.relative(SteamEngineBlock.getFacing(engineState).getOpposite());
        if (!(level.getBlockState(behind).getBlock() instanceof SteamPipeBlock)) return null;
        return get(level, behind);
    }

    /** The demand consumer behind a connectable block, or {@code null}. */
    @Nullable
    static SteamConsumer consumerAt(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof SteamConnectable c ? c.getSteamConsumer(level, pos, state) : null;
    }

    /** Flood fill from {@code start} over connected steam blocks. */
    private static SteamNetwork build(Level level, BlockPos start) {
        SteamNetwork network = new SteamNetwork();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        // The start counts toward the size cap.
        network.pipes.add(start);
        while (!queue.isEmpty()) {
            // The cap counts every recorded position, including queued ones not yet expanded.
            // Those stay in the network, but their neighbours are never walked.
            if (network.pipes.size() >= MassiveTurbinesConfig.get(MassiveTurbinesConfig.MAX_NETWORK_PIPES)) {
                network.truncated = true;
                break; // stop at the configured size cap
            }
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);
            // The tank behind an export pipe is recorded as a boiler, not walked into.
            if (state.getBlock() instanceof SteamExportPipeBlock) {
                // The tank is resolved to its controller at query time; the export pipe itself only
                // continues along its FACING.
                network.anchored = true;
                network.boilerTanks.add(SteamExportPipeBlock.tankPos(state, pos));
                Direction out = state.getValue(SteamExportPipeBlock.FACING);
                visit(level, network, queue, pos, out);
                continue;
            }
            if (state.getBlock() instanceof SteamGaugeBlock) {
                // Gauges only continue along their axis.
                Direction.Axis axis = state.getValue(SteamGaugeBlock.AXIS);
                // Both ends of the axis are followed.
                visit(level, network, queue, pos, Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE));
                visit(level, network, queue, pos, Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE));
                continue;
            }
            // Plain pipes connect on all six sides.
            for (Direction d : Direction.values()) visit(level, network, queue, pos, d);
        }
        return network;
    }

    private static void visit(Level level, SteamNetwork network, ArrayDeque<BlockPos> queue,
                              BlockPos pos, Direction d) {
        BlockPos next = pos.relative(d);
        BlockState state = level.getBlockState(next);
        if (state.getBlock() instanceof SteamPipeBlock) {
            // add() returns false for a position already recorded, so no pipe is queued twice.
            if (network.pipes.add(next)) queue.add(next);
        } else if (state.getBlock() instanceof SteamExportPipeBlock) {
            // Export pipes join only when their FACING points back at this block.
            if (state.getValue(SteamExportPipeBlock.FACING) == d.getOpposite() && network.pipes.add(next)) queue.add(next);
        } else if (state.getBlock() instanceof SteamGaugeBlock) {
            // Gauges join only along their axis.
            if (state.getValue(SteamGaugeBlock.AXIS) == d.getAxis() && network.pipes.add(next)) queue.add(next);
        } else if (AllBlocks.STEAM_ENGINE.has(state)) {
            // The engine must face away from this block, and this block must be a plain pipe.
            if (SteamEngineBlock.getFacing(state) == d && level.getBlockState(pos).getBlock() instanceof SteamPipeBlock)
                network.engines.add(next.immutable());
        } else if (d == Direction.UP && Aeronautics.isSteamVent(state)) {
            if (level.getBlockState(pos).getBlock() instanceof SteamPipeBlock) network.vents.add(next.immutable()); // vents are fed from a plain pipe below
        } else if (state.getBlock() instanceof SteamConnectable c && c.connectsSteamTo(state, d.getOpposite())) {
            // Connectable blocks anchor the network; their consumer, if any, adds demand.
            network.anchored = true;
            // Only the consumer's position is stored. Its demand is read again at each refresh
            // through consumerAt().
            SteamConsumer consumer = c.getSteamConsumer(level, next, state);
            if (consumer != null) network.consumerBlocks.put(next.immutable(), consumer.getSteamConsumerPos());
        }
    }
}
