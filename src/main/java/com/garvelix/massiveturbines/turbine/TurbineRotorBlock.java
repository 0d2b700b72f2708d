/*
 * Places, fills and tears down a turbine rotor head that turns on a single axis like a Create
 * kinetic pillar. Its RotorSize radius fixes a square plane around it. Placement is refused unless
 * every other spot in that plane can be replaced. onPlace then schedules a tick, and the tick
 * fills those spots with structure blocks that face the head, or breaks the head if one spot has
 * become blocked. Replacing the rotor or turning it to another axis unforms the casing, and both
 * that and placement invalidate nearby steam networks; sameFan lets changes that keep the block
 * and axis skip all of this. Wrenching toggles windows on a formed turbine and otherwise rotates
 * the bare shaft, which only radius-0 rotors allow.
 */
package com.garvelix.massiveturbines.turbine;

import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.placement.MassiveTurbinesPlacement;
import com.garvelix.massiveturbines.steam.SteamNetworks;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The rotor head: a Create kinetic block turning on its axis, surrounded in its plane by
 * rotor structure blocks for the larger sizes.
 */
public class TurbineRotorBlock extends RotatedPillarKineticBlock implements IBE<TurbineRotorBlockEntity> {

    /**
     * Radius 0 has no structure blocks, radius 1 fills a 3x3 plane and radius 2 a 5x5 plane around
     * the head.
     */
    public final RotorSize size;

    public static final BooleanProperty GLASS_NEG = BooleanProperty.create("glass_neg");
    public static final BooleanProperty GLASS_POS = BooleanProperty.create("glass_pos");

