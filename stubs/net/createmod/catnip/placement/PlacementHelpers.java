// Stand-in for Catnip's PlacementHelpers: numbered registry of placement helpers, and the preview that shows their ghosts.
package net.createmod.catnip.placement;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.ghostblock.GhostBlocks;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class PlacementHelpers {
    private static final List<IPlacementHelper> HELPERS = new ArrayList<>();

    private PlacementHelpers() {
    }

    public static int register(IPlacementHelper helper) {
        HELPERS.add(helper);
        return HELPERS.size() - 1;
    }

    public static IPlacementHelper get(int id) {
        return HELPERS.get(id);
    }

    /** Client tick: the first helper matching a held item and the block the player looks at draws its ghost. */
    public static void tick() {
        GhostBlocks.getInstance().clear();
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        Level level = mc.level;
        // Sneaking does not stop the preview here, whereas Create's helper check shows nothing
        // while the player sneaks.
        if (player == null || level == null || !(mc.hitResult instanceof BlockHitResult hit)) return;
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            for (IPlacementHelper helper : HELPERS) {
                if (!helper.matchesItem(stack) || !helper.matchesState(state)) continue;
                PlacementOffset offset = helper.getOffset(player, level, state, pos, hit, stack);
                if (!offset.isSuccessful()) continue;
                if (stack.getItem() instanceof BlockItem item) {
                    offset.withGhostState(offset.getTransform().apply(item.getBlock().defaultBlockState()));
                }
                helper.renderAt(pos, state, hit, offset);
                return;
            }
        }
    }
}
