// Stand-in for Create's KineticNetwork: one connected group of kinetic block entities; the fastest source sets the speed, stress is checked against capacity.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Groups here are rebuilt from scratch by a flood fill. Create instead updates its networks step
 * by step as blocks are added or removed.
 */
public class KineticNetwork {
    /** Positions whose groups must be rebuilt, per level; settled on the next kinetic tick. */
    private static final Map<Level, Set<BlockPos>> DIRTY = new WeakHashMap<>();

    /** Members with their stress per RPM, and sources with their capacity per RPM. */
    private final Map<KineticBlockEntity, Float> members = new LinkedHashMap<>();
    private final Map<KineticBlockEntity, Float> sources = new LinkedHashMap<>();
    private float speed;

    public void updateStressFor(KineticBlockEntity be, float stress) {
        members.put(be, stress);
    }

    public void updateCapacityFor(KineticBlockEntity be, float capacity) {
        sources.put(be, capacity);
    }

    public float calculateStress() {
        float total = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : members.entrySet()) total += e.getValue() * Math.abs(speed);
        return total;
    }

    public float calculateCapacity() {
        float total = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : sources.entrySet()) total += e.getValue() * Math.abs(speed);
        return total;
    }

    /** Past capacity every member is overstressed. */
    public void updateStress() {
        boolean over = calculateStress() > calculateCapacity();
        for (KineticBlockEntity be : members.keySet()) be.setNetworkState(this, speed, over);
    }

    public static void markDirty(Level level, BlockPos pos) {
        Set<BlockPos> dirty = DIRTY.computeIfAbsent(level, l -> new LinkedHashSet<>());
        dirty.add(pos.immutable());
        for (Direction d : Direction.values()) dirty.add(pos.relative(d));
    }

    public static void flush(Level level) {
        Set<BlockPos> dirty = DIRTY.remove(level);
        if (dirty == null) return;
        Set<BlockPos> done = new HashSet<>();
        for (BlockPos pos : dirty) {
            if (!done.contains(pos)) done.addAll(rebuild(level, pos));
        }
    }

    /** Collects the group around pos, gives it a new network and returns the positions it covers. */
    public static Set<BlockPos> rebuild(Level level, BlockPos start) {
        Set<BlockPos> group = new LinkedHashSet<>();
        if (kinetic(level, start) == null) return group;
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        group.add(start.immutable());
        queue.add(start.immutable());
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);
            for (Direction d : Direction.values()) {
                BlockPos next = pos.relative(d);
                if (group.contains(next) || kinetic(level, next) == null) continue;
                BlockState nextState = level.getBlockState(next);
                // Only facing shafts join here, and every member takes the group's speed
                // unchanged. Create also links cogwheels, applies gear ratios and flips the
                // direction between meshing gears.
                if (((IRotate) state.getBlock()).hasShaftTowards(level, pos, state, d)
                        && ((IRotate) nextState.getBlock()).hasShaftTowards(level, next, nextState, d.getOpposite())) {
                    group.add(next);
                    queue.add(next);
                }
            }
        }
        KineticNetwork network = new KineticNetwork();
        for (BlockPos pos : group) {
            KineticBlockEntity be = kinetic(level, pos);
            network.updateStressFor(be, be.calculateStressApplied());
            if (be instanceof GeneratingKineticBlockEntity source) {
                float generated = source.getGeneratedSpeed();
                network.updateCapacityFor(be, source.calculateAddedStressCapacity());
                if (Math.abs(generated) > Math.abs(network.speed)) network.speed = generated;
            }
        }
        network.updateStress();
        return group;
    }

    private static KineticBlockEntity kinetic(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof IRotate
                && level.getBlockEntity(pos) instanceof KineticBlockEntity be && !be.isRemoved() ? be : null;
    }
}
