// Stand-in for Create's AllItems: the Create items the mod names, by id (registered by standin.CreateEntries).
package com.simibubi.create;

import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AllItems {
    public static final ItemEntry<Item> GOGGLES = new ItemEntry<>(ResourceLocation.fromNamespaceAndPath("create", "goggles"));
    public static final ItemEntry<Item> WRENCH = new ItemEntry<>(ResourceLocation.fromNamespaceAndPath("create", "wrench"));

    private AllItems() {
    }
}
