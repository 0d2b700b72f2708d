// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names (only air), registered as the game registers its own.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air",
            new Block(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable().air()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }
}
