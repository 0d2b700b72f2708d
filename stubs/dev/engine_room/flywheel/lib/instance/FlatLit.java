// Stand-in for Flywheel's FlatLit: an instance that takes one packed light value.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.Instance;

public interface FlatLit extends Instance {
    FlatLit light(int packedLight);
}
