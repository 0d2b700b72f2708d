// Stand-in for Create's RotatingInstance: records the model, facing turn, spin axis, speed, offset, position, light and tint it was given.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.instance.AbstractInstance;
import dev.engine_room.flywheel.lib.instance.FlatLit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import standin.Draw;

public class RotatingInstance extends AbstractInstance implements FlatLit {
    public final Quaternionf rotation = new Quaternionf();
    public Direction.Axis rotationAxis = Direction.Axis.Y;
    public float rotationalSpeed;
    public float rotationOffset;
    public BlockPos position = new BlockPos(0, 0, 0);
    public int light;
    public int color = 0xFFFFFF;

    public RotatingInstance(Model model) {
        super(model);
    }

    public RotatingInstance rotateToFace(Direction from, Direction to) {
        rotation.rotationTo(from.getStepX(), from.getStepY(), from.getStepZ(), to.getStepX(), to.getStepY(), to.getStepZ());
        return this;
    }

    public RotatingInstance rotateToFace(Direction from, Direction.Axis to) {
        return rotateToFace(from, Direction.fromAxisAndDirection(to, Direction.AxisDirection.POSITIVE));
    }

    /** Axis, speed and offset from a kinetic block entity. */
    public RotatingInstance setup(KineticBlockEntity be) {
        Direction.Axis axis = ((IRotate) be.getBlockState().getBlock()).getRotationAxis(be.getBlockState());
        return setRotationAxis(axis)
                .setRotationalSpeed(be.getSpeed())
                .setRotationOffset(KineticBlockEntityRenderer.getRotationOffsetForPosition(be, be.getBlockPos(), axis));
    }

    public RotatingInstance setRotationAxis(Direction.Axis axis) {
        rotationAxis = axis;
        return this;
    }

    public RotatingInstance setRotationalSpeed(float speed) {
        rotationalSpeed = speed;
        return this;
    }

    public RotatingInstance setRotationOffset(float degrees) {
        rotationOffset = degrees;
        return this;
    }

    public RotatingInstance setPosition(BlockPos pos) {
        position = pos;
        return this;
    }

    @Override
    public RotatingInstance light(int packedLight) {
        light = packedLight;
        return this;
    }

    /** The draw this instance makes now: at its position, turned by its offset about its axis, after its facing turn. */
    public Draw draw() {
        Direction spin = Direction.fromAxisAndDirection(rotationAxis, Direction.AxisDirection.POSITIVE);
        Matrix4f at = new Matrix4f().translate(position.getX(), position.getY(), position.getZ())
                .translate(0.5F, 0.5F, 0.5F)
                .rotate((float) Math.toRadians(rotationOffset), spin.getStepX(), spin.getStepY(), spin.getStepZ())
                .rotate(rotation)
                .translate(-0.5F, -0.5F, -0.5F);
        return new Draw("visual", position, model, null, at, light, rotationAxis, rotationalSpeed, color);
    }
}
