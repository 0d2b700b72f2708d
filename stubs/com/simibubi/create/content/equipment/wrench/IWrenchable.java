// Stand-in for Create's IWrenchable: wrench use turns the block (axis or facing); sneak-wrench picks it up.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public interface IWrenchable {
    SoundEvent WRENCH_ROTATE = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", "wrench_rotate"));
    SoundEvent WRENCH_REMOVE = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", "wrench_remove"));

    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        // Here an unturned block gives PASS, and the turned state is set without a canSurvive
        // check. Create's IWrenchable returns PASS only when the turned block cannot survive
        // there.
        if (rotated == state) return InteractionResult.PASS;
        if (!level.isClientSide) {
            level.setBlock(context.getClickedPos(), rotated, 3);
            playRotateSound(level, context.getClickedPos());
        }
        return InteractionResult.SUCCESS;
    }

    default InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        if (!level.isClientSide) {
            // Gives the block's own item; Create's IWrenchable hands the player the block's
            // loot-table drops instead.
            ItemStack drop = new ItemStack(state.getBlock());
            if (player != null && !player.isCreative() && !drop.isEmpty()) player.getInventory().add(drop);
            level.destroyBlock(pos, false);
            level.playSound(null, pos, WRENCH_REMOVE, SoundSource.PLAYERS, 1, 1);
        }
        return InteractionResult.SUCCESS;
    }

    /** Turns an axis or a facing a quarter turn around the clicked face's axis. */
    default BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        Direction.Axis around = targetedFace.getAxis();
        if (originalState.hasProperty(BlockStateProperties.AXIS)) {
            Direction.Axis axis = originalState.getValue(BlockStateProperties.AXIS);
            for (Direction.Axis other : Direction.Axis.values()) {
                if (axis != around && other != axis && other != around) {
                    return originalState.setValue(BlockStateProperties.AXIS, other);
                }
            }
        } else if (originalState.hasProperty(BlockStateProperties.FACING)) {
            Direction f = originalState.getValue(BlockStateProperties.FACING);
            Direction t = Direction.fromAxisAndDirection(around, Direction.AxisDirection.POSITIVE);
            if (f.getAxis() != around) {
                return originalState.setValue(BlockStateProperties.FACING, Direction.fromDelta(
                        t.getStepY() * f.getStepZ() - t.getStepZ() * f.getStepY(),
                        t.getStepZ() * f.getStepX() - t.getStepX() * f.getStepZ(),
                        t.getStepX() * f.getStepY() - t.getStepY() * f.getStepX()));
            }
        }
        return originalState;
    }

    static void playRotateSound(Level level, BlockPos pos) {
        level.playSound(null, pos, WRENCH_ROTATE, SoundSource.BLOCKS, 1, 1);
    }
}
