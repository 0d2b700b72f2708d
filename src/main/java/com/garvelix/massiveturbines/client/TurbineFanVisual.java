package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.turbine.TurbineRotorBlockEntity;

import dev.engine_room.flywheel.api.visual.DynamicVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.visual.SimpleDynamicVisual;

/**
 * Flywheel {@link SpinningPartVisual} for a rotor. The spinning part is turned to the angle the
 * {@link TurbineRotorBlockEntity} shows, every update and every frame.
 */
public class TurbineFanVisual extends SpinningPartVisual<TurbineRotorBlockEntity> implements SimpleDynamicVisual {

    /**
     * Rotor and fixed-part models come from the same lookups the block entity renderer uses, so
     * both paths draw the same parts for a size.
     */
    public TurbineFanVisual(VisualizationContext context, TurbineRotorBlockEntity be, float partialTick) {
        super(context, be, partialTick, MassiveTurbinesPartials::rotorFor, MassiveTurbinesPartials::fixedFor);
    }

    @Override
    public void update(float pt) {
        turn(pt);
    }

    /**
     * Turning every frame as well as on update keeps the part on the interpolated angle between
     * updates.
     */
    @Override
    public void beginFrame(DynamicVisual.Context ctx) {
        turn(ctx.partialTick());
    }

    private void turn(float pt) {
        // No speed of its own: the angle is set directly from the block entity, on top of baseOffset.
        instance.setRotationalSpeed(0)
                .setRotationOffset(baseOffset + blockEntity.shownAngle(pt))
                .setChanged();
    }
}
