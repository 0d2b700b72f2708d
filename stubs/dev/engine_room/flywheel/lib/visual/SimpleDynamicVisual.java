// Stand-in for Flywheel's SimpleDynamicVisual: the per-frame hook the stand-in frame calls.
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.visual.DynamicVisual;

public interface SimpleDynamicVisual extends DynamicVisual {
    void beginFrame(DynamicVisual.Context context);
}
