// Stand-in for Flywheel's DynamicVisual: a visual run at the start of each frame, with the frame's partial tick.
package dev.engine_room.flywheel.api.visual;

public interface DynamicVisual extends Visual {
    interface Context {
        float partialTick();
    }
}
