// Stand-in for Flywheel's InstanceType: makes instances of one kind for a model.
package dev.engine_room.flywheel.api.instance;

import java.util.function.Function;

import dev.engine_room.flywheel.api.model.Model;

public final class InstanceType<I extends Instance> {
    private final Function<Model, I> factory;

    public InstanceType(Function<Model, I> factory) {
        this.factory = factory;
    }

    public I create(Model model) {
        return factory.apply(model);
    }
}
