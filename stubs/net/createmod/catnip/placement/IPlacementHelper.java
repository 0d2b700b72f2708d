// Stand-in for Catnip's IPlacementHelper: for a held item and a clicked block, where the next block goes.
package net.createmod.catnip.placement;

import java.util.function.Predicate;

import net.createmod.catnip.ghostblock.GhostBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface IPlacementHelper {
    Predicate<ItemStack> getItemPredicate();

    Predicate<BlockState> getStatePredicate();

    PlacementOffset getOffset(Player player, Level world, BlockState state, BlockPos pos, BlockHitResult ray);

    default PlacementOffset getOffset(Player player, Level world, BlockState state, BlockPos pos, BlockHitResult ray,
                                      ItemStack heldItem) {
        return getOffset(player, world, state, pos, ray);
    }

    default boolean matchesItem(ItemStack item) {
        return getItemPredicate().test(item);
    }

    default boolean matchesState(BlockState state) {
        return getStatePredicate().test(state);
    }

    /** Shows the block that would be placed, as a ghost. */
    default void renderAt(BlockPos pos, BlockState state, BlockHitResult ray, PlacementOffset offset) {
        if (offset.getGhostState() != null) {
            GhostBlocks.getInstance().showGhostState(this, offset.getGhostState()).at(offset.getBlockPos()).breathingAlpha();
        }
    }
}
