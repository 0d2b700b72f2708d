// Stand-in for Flywheel's Model: what an instance draws; here it names the partial model it came from.
package dev.engine_room.flywheel.api.model;

import net.minecraft.resources.ResourceLocation;

public interface Model {
    ResourceLocation modelLocation();
}
