// Stand-in for Minecraft's BlockModelShaper: names the model location of a block state (block id + sorted property values).
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockModelShaper {
    /**
     * No instance exists here; Minecraft's BlockModelShaper is also an object that caches a model
     * per block state.
     */
    private BlockModelShaper() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
            Property property = e.getKey();
            parts.add(property.getName() + "=" + property.getName((Comparable) e.getValue()));
        }
        parts.sort(null);
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), String.join(",", parts));
    }
}
