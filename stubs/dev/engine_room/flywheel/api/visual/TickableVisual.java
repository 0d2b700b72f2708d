// Stand-in for Flywheel's TickableVisual: a visual run once per client tick.
package dev.engine_room.flywheel.api.visual;

public interface TickableVisual extends Visual {
    interface Context {
    }
}
