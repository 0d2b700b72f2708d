// Stand-in for Catnip's PlacementOffset: a found (or failed) spot for the next block, with a state transform; places it as the player would.
package net.createmod.catnip.placement;

import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

public class PlacementOffset {
    private final boolean success;
    private final BlockPos pos;
    private final UnaryOperator<BlockState> transform;
    private BlockState ghostState;

    private PlacementOffset(boolean success, BlockPos pos, UnaryOperator<BlockState> transform) {
        this.success = success;
        this.pos = pos;
        this.transform = transform;
    }

    public static PlacementOffset fail() {
        return new PlacementOffset(false, null, UnaryOperator.identity());
    }

    public static PlacementOffset success(BlockPos pos) {
        return new PlacementOffset(true, pos, UnaryOperator.identity());
    }

    public static PlacementOffset success(BlockPos pos, UnaryOperator<BlockState> transform) {
        return new PlacementOffset(true, pos, transform);
    }

    public boolean isSuccessful() {
        return success;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public UnaryOperator<BlockState> getTransform() {
        return transform;
    }

    public PlacementOffset withGhostState(BlockState state) {
        ghostState = state;
        return this;
    }

    public BlockState getGhostState() {
        return ghostState;
    }

    /** Places the item's block at the spot (transformed); uses up one item outside creative. */
    public ItemInteractionResult placeInWorld(Level world, BlockItem blockItem, Player player, InteractionHand hand,
                                              BlockHitResult ray) {
        if (!success || !world.getBlockState(pos).canBeReplaced()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (world.isClientSide) return ItemInteractionResult.SUCCESS;
        BlockState state = transform.apply(blockItem.getBlock().defaultBlockState());
        // The transformed default state goes in as it is, whereas Create's placement also sets
        // waterlogging from the fluid at the spot and calls the block's setPlacedBy.
        world.setBlock(pos, state, 3);
        world.gameEvent(player, GameEvent.BLOCK_PLACE, pos);
        SoundType sound = state.getSoundType(world, pos, player);
        world.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        ItemStack stack = player.getItemInHand(hand);
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return ItemInteractionResult.SUCCESS;
    }
}
