// Stand-in for Create's KineticBlockEntityRenderer: the shaft angle from game time and speed, and the spin transform on a buffer.
package com.simibubi.create.content.kinetics.base;

import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import standin.Renderer;

public abstract class KineticBlockEntityRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {
    protected KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /** Radians turned by now: RPM x 360 degrees / 1200 ticks per minute, times the render time, plus the offset. */
    public static float getAngleForBe(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        float time = be.getLevel().getGameTime() + Renderer.partialTicks();
        float degrees = (time * be.getSpeed() * 360F / 1200F + getRotationOffsetForPosition(be, pos, axis)) % 360F;
        return (float) Math.toRadians(degrees);
    }

    /** Degrees: every other block across the axis is turned half a tooth (22.5) so neighbours mesh. */
    public static float getRotationOffsetForPosition(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        int across = (axis == Direction.Axis.X ? 0 : pos.getX()) + (axis == Direction.Axis.Y ? 0 : pos.getY())
                + (axis == Direction.Axis.Z ? 0 : pos.getZ());
        return Math.floorMod(across, 2) == 0 ? 22.5F : 0F;
    }

    public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be,
                                                           Direction.Axis axis, float angle, int light) {
        return buffer.light(light)
                .rotateCentered(angle, Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE));
    }
}
