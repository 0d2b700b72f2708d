// Stand-in for Flywheel's Instance: one drawn copy of a model, as a visual hands it out.
package dev.engine_room.flywheel.api.instance;

public interface Instance {
    void setChanged();

    void delete();
}
