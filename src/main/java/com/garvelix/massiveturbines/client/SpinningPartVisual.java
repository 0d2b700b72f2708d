/*
 * Shows a kinetic block entity through Flywheel instances: one rotating instance for the partial
 * the model function picks, plus one instance of the same rotating type, held at zero speed, for
 * each still part the fixed function returns. The constructor builds the spinning instance first,
 * then the still ones. Each tick both functions are run again; a different partial (by identity)
 * or a different list (by equals) deletes and rebuilds that group and relights everything. update
 * refreshes only the spinning instance, and _delete removes them all.
 */
package com.garvelix.massiveturbines.client;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityVisual;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.visual.TickableVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.AbstractInstance;
import dev.engine_room.flywheel.lib.instance.FlatLit;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.visual.SimpleTickableVisual;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.Direction;

/**
 * Visual for a kinetic block entity that spins one partial model and draws a
 * set of still parts with it. Both are chosen by functions of the block
 * entity and are rebuilt when their choice changes.
 */
public class SpinningPartVisual<T extends KineticBlockEntity> extends KineticBlockEntityVisual<T> implements SimpleTickableVisual {

    private final Function<T, PartialModel> model;
    private final Function<T, List<MassiveTurbinesPartials.Fixed>> fixed;

    /**
     * Compared by identity in tick, so the model function must return the same PartialModel object
     * while its choice is unchanged.
     */
    private PartialModel shown;
    /**
     * Compared with equals; Fixed is a record, so lists holding the same parts in the same order
     * match.
     */
    private List<MassiveTurbinesPartials.Fixed> shownFixed = List.of();

    protected RotatingInstance instance;
    /**
     * The rotation offset the spinning instance got from the block entity, stored again on each
     * rebuild.
     */
    protected float baseOffset;

    /** Parts that do not turn, such as covers and stators. */
    private final List<RotatingInstance> fixedInstances = new ArrayList<>();

    public SpinningPartVisual(final VisualizationContext context, final T blockEntity, final float partialTick, final Function<T, PartialModel> model, final Function<T, List<MassiveTurbinesPartials.Fixed>> fixed) {
        super(context, blockEntity, partialTick);

        this.model = model;
        this.fixed = fixed;

        // setup must run before setupFixed, since all() reads the spinning instance.
        setup();
        setupFixed();
    }

    protected void setup() {
        shown = model.apply(blockEntity);

        // rotateToFace from UP to the rotation axis means partials are modelled spinning about Y;
        // setup(blockEntity) then fills in the rotation from the block entity.
        instance = instancerProvider()
            .instancer(AllInstanceTypes.ROTATING, Models.partial(shown))
            .createInstance()
            .rotateToFace(Direction.UP, rotationAxis())
            .setup(blockEntity)
            .setPosition(getVisualPosition());

        baseOffset = instance.rotationOffset;
        instance.setChanged();
    }

    private void setupFixed() {
        shownFixed = fixed.apply(blockEntity);

        for (final MassiveTurbinesPartials.Fixed part : shownFixed) {
            // The rotating type at zero speed lets still parts face any direction by up; e.g. a
            // turbine cover at the negative end gets up facing the positive direction.
            final RotatingInstance still = instancerProvider()
                .instancer(AllInstanceTypes.ROTATING, Models.partial(part.model()))
                .createInstance()
                .rotateToFace(Direction.UP, part.up())
                // Same axis as the spinning part, but without speed or offset.
                .setRotationAxis(rotationAxis())
                .setRotationalSpeed(0)
                .setRotationOffset(0)
                .setPosition(getVisualPosition());

            still.setChanged();
            fixedInstances.add(still);
        }
    }

    /** All instances of this visual, for relighting. */
    private FlatLit[] all() {
        // Still instances first, the spinning one last.
        final List<FlatLit> all = new ArrayList<>(fixedInstances);
        all.add(instance);
        return all.toArray(new FlatLit[0]);
    }

    @Override
    public void update(final float partialTick) {
        // Only the spinning instance re-reads the block entity; still instances stay at zero
        // speed.
        instance.setup(blockEntity).setChanged();
    }

    @Override
    public void tick(final TickableVisual.Context context) {
        boolean changed = false;

        // A new partial needs a new instancer, so the old instance is deleted rather than changed.
        if (model.apply(blockEntity) != shown) {
            instance.delete();
            setup();
            changed = true;
        }

        // The fixed function builds a new list each call, so equals, not identity, decides; any
        // difference rebuilds every still part.
        if (!fixed.apply(blockEntity).equals(shownFixed)) {
            fixedInstances.forEach(AbstractInstance::delete);
            fixedInstances.clear();
            setupFixed();
            changed = true;
        }

        // Newly created instances need their light set.
        if (changed) {
            relight(all());
        }

        // Runs each tick after any rebuild, so it always acts on the current spinning instance.
        applyOverstressEffect(blockEntity, instance);
    }

    @Override
    public void updateLight(final float partialTick) {
        // Relights the still parts along with the spinning one.
        relight(all());
    }

    @Override
    protected void _delete() {
        instance.delete();
        fixedInstances.forEach(AbstractInstance::delete);
    }

    @Override
    public void collectCrumblingInstances(final Consumer<Instance> consumer) {
        // Only the spinning instance shows block-breaking cracks.
        consumer.accept(instance);
    }
}