    public TurbineRotorBlock(BlockBehaviour.Properties properties, RotorSize size) {
        super(properties);
        this.size = size;
        registerDefaultState(defaultBlockState()
                .setValue(GLASS_NEG, false)
                .setValue(GLASS_POS, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The glass flags are added to the builder before the kinetic base adds AXIS and its own
        // properties to the same builder.
        super.createBlockStateDefinition(builder.add(GLASS_NEG, GLASS_POS));
    }

    /**
     * True when both states are the same turbine rotor block on the same axis, so a state
     * change between them keeps the fan intact.
     */
    public static boolean sameFan(BlockState first, BlockState second) {
        // The block check comes before reading AXIS, so a second state without AXIS, such as air,
        // gives false instead of failing. GLASS flags are not compared, so flipping GLASS_POS from
        // false to true still counts as the same fan.
        return first.getBlock() == second.getBlock()
                && first.getBlock() instanceof TurbineRotorBlock
                && first.getValue(AXIS) == second.getValue(AXIS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state;
        // A standing context brings its axis directly; otherwise the pillar base picks the axis
        // from the click.
        if (context instanceof TurbineRotorItem.StandingContext standing) {
            state = defaultBlockState().setValue(AXIS, standing.axis);
        } else {
            state = super.getStateForPlacement(context);
        }
        // The base placement may itself refuse, and that null is passed on unchanged.
        if (state == null) return null;
        Direction.Axis axis = state.getValue(AXIS);
        BlockPos pos = context.getClickedPos();
        int r = size.radius;
        // The whole plane around the head must be replaceable for the structure to fill in.
        for (int offsetA = -r; offsetA <= r; offsetA++) {
            for (int offsetB = -r; offsetB <= r; offsetB++) {
                // The head's own spot is skipped, so radius 1 checks 8 positions and radius 2
                // checks 24.
                if ((offsetA != 0 || offsetB != 0) && !context.getLevel()
                        .getBlockState(TurbineStructure.inPlane(pos, axis, offsetA, offsetB))
                        .canBeReplaced()) {
                    return null;
                }
            }
        }
        return state;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Changes that keep the block and axis, such as glass flag updates, skip invalidation and
        // refilling.
        if (sameFan(state, oldState)) return;
        SteamNetworks.invalidateNear(level, pos);
        if (size.radius == 0) return; // no ring to fill
        // The structure blocks are filled in on the next block tick.
        if (!level.getBlockTicks().hasScheduledTick(pos, this)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        super.onRemove(state, level, pos, newState, isMoving);
        if (sameFan(state, newState)) return;
        SteamNetworks.invalidateNear(level, pos);
        // Unform the casing when the rotor is replaced by another block or turned to another axis.
        boolean turned = state.is(newState.getBlock()) && newState.getValue(AXIS) != state.getValue(AXIS);
        // Unforming is skipped on the client and when the rotor is moved by a piston.
        if ((!state.is(newState.getBlock()) || turned) && !level.isClientSide && !isMoving) {
            ModBlocks.TURBINE_CASING.get()
                    .unform(level, pos, state.getValue(AXIS), 1, size.radius + 1);
        }
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        // With no rotor entity here, or no formed casing, the wrench falls back to rotating the
        // shaft through getRotatedBlockState below.
        if (!(level.getBlockEntity(context.getClickedPos()) instanceof TurbineRotorBlockEntity rotor)
                || !rotor.casingFormed()) {
            return super.onWrenched(state, context); // bare shaft rotates
        }
        if (!level.isClientSide) {
            rotor.headOrThis().toggleWindows();
            IWrenchable.playRotateSound(level, context.getClickedPos());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        // Rotors with structure blocks around them keep their axis.
        if (size.radius > 0) return originalState;
        // Only radius-0 rotors, the SMALL size, reach the normal rotation.
        return super.getRotatedBlockState(originalState, targetedFace);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Fills the plane around the head with structure blocks; breaks the head if one is blocked.
        Direction.Axis axis = state.getValue(AXIS);
        int r = size.radius;
        for (int offsetA = -r; offsetA <= r; offsetA++) {
            for (int offsetB = -r; offsetB <= r; offsetB++) {
                if (offsetA == 0 && offsetB == 0) continue;
                BlockPos p = TurbineStructure.inPlane(pos, axis, offsetA, offsetB);
                BlockState reqState = ModBlocks.TURBINE_ROTOR_STRUCTURE.get().defaultBlockState()
                        .setValue(TurbineRotorStructureBlock.FACING, towardsCentre(axis, offsetA, offsetB));
                BlockState there = level.getBlockState(p);
                // Block states are shared instances in Minecraft, so identity comparison finds
                // spots already holding the exact required state, facing included.
                if (there == reqState) continue;
                if (!there.canBeReplaced()) {
                    // The head is destroyed with drops and the loop stops, so structure blocks
                    // placed earlier in this tick are left where they are.
                    level.destroyBlock(pos, true);
                    return;
                }
                level.setBlockAndUpdate(p, reqState);
            }
        }
    }

    /**
     * The facing of the structure block at the given in-plane offset: towards the head,
     * along the larger of the two offsets.
     */
    static Direction towardsCentre(Direction.Axis axis, int offsetA, int offsetB) {
        // Ties go to offsetA; for example, offsets (-1, -1) choose A.
        boolean alongA = Math.abs(offsetA) >= Math.abs(offsetB);
        int offset = alongA ? offsetA : offsetB;
        // The facing points back toward zero: a positive offset gives NEGATIVE. For axis Y,
        // offsetA 2 and offsetB -1 choose A, then NEGATIVE on X, which is WEST.
        Direction.AxisDirection sign = offset > 0
                ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE;
        Direction.Axis planeAxis = switch (axis) {
            case X -> alongA ? Direction.Axis.Y : Direction.Axis.Z;
            case Y -> alongA ? Direction.Axis.X : Direction.Axis.Z;
            case Z -> alongA ? Direction.Axis.X : Direction.Axis.Y;
        };
        return Direction.fromAxisAndDirection(planeAxis, sign);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The head is a full cube whatever its state.
        return Shapes.block();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Shafts connect only on the two faces along the rotation axis.
        return face.getAxis() == state.getValue(AXIS);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(AXIS);
    }

    @Override
    public Class<TurbineRotorBlockEntity> getBlockEntityClass() {
        return TurbineRotorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends TurbineRotorBlockEntity> getBlockEntityType() {
        return ModBlocks.TURBINE_ROTOR_ENTITY.get();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult ray) {
        // Using an item on the rotor is handled entirely by MassiveTurbinesPlacement.use.
        return MassiveTurbinesPlacement.use(stack, state, world, pos, player, hand, ray);
    }
}
