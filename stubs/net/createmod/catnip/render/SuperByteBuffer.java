// Stand-in for Catnip's SuperByteBuffer: a partial model plus the transforms and light it was given; renderInto records one draw.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import standin.RecordingBuffer;

public class SuperByteBuffer {
    private final PartialModel model;
    private final Matrix4f transforms = new Matrix4f();
    private int light;

    public SuperByteBuffer(PartialModel model) {
        this.model = model;
    }

    public SuperByteBuffer translate(float x, float y, float z) {
        transforms.translate(x, y, z);
        return this;
    }

    public SuperByteBuffer rotate(float radians, Direction axis) {
        transforms.rotate(radians, axis.getStepX(), axis.getStepY(), axis.getStepZ());
        return this;
    }

    public SuperByteBuffer rotateCentered(Quaternionf rotation) {
        transforms.translate(0.5F, 0.5F, 0.5F).rotate(rotation).translate(-0.5F, -0.5F, -0.5F);
        return this;
    }

    public SuperByteBuffer rotateCentered(float radians, Direction axis) {
        return translate(0.5F, 0.5F, 0.5F).rotate(radians, axis).translate(-0.5F, -0.5F, -0.5F);
    }

    public SuperByteBuffer light(int light) {
        this.light = light;
        return this;
    }

    /** Records the model drawn at the pose stack's matrix times this buffer's transforms, then clears them. */
    public void renderInto(PoseStack ms, VertexConsumer consumer) {
        Matrix4f at = new Matrix4f(ms.last().pose()).mul(transforms);
        ((RecordingBuffer) consumer).draw(model, at, light);
        transforms.identity();
    }
}
