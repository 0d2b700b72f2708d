// Stand-in for Create's ValueBoxTransform: where a behaviour's value panel sits on its block, tested against clicks.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public abstract class ValueBoxTransform {

    /** Panel centre in block-local coordinates (0..1). */
    public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);

    public abstract void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms);

    public boolean shouldRender(LevelAccessor level, BlockPos pos, BlockState state) {
        return true;
    }

    /** A click within a quarter block of the panel centre hits it. */
    public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
        return shouldRender(level, pos, state) && localHit.distanceTo(getLocalOffset(level, pos, state)) < 0.25;
    }

    /** A panel on one face, given by where it sits on the south face. */
    public abstract static class Sided extends ValueBoxTransform {
        protected Direction direction = Direction.UP;

        public Sided fromSide(Direction side) {
            direction = side;
            return this;
        }

        public Direction getSide() {
            return direction;
        }

        protected abstract Vec3 getSouthLocation();

        protected boolean isSideActive(BlockState state, Direction direction) {
            return true;
        }

        @Override
        public boolean shouldRender(LevelAccessor level, BlockPos pos, BlockState state) {
            return isSideActive(state, direction);
        }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            Vec3 s = getSouthLocation();
            // Offsets from the block centre, turned from the south face onto the panel's face.
            double x = s.x - 0.5, y = s.y - 0.5, z = s.z - 0.5;
            double[] v = switch (direction) {
                case SOUTH -> new double[]{x, y, z};
                case NORTH -> new double[]{-x, y, -z};
                case EAST -> new double[]{z, y, -x};
                case WEST -> new double[]{-z, y, x};
                case UP -> new double[]{x, z, -y};
                case DOWN -> new double[]{x, -z, y};
            };
            return new Vec3(v[0] + 0.5, v[1] + 0.5, v[2] + 0.5);
        }

        @Override
        public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
            float yRot = direction.getAxis().isHorizontal() ? direction.toYRot() + 180 : 0;
            float xRot = direction == Direction.UP ? 90 : direction == Direction.DOWN ? -90 : 0;
            ms.mulPose(new Quaternionf().rotationYXZ((float) Math.toRadians(yRot), (float) Math.toRadians(xRot), 0));
        }
    }
}
