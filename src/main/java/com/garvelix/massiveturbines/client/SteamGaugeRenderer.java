/*
 * Draws Create's gauge dial and stress gauge head on every horizontal face whose axis differs from
 * the block's AXIS and is not hidden by the neighbour. The dial is turned about a pivot by the
 * dial state interpolated between ticks, while the head stays still; both are first turned about
 * the block's vertical axis to face their side. All of it goes into the solid layer with the
 * block's light.
 */
package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.steam.SteamGaugeBlock;
import com.garvelix.massiveturbines.steam.SteamGaugeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class SteamGaugeRenderer extends SafeBlockEntityRenderer<SteamGaugeBlockEntity> {

    /**
     * 5.75 / 16 = 0.359375 blocks, used as both the Y and Z of the dial's pivot.
     */
    private static final float DIAL_PIVOT = 5.75f / 16f;

    public SteamGaugeRenderer(final BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void renderSafe(final SteamGaugeBlockEntity be, final float partialTicks, final PoseStack ms, final MultiBufferSource buffer, final int light, final int overlay) {
        final BlockState state = be.getBlockState();
        final Direction.Axis axis = state.getValue(SteamGaugeBlock.AXIS);
        // Not clamped; progress 1 turns the dial a quarter turn.
        final float progress = Mth.lerp(partialTicks, be.prevDialState, be.dialState);
        final VertexConsumer vb = buffer.getBuffer(RenderType.solid());

        // e.g. AXIS X draws only on NORTH and SOUTH; AXIS Y matches no horizontal face, so all
        // four get a gauge.
        for (final Direction face : Direction.Plane.HORIZONTAL) {
            if (face.getAxis() == axis || be.getLevel() == null) {
                continue;
            }

            // Skips a face the neighbouring block hides, using the same test as block face
            // culling.
            if (!Block.shouldRenderFace(state, be.getLevel(), be.getBlockPos(), face, be.getBlockPos().relative(face))) {
                continue;
            }

            final SuperByteBuffer dial = CachedBuffers.partial(AllPartialModels.GAUGE_DIAL, state);

            // Turned by -progress * PI / 2 about EAST through the pivot; e.g. progress 0.5 gives
            // -PI / 4, 45 degrees.
            towards(dial, face)
                .translate(0, DIAL_PIVOT, DIAL_PIVOT)
                .rotate((float) (-progress * Math.PI / 2), Direction.EAST)
                .translate(0, -DIAL_PIVOT, -DIAL_PIVOT)
                .light(light)
                .renderInto(ms, vb);

            towards(CachedBuffers.partial(AllPartialModels.GAUGE_HEAD_STRESS, state), face)
                .light(light)
                .renderInto(ms, vb);
        }

    }

    /**
     * Turns by (-yRot - 90) degrees about UP through the centre, in radians; e.g. NORTH, yRot 180,
     * gives -270 degrees, and SOUTH, yRot 0, gives -90.
     */
    private static SuperByteBuffer towards(final SuperByteBuffer buffer, final Direction face) {
        return buffer.rotateCentered((float) ((-face.toYRot() - 90) / 180 * Math.PI), Direction.UP);
    }

}
