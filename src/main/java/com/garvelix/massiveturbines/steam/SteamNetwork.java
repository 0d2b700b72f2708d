package com.garvelix.massiveturbines.steam;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * One set of connected steam pipes, together with the boilers, engines, vents and connectable
 * blocks it reaches.
 */
public final class SteamNetwork {

    /** Connected pipe blocks (pipes, export pipes and gauges). */
    final Set<BlockPos> pipes = new HashSet<>();
    /**
     * Tank positions behind export pipes. They are resolved to controllers at query time, since a
     * tank may not be bound to its controller yet when the network is built.
     */
    final Set<BlockPos> boilerTanks = new LinkedHashSet<>();
    /** Connected steam engines. */
    final Set<BlockPos> engines = new HashSet<>();
    /** Connected steam-connectable blocks, each mapped to the position of the consumer it exposes. */
    final Map<BlockPos, BlockPos> consumerBlocks = new HashMap<>();
    /** Connected steam vents (Aeronautics). */
    final Set<BlockPos> vents = new HashSet<>();

    /** Whether the network reaches an export pipe or a connectable block. */
    boolean anchored;
    /** The flood fill hit the size cap: more pipes exist than this network remembers. */
    boolean truncated;

    // Query-time aggregates, recomputed at most once per game tick.
    private long computedAt = Long.MIN_VALUE;
    private float supply, demand, ratio;
    /**
     * Distinct boiler controllers feeding this network; their exportable levels add up. Held
     * weakly, so a cached network keeps no level alive.
     */
    private final List<WeakReference<FluidTankBlockEntity>> boilers = new ArrayList<>();

    /** The pipe positions under which this network is cached. */
    public Set<BlockPos> pipes() {
        // Returns the live set; changing it changes the network itself.
        return pipes;
    }

    public Set<BlockPos> engines() {
        return engines;
    }

    public Set<BlockPos> vents() {
        return vents;
    }

    /** Recompute supply/demand for this game tick, if not done yet. */
    public void refresh(Level level) {
        long now = level.getGameTime();
        // computedAt starts at Long.MIN_VALUE, so the first call always computes.
        if (now == computedAt) return;
        computedAt = now;

        // Controllers are looked up again on every refresh, following each tank's current binding.
        boilers.clear();
        supply = 0;
        // Several export pipes on one multiblock tank resolve to the same controller, which counts
        // once.
        Set<BlockPos> controllers = new HashSet<>();
        for (BlockPos tank : boilerTanks) {
            FluidTankBlockEntity controller = BoilerSteam.controller(level, tank);
            if (controller != null && controllers.add(controller.getBlockPos())) {
                boilers.add(new WeakReference<>(controller));
                supply += BoilerSteam.exportableLevels(controller);
            }
        }

        // Example: 2 engines and 1 vent demand 3 levels.
        demand = engines.size() + vents.size(); // each engine and vent demands one level
        // Connectable blocks add the demand of the consumer they expose.
        Set<BlockPos> consumers = new HashSet<>();
        for (Map.Entry<BlockPos, BlockPos> e : consumerBlocks.entrySet()) {
            // For a shared consumer, only the first block seen is asked for its demand; HashMap
            // order decides which block that is.
            if (!consumers.add(e.getValue())) continue; // blocks sharing one consumer count once
            SteamConsumer consumer = SteamNetworks.consumerAt(level, e.getKey());
            if (consumer != null) demand += consumer.getSteamDemand();
        }

        // Example: supply 3 on demand 4 gives 0.75; supply 6 on demand 4 gives 1.
        ratio = demand <= 0 ? 0 : Math.min(1f, supply / demand);
    }

    public float supply() {
        return supply;
    }

    public float demand() {
        return demand;
    }

    /** min(1, supply/demand), or 0 without demand. */
    public float ratio() {
        return ratio;
    }

    /** One of the boilers feeding this network, or {@code null} if none. */
    @Nullable
    public FluidTankBlockEntity anyBoiler() {
        // boilerTanks keeps insertion order, so this is the controller of the first resolvable
        // tank found by the flood fill.
        return boilers.isEmpty() ? null : boilers.get(0).get();
    }

    /** Number of boilers feeding this network. */
    public int boilerCount() {
        return boilers.size();
    }

    public boolean hasBoiler() {
        return !boilers.isEmpty();
    }
}
