package com.garvelix.massiveturbines.alternator;

import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.placement.MassiveTurbinesPlacement;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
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

/**
 * One core of the alternator shaft: a Create kinetic block turning on its axis, ringed by
 * alternator casing in its plane. Its block entity checks the structure and makes the energy.
 */
public class AlternatorCoreBlock extends RotatedPillarKineticBlock implements IBE<AlternatorCoreBlockEntity> {

    /** Set by the block entity while the core is part of a valid alternator. */
    public static final BooleanProperty BUILT = BooleanProperty.create("built");
    /** The stator is closed over the armature; toggled with the wrench once built. */
    public static final BooleanProperty ENCASED = BooleanProperty.create("encased");

    public AlternatorCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unbuilt and open. The block entity sets BUILT on its first structure scan.
        registerDefaultState(defaultBlockState()
                .setValue(BUILT, false)
                .setValue(ENCASED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(BUILT, ENCASED));
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        super.onRemove(state, level, pos, newState, isMoving);
        // BUILT and ENCASED changes keep the same block on the same axis and leave the casing be.
        boolean turned = state.is(newState.getBlock()) && newState.getValue(AXIS) != state.getValue(AXIS);
        // Only this core's own ring is unformed here; the rest of the shaft re-forms or unforms on
        // its head's next structure check.
        if ((!state.is(newState.getBlock()) || turned) && !level.isClientSide && !isMoving) {
            ModBlocks.ALTERNATOR_CASING.get()
                    .unform(level, pos, state.getValue(AXIS), 1, 1);
        }
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        if (!state.getValue(BUILT)
                || !(level.getBlockEntity(context.getClickedPos()) instanceof AlternatorCoreBlockEntity core)) {
            return super.onWrenched(state, context); // a bare core turns like a shaft
        }
        // Encasing flips on the server only. Both sides return SUCCESS so the hand swings.
        if (!level.isClientSide) {
            core.toggleEncased();
            IWrenchable.playRotateSound(level, context.getClickedPos());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Shafts join at both ends of the core's axis.
        return face.getAxis() == state.getValue(AXIS);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(AXIS);
    }

    @Override
    public Class<AlternatorCoreBlockEntity> getBlockEntityClass() {
        return AlternatorCoreBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends AlternatorCoreBlockEntity> getBlockEntityType() {
        return ModBlocks.ALTERNATOR_CORE_ENTITY.get();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult ray) {
        return MassiveTurbinesPlacement.use(stack, state, world, pos, player, hand, ray);
    }
}
