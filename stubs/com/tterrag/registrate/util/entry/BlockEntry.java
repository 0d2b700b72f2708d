// Stand-in for Registrate's BlockEntry: a registered block named by id, looked up in the block registry when used.
package com.tterrag.registrate.util.entry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntry<T extends Block> {
    private final ResourceLocation id;

    public BlockEntry(ResourceLocation id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) BuiltInRegistries.BLOCK.get(id);
    }

    public boolean has(BlockState state) {
        return state.is(get());
    }

    public BlockState getDefaultState() {
        return get().defaultBlockState();
    }
}
