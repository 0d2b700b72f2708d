package com.garvelix.massiveturbines.casing;

import com.garvelix.massiveturbines.placement.MassiveTurbinesPlacement;
import com.garvelix.massiveturbines.turbine.TurbineStructure;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shared base for the multiblocks' casing blocks. A casing is a plain full block until the structure is
 * formed; formed casings on the ring of each layer take a {@code SIDE} or {@code CORNER} shape whose
 * collision is carved down to {@code shellThickness}.
 */
public class MultiblockCasingBlock extends Block implements IWrenchable {

    /** Visual state of a casing block: unformed, a formed wall piece, or a formed corner piece. */
    public enum Shape implements StringRepresentable {
        PLAIN,
        SIDE,
        CORNER;

        @Override
        public String getSerializedName() {
            return name().toLowerCase();
        }
    }

    public static final EnumProperty<Shape> SHAPE = EnumProperty.create("shape", Shape.class);

    /** Outward facing of a formed piece within the ring plane. */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /** Axis the structure is built along. */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;

    /**
     * Thickness in pixels (1/16 block) of the solid part of a formed SIDE or CORNER piece.
     */
    private final int shellThickness;

    /** Shapes are built once per state and cached; server and render threads share the cache. */
    private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();

    public MultiblockCasingBlock(Properties properties, int shellThickness) {
        super(properties);
        this.shellThickness = shellThickness;
        // These FACING and AXIS defaults never affect the shape, because PLAIN always gives a full
        // block.
        registerDefaultState(defaultBlockState()
                .setValue(SHAPE, Shape.PLAIN)
                .setValue(FACING, Direction.UP)
                .setValue(AXIS, Direction.Axis.Z));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SHAPE, FACING, AXIS);
    }

    /** True for any non-{@code PLAIN} state, i.e. a casing belonging to a formed structure. */
    public static boolean isFormed(BlockState state) {
        // The block check must come first: getValue throws on a state that has no SHAPE property.
        return state.getBlock() instanceof MultiblockCasingBlock && state.getValue(SHAPE) != Shape.PLAIN;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Keyed by the whole state, so each SHAPE/FACING/AXIS combination is built once, along
        // with any properties a subclass adds.
        return shapes.computeIfAbsent(state, this::makeShape);
    }

    private VoxelShape makeShape(BlockState state) {
        Shape shape = state.getValue(SHAPE);
        Direction facing = state.getValue(FACING);
        Direction.Axis axis = state.getValue(AXIS);
        // A facing along the build axis is not a ring direction, and point() would have no local x
        // for it, so it falls back to a full block.
        if (shape == Shape.PLAIN || facing.getAxis() == axis) return Shapes.block();
        // Example: shellThickness 4 gives inside 12, so the SIDE slab covers local y 12–16, the
        // outermost 4 pixels.
        int inside = 16 - shellThickness;
        if (shape == Shape.SIDE) {
            // A slab shellThickness deep on the outward side.
            return turned(axis, facing, 0, inside, 0, 16, 16, 16);
        }
        // CORNER: a staircase of 8 two-unit columns, each shellThickness deep.
        VoxelShape out = Shapes.empty();
        // Column i spans local x 2i..2i+2 and y max(0, 2i-k)..2i+2. This steps along the diagonal
        // band that cornerOutline draws exactly. With k=4, column 3 covers x 6–8 and y 2–8.
        for (int i = 0; i < 8; i++)
            out = Shapes.or(out, turned(axis, facing,
                    2 * i, Math.max(0, 2 * i - shellThickness), 0, 2 * i + 2, 2 * i + 2, 16));
        // Merges the 8 column boxes into fewer boxes.
        return out.optimize();
    }

    /** A box given in local pixel coordinates, mapped through {@link #point}. */
    private static VoxelShape turned(Direction.Axis axis, Direction facing, double fx0, double fy0, double fz0,
                                                                     double fx1, double fy1, double fz1) {
        double[] p = point(axis, facing, fx0, fy0, fz0);
        double[] q = point(axis, facing, fx1, fy1, fz1);
        // The mapping can flip an axis, so the corners are re-sorted into min/max order.
        return Block.box(
                Math.min(p[0], q[0]), Math.min(p[1], q[1]), Math.min(p[2], q[2]),
                Math.max(p[0], q[0]), Math.max(p[1], q[1]), Math.max(p[2], q[2]));
    }

    /** Maps a local pixel point around the block centre: local x goes along {@code facing × axis},
     *  local y along {@code facing}, local z along the positive axis direction. */
    private static double[] point(Direction.Axis axis, Direction facing, double fx, double fy, double fz) {
        Direction a = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        // Local x is facing × axis-positive. It is a unit vector only when facing is perpendicular
        // to the axis, and every caller checks that first.
        int[] cx = {facing.getStepY() * a.getStepZ() - facing.getStepZ() * a.getStepY(),
                    facing.getStepZ() * a.getStepX() - facing.getStepX() * a.getStepZ(),
                    facing.getStepX() * a.getStepY() - facing.getStepY() * a.getStepX()};
        int[] cy = {facing.getStepX(), facing.getStepY(), facing.getStepZ()};
        int[] cz = {a.getStepX(), a.getStepY(), a.getStepZ()};
        // Coordinates are shifted to the block centre, rotated, then shifted back, so the block
        // stays within 0–16.
        return new double[]{(fx - 8) * cx[0] + (fy - 8) * cy[0] + (fz - 8) * cz[0] + 8,
                            (fx - 8) * cx[1] + (fy - 8) * cy[1] + (fz - 8) * cz[1] + 8,
                            (fx - 8) * cx[2] + (fy - 8) * cy[2] + (fz - 8) * cz[2] + 8};
    }

    /** Wireframe line pairs of a corner piece in unit space: a four-point face outline swept along the
     *  axis. Null for anything that is not a formed corner. */
    public double[][] cornerOutline(BlockState state) {
        Direction facing = state.getValue(FACING);
        Direction.Axis axis = state.getValue(AXIS);
        Shape shape = state.getValue(SHAPE);
        if (shape != Shape.CORNER || facing.getAxis() == axis) return null;
        int k = shellThickness;
        // Outline of the diagonal band, k pixels deep, that runs from local (0,0) to (16,16). The
        // triangle on its outward side stays open.
        double[][] faceRing = {{0, 0}, {16, 16}, {16, 16 - k}, {k, 0}};
        // 4 face edges × 3 segments each (two end-face copies plus one joining edge) × 2 endpoints
        // = 24 points. Consecutive entries form one line.
        double[][] out = new double[24][];
        int n = 0;
        for (int i = 0; i < 4; i++) {
            double[] u = faceRing[i];
            double[] v = faceRing[(i + 1) % 4];
            // Face edge on both end faces, then the edge joining them.
            for (int f = 0; f <= 16; f += 16) {
                out[n++] = scaled(point(axis, facing, u[0], u[1], f));
                out[n++] = scaled(point(axis, facing, v[0], v[1], f));
            }
            out[n++] = scaled(point(axis, facing, u[0], u[1], 0));
            out[n++] = scaled(point(axis, facing, u[0], u[1], 16));
        }
        return out;
    }

    private static double[] scaled(double[] p) {
        // Pixel coordinates to block units (16 → 1.0).
        return new double[]{p[0] / 16, p[1] / 16, p[2] / 16};
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Formed pieces are not full blocks, so they must not hide the faces of neighbouring
        // blocks.
        return state.getValue(SHAPE) == Shape.PLAIN ? Shapes.block() : Shapes.empty();
    }

    /** The direction of the cross product of the axis' positive direction and {@code facing}. */
    public static Direction cornerSecond(Direction.Axis axis, Direction facing) {
        Direction a = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        int x = a.getStepY() * facing.getStepZ() - a.getStepZ() * facing.getStepY();
        int y = a.getStepZ() * facing.getStepX() - a.getStepX() * facing.getStepZ();
        int z = a.getStepX() * facing.getStepY() - a.getStepY() * facing.getStepX();
        return Direction.fromDelta(x, y, z);
    }

    /** The formed state for ring position ({@code a}, {@code b}) of a structure built along {@code axis}:
     *  a corner where both coordinates sit on the ring, otherwise a side facing outward. */
    public BlockState formedState(Direction.Axis axis, int a, int b, int ring) {
        Direction[] across = acrossAxes(axis);
        Direction da = a > 0 ? across[0] : across[0].getOpposite();
        Direction db = b > 0 ? across[1] : across[1].getOpposite();
        BlockState state = defaultBlockState().setValue(AXIS, axis);
        boolean edgeA = Math.abs(a) == ring, edgeB = Math.abs(b) == ring;
        if (edgeA && edgeB) {
            // Of the two outward directions, the one whose axis-positive × facing gives the other
            // becomes FACING, so point() lays the band the same way on all four corners. Example:
            // axis Z at a=b=ring gives EAST and UP; SOUTH × EAST = UP, so FACING is EAST.
            Direction facing = cornerSecond(axis, da) == db ? da : db;
            return state.setValue(SHAPE, Shape.CORNER).setValue(FACING, facing);
        }
        // Only ring positions are expected: if neither coordinate equals ring, this still returns
        // a SIDE facing db.
        return state.setValue(SHAPE, Shape.SIDE).setValue(FACING, edgeA ? da : db);
    }

    /** The two in-plane directions for {@code axis}, giving the positive {@code a}/{@code b} sides. */
    private static Direction[] acrossAxes(Direction.Axis axis) {
        return switch (axis) {
            case X -> new Direction[]{Direction.UP, Direction.SOUTH};
            case Y -> new Direction[]{Direction.EAST, Direction.SOUTH};
            case Z -> new Direction[]{Direction.EAST, Direction.UP};
        };
    }

    /** Hook for subclasses to adjust a freshly formed state. Defaults to {@code formed} unchanged. */
    protected BlockState decorate(BlockState formed, Level level,
            BlockPos pos, BlockPos head, int layer, int layers, int a, int b, int ring) {
        return formed;
    }

    /** Whether both states have the same shape, facing and axis. */
    private static boolean sameShape(BlockState one, BlockState other) {
        return one.getValue(SHAPE) == other.getValue(SHAPE) && one.getValue(FACING) == other.getValue(FACING)
                && one.getValue(AXIS) == other.getValue(AXIS);
    }

    // ---------------------------------------------------------------------------------- mapping

    /** Sets every casing of this block on the structure's rings to its formed state. Other blocks, and
     *  casings already formed into a different shape, are left alone. */
    public void form(Level level, BlockPos head, Direction.Axis axis, int layers, int ring) {
        forEachRing(head, axis, layers, ring, (pos, layer, a, b) -> {
            BlockState current = level.getBlockState(pos);
            if (current.getBlock() != this) return;
            BlockState formed = formedState(axis, a, b, ring);
            // A casing already formed into a different shape keeps it. sameShape looks only at
            // SHAPE, FACING and AXIS, so properties added by decorate never block a match.
            if (current.getValue(SHAPE) != Shape.PLAIN && !sameShape(current, formed)) return;
            formed = decorate(formed, level, pos, head, layer, layers, a, b, ring);
            // Written only on change. UPDATE_CLIENTS syncs clients without notifying neighbours.
            if (current != formed) level.setBlock(pos, formed, Block.UPDATE_CLIENTS);
        });
    }

    /** The inverse: each ring casing still matching the formed shape for its position reverts to
     *  {@code PLAIN}; everything else is left alone. */
    public void unform(Level level, BlockPos head, Direction.Axis axis, int layers, int ring) {
        forEachRing(head, axis, layers, ring, (pos, layer, a, b) -> {
            BlockState current = level.getBlockState(pos);
            // The reset uses defaultBlockState, so properties set by decorate are dropped as well.
            if (current.getBlock() == this && current.getValue(SHAPE) != Shape.PLAIN
                    && sameShape(current, formedState(axis, a, b, ring)))
                level.setBlock(pos, defaultBlockState(), Block.UPDATE_CLIENTS);
        });
    }

    private interface RingVisitor {
        void visit(BlockPos pos, int layer, int a, int b);
    }

    /** Visits every position on the ring of each layer. */
    private static void forEachRing(BlockPos head, Direction.Axis axis, int layers, int ring, RingVisitor visitor) {
        Direction forward = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        // Layers run from head along the axis' positive direction. A layers value of 0 or less
        // visits nothing.
        for (int l = 0; l < layers; l++) {
            BlockPos centre = head.relative(forward, l);
            for (int a = -ring; a <= ring; a++)
                for (int b = -ring; b <= ring; b++)
                    if (Math.max(Math.abs(a), Math.abs(b)) == ring)
                        visitor.visit(TurbineStructure.inPlane(centre, axis, a, b), l, a, b);
        }
    }

    /** Wrench rotation is disabled. */
    @Override
    public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        // The state comes back unchanged, so the wrench never turns a casing and breaks its formed
        // shape.
        return originalState;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // PASS leaves the interaction unhandled here.
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // All item use on a casing goes through the shared placement handler.
        return MassiveTurbinesPlacement.use(stack, state, level, pos, player, hand, hit);
    }
}
