// Stand-in for Registrate's ItemEntry: a registered item named by id, looked up in the item registry when used.
package com.tterrag.registrate.util.entry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemEntry<T extends Item> {
    private final ResourceLocation id;

    public ItemEntry(ResourceLocation id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) BuiltInRegistries.ITEM.get(id);
    }

    public ItemStack asStack() {
        return new ItemStack(get());
    }

    public boolean isIn(ItemStack stack) {
        return stack.is(get());
    }
}
