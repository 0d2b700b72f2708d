package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.MassiveTurbines;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlockEntity;
import com.garvelix.massiveturbines.casing.MultiblockCasingBlock;
import com.garvelix.massiveturbines.turbine.RotorSize;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlockEntity;
import com.garvelix.massiveturbines.turbine.TurbineStructure;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The partial models used by the client side, all created when this class is
 * loaded, and the logic choosing which of them a block entity shows.
 */
public final class MassiveTurbinesPartials {

    /**
     * Full rotors, shown inside a formed casing that has windows.
     */
    private static final Map<RotorSize, PartialModel> ROTORS = new EnumMap<>(RotorSize.class);
    /** Each size's compact rotor. */
    private static final Map<RotorSize, PartialModel> COMPACT_ROTORS = new EnumMap<>(RotorSize.class);
    /**
     * Rotors shown inside a formed casing without windows.
     */
    private static final Map<RotorSize, PartialModel> CLOSED_ROTORS = new EnumMap<>(RotorSize.class);
    /**
     * Stators, drawn only when the casing has windows.
     */
    private static final Map<RotorSize, PartialModel> STATORS = new EnumMap<>(RotorSize.class);
    /**
     * Solid end covers, used when the casing has no windows.
     */
    private static final Map<RotorSize, PartialModel> COVERS = new EnumMap<>(RotorSize.class);
    /**
     * End covers with an opening, used when the casing has windows.
     */
    private static final Map<RotorSize, PartialModel> WINDOW_COVERS = new EnumMap<>(RotorSize.class);
    private static final Map<RotorSize, PartialModel> COVER_GLASS = new EnumMap<>(RotorSize.class);

    /** Needle of the steam export pipe gauge. */
    public static final PartialModel EXPORT_NEEDLE =
        PartialModel.of(MassiveTurbines.asResource("block/steam_export_pipe/needle"));

    static {
        // Every size gets an entry in each map, so lookups by a RotorSize never come back empty.
        for (RotorSize size : RotorSize.values()) {
            ROTORS.put(size, PartialModel.of(MassiveTurbines.asResource(
                "block/" + size.blockName() + "/rotor")));
            COMPACT_ROTORS.put(size, PartialModel.of(MassiveTurbines.asResource(
                "block/" + size.blockName() + "/rotor_compact")));
            CLOSED_ROTORS.put(size, PartialModel.of(MassiveTurbines.asResource(
                "block/" + size.blockName() + "/rotor_closed")));
            STATORS.put(size, PartialModel.of(MassiveTurbines.asResource(
                "block/" + size.blockName() + "/stator")));
            COVERS.put(size, PartialModel.of(MassiveTurbines.asResource(
                "block/" + size.blockName() + "/cover")));
            WINDOW_COVERS.put(size, PartialModel.of(MassiveTurbines.asResource(
                "block/" + size.blockName() + "/cover_window")));
            COVER_GLASS.put(size, PartialModel.of(MassiveTurbines.asResource(
                "block/" + size.blockName() + "/cover_glass")));
        }
    }

    private static final PartialModel ARMATURE =
        PartialModel.of(MassiveTurbines.asResource("block/industrial_alternator_core/rotor"));

    private static final PartialModel COMPACT_ARMATURE =
        PartialModel.of(MassiveTurbines.asResource("block/industrial_alternator_core/rotor_compact"));

    private static final PartialModel ALTERNATOR_COVER =
        PartialModel.of(MassiveTurbines.asResource("block/industrial_alternator_core/cover"));

    private MassiveTurbinesPartials() {
    }

    /** No-op; calling it makes sure the partials above are created. */
    public static void init() {
    }

    /** The rotor model for a size, full or compact. */
    public static PartialModel rotor(final RotorSize size, final boolean full) {
        // full selects ROTORS; false selects COMPACT_ROTORS.
        return (full ? ROTORS : COMPACT_ROTORS).get(size);
    }

    public static PartialModel armature(final boolean full) {
        return full ? ARMATURE : COMPACT_ARMATURE;
    }

    /**
     * The rotor model a controller should spin.
     *
     * <p>Without a formed casing around it the rotor is compact; inside a
     * formed casing it is the full rotor when the casing has windows and the
     * closed one otherwise.
     */
    public static PartialModel rotorFor(final TurbineRotorBlockEntity be) {
        final Direction.Axis axis = be.getBlockState().getValue(TurbineRotorBlock.AXIS);
        final RotorSize size = be.size();
        // The casing is probed one step past the rotor's radius in the rotor's plane. For example,
        // radius 2 probes at distance 3. fixedFor uses the same probe, so the spinning rotor and
        // the still parts agree on whether the casing is formed.
        final BlockPos ring = TurbineStructure.inPlane(
            be.getBlockPos(), axis, size.radius + 1, 0);
        // Without a level there is nothing to probe, and the rotor falls back to compact.
        final BlockState anchor = be.getLevel() == null ? null : be.getLevel().getBlockState(ring);

        if (anchor == null || !MultiblockCasingBlock.isFormed(anchor)) {
            return rotor(size, false);
        }

        return be.hasWindows() ? rotor(size, true) : CLOSED_ROTORS.get(size);
    }

