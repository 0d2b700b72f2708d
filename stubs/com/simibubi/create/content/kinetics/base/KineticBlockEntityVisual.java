// Stand-in for Create's KineticBlockEntityVisual: a block entity visual that knows its block's rotation axis and tints overstressed parts.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlockEntityVisual<T extends KineticBlockEntity> extends AbstractBlockEntityVisual<T> {
    protected KineticBlockEntityVisual(VisualizationContext context, T blockEntity, float partialTick) {
        super(context, blockEntity, partialTick);
    }

    protected final Direction.Axis rotationAxis() {
        BlockState state = blockEntity.getBlockState();
        return ((IRotate) state.getBlock()).getRotationAxis(state);
    }

    /** Overstressed parts are drawn reddish, the rest untinted. */
    protected void applyOverstressEffect(KineticBlockEntity be, RotatingInstance instance) {
        int color = be.isOverStressed() ? 0xFF6060 : 0xFFFFFF;
        if (instance.color != color) {
            instance.color = color;
            instance.setChanged();
        }
    }
}
