package com.garvelix.massiveturbines.turbine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Rotor item. Clicking the top of a block while not looking steeply down places a large rotor
 * standing on that block, its axis along the player's horizontal facing; otherwise it places
 * like a normal block.
 */
public class TurbineRotorItem extends BlockItem {

    /** At or past this pitch the player is looking down and the rotor places normally. */
    static final float STRAIGHT_DOWN = 70f;

    public TurbineRotorItem(TurbineRotorBlock block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult place(BlockPlaceContext ctx) {
        StandingContext standing = standing(ctx);
        // No standing context means an ordinary placement.
        if (standing == null) return super.place(ctx);

        //fail unless the standing position can be placed into
        return standing.replacingClickedOnBlock() ? super.place(standing) : InteractionResult.FAIL;
    }

    /**
     * A placement context centred {@code radius + 1} above the block the rotor stands on, with
     * the axis along the player's horizontal facing. Null when the placement stays normal:
     * radius 0, no player, sneaking, a face other than the top, looking down, or an already
     * standing context.
     */
    @Nullable
    private StandingContext standing(BlockPlaceContext ctx) {
        int radius = ((TurbineRotorBlock) getBlock()).size.radius;
        Player player = ctx.getPlayer();
        if (radius == 0
                || player == null
                || player.isShiftKeyDown()
                || ctx.getClickedFace() != Direction.UP
                || player.getXRot() >= STRAIGHT_DOWN
                || ctx instanceof StandingContext) {
            return null;
        }

        //the block the rotor stands on
        BlockPos clicked = ctx.replacingClickedOnBlock() ? ctx.getClickedPos() : ctx.getClickedPos().below();
        // The lowest blade, radius below the centre, sits just above the clicked block. E.g.
        // radius 2 puts the centre 3 above it.
        BlockPos centre = clicked.above(radius + 1);
        Direction facing = ctx.getHorizontalDirection();
        // The hit is on the face opposite the facing, so the placed axis follows the player's
        // horizontal facing.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(centre), facing.getOpposite(), centre, false);
        return new StandingContext(ctx, hit, facing.getAxis());
    }

    /** Placement context for a standing rotor, carrying the chosen axis. */
    static final class StandingContext extends BlockPlaceContext {
        /**
         * Axis taken from the player's horizontal facing, not from the clicked face.
         */
        final Direction.Axis axis;

        StandingContext(BlockPlaceContext original, BlockHitResult hit, Direction.Axis axis) {
            super(original.getLevel(), original.getPlayer(), original.getHand(), original.getItemInHand(), hit);
            this.axis = axis;
        }
    }
}
