// Stand-in for Flywheel's Visual: a block entity's instances, updated when it changes and deleted with it.
package dev.engine_room.flywheel.api.visual;

public interface Visual {
    void update(float partialTick);

    void delete();
}
