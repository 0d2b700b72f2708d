package com.garvelix.massiveturbines.alternator;

import com.garvelix.massiveturbines.MassiveTurbinesConfig;
import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.client.AlternatorSound;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * One core block of the alternator shaft. Every core applies its own stress setting while the
 * structure (see {@link AlternatorStructure}) is valid; only the head core buffers and pushes
 * FE ({@link #tick}).
 */
public class AlternatorCoreBlockEntity extends KineticBlockEntity {

    /** Stress applied by this core while the structure is valid. */
    public ScrollValueBehaviour stressSetting;

    private AlternatorStructure structure;
    private int rescanIn;
    private boolean wasValid;

    private final Buffer buffer = new Buffer();
    private final List<Target> targets = new ArrayList<>();

    private int producedLastTick;

    private int clientLayers;
    private String clientProblem;
    private int clientEnergy;
    private int clientProduced;
    private int syncedHash;

    public AlternatorCoreBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        stressSetting = new ResistanceBehaviour(Component.translatable("create_massive_turbines.alternator.stress_setting"),
                this, new CoreValueBox());
        stressSetting.between(0, MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_MAX_STRESS));
        stressSetting.value = MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_DEFAULT_STRESS);
        stressSetting.withCallback(i -> updateStress());
        behaviours.add(stressSetting);
    }

    /**
     * Flips {@code ENCASED} on every core of a valid shaft, then re-forms the casings.
     */
    public void toggleEncased() {
        if (level == null || level.isClientSide) return;
        AlternatorStructure s = AlternatorStructure.scan(level, worldPosition, getBlockState());
        if (!s.valid()) return;
        // The new value is the opposite of this core's state, not the head's.
        boolean on = !getBlockState().getValue(AlternatorCoreBlock.ENCASED);
        for (BlockPos core : s.cores()) {
            BlockState state = level.getBlockState(core);
            // Cores already in the target state are skipped to avoid extra block updates.
            if (state.getBlock() instanceof AlternatorCoreBlock && state.getValue(AlternatorCoreBlock.ENCASED) != on) {
                level.setBlock(core, state.setValue(AlternatorCoreBlock.ENCASED, on), Block.UPDATE_CLIENTS);
            }
        }
        // Re-apply the casing shape for the new state.
        ModBlocks.ALTERNATOR_CASING.get().form(level, s.head(), s.axis(), s.layers(), 1);
    }

    /** Shaft-wide on the server: the value is written to every core. Otherwise only to this one. */
    void setResistanceForAll(int value) {
        // On the server the shaft is scanned even when it is invalid. cores() still lists the
        // whole run, so the value reaches every core, including one past the cap.
        AlternatorStructure s = level == null || level.isClientSide ? null
                : AlternatorStructure.scan(level, worldPosition, getBlockState());
        if (s == null) {
            stressSetting.setValue(value);
            return;
        }
        for (BlockPos core : s.cores()) {
            if (level.getBlockEntity(core) instanceof AlternatorCoreBlockEntity c) {
                c.stressSetting.setValue(value);
            }
        }
    }

    public Direction.Axis getAxis() {
        return getBlockState().getValue(AlternatorCoreBlock.AXIS);
    }

    public int clientLayers() {
        return clientLayers;
    }

    /** The bottom core of our own layer run, by state alone, so it works on the client (no scan). */
    @Nullable
    private AlternatorCoreBlockEntity clientHead() {
        if (level == null) return null;
        Direction back = Direction.fromAxisAndDirection(getAxis(), Direction.AxisDirection.NEGATIVE);
        BlockPos p = worldPosition;
        // The walk is capped at 64 steps, the same limit scan uses. Unlike isClientHead, this does
        // not check BUILT.
        for (int i = 0; i < 64; i++) {
            BlockState before = level.getBlockState(p.relative(back));
            if (!(before.getBlock() instanceof AlternatorCoreBlock) || before.getValue(AlternatorCoreBlock.AXIS) != getAxis()) break;
            p = p.relative(back);
        }
        return level.getBlockEntity(p) instanceof AlternatorCoreBlockEntity head ? head : null;
    }

    /** Whether this is a built core with no core of the same axis behind it, judged by block states. */
    public boolean isClientHead() {
        if (level == null || !getBlockState().getValue(AlternatorCoreBlock.BUILT)) return false;
        BlockState before = level.getBlockState(worldPosition.relative(
                Direction.fromAxisAndDirection(getAxis(), Direction.AxisDirection.NEGATIVE)));
        return !(before.getBlock() instanceof AlternatorCoreBlock) || before.getValue(AlternatorCoreBlock.AXIS) != getAxis();
    }

    /** Built, turning and not overstressed. */
    public boolean isClientRunning() {
        return getBlockState().getValue(AlternatorCoreBlock.BUILT) && getSpeed() != 0 && !isOverStressed();
    }

    // ==================== Server ====================

    /** Configured buffer per core, for 1..max layers. */
    private int capacity(int layers) {
        // Layers are clamped to 1..max. A too_long shaft (max + 1) and a client that has not
        // synced yet (0) both still give a usable size. For example, a buffer of 100000 with 3
        // layers gives 300000.
        int cores = Math.max(1, Math.min(layers, MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_MAX_LAYERS)));
        return MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_BUFFER) * cores;
    }

    /** Re-reports this core's stress to its kinetic network. */
    private void updateStress() {
        // This does nothing on the client or before the core has joined a kinetic network.
        if (level == null || level.isClientSide || !hasNetwork()) return;
        KineticNetwork network = getOrCreateNetwork();
        network.updateStressFor(this, calculateStressApplied());
        network.updateStress();
    }

    /** Resistance while assembled, 0 otherwise - unbuilt core blocks spin for free. */
    @Override
    public float calculateStressApplied() {
        AlternatorStructure s = structure();
        // structure() may scan lazily here, before the first rescan tick has run.
        float impact = s != null && s.valid() ? stressSetting.getValue() : 0;
        this.lastStressApplied = impact;
        return impact;
    }

    private AlternatorStructure structure() {
        if (structure == null && level != null) {
            structure = AlternatorStructure.scan(level, worldPosition, getBlockState());
        }
        return structure;
    }

    /** The core that owns the buffer and output for this shaft. */
    @Nullable
    public AlternatorCoreBlockEntity head() {
        AlternatorStructure s = structure();
        if (s == null) return null;
        if (s.isHead(worldPosition)) return this;
        return level != null && level.getBlockEntity(s.head()) instanceof AlternatorCoreBlockEntity h ? h : null;
    }

    @Override
    public void tick() {
        super.tick();
        if (level != null && level.isClientSide) AlternatorSound.tick(this);
        if (level == null || level.isClientSide) return;

        // rescanIn starts at 0, so the first server tick rescans at once. After that, a rescan
        // happens every STRUCTURE_CHECK_TICKS ticks.
        if (--rescanIn <= 0) {
            rescanIn = MassiveTurbinesConfig.get(MassiveTurbinesConfig.STRUCTURE_CHECK_TICKS);
            // Non-head cores usually take the head's structure object instead of scanning the
            // shaft themselves.
            structure = sharedOrScan(structure);
            // Stress only changes between the setting and 0 when validity flips, so the network is
            // told only then.
            if (structure.valid() != wasValid) {
                wasValid = structure.valid();
                updateStress();
            }
            if (getBlockState().getValue(AlternatorCoreBlock.BUILT) != structure.valid()) {
                level.setBlock(worldPosition, getBlockState().setValue(AlternatorCoreBlock.BUILT, structure.valid()), Block.UPDATE_CLIENTS);
            }
            // Non-head cores take over the head's stress setting.
            if (!structure.isHead(worldPosition) && level.getBlockEntity(structure.head()) instanceof AlternatorCoreBlockEntity h
                    && h.stressSetting.getValue() != stressSetting.getValue()) {
                stressSetting.setValue(h.stressSetting.getValue());
            }
            // Non-head cores of a valid shaft copy the head's ENCASED state.
            if (structure.valid() && !structure.isHead(worldPosition)) {
                boolean encased = level.getBlockState(structure.head()).getBlock() instanceof AlternatorCoreBlock
                        && level.getBlockState(structure.head()).getValue(AlternatorCoreBlock.ENCASED);
                if (getBlockState().getValue(AlternatorCoreBlock.ENCASED) != encased) {
                    level.setBlock(worldPosition, getBlockState().setValue(AlternatorCoreBlock.ENCASED, encased), Block.UPDATE_CLIENTS);
                }
            }
            // Only the head refreshes its targets and the casing shape.
            if (structure.isHead(worldPosition)) {
                // An unencased head picks up ENCASED from the second core.
                if (structure.valid() && structure.layers() > 1
                        && !getBlockState().getValue(AlternatorCoreBlock.ENCASED)) {
                    BlockState next = level.getBlockState(structure.cores().get(1));
                    if (next.getBlock() instanceof AlternatorCoreBlock && next.getValue(AlternatorCoreBlock.ENCASED)) {
                        level.setBlock(worldPosition, getBlockState().setValue(AlternatorCoreBlock.ENCASED, true), Block.UPDATE_CLIENTS);
                    }
                }
                findTargets();
                AlternatorCasingBlock casing = ModBlocks.ALTERNATOR_CASING.get();
                // The casing shape is re-applied on every rescan, not only when validity changes.
                if (structure.valid()) casing.form(level, structure.head(), structure.axis(), structure.layers(), 1);
                else casing.unform(level, structure.head(), structure.axis(), structure.layers(), 1);
            }
            syncIfChanged();
        }

        // Only the head buffers and pushes energy.
        AlternatorStructure s = structure();
        if (!s.isHead(worldPosition)) return;
        producedLastTick = 0;
        // The buffer drains before anything new is produced, and it drains even when the shaft is
        // stopped, invalid or overstressed, because the checks below come after this call.
        pushEnergy();
        if (!s.valid() || getSpeed() == 0 || isOverStressed()) return;

        // Speed is signed by direction, so each core counts with its magnitude.
        double su = 0;
        for (BlockPos core : s.cores()) {
            if (level.getBlockEntity(core) instanceof AlternatorCoreBlockEntity c) {
                // For example, two cores set to 256 and both turning at -64 RPM give su = 2 × 256
                // × 64 = 32768.
                su += c.stressSetting.getValue() * Math.abs(c.getSpeed());
            }
        }
        long fe = Math.round(su * AlternatorStructure.fePerSu(s.layers()));
        // With an empty buffer the output goes straight to the targets; the rest is buffered.
        long sent = buffer.getEnergyStored() <= 0 ? sendOut(fe) : 0;
        // Output counts both what was sent and what was buffered.
        producedLastTick = (int) Math.min(Integer.MAX_VALUE, sent + buffer.add(fe - sent));
    }

    /**
     * Reuses the head's structure while it is still the head's own and still contains this core;
     * otherwise scans again.
     */
    private AlternatorStructure sharedOrScan(@Nullable AlternatorStructure old) {
        // The head's structure is reused only if the head computed it itself and it still lists
        // this core. If this core is the head, or is no longer in that run, the shaft is scanned
        // again.
        if (old != null && !old.isHead(worldPosition)
                && level.getBlockEntity(old.head()) instanceof AlternatorCoreBlockEntity head
                && head.structure != null && head.structure.isHead(head.worldPosition)
                && head.structure.cores().contains(worldPosition)) {
            return head.structure;
        }
        return AlternatorStructure.scan(level, worldPosition, getBlockState());
    }

    /** Sends data only when the displayed values changed. */
    private void syncIfChanged() {
        AlternatorStructure s = structure;
        // Non-head cores hash 0 for energy and output, so head buffer changes alone never make
        // them resend.
        int h = Objects.hash(s.layers(), s.problem(), s.isHead(worldPosition) ? buffer.getEnergyStored() : 0,
                s.isHead(worldPosition) ? producedLastTick : 0);
        if (h != syncedHash) {
            syncedHash = h;
            sendData();
        }
    }

    /** Every block touching the structure from outside, with the side facing back at it. */
    private void findTargets() {
        AlternatorStructure s = structure;
        if (!s.valid()) {
            targets.clear();
            return;
        }
        Set<BlockPos> parts = new HashSet<>(s.casings());
        parts.addAll(s.cores());

        List<Target> found = new ArrayList<>();
        for (BlockPos part : parts) {
            for (Direction d : Direction.values()) {
                BlockPos n = part.relative(d);
                if (!parts.contains(n)) {
                    found.add(new Target(n.immutable(), d.getOpposite(), null));
                }
            }
        }
        // Keep the existing caches if the target set is unchanged.
        if (found.size() == targets.size() && new HashSet<>(targets.stream().map(Target::key).toList())
                .containsAll(found.stream().map(Target::key).toList())) {
            return;
        }
        targets.clear();
        for (Target t : found) {
            // The ServerLevel cast holds because findTargets is only reached from the server
            // branch of tick.
            targets.add(new Target(t.pos, t.side, BlockCapabilityCache.create(
                    Capabilities.EnergyStorage.BLOCK, (ServerLevel) level, t.pos, t.side)));
        }
    }

    /** Drains the buffer into the targets. */
    private void pushEnergy() {
        if (buffer.getEnergyStored() > 0) {
            // sendOut never returns more than it was asked for, and here it is asked for at most
            // an int, so the cast cannot overflow.
            buffer.take((int) sendOut(buffer.getEnergyStored()));
        }
    }

    private long sendOut(long fe) {
        long sent = 0;
        for (Target t : targets) {
            if (sent >= fe) break;
            IEnergyStorage storage = t.cache.getCapability();
            if (storage == null || !storage.canReceive()) continue;
            // receiveEnergy takes an int, so large amounts are offered in chunks of up to
            // Integer.MAX_VALUE. A short accept means the target is full, so the loop moves on to
            // the next target. A negative return counts as 0.
            while (sent < fe) {
                int want = (int) Math.min(Integer.MAX_VALUE, fe - sent);
                int got = storage.receiveEnergy(want, false);
                sent += Math.max(0, got);
                if (got < want) break;
            }
        }
        return sent;
    }

    /** Published from every core of the shaft, all of them forwarding to the head's buffer. */
    @Nullable
    public IEnergyStorage energyView() {
        AlternatorCoreBlockEntity head = head();
        // Only the head's extract-only view is exposed, and only while the shaft is valid.
        // Inserting through any core therefore always fails.
        return head != null && head.structure().valid() ? head.buffer.outputOnly : null;
    }

    // ==================== Sync + goggles ====================

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("Energy", buffer.getEnergyStored());
        // Energy is always saved. Layer, problem and head values go only into client packets, and
        // only once a structure exists.
        if (clientPacket && structure != null) {
            tag.putInt("Layers", structure.layers());
            if (structure.problem() != null) tag.putString("Problem", structure.problem());
            // The head may be a different block entity, so send its numbers too.
            AlternatorCoreBlockEntity head = head();
            tag.putInt("HeadEnergy", head == null ? 0 : head.buffer.getEnergyStored());
            tag.putInt("Produced", head == null ? 0 : head.producedLastTick);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // set only clamps negative values. A loaded amount can exceed the capacity until the
        // buffer drains.
        buffer.set(tag.getInt("Energy"));
        if (clientPacket) {
            clientLayers = tag.getInt("Layers");
            clientProblem = tag.contains("Problem") ? tag.getString("Problem") : null;
            clientEnergy = tag.getInt("HeadEnergy");
            clientProduced = tag.getInt("Produced");
        }
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // The head's own packet carries the current energy and output, so those are read from the
        // head when it is loaded. Otherwise this core's copy of the head numbers is used.
        AlternatorCoreBlockEntity head = clientHead();
        int clientEnergy = head != null ? head.clientEnergy : this.clientEnergy;
        int clientProduced = head != null ? head.clientProduced : this.clientProduced;
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("block.create_massive_turbines.industrial_alternator_core.title"))
                .withStyle(ChatFormatting.WHITE));
        // The problem string becomes part of the translation key. The cap is passed in for
        // messages that mention it.
        if (clientProblem != null) {
            tooltip.add(Component.literal("    ")
                    .append(Component.translatable("create_massive_turbines.alternator.problem." + clientProblem,
                            MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_MAX_LAYERS)))
                    .withStyle(ChatFormatting.GOLD));
        } else {
            tooltip.add(Component.literal("    ")
                    .append(Component.translatable("create_massive_turbines.alternator.layers",
                            clientLayers, MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_MAX_LAYERS),
                            String.format("%.1f", AlternatorStructure.fePerSu(clientLayers))))
                    .withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.literal("    ")
                    .append(Component.translatable("create_massive_turbines.alternator.output",
                            String.format("%,d", clientProduced)))
                    .withStyle(ChatFormatting.AQUA));
            tooltip.add(Component.literal("    ")
                    .append(Component.translatable("create_massive_turbines.alternator.stored",
                            String.format("%,d", clientEnergy), String.format("%,d", capacity(clientLayers))))
                    .withStyle(ChatFormatting.GRAY));
        }
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        return true;
    }

    // ==================== Internals ====================

    /** The head's energy store; its capacity follows the layer count. */
    private final class Buffer extends EnergyStorage {

        /** Extract-only view: nothing can be inserted from outside. */
        final IEnergyStorage outputOnly = new IEnergyStorage() {
            @Override public int receiveEnergy(int toReceive, boolean simulate) { return 0; }
            @Override public int extractEnergy(int toExtract, boolean simulate) { return Buffer.this.extractEnergy(toExtract, simulate); }
            @Override public int getEnergyStored() { return Buffer.this.getEnergyStored(); }
            @Override public int getMaxEnergyStored() { return Buffer.this.getMaxEnergyStored(); }
            @Override public boolean canExtract() { return true; }
            @Override public boolean canReceive() { return false; }
        };

        /**
         * maxReceive is 0, so the inherited receiveEnergy always accepts nothing.
         */
        Buffer() {
            // No external receive, unlimited extract; the capacity is overridden below.
            super(Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        }

        @Override
        public int getMaxEnergyStored() {
            // The capacity tracks the current layer count. If the shaft shrinks, stored energy can
            // sit above capacity.
            return capacity(structure == null ? 1 : structure.layers());
        }

        /** Returns how much was accepted; the rest is dropped. */
        int add(long fe) {
            int room = getMaxEnergyStored() - energy;
            // room is negative when stored energy exceeds capacity. The clamp then makes add
            // accept 0, never a negative amount.
            int added = (int) Math.max(0, Math.min(room, fe));
            energy += added;
            return added;
        }

        void take(int fe) {
            // This clamps at 0, so taking more than is stored leaves the buffer empty.
            energy = Math.max(0, energy - fe);
        }

        void set(int fe) {
            energy = Math.max(0, fe);
        }
    }

    private record Target(BlockPos pos, Direction side, BlockCapabilityCache<IEnergyStorage, Direction> cache) {
        String key() {
            return pos.asLong() + "/" + side.ordinal();
        }
    }

    /** Value box on the faces along the core's axis. */
    static class CoreValueBox extends ValueBoxTransform.Sided {

        @Override
        protected Vec3 getSouthLocation() {
            return VecHelper.voxelSpace(8.0, 13.5, 16.05);
        }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            Vec3 location = super.getLocalOffset(level, pos, state);
            // Push the box slightly outward on an encased, built core.
            if (state.hasProperty(AlternatorCoreBlock.ENCASED) && state.getValue(AlternatorCoreBlock.ENCASED)
                    && state.getValue(AlternatorCoreBlock.BUILT)) {
                // 0.06875 of a block is 1.1 voxels outward along the face normal.
                location = location.add(Vec3.atLowerCornerOf(getSide().getNormal()).scale(0.06875));
            }
            return location;
        }

        @Override
        protected boolean isSideActive(BlockState state, Direction direction) {
            // The box shows only on the two faces the shaft runs through.
            return direction.getAxis() == state.getValue(AlternatorCoreBlock.AXIS);
        }
    }
}
