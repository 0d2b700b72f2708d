// Stand-in for Flywheel's AbstractInstance: remembers its model, whether it was deleted and how often it was marked changed.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.model.Model;

public abstract class AbstractInstance implements Instance {
    public final Model model;
    public int changes;
    public boolean deleted;

    protected AbstractInstance(Model model) {
        this.model = model;
    }

    @Override
    public void setChanged() {
        changes++;
    }

    @Override
    public void delete() {
        deleted = true;
    }
}
