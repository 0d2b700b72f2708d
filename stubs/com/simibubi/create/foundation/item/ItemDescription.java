// Stand-in for Create's ItemDescription: an item's summary line, read from the lang key "<item key>.tooltip.summary".
package com.simibubi.create.foundation.item;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemDescription {
    private ItemDescription() {
    }

    public static class Modifier implements TooltipModifier {
        public final Item item;
        public final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        @Override
        public void modify(ItemStack stack, List<Component> tooltip) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            String key = (item instanceof BlockItem ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
            tooltip.add(Component.translatable(key + ".tooltip.summary").withStyle(palette.primary()));
        }
    }
}
