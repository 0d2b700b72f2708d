/*
 * Draws the export pipe's gauge needle partial in two turns: first the whole model about the block
 * centre to match the block's FACING, then the needle about a pivot on the X axis by an angle
 * taken from the block entity's dial state. The dial state is interpolated between ticks and
 * clamped to 0..1, which maps onto a 270 degree sweep. The pose is pushed before and popped after,
 * so nothing leaks to later renders.
 */
package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.steam.SteamExportPipeBlock;
import com.garvelix.massiveturbines.steam.SteamExportPipeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the needle of the steam export pipe gauge, turned by the block
 * entity's dial state.
 */
public class SteamExportPipeRenderer extends SafeBlockEntityRenderer<SteamExportPipeBlockEntity> {

    /* Point in the block the needle turns around, about the X axis. */
    private static final float PIVOT_Y = 0.5f;
    private static final float PIVOT_Z = 0.5625f;

    /**
     * The context is not used.
     */
    public SteamExportPipeRenderer(final BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void renderSafe(final SteamExportPipeBlockEntity be, final float partialTicks, final PoseStack ms, final MultiBufferSource buffer, final int light, final int overlay) {
        final BlockState state = be.getBlockState();

        // Nothing is drawn outside a level or once the block is no longer an export pipe, since
        // FACING is read next.
        if (be.getLevel() == null || !(state.getBlock() instanceof SteamExportPipeBlock)) {
            return;
        }

        // Interpolating between the previous and current tick's dial state smooths the sweep;
        // clamping keeps the needle on its arc.
        final float level = Mth.clamp(Mth.lerp(partialTicks, be.prevDialState, be.dialState), 0f, 1f);

        ms.pushPose();

        final Direction facing = state.getValue(SteamExportPipeBlock.FACING);
        // UP tilts 270 degrees and DOWN 90 about X; horizontal facings need no tilt.
        final int xRotation = facing == Direction.UP ? 270 : facing == Direction.DOWN ? 90 : 0;
        // Yaw for each horizontal facing; NORTH, UP and DOWN keep 0.
        final int yRotation = switch (facing) {
            case SOUTH -> 180;
            case WEST -> 270;
            case EAST -> 90;
            default -> 0;
        };

        // Both turns pivot on the block centre, using the negated angles.
        ms.translate(0.5, 0.5, 0.5);
        ms.mulPose(Axis.YP.rotationDegrees(-yRotation));
        ms.mulPose(Axis.XP.rotationDegrees(-xRotation));
        ms.translate(-0.5, -0.5, -0.5);

        // The needle sweeps from 135 degrees when empty to -135 when full.
        ms.translate(0, PIVOT_Y, PIVOT_Z);
        // e.g. level 0.25 gives 135 - 67.5 = 67.5 degrees; level 0.5 points the needle at 0.
        ms.mulPose(Axis.XP.rotationDegrees(135f - 270f * level));
        ms.translate(0, -PIVOT_Y, -PIVOT_Z);

        // Drawn in the solid layer with the block's light.
        CachedBuffers.partial(MassiveTurbinesPartials.EXPORT_NEEDLE, state)
            .light(light)
            .renderInto(ms, buffer.getBuffer(RenderType.solid()));

        ms.popPose();
    }
}
