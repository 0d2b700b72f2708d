package com.garvelix.massiveturbines.turbine;

import com.garvelix.massiveturbines.MassiveTurbinesClientConfig;
import com.garvelix.massiveturbines.MassiveTurbinesConfig;
import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.casing.MultiblockCasingBlock;
import com.garvelix.massiveturbines.client.MassiveTurbinesPartials;
import com.garvelix.massiveturbines.client.TurbineSound;
import com.garvelix.massiveturbines.steam.SteamConsumer;
import com.garvelix.massiveturbines.steam.SteamNetwork;
import com.garvelix.massiveturbines.steam.SteamNetworks;
import com.garvelix.massiveturbines.steam.SteamPipeBlock;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * One segment of a turbine rotor. The head segment (the negative end of the row) meters steam
 * from the pipes feeding the casing and generates rotation; the other segments only mirror its
 * figures for display.
 */
public class TurbineRotorBlockEntity extends GeneratingKineticBlockEntity implements SteamConsumer {

    /**
     * Lazily scanned; null until the first scan. Followers usually hold the head's own instance,
     * see sharedOrScan.
     */
    private TurbineStructure structure;
    /**
     * Starts at 0, so the first server tick always rescans.
     */
    private int rescanIn;

    //refreshed on each structure scan, not saved
    private List<BlockPos> feedPipes = List.of();

    /**
     * Metered only on the head. Followers read the head's values instead of their own, which are
     * reset to 0 only while the structure is invalid.
     */
    private float steamUsed;
    private float totalSu;

    private boolean windows;

    /**
     * Non-zero only on the head, since followers never generate. Both are saved so rotation
     * resumes after loading.
     */
    private float generatedSpeed;
    private float capacityPerRpm;

    /**
     * Client-side smoothed speed and angle. {@link #getSpeed} is the target; the rendered speed
     * ramps towards it over the spin-up or coast time.
     */
    private float shownSpeed;
    private float shownFrom;
    private float shownTarget;
    private int shownTicks;
    /**
     * Starts at 1 so the ramp fraction is defined before the first target change.
     */
    private int shownDuration = 1;
    private boolean shownStarted;
    private float shownAngle;
    private float prevShownAngle;

    private int clientLayers;
    private String clientProblem;
    private float clientSteam;
    private float clientMaxSteam;
    private float clientSu;

    /**
     * Hash of the last figures sent. A first hash that happens to equal 0 sends nothing until the
     * figures change.
     */
    private int syncedHash;

    public TurbineRotorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public RotorSize size() {
        return ((TurbineRotorBlock) getBlockState().getBlock()).size;
    }

    /**
     * Grown to the casing ring at radius + 1 so the blades, which reach past this block, are not
     * culled with it.
     */
    protected AABB createRenderBoundingBox() {
        return new AABB(worldPosition).inflate(size().radius + 1);
    }

    /** The head segment, or this segment if it is the head or the head can't be found. */
    public TurbineRotorBlockEntity headOrThis() {
        TurbineStructure s = structure();
        if (s != null && !s.isHead(worldPosition) && level != null
                && level.getBlockEntity(s.head()) instanceof TurbineRotorBlockEntity head) {
            return head;
        }
        return this;
    }

    private TurbineStructure structure() {
        // Returns null only while there is no level. On the server the tick's rescan has already
        // filled it.
        if (structure == null && level != null) {
            structure = TurbineStructure.scan(level, worldPosition, getBlockState());
        }
        return structure;
    }

