/*
 * Renders a turbine rotor with Create's kinetic renderer: the rotor model spins by the block
 * entity's shown angle, and the size's fixed parts are drawn at their own orientation without
 * spinning. Both model sets come from MassiveTurbinesPartials and are drawn into the cutout-mipped
 * buffer.
 */
package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.turbine.TurbineRotorBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;

/**
 * Renders the rotor model turned by the block entity's shown angle, and the size's fixed parts
 * oriented but not spinning.
 */
public class TurbineRotorRenderer extends KineticBlockEntityRenderer<TurbineRotorBlockEntity> {

    public TurbineRotorRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(TurbineRotorBlockEntity be, float partialTicks, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        // The axis comes from the block state, so the spin and the model alignment always follow
        // the block's current AXIS value.
        BlockState state = be.getBlockState();
        Direction.Axis axis = state.getValue(TurbineRotorBlock.AXIS);

        SuperByteBuffer rotor = CachedBuffers.partial(MassiveTurbinesPartials.rotorFor(be), state);
        // Java's % keeps the sign of the left side, so the angle stays within -360 to 360; for
        // example, an offset of 300 plus a shown angle of 100 gives 400 % 360 = 40 degrees.
        float degrees = (KineticBlockEntityRenderer.getRotationOffsetForPosition(be, be.getBlockPos(), axis)
                + be.shownAngle(partialTicks)) % 360;

        // The degrees are turned into radians here, so 40 degrees becomes about 0.698.
        kineticRotationTransform(rotor, be, axis, degrees / 180f * (float) Math.PI, light);
        // alignToAxis lays the upright model along the turbine's axis.
        alignToAxis(rotor, axis);
        rotor.renderInto(ms, buffer.getBuffer(RenderType.cutoutMipped()));

        // Fixed parts don't spin; each is only turned to face its own up direction.
        for (MassiveTurbinesPartials.Fixed part : MassiveTurbinesPartials.fixedFor(be)) {
            SuperByteBuffer still = CachedBuffers.partial(part.model(), state);
            // Each fixed part turns from +Y to its own up direction about the block centre; a part
            // facing UP is left unturned, and one facing DOWN gets a half turn.
            still.rotateCentered(new Quaternionf().rotationTo(
                    0, 1, 0, part.up().getStepX(), part.up().getStepY(), part.up().getStepZ()));
            // Fixed parts get only the light value, with no kinetic transform and no axis
            // alignment.
            still.light(light).renderInto(ms, buffer.getBuffer(RenderType.cutoutMipped()));
        }
    }

    /** The models point up the Y axis; turn them to lie along the turbine's. */
    static void alignToAxis(SuperByteBuffer buffer, Direction.Axis axis) {
        // For X, a quarter turn of -90 degrees about Z takes +Y onto +X. For Z, +90 degrees about
        // X takes +Y onto +Z. A Y axis needs no turn.
        if (axis == Direction.Axis.X) {
            buffer.rotateCentered(new Quaternionf().rotationZ(-Mth.HALF_PI));
        } else if (axis == Direction.Axis.Z) {
            buffer.rotateCentered(new Quaternionf().rotationX(Mth.HALF_PI));
        }
    }

    @Override
    public boolean shouldRenderOffScreen(TurbineRotorBlockEntity be) {
        // Keeps the renderer drawing when the block's own cell is out of view, since the rotor and
        // fixed parts may reach past it.
        return true;
    }
}
