// Stand-in for Minecraft's Direction: the six faces in the game's order, with their data values and axes.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, 0, Axis.Y, AxisDirection.NEGATIVE),
    UP(1, -1, 0, 0, Axis.Y, AxisDirection.POSITIVE),
    NORTH(2, 2, 0, -1, Axis.Z, AxisDirection.NEGATIVE),
    SOUTH(3, 0, 0, 1, Axis.Z, AxisDirection.POSITIVE),
    WEST(4, 1, -1, 0, Axis.X, AxisDirection.NEGATIVE),
    EAST(5, 3, 1, 0, Axis.X, AxisDirection.POSITIVE);

    private final int data3d;
    private final int data2d;
    private final Vec3i normal;
    private final Axis axis;
    private final AxisDirection axisDirection;

    Direction(int data3d, int data2d, int dx, int dz, Axis axis, AxisDirection axisDirection) {
        this.data3d = data3d;
        this.data2d = data2d;
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.normal = new Vec3i(dx, axis == Axis.Y ? axisDirection.getStep() : 0, dz);
    }

    public int get3DDataValue() {
        return data3d;
    }

    public int get2DDataValue() {
        return data2d;
    }

    /**
     * Negative values wrap by floorMod here, so -1 gives EAST; Minecraft takes the absolute
     * remainder, so -1 gives WEST.
     */
    public static Direction from2DDataValue(int value) {
        for (Direction d : Plane.HORIZONTAL.faces)
            if (d.data2d == Math.floorMod(value, 4)) return d;
        return NORTH;
    }

    /** The horizontal direction a yaw (in degrees) looks towards: 0 south, 90 west, 180 north, 270 east. */
    public static Direction fromYRot(double yRot) {
        return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    public float toYRot() {
        return (data2d & 3) * 90;
    }

    public Axis getAxis() {
        return axis;
    }

    public AxisDirection getAxisDirection() {
        return axisDirection;
    }

    public Direction getOpposite() {
        return values()[data3d ^ 1];
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Vec3i getNormal() {
        return normal;
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
        for (Direction d : values())
            if (d.axis == axis && d.axisDirection == dir) return d;
        throw new IllegalArgumentException(axis + " " + dir);
    }

    /** The unit direction with this delta, or null when it is not one. */
    public static Direction fromDelta(int x, int y, int z) {
        for (Direction d : values())
            if (d.getStepX() == x && d.getStepY() == y && d.getStepZ() == z) return d;
        return null;
    }

    public String getName() {
        return name().toLowerCase();
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        public String getName() {
            return name().toLowerCase();
        }

        @Override
        public String getSerializedName() {
            return getName();
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
