// Stand-in for Create's AllInstanceTypes: the rotating instance type.
package com.simibubi.create.foundation.render;

import com.simibubi.create.content.kinetics.base.RotatingInstance;

import dev.engine_room.flywheel.api.instance.InstanceType;

public final class AllInstanceTypes {
    public static final InstanceType<RotatingInstance> ROTATING = new InstanceType<>(RotatingInstance::new);

    private AllInstanceTypes() {
    }
}
