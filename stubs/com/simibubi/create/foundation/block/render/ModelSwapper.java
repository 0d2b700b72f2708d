// Stand-in for Create's ModelSwapper: per block id, a function that wraps each of the block's baked state models.
package com.simibubi.create.foundation.block.render;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

public class ModelSwapper {
    private final CustomBlockModels customBlockModels = new CustomBlockModels();

    public CustomBlockModels getCustomBlockModels() {
        return customBlockModels;
    }

    /** Wraps every baked state model of a registered block (as Create does when models are baked). */
    public void swap(Map<ModelResourceLocation, BakedModel> models) {
        models.replaceAll((location, model) -> {
            Function<BakedModel, ? extends BakedModel> wrap = customBlockModels.wrappers.get(location.id());
            return wrap == null ? model : wrap.apply(model);
        });
    }

    public static class CustomBlockModels {
        private final Map<ResourceLocation, Function<BakedModel, ? extends BakedModel>> wrappers = new HashMap<>();

        public void register(ResourceLocation block, Function<BakedModel, ? extends BakedModel> wrap) {
            wrappers.put(block, wrap);
        }
    }
}
