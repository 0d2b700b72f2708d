package com.garvelix.massiveturbines.alternator;

import com.garvelix.massiveturbines.casing.MultiblockCasingBlock;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Casing for the alternator stator. Uses the shared {@link MultiblockCasingBlock} shell.
 *
 * <p>During validation an alternator casing is {@code encased} only if it is a side casing and
 * the core is itself encased, so toggling the core's encasing with the wrench changes the whole
 * stator at once.</p>
 */
public class AlternatorCasingBlock extends MultiblockCasingBlock {

    /** Mirrors the core's encased flag on side casings. */
    public static final BooleanProperty ENCASED = BooleanProperty.create("encased");

    public AlternatorCasingBlock(BlockBehaviour.Properties properties) {
        super(properties, 6);
        // Starts unencased. decorate() sets the real value once the structure validates.
        registerDefaultState(defaultBlockState().setValue(ENCASED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(ENCASED);
    }

    @Override
    protected BlockState decorate(BlockState formed, Level level, BlockPos pos, BlockPos head,
                                  int layer, int layers, int offsetA, int offsetB, int ring) {
        // head is the core's position. If the block there lacks the core's ENCASED property, the
        // casing stays unencased rather than throwing.
        BlockState core = level.getBlockState(head);
        boolean encased = formed.getValue(SHAPE) == Shape.SIDE
                && core.hasProperty(AlternatorCoreBlock.ENCASED)
                && core.getValue(AlternatorCoreBlock.ENCASED);
        return formed.setValue(ENCASED, encased);
    }

    /**
     * Wrenching a formed alternator casing toggles the nearby core's encasing.
     * Only works once the alternator is built.
     */
    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // PASS lets the wrench fall through to other handling on an unformed casing or before the
        // core is built.
        if (!isFormed(state)) {
            return InteractionResult.PASS;
        }
        AlternatorCoreBlockEntity core = findCore(context.getLevel(), context.getClickedPos());
        if (core == null || !core.getBlockState().getValue(AlternatorCoreBlock.BUILT)) {
            return InteractionResult.PASS;
        }
        // The toggle and sound happen only on the server. The client still returns SUCCESS so the
        // hand swings.
        if (!context.getLevel().isClientSide) {
            core.toggleEncased();
            IWrenchable.playRotateSound(context.getLevel(), context.getClickedPos());
        }
        return InteractionResult.SUCCESS;
    }

    /** The {@link AlternatorCoreBlockEntity} within one block of {@code pos}, if any. */
    @Nullable
    public static AlternatorCoreBlockEntity findCore(BlockGetter level, BlockPos pos) {
        // Scans the 3x3x3 cube around pos, including pos itself, and returns the first match in
        // iteration order. Casings farther than one block from the core find nothing. Both the
        // block and its block entity must be the core types.
        for (BlockPos offset : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
            if (level.getBlockState(offset).getBlock() instanceof AlternatorCoreBlock
                    && level.getBlockEntity(offset) instanceof AlternatorCoreBlockEntity core) {
                return core;
            }
        }
        return null;
    }
}
