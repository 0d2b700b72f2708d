/*
 * Scans a turbine from any one of its rotor blocks and stores the result in an immutable record.
 * scan walks back along the rotor axis to the head of the row of matching rotors, counts them
 * forward up to the configured maximum, then checks that each layer is surrounded by a square ring
 * of TurbineCasingBlock one block outside the rotor radius. The first failure is stored as a
 * problem key, "too_long" or "casing_missing", with a position where one applies. valid() is true
 * when problem is null, and isHead and hasRotorAt answer questions about the scanned row.
 */
package com.garvelix.massiveturbines.turbine;

import com.garvelix.massiveturbines.MassiveTurbinesConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A scanned turbine: the rotor row plus the casing ring surrounding every layer.
 * A non-null problem marks the structure as invalid.
 */
public record TurbineStructure(BlockPos head, int layers, RotorSize size, Direction.Axis axis,
                               List<BlockPos> casings, @Nullable String problem, @Nullable BlockPos problemPos) {

    public boolean valid() {
        return problem == null;
    }

    public boolean isHead(BlockPos pos) {
        return head.equals(pos);
    }

    public boolean hasRotorAt(BlockPos pos) {
        // along is the offset from the head along the axis, and rebuilding the position on the row
        // makes off-axis positions fail the equals check. Example: head at x=10 on the X axis with
        // 3 layers, so x=12 on the row gives along 2 and matches, while x=13 gives 3 and fails.
        int along = pos.get(axis) - head.get(axis);
        BlockPos onRow = head.relative(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE), along);
        return along >= 0 && along < layers && onRow.equals(pos);
    }

    public static TurbineStructure scan(BlockGetter level, BlockPos pos, BlockState rotorState) {
        TurbineRotorBlock rotor = (TurbineRotorBlock) rotorState.getBlock();
        RotorSize size = rotor.size;
        Direction.Axis axis = rotorState.getValue(TurbineRotorBlock.AXIS);
        Direction back = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE);
        Direction forward = back.getOpposite();
        int max = MassiveTurbinesConfig.get(MassiveTurbinesConfig.TURBINE_MAX_LAYERS);

        // walk back to the row's head
        BlockPos head = pos;
        // The walk back stops after 64 steps, so a longer row behind pos yields a head partway
        // along it.
        for (int i = 0; i < 64 && sameRotor(level, head.relative(back), size, axis); i++)
            head = head.relative(back);

        // count layers forward, rejecting overlong rows before scanning any casings
        int layers = 1;
        // Counting stops at max+1 at most, and layers > max then marks the row as too long.
        // Example: with max 4 and six rotors in a row, layers reaches 5, the loop ends and
        // too_long is returned with 5 layers.
        while (layers <= max && sameRotor(level, head.relative(forward, layers), size, axis))
            layers++;

        List<BlockPos> casings = new ArrayList<>();
        if (layers > max)
            return new TurbineStructure(head, layers, size, axis, casings, "too_long", null);

        int ring = size.radius + 1;
        for (int l = 0; l < layers; l++) {
            BlockPos centre = head.relative(forward, l);
            for (int a = -ring; a <= ring; a++)
                for (int b = -ring; b <= ring; b++)
                    if (Math.max(Math.abs(a), Math.abs(b)) == ring) {
                        BlockPos p = inPlane(centre, axis, a, b);
                        if (!(level.getBlockState(p).getBlock() instanceof TurbineCasingBlock))
                            return new TurbineStructure(head, layers, size, axis, casings, "casing_missing", p.immutable());
                        casings.add(p.immutable());
                    }
        }
        return new TurbineStructure(head, layers, size, axis, casings, null, null);
    }

    /**
     * A block joins the row only if it is a rotor of the same size and axis, so a rotor of another
     * size ends the row.
     */
    private static boolean sameRotor(BlockGetter level, BlockPos pos, RotorSize size, Direction.Axis axis) {
        BlockState s = level.getBlockState(pos);
        return s.getBlock() instanceof TurbineRotorBlock r
                && r.size == size
                && s.getValue(TurbineRotorBlock.AXIS) == axis;
    }

    /**
     * Maps the in-plane offsets a and b onto the two axes perpendicular to the rotor axis: Y and Z
     * for X, X and Z for Y, X and Y for Z.
     */
    public static BlockPos inPlane(BlockPos centre, Direction.Axis axis, int a, int b) {
        return switch (axis) {
            case X -> centre.offset(0, a, b);
            case Y -> centre.offset(a, 0, b);
            case Z -> centre.offset(a, b, 0);
        };
    }
}
