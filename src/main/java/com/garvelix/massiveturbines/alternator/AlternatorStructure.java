package com.garvelix.massiveturbines.alternator;

import com.garvelix.massiveturbines.MassiveTurbinesConfig;
import com.garvelix.massiveturbines.turbine.TurbineStructure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A run of cores along their shared axis, 1..{@code max_layers} long, each core ringed by
 * eight casing blocks in the plane across the axis.
 */
public record AlternatorStructure(BlockPos head, int layers, Direction.Axis axis, List<BlockPos> cores,
                                  List<BlockPos> casings, @Nullable String problem, @Nullable BlockPos problemPos) {

    /**
     * Validity is defined solely by the absence of a problem key.
     */
    public boolean valid() { return problem == null; }
    /** The core at the negative end of the run - the one that owns the buffer and pushes out. */
    public boolean isHead(BlockPos pos) { return head.equals(pos); }

    public static AlternatorStructure scan(BlockGetter level, BlockPos pos, BlockState coreState) {
        Direction.Axis axis = coreState.getValue(AlternatorCoreBlock.AXIS);
        Direction back = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE);
        Direction forward = back.getOpposite();
        int max = MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_MAX_LAYERS);

        BlockPos head = pos;
        // The walk back is capped at 64 steps. The head is the last matching core toward the
        // negative end.
        for (int i = 0; i < 64 && sameCore(level, head.relative(back), axis); i++) head = head.relative(back);

        List<BlockPos> cores = new ArrayList<>();
        cores.add(head);
        // Stop one past the cap; that is enough to report "too_long".
        while (cores.size() <= max && sameCore(level, head.relative(forward, cores.size()), axis)) {
            cores.add(head.relative(forward, cores.size()));
        }
        List<BlockPos> casings = new ArrayList<>();
        if (cores.size() > max) {
            // A too_long structure reports layers as max + 1 and has no casings.
            return new AlternatorStructure(head, cores.size(), axis, cores, casings, "too_long", null);
        }
        // 3x3 ring of casings, centre is the shaft.
        for (BlockPos core : cores) {
            for (int a = -1; a <= 1; a++) {
                for (int b = -1; b <= 1; b++) {
                    if (a == 0 && b == 0) continue;
                    // Each core needs all 8 ring positions. The first one missing ends the scan
                    // with its position, leaving the casing list partial.
                    BlockPos p = TurbineStructure.inPlane(core, axis, a, b);
                    if (!(level.getBlockState(p).getBlock() instanceof AlternatorCasingBlock)) {
                        return new AlternatorStructure(head, cores.size(), axis, cores, casings, "casing_missing", p.immutable());
                    }
                    casings.add(p.immutable());
                }
            }
        }
        return new AlternatorStructure(head, cores.size(), axis, cores, casings, null, null);
    }

    private static boolean sameCore(BlockGetter level, BlockPos pos, Direction.Axis axis) {
        BlockState s = level.getBlockState(pos);
        return s.getBlock() instanceof AlternatorCoreBlock && s.getValue(AlternatorCoreBlock.AXIS) == axis;
    }

    /** FE generated per unit of Stress Units (SU), by size. */
    public static double fePerSu(int layers) {
        // The bonus grows linearly per extra layer. For example, a base of 2 with a bonus of 0.25
        // gives 2 for one layer and 2 × 1.5 = 3 for three layers.
        return MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_FE_PER_SU)
                * (1.0 + MassiveTurbinesConfig.get(MassiveTurbinesConfig.ALTERNATOR_LAYER_BONUS) * (layers - 1));
    }
}
