// Stand-in for Flywheel's Instancer: creates instances of one type and model.
package dev.engine_room.flywheel.api.instance;

public interface Instancer<I extends Instance> {
    I createInstance();
}