    @Override
    public void tick() {
        super.tick();
        if (level != null && level.isClientSide) {
            if (isClientHead()) tickShownSpeed();
            TurbineSound.tick(this);
            //in Create's scene level there is no server tick, so the glass ends are updated here
            if (MassiveTurbinesPartials.isSceneLevel(level)) updateGlass();
        }
        // Everything below runs on the server only.
        if (level == null || level.isClientSide) return;

        updateGlass();

        // Structure checks run every STRUCTURE_CHECK_TICKS ticks, not every tick.
        rescanIn--;
        if (rescanIn <= 0) {
            rescanIn = MassiveTurbinesConfig.get(MassiveTurbinesConfig.STRUCTURE_CHECK_TICKS);
            TurbineStructure old = structure;
            structure = sharedOrScan(old);
            if (structure.isHead(worldPosition)) {
                feedPipes = findFeedPipes(structure);
                shapeCasing(structure);
                //the steam networks around the casing change when the fan forms, breaks or changes length
                if (old == null || old.valid() != structure.valid() || old.layers() != structure.layers()) {
                    // Both the old and the new footprint are invalidated so networks touching
                    // either one rebuild.
                    if (old != null) SteamNetworks.invalidateAround(level, old.casings());
                    SteamNetworks.invalidateAround(level, structure.casings());
                }
            }
        }

        TurbineStructure s = structure();
        float total = 0;
        float share = 0;
        if (s.valid()) {
            // steam is metered every tick
            if (s.isHead(worldPosition)) {
                updateSteam(s);
                total = totalSu;
                share = steamShare();
            } else if (level.getBlockEntity(s.head()) instanceof TurbineRotorBlockEntity head) {
                //follower: take the head's figures
                total = head.totalSu;
                share = head.steamShare();
            }
        } else {
            steamUsed = 0;
            totalSu = 0;
        }

        //only the head generates rotation
        float speed = 0;
        float perRpm = 0;
        if (s.valid() && s.isHead(worldPosition) && total > 0) {
            speed = rpmFor(share);
            // Create multiplies this per-RPM capacity by the speed. E.g. 4096 SU at 128 RPM gives
            // 32 per RPM, which comes back to 4096 at that speed.
            perRpm = total / speed;
        }

        boolean speedChanged = speed != generatedSpeed;
        //small capacity changes are ignored
        if (speedChanged || Math.abs(perRpm - capacityPerRpm) > 0.01f) {
            generatedSpeed = speed;
            capacityPerRpm = perRpm;
            updateGeneratedRotation();
        }

        syncIfChanged(s);
    }

    /**
     * Reuses the head's structure if it is still a valid head structure containing this rotor,
     * instead of scanning again.
     */
    private TurbineStructure sharedOrScan(@Nullable TurbineStructure old) {
        // The head's structure is reused only if it is still its own head structure and still
        // includes this rotor. Otherwise this segment scans for itself.
        if (old != null && !old.isHead(worldPosition)
                && level.getBlockEntity(old.head()) instanceof TurbineRotorBlockEntity head
                && head.structure != null && head.structure.isHead(head.worldPosition)
                && head.structure.hasRotorAt(worldPosition)) {
            return head.structure;
        }
        return TurbineStructure.scan(level, worldPosition, getBlockState());
    }

