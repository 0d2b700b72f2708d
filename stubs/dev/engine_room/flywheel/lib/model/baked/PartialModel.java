// Stand-in for Flywheel's PartialModel: a model by location, baked on first use from its model JSON's cube elements.
package dev.engine_room.flywheel.lib.model.baked;

import dev.engine_room.flywheel.api.model.Model;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

import standin.JsonModels;

public final class PartialModel implements Model {
    private final ResourceLocation location;
    private BakedModel baked;

    private PartialModel(ResourceLocation location) {
        this.location = location;
    }

    public static PartialModel of(ResourceLocation location) {
        return new PartialModel(location);
    }

    @Override
    public ResourceLocation modelLocation() {
        return location;
    }

    public BakedModel get() {
        if (baked == null) baked = JsonModels.load(location);
        return baked;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
