/*
 * Draws the alternator core through Create's kinetic renderer. The armature model picked for the
 * core is turned about the block's axis by the current kinetic angle. Each fixed part listed for
 * the core is drawn without spin, tilted so that the model's top faces the part's own up
 * direction. Everything goes into the cutout-mipped buffer at the block's light.
 */
package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.alternator.AlternatorCoreBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;

public class AlternatorCoreRenderer extends KineticBlockEntityRenderer<AlternatorCoreBlockEntity> {

    public AlternatorCoreRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    protected void renderSafe(AlternatorCoreBlockEntity be, float partialTicks, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        BlockState state = be.getBlockState();
        Direction.Axis axis = state.getValue(AlternatorCoreBlock.AXIS);
        SuperByteBuffer rotor = CachedBuffers.partial(
                MassiveTurbinesPartials.armatureFor(be), state);
        // The angle comes from the core's speed and position on its axis, so neighbouring shafts
        // on the same axis stay in step; the light value is set on the buffer here too.
        kineticRotationTransform(rotor, be, axis, getAngleForBe(be, be.getBlockPos(), axis), light);
        TurbineRotorRenderer.alignToAxis(rotor, axis);
        rotor.renderInto(ms, buffer.getBuffer(RenderType.cutoutMipped()));
        for (MassiveTurbinesPartials.Fixed fixed : MassiveTurbinesPartials.fixedFor(be)) {
            SuperByteBuffer part = CachedBuffers.partial(fixed.model(), state);
            // Rotates the model's +Y onto the part's up vector, so an up of UP gives no turn and
            // an up of NORTH (0, 0, -1) tips the model a quarter turn so its top faces north.
            part.rotateCentered(new Quaternionf().rotationTo(0F, 1F, 0F,
                    fixed.up().getStepX(), fixed.up().getStepY(), fixed.up().getStepZ()));
            part.light(light).renderInto(ms, buffer.getBuffer(RenderType.cutoutMipped()));
        }
    }
}