    /**
     * Ramps the shown speed towards {@link #getSpeed} over the configured spin-up or coast time
     * and advances the shown angle.
     */
    private void tickShownSpeed() {
        float target = getSpeed();
        // The first tick snaps to the current speed, so a freshly loaded rotor does not ramp up
        // from zero.
        if (!shownStarted) {
            shownStarted = true;
            shownTarget = target;
            shownFrom = target;
            shownSpeed = target;
        }
        // A new target restarts the ramp from the current shown speed, so a change mid-ramp does
        // not jump.
        if (target != shownTarget) {
            shownFrom = shownSpeed;
            shownTarget = target;
            shownTicks = 0;
            // speeding up uses the client spin-up time, slowing down the coast time
            boolean faster = Math.abs(target) > Math.abs(shownSpeed);
            double seconds = faster
                    ? MassiveTurbinesClientConfig.get(MassiveTurbinesClientConfig.SPIN_UP_SECONDS)
                    : MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_COAST_SECONDS);
            // 20 ticks per second, e.g. 2.5 s gives 50 ticks. Never below 1.
            shownDuration = Math.max(1, (int) Math.round(seconds * 20));
        }
        // Capped at the duration so the speed rests exactly on the target once the ramp ends.
        shownTicks = Math.min(shownTicks + 1, shownDuration);
        shownSpeed = Mth.lerp((float) shownTicks / Math.max(1, shownDuration), shownFrom, shownTarget);
        prevShownAngle = shownAngle;
        // 1 RPM is 360° per 1200 ticks, which is 0.3° per tick.
        shownAngle += shownSpeed * 0.3f;
        //wrap the angle to keep float precision
        if (Math.abs(shownAngle) > 360f * 64) {
            shownAngle %= 360f;
            // prev is rebuilt from the wrapped angle so the interpolation does not sweep back
            // through the dropped turns.
            prevShownAngle = shownAngle - shownSpeed * 0.3f;
        }
    }

    /** Smoothed speed the renders use, taken from the row's head. */
    public float shownSpeed() {
        TurbineRotorBlockEntity head = clientHead();
        return head == null ? getSpeed() : head.shownSpeed;
    }

    /** Interpolated rotor angle, taken from the row's head so all segments turn together. */
    public float shownAngle(float partialTicks) {
        TurbineRotorBlockEntity head = clientHead();
        return head == null ? 0 : Mth.lerp(partialTicks, head.prevShownAngle, head.shownAngle);
    }

    /** The negative-end segment of this segment's row, via the blockstate alone. */
    @Nullable
    private TurbineRotorBlockEntity clientHead() {
        if (level == null) return null;
        Direction back = Direction.fromAxisAndDirection(getAxis(), Direction.AxisDirection.NEGATIVE);
        BlockPos p = worldPosition;
        // At most 64 steps back. In a longer row this lands on a middle segment rather than the
        // head.
        for (int i = 0; i < 64; i++) {
            BlockState behind = level.getBlockState(p.relative(back));
            // The block check comes first, so AXIS is read only from the same rotor block.
            if (behind.getBlock() != getBlockState().getBlock()
                    || behind.getValue(TurbineRotorBlock.AXIS) != getAxis()) break;
            p = p.relative(back);
        }
        return level.getBlockEntity(p) instanceof TurbineRotorBlockEntity head ? head : null;
    }

    private float steamShare() {
        float demand = getSteamDemand();
        // Invalid structures have 0 demand and so a 0 share. The ratio is clamped to 0..1.
        return demand > 0 ? Mth.clamp(steamUsed / demand, 0f, 1f) : 0f;
    }

    /** Speed between the configured min and max RPM, linear in the steam share. */
    public static int rpmFor(float share) {
        int min = MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MIN_RPM);
        // A max configured below min is raised to min. E.g. min 16, max 256, share 0.5 gives 136.
        int max = Math.max(min, MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MAX_RPM));
        return Math.round(min + (max - min) * Mth.clamp(share, 0f, 1f));
    }

    /** From the synced data. */
    public boolean isClientRunning() {
        return clientProblem == null && clientLayers > 0 && clientSu > 0;
    }

    /** Synced layer count, at least 1. */
    public int clientLayers() {
        // Never below 1, even before the first sync.
        return Math.max(1, clientLayers);
    }

    public Direction.Axis getAxis() {
        return getBlockState().getValue(TurbineRotorBlock.AXIS);
    }

    /** True on the row's negative-end segment, via the blockstate alone. */
    public boolean isClientHead() {
        if (level == null) return false;
        Direction back = Direction.fromAxisAndDirection(getAxis(), Direction.AxisDirection.NEGATIVE);
        BlockState behind = level.getBlockState(worldPosition.relative(back));
        // True at the end of a row, including a single-segment row.
        return behind.getBlock() != getBlockState().getBlock()
                || behind.getValue(TurbineRotorBlock.AXIS) != getAxis();
    }

    /** Bit per direction data value, set where the fan ends while the casing has windows. */
    private int glassEnds() {
        // Bits use Direction 3D data values, e.g. on the X axis WEST (4) and EAST (5) give bits 16
        // and 32.
        if (!casingHasWindows()) return 0;
        Direction.Axis axis = getAxis();
        int ends = 0;
        for (Direction.AxisDirection sign : Direction.AxisDirection.values()) {
            Direction end = Direction.fromAxisAndDirection(axis, sign);
            if (!TurbineRotorBlock.sameFan(level.getBlockState(worldPosition.relative(end)), getBlockState())) {
                ends |= 1 << end.get3DDataValue();
            }
        }
        return ends;
    }

    /** The glass ends currently stored in the blockstate, as a direction bit mask. */
    public int givenGlassEnds() {
        BlockState state = getBlockState();
        Direction.Axis axis = getAxis();
        return (state.getValue(TurbineRotorBlock.GLASS_NEG)
                ? 1 << Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE).get3DDataValue() : 0)
                | (state.getValue(TurbineRotorBlock.GLASS_POS)
                ? 1 << Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE).get3DDataValue() : 0);
    }

    private void updateGlass() {
        int ends = glassEnds();
        Direction.Axis axis = getAxis();
        boolean neg = (ends & 1 << Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE).get3DDataValue()) != 0;
        boolean pos = (ends & 1 << Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE).get3DDataValue()) != 0;
        BlockState state = getBlockState();
        if (state.getValue(TurbineRotorBlock.GLASS_NEG) != neg
                || state.getValue(TurbineRotorBlock.GLASS_POS) != pos) {
            // UPDATE_ALL notifies neighbours and sends the new state to clients. The state is set
            // only when a glass end changes.
            level.setBlock(worldPosition,
                    state.setValue(TurbineRotorBlock.GLASS_NEG, neg).setValue(TurbineRotorBlock.GLASS_POS, pos),
                    Block.UPDATE_ALL);
        }
    }

    /** Whether the formed casing ring around this segment has windows. */
    public boolean casingHasWindows() {
        if (level == null) return false;
        // A single ring block, radius + 1 out in the plane, stands for the whole ring.
        BlockState ring = level.getBlockState(TurbineStructure.inPlane(
                worldPosition, getAxis(), size().radius + 1, 0));
        return MultiblockCasingBlock.isFormed(ring)
                && ring.hasProperty(TurbineCasingBlock.WINDOW)
                && ring.getValue(TurbineCasingBlock.WINDOW);
    }

    /** Whether this segment's casing ring is formed, via the blockstate alone. */
    public boolean casingFormed() {
        return level != null && MultiblockCasingBlock.isFormed(level.getBlockState(
                TurbineStructure.inPlane(worldPosition, getAxis(), size().radius + 1, 0)));
    }

    public boolean hasWindows() {
        return windows;
    }

    /**
     * Flips every segment of the row. The casing is re-shaped only while the structure is valid.
     */
    public void toggleWindows() {
        TurbineStructure s = structure();
        setWindows(s, !windows);
        if (s.valid()) shapeCasing(s);
    }

    private void setWindows(TurbineStructure s, boolean on) {
        Direction forward = Direction.fromAxisAndDirection(s.axis(), Direction.AxisDirection.POSITIVE);
        for (int l = 0; l < s.layers(); l++) {
            if (level.getBlockEntity(s.head().relative(forward, l)) instanceof TurbineRotorBlockEntity rotor
                    && rotor.windows != on) {
                rotor.windows = on;
                // Only segments whose value changes are saved and sent.
                rotor.setChanged();
                rotor.sendData();
            }
        }
    }

    private void shapeCasing(TurbineStructure s) {
        TurbineCasingBlock casing = ModBlocks.TURBINE_CASING.get();
        if (s.valid()) {
            // windows are on if any segment has them
            Direction forward = Direction.fromAxisAndDirection(s.axis(), Direction.AxisDirection.POSITIVE);
            // This segment's own value stands for offset 0. The loop stops once any segment has
            // windows on, and the result is then spread to all segments.
            for (int l = 1; l < s.layers() && !windows; l++) {
                windows = level.getBlockEntity(s.head().relative(forward, l)) instanceof TurbineRotorBlockEntity rotor
                        && rotor.windows;
            }
            setWindows(s, windows);

            // the casing ring sits at radius + 1
            casing.form(level, s.head(), s.axis(), s.layers(), s.size().radius + 1);
        } else {
            casing.unform(level, s.head(), s.axis(), s.layers(), s.size().radius + 1);
        }
    }

    private void updateSteam(TurbineStructure s) {
        float demand = getSteamDemand();

        // each network feeding the casing counts once, however many pipes connect to it
        Set<SteamNetwork> networks = Collections.newSetFromMap(new IdentityHashMap<>());
        for (BlockPos pipe : feedPipes) {
            SteamNetwork n = SteamNetworks.get(level, pipe);
            if (n != null) networks.add(n);
        }
        float supplied = 0;
        // Each network adds its ratio of the full demand, and the sum is capped at demand. E.g.
        // two networks at 0.6 with demand 10 supply 12, which becomes 10.
        for (SteamNetwork n : networks) supplied += n.ratio() * demand;
        steamUsed = Math.min(demand, supplied);
        // SU = steam × SU per level × size efficiency for the layer count.
        totalSu = (float) (steamUsed
                * MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_SU_PER_LEVEL)
                * s.size().efficiency(s.layers()));
    }

    /** Steam pipes next to the casing that are open towards it. */
    private List<BlockPos> findFeedPipes(TurbineStructure s) {
        if (!s.valid()) return List.of();
        List<BlockPos> pipes = new ArrayList<>();
        for (BlockPos casing : s.casings()) {
            for (Direction d : Direction.values()) {
                BlockPos p = casing.relative(d);
                BlockState ps = level.getBlockState(p);
                // the pipe must be open toward the casing
                if (ps.getBlock() instanceof SteamPipeBlock
                        && ps.getValue(SteamPipeBlock.PROPERTIES.get(d.getOpposite()))) {
                    pipes.add(p);
                }
            }
        }
        return pipes;
    }

    @Override
    public float getSteamDemand() {
        TurbineStructure s = structure();
        return s != null && s.valid() ? s.size().maxSteamLevels() : 0;
    }

    @Override
    public BlockPos getSteamConsumerPos() {
        return worldPosition;
    }

    public float getGeneratedSpeed() {
        return generatedSpeed;
    }

    public float calculateAddedStressCapacity() {
        // The capacity handed to Create is also recorded as the last one provided.
        lastCapacityProvided = capacityPerRpm;
        return capacityPerRpm;
    }

    /** Sends data to clients only when the shown figures change. */
    private void syncIfChanged(TurbineStructure s) {
        TurbineRotorBlockEntity head = headOrThis();
        // Steam is rounded to tenths and SU to whole units so smaller drift does not cause a
        // packet. Followers hash the head's figures so they resend when the head changes.
        int h = Objects.hash(s.layers(), s.problem(),
                Math.round(head.steamUsed * 10), Math.round(head.totalSu));
        if (h != syncedHash) {
            syncedHash = h;
            sendData();
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // While the structure is unknown no figures are written, and the client reads 0 layers and
        // no problem.
        if (clientPacket && structure != null) {
            TurbineRotorBlockEntity head = headOrThis(); // steam totals live on the head only
            tag.putInt("Layers", structure.layers());
            if (structure.problem() != null) tag.putString("Problem", structure.problem());
            tag.putFloat("Steam", head.steamUsed);
            tag.putFloat("MaxSteam", structure.valid() ? structure.size().maxSteamLevels() : 0);
            tag.putFloat("TotalSU", head.totalSu);
        }
        // Written to both disk and client packets.
        tag.putBoolean("Windows", windows);
        tag.putFloat("GenSpeed", generatedSpeed);
        tag.putFloat("CapPerRpm", capacityPerRpm);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        windows = tag.getBoolean("Windows");
        generatedSpeed = tag.getFloat("GenSpeed");
        capacityPerRpm = tag.getFloat("CapPerRpm");
        if (clientPacket) {
            clientLayers = tag.getInt("Layers");
            // An absent key means no problem, which is what isClientRunning needs.
            clientProblem = tag.contains("Problem") ? tag.getString("Problem") : null;
            clientSteam = tag.getFloat("Steam");
            clientMaxSteam = tag.getFloat("MaxSteam");
            clientSu = tag.getFloat("TotalSU");
        }
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        RotorSize size = size();
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("create_massive_turbines.turbine.title",
                        size.width() + "x" + size.width()))
                .withStyle(ChatFormatting.WHITE));

        // A problem replaces all other lines. The max layer count is passed for messages that
        // mention it.
        if (clientProblem != null) {
            tooltip.add(Component.literal("    ")
                    .append(Component.translatable("create_massive_turbines.turbine.problem." + clientProblem,
                            MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MAX_LAYERS)))
                    .withStyle(ChatFormatting.GOLD));
            return true;
        }

        int max = MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MAX_LAYERS);
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("create_massive_turbines.turbine.layers", clientLayers, max))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("create_massive_turbines.turbine.efficiency",
                        String.format("%.0f", size.efficiency(clientLayers) * 100.0)))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("create_massive_turbines.turbine.steam",
                        String.format("%.1f", clientSteam), String.format("%.0f", clientMaxSteam)))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("create_massive_turbines.turbine.output",
                        String.format("%,.0f", clientSu)))
                .withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("create_massive_turbines.turbine.speed",
                        String.format("%.0f", Math.abs(getSpeed()))))
                .withStyle(ChatFormatting.GRAY));
        return true;
    }

}