    /**
     * Whether the level is some other level than the client's world, such as
     * a scene.
     */
    public static boolean isSceneLevel(final Level level) {
        // Compared by identity. It is also true while the client has no world loaded and level is
        // non-null.
        return level != Minecraft.getInstance().level;
    }

    /** The glass plate filling a size's cover window. */
    public static PartialModel coverGlass(final RotorSize size) {
        return COVER_GLASS.get(size);
    }

    /** The full armature once the alternator core is built, the compact one before. */
    public static PartialModel armatureFor(final AlternatorCoreBlockEntity be) {
        return armature(be.getBlockState().getValue(AlternatorCoreBlock.BUILT));
    }

    /**
     * The still parts a fan draws alongside its spinning rotor: the stator
     * when the casing has windows, and a cover on each end where the fan
     * stops. Nothing is drawn until the casing is formed.
     */
    public static List<Fixed> fixedFor(final TurbineRotorBlockEntity be) {
        // Without a level there are no neighbours to check, so no still parts are drawn.
        final Level level = be.getLevel();
        if (level == null) {
            return List.of();
        }

        final BlockState state = be.getBlockState();
        final Direction.Axis axis = state.getValue(TurbineRotorBlock.AXIS);
        final RotorSize size = be.size();
        final BlockPos pos = be.getBlockPos();

        final BlockState ring = level.getBlockState(TurbineStructure.inPlane(pos, axis, size.radius + 1, 0));

        if (!MultiblockCasingBlock.isFormed(ring)) {
            return List.of();
        }

        final boolean windows = be.hasWindows();
        final PartialModel cover = (windows ? WINDOW_COVERS : COVERS).get(size);

        // The positive end along the rotor axis. The stator is turned toward it.
        final Direction forward = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        final List<Fixed> fixed = new ArrayList<>(5);

        // Windowed casings also show the stator.
        if (windows) {
            fixed.add(new Fixed(STATORS.get(size), forward));
        }

        // Ends need a cover only where the fan stops; where it is continued by
        // another block of the same fan, no cover is drawn.
        for (final Direction end : new Direction[]{ forward.getOpposite(), forward }) {
            // A neighbour continuing the same fan hides this end, so that end gets no cover.
            if (!TurbineRotorBlock.sameFan(level.getBlockState(pos.relative(end)), state)) {
                // A cover's up faces back into the fan. For example, the cover on the negative end
                // faces the positive direction.
                fixed.add(new Fixed(cover, end.getOpposite()));
            }
        }

        // SpinningPartVisual.tick compares this list with equals. A list with the same records in
        // the same order causes no rebuild.
        return fixed;
    }

    /**
     * The covers of a built and encased alternator core: one on each end not
     * continued by another core on the same axis.
     */
    public static List<Fixed> fixedFor(final AlternatorCoreBlockEntity be) {
        final Level level = be.getLevel();
        final BlockState state = be.getBlockState();

        // Covers need both BUILT and ENCASED. Either one false leaves the list empty.
        if (level == null || !state.getValue(AlternatorCoreBlock.BUILT) || !state.getValue(AlternatorCoreBlock.ENCASED)) {
            return List.of();
        }

        final Direction.Axis axis = state.getValue(AlternatorCoreBlock.AXIS);
        final Direction forward = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        // At most one cover per end.
        final List<Fixed> fixed = new ArrayList<>(2);

        for (final Direction end : new Direction[]{ forward.getOpposite(), forward }) {
            final BlockState next = level.getBlockState(be.getBlockPos().relative(end));
            // Only another alternator core on the same axis continues this one. That neighbour's
            // BUILT and ENCASED values are not checked.
            if (!(next.getBlock() instanceof AlternatorCoreBlock) || next.getValue(AlternatorCoreBlock.AXIS) != axis) {
                fixed.add(new Fixed(ALTERNATOR_COVER, end.getOpposite()));
            }
        }

        return fixed;
    }

    /**
     * A still part drawn with a spinning one: the partial, and the direction
     * its model's up is turned to face.
     */
    public record Fixed(PartialModel model, Direction up) {
    }
}
